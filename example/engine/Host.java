/*
 * Runs the modules listed in the assets file uzmap/module.json inside a Robolectric activity,
 * driven by one text line at a time. The constructor builds the activity, makes a RelativeLayout
 * holding a full-size UZWebView its content view, reads the name-to-class pairs, installs the
 * default media and drains the main looper. run parses a line and dispatches it to call,
 * telephony, media or close, then idles. call builds a module the first time its name is used and
 * keeps it until close. Every callback, sync result, thrown cause and started intent passes
 * through answer, which records the line and prints it.
 */
package engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Stand-in for the engine's host part, run under Robolectric: one page whose window is a
 * RelativeLayout holding a UZWebView, the modules that assets/uzmap/module.json registers, built
 * once per page, and a line of output for every answer they give.
 */
public class Host {

    public final Activity activity;
    public final RelativeLayout window;
    /**
     * Built once in the constructor; every module is constructed with this webView as its only
     * argument.
     */
    public final UZWebView webView;
    /** Every answer so far, in the form that is printed. */
    public final List<String> answers = new ArrayList<>();
    private final Consumer<String> out;
    /**
     * Module name to class name, as read from module.json; a name that is not listed gives null
     * here, and Class.forName in call then fails.
     */
    private final Map<String, String> classes = new HashMap<>();
    /**
     * Live modules by name, in creation order, which is also the order in which close calls their
     * onClean.
     */
    private final Map<String, UZModule> modules = new LinkedHashMap<>();

    public Host(Consumer<String> out) throws Exception {
        this.out = out;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        window = new RelativeLayout(activity);
        webView = new UZWebView(activity);
        window.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        activity.setContentView(window);
        // The asset must be a JSON array of objects, each with "name" and "class"; a later entry
        // with the same name replaces an earlier one.
        try (InputStream in = activity.getAssets().open("uzmap/module.json")) {
            JSONArray registered = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < registered.length(); i++) {
                classes.put(registered.getJSONObject(i).getString("name"), registered.getJSONObject(i).getString("class"));
            }
        }
        // Installs the default 10000 ms media before any module can create a player, so a calls
        // file needs no media line.
        media(new JSONObject());
        idle();
    }

    /** One line of a calls file: "Name.method {json}", "telephony {json}", "media {json}" or "close". */
    public void run(String line) throws Exception {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        // Everything after the first space is the JSON params, and a line with no space gets {}.
        // For example, "close" gives head "close", and "Player.play {"a":1}" gives head
        // "Player.play" with params {"a":1}.
        int space = line.indexOf(' ');
        String head = space < 0 ? line : line.substring(0, space);
        JSONObject params = new JSONObject(space < 0 ? "{}" : line.substring(space + 1));
        if (head.equals("telephony")) {
            telephony(params);
        } else if (head.equals("media")) {
            media(params);
        } else if (head.equals("close")) {
            close();
        } else {
            // Any other head must contain a dot: without one, indexOf returns -1 and substring
            // throws. "Player.play" splits into name "Player" and method "play".
            int dot = head.indexOf('.');
            call(head.substring(0, dot), head.substring(dot + 1), params);
        }
        idle();
    }

    /** Calls jsmethod_method, or jsmethod_method_sync, of the page's module Name; returns the last answer since, or null. */
    public String call(String name, String method, JSONObject params) throws Exception {
        // Answers added before this call are excluded from the return value.
        int before = answers.size();
        String label = name + "." + method;
        UZModule module = modules.get(name);
        if (module == null) {
            module = (UZModule) Class.forName(classes.get(name)).getConstructor(UZWebView.class).newInstance(webView);
            modules.put(name, module);
        }
        // The delete flag is ignored; err == null prints "Name.method -> ret", otherwise
        // "Name.method -> error ret err".
        UZModuleContext context = new UZModuleContext(params, (ret, err, delete) ->
                answer(label + (err == null ? " -> " + ret : " -> error " + ret + " " + err)));
        try {
            try {
                // The async name is tried first; the _sync variant is looked up only when it is
                // absent, and if both are missing the NoSuchMethodException propagates.
                module.getClass().getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, context);
            } catch (NoSuchMethodException e) {
                Method sync = module.getClass().getMethod("jsmethod_" + method + "_sync", UZModuleContext.class);
                answer(label + " = " + ((ModuleResult) sync.invoke(module, context)).getJSONObject());
            }
        } catch (InvocationTargetException e) {
            answer(label + " threw " + e.getCause());
        }
        // Drains every intent the module started on the activity, adding one answer per intent in
        // URI form.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            answer("started " + started.toUri(0));
        }
        // Idling runs the tasks the module posted, so any answers they give count toward the
        // returned value.
        idle();
        // Returns the newest line, for example the started-intent line when a callback answered
        // first.
        return answers.size() == before ? null : answers.get(answers.size() - 1);
    }

    /** The device's SIM and network values. */
    public void telephony(JSONObject values) {
        // Each key that is missing sets its value to null, and a missing networkRoaming sets
        // false.
        ShadowTelephonyManager phone = shadowOf(activity.getSystemService(TelephonyManager.class));
        phone.setDeviceId(values.optString("deviceId", null));
        phone.setSimSerialNumber(values.optString("simSerialNumber", null));
        phone.setSubscriberId(values.optString("subscriberId", null));
        phone.setLine1Number(values.optString("line1Number", null));
        phone.setDeviceSoftwareVersion(values.optString("deviceSoftwareVersion", null));
        phone.setNetworkCountryIso(values.optString("networkCountryIso", null));
        phone.setNetworkOperator(values.optString("networkOperator", null));
        phone.setNetworkOperatorName(values.optString("networkOperatorName", null));
        phone.setIsNetworkRoaming(values.optBoolean("networkRoaming"));
    }

    /** The device's media: every source lasts "duration" ms, is prepared at once and shows its first frame at once. */
    public void media(JSONObject values) {
        int duration = values.optInt("duration", 10000);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // A preparation delay of 0 makes the player prepared at once, and the rendering-start
            // info is scheduled at a 1 ms offset.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(duration, 0);
            info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return info;
        });
    }

    /** The page closes: each module's onClean. */
    public void close() throws Exception {
        // onClean is not public, so it is reached by reflection with access forced.
        Method onClean = UZModule.class.getDeclaredMethod("onClean");
        onClean.setAccessible(true);
        for (UZModule module : modules.values()) {
            onClean.invoke(module);
        }
        // Clearing the map makes the next call to any module build a fresh instance.
        modules.clear();
        idle();
    }

    /**
     * Runs every task queued on the main looper that is due now.
     */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The list and the output receive every line in the same order.
     */
    private void answer(String line) {
        answers.add(line);
        out.accept(line);
    }
}
