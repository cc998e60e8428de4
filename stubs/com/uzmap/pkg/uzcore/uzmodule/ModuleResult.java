/*
 * Stand-in for the engine's answer of a _sync method, which the engine hands back to the page at
 * once.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

public class ModuleResult {

    private final JSONObject result;

    public ModuleResult(JSONObject result) {
        this.result = result;
    }

    public JSONObject getJSONObject() {
        return result;
    }
}
