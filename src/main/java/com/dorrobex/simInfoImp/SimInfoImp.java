/*
 * Exposes telephony readings to the host page's script. The constructor fetches the telephony
 * service once. Each jsmethod_ call reads one value from it, wraps the value in a one-key JSON
 * object and passes that object to the caller's success callback. The jsonObject field is shared
 * by all calls and replaced at the start of each one.
 */
package com.dorrobex.simInfoImp;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class SimInfoImp extends UZModule implements SimInfo {

    /**
     * Fetched once in the constructor and reused by every jsmethod_ call below.
     */
    TelephonyManager telephonyManager;
    /**
     * Holds the latest answer only; each method assigns a fresh object before filling it, so no
     * key from an earlier call carries into a later answer.
     */
    JSONObject jsonObject;
    public SimInfoImp(UZWebView webView) {
        super(webView);
        // mContext comes from the UZModule base, so this lookup can only run after super has been
        // called.
        telephonyManager = (TelephonyManager) mContext.getSystemService
                (Context.TELEPHONY_SERVICE);
    }

    @Override
    public void jsmethod_getDeviceId(UZModuleContext moduleContext) {
        jsonObject = new JSONObject();
        // When the platform returns null, JSONObject.put removes the key instead of storing null,
        // so the page receives an object with no "deviceId" key; the same holds for every string
        // answer in this class.
        String deviceId = telephonyManager.getDeviceId();
        try {
            jsonObject.put("deviceId", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(jsonObject, true);
    }

    @Override
    public void jsmethod_getSimSerialNumber(UZModuleContext moduleContext) {
        jsonObject = new JSONObject();
        String simSerialNumber = telephonyManager.getSimSerialNumber();
        try {
            jsonObject.put("simSerialNumber", simSerialNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(jsonObject, true);
    }

    @Override
    public void jsmethod_getSubscriberId(UZModuleContext moduleContext) {
        jsonObject = new JSONObject();
        String subscriberId = telephonyManager.getSubscriberId();
        try {
            // The key is spelled "subScriberId" with a capital S, and page script must read
            // exactly that name.
            jsonObject.put("subScriberId", subscriberId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(jsonObject, true);
    }

    @Override
    public void jsmethod_isNetworkRoaming(UZModuleContext moduleContext) {
        jsonObject = new JSONObject();
        // A primitive boolean is stored, so this answer always carries its key, unlike the string
        // answers that can come back empty.
        boolean isNetworkRoaming = telephonyManager.isNetworkRoaming();
        try {
            jsonObject.put("isNetworkRoaming", isNetworkRoaming);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(jsonObject, true);
    }

    @Override
    public void jsmethod_getDeviceSoftwareVersion(UZModuleContext moduleContext) {
        jsonObject = new JSONObject();
        String deviceSoftwareVersion = telephonyManager.getDeviceSoftwareVersion();
        try {
            jsonObject.put("deviceSoftwareVersion", deviceSoftwareVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(jsonObject, true);
    }

    @Override
    public void jsmethod_getPhoneNumber(UZModuleContext moduleContext) {
        jsonObject = new JSONObject();
        // getLine1Number reads the number the device reports for the first line, which may be
        // null; in that case "phoneNumber" is absent from the answer.
        String line1Number = telephonyManager.getLine1Number();
        try {
            jsonObject.put("phoneNumber", line1Number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(jsonObject, true);
    }

    @Override
    public void jsmethod_getNetworkCountryIso(UZModuleContext moduleContext) {
        jsonObject = new JSONObject();
        String netWorkCountryIso = telephonyManager.getNetworkCountryIso();
        try {
            // The key is written "netWorkCountryIso" with a capital W, like the two operator keys
            // below, and callers must use that spelling.
            jsonObject.put("netWorkCountryIso", netWorkCountryIso);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(jsonObject, true);
    }

    @Override
    public void jsmethod_getNetworkOperator(UZModuleContext moduleContext) {
        jsonObject = new JSONObject();
        String netWorkOperator = telephonyManager.getNetworkOperator();
        try {
            jsonObject.put("netWorkOperator", netWorkOperator);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(jsonObject, true);
    }

    @Override
    public void jsmethod_getNetworkOperatorName(UZModuleContext moduleContext) {
        jsonObject = new JSONObject();
        String netWorkOperatorName = telephonyManager.getNetworkOperatorName();
        try {
            jsonObject.put("netWorkOperatorName", netWorkOperatorName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(jsonObject, true);
    }
}
