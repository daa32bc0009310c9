/*
 * Stand-in for the analytics library's hit builders (not served here), under the short names
 * that AppController calls: e.a an event, e.b an exception, e.d a screen view.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Each builder writes its hit type and fields into its own map under plain keys, and a() returns
 * that same map rather than a copy, so later setter calls on the builder also change a map already
 * returned.
 */
public class e {

    private static class Hit {
        final Map<String, String> fields = new HashMap<>();

        Hit(String type) {
            fields.put("type", type);
        }
    }

    public static class a extends Hit {
        public a() {
            super("event");
        }

        public a a(String category) {
            fields.put("category", category);
            return this;
        }

        public a b(String action) {
            fields.put("action", action);
            return this;
        }

        public a c(String label) {
            fields.put("label", label);
            return this;
        }

        public Map<String, String> a() {
            return fields;
        }
    }

    public static class b extends Hit {
        public b() {
            super("exception");
        }

        public b a(String description) {
            fields.put("description", description);
            return this;
        }

        public b a(boolean fatal) {
            fields.put("fatal", String.valueOf(fatal));
            return this;
        }

        public Map<String, String> a() {
            return fields;
        }
    }

    public static class d extends Hit {
        public d() {
            super("screenview");
        }

        public Map<String, String> a() {
            return fields;
        }
    }
}
