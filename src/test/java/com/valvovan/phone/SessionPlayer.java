/*
 * Plays a session script against one started FlutterHost, line by line; the script is named by the
 * session system property and defaults to examples/session.txt. The first word of a line picks the
 * step. Words starting with @ set preferences, bring in a SIP call, deliver a push, listen, move
 * the activity to background or foreground, or wait for a given time. Any other word is sent as a
 * Flutter method call, with the rest of the line as JSON arguments. The host is settled after
 * every step and finished after the last line.
 */
package com.valvovan.phone;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvovan.phone.Classes.DWLinphone.DWLinphone;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (not a test): hosts the app and plays a session file, one step a line. Run it with
 * mvn -B -q test -Dtest=SessionPlayer -Dsession=examples/session.txt (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class SessionPlayer {

    /**
     * Runs as a JUnit test so that the Robolectric runner provides Android. It asserts nothing and
     * fails only when a step throws.
     */
    @Test
    public void play() throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("session", "examples/session.txt")));
        FlutterHost host = new FlutterHost().start();
        for (String line : lines) {
            line = line.trim();
            // Lines are trimmed before this check, so blank lines and // comment lines are skipped
            // even when indented.
            if (line.isEmpty() || line.startsWith("//")) {
                continue;
            }
            // Echoes each step so the console shows which step produced the output that follows
            // it.
            System.out.println("== " + line);
            // Splits at the first space. "@wait 500" gives step @wait and rest "500";
            // "flutterSendInit" has no space, so rest is empty.
            int space = line.indexOf(' ');
            String step = space < 0 ? line : line.substring(0, space);
            String rest = space < 0 ? "" : line.substring(space + 1).trim();
            switch (step) {
                case "@prefs":
                    storePrefs(host, new JSONObject(rest));
                    break;
                case "@incoming": {
                    Map<String, Object> headers = toMap(new JSONObject(rest));
                    // The from field becomes the caller address and is removed from the map, so
                    // every other field goes on as a SIP header with its value turned into a
                    // string. If from is missing, the address is the string "null".
                    String from = String.valueOf(headers.remove("from"));
                    Map<String, String> sipHeaders = new HashMap<>();
                    headers.forEach((k, v) -> sipHeaders.put(k, String.valueOf(v)));
                    DWLinphone.getInstance().getCore().receiveIncomingCall(from, sipHeaders);
                    break;
                }
                case "@push":
                    MiPushClient.deliverPassThroughMessage(host.app, rest);
                    break;
                case "@listen":
                    host.listen();
                    break;
                case "@background":
                    // Pause then stop, and restart then resume, follow the activity lifecycle
                    // order.
                    host.activity.pause().stop();
                    break;
                case "@foreground":
                    host.activity.restart().resume();
                    break;
                case "@wait":
                    // rest must be a whole number of milliseconds; Long.parseLong throws on
                    // anything else and ends the session.
                    host.settle(Long.parseLong(rest));
                    break;
                default:
                    // An empty rest sends null arguments. Otherwise rest must be a JSON object,
                    // which is first converted to plain maps and lists.
                    host.call(step, rest.isEmpty() ? null : toJava(new JSONObject(rest)));
            }
            host.settle();
        }
        host.finish();
    }

    /** Flutter's shared_preferences keeps each key behind the "flutter." prefix. */
    private static void storePrefs(FlutterHost host, JSONObject values) throws Exception {
        // Uses the same file and "flutter." key prefix that SipSession.signInToApp writes to.
        SharedPreferences.Editor editor = host.app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit();
        for (Iterator<String> it = values.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = values.get(key);
            // Booleans stay booleans, and JSON integers of either size become longs. Everything
            // else, doubles and nested JSON included, is stored as its string form; for example,
            // {"count":3} stores flutter.count as 3L.
            if (value instanceof Boolean) {
                editor.putBoolean("flutter." + key, (Boolean) value);
            } else if (value instanceof Integer || value instanceof Long) {
                editor.putLong("flutter." + key, ((Number) value).longValue());
            } else {
                editor.putString("flutter." + key, value.toString());
            }
        }
        // commit writes synchronously, so later steps read the stored values.
        editor.commit();
    }

    /** JSON to what Flutter's standard codec hands native code: maps, lists, strings, numbers. */
    private static Object toJava(Object json) throws Exception {
        if (json instanceof JSONObject) {
            return toMap((JSONObject) json);
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toJava(((JSONArray) json).get(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes Java null; strings, numbers and booleans pass through unchanged.
        return json == JSONObject.NULL ? null : json;
    }

    private static Map<String, Object> toMap(JSONObject json) throws Exception {
        // A HashMap, so the JSON's key order is not kept.
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, toJava(json.get(key)));
        }
        return map;
    }
}
