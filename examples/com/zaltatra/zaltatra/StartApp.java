package com.zaltatra.zaltatra;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ChannelCalls;

/**
 * Starts the app (MainActivity) under Robolectric and plays the Dart side: each line of the calls
 * file (-Dcalls=FILE) is a method name and a JSON object of arguments; each call goes through the
 * engine's messenger to app_lock_android and its reply is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        ChannelCalls app = new ChannelCalls();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/calls.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            int space = line.indexOf(' ');
            String method = space < 0 ? line : line.substring(0, space);
            Object args = space < 0 ? null : plain(new JSONObject(line.substring(space + 1)));
            Object reply = app.send(method, args);
            System.out.println(method + " -> " + (reply == null ? "not implemented" : JSONObject.wrap(reply)));
        }
    }

    /** JSON as the standard codec hands it to Java: maps, lists, numbers, strings, null. */
    private static Object plain(Object json) {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(((JSONObject) json).opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(plain(((JSONArray) json).opt(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
