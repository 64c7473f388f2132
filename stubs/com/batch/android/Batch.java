/*
 * Stand-in for the Batch push and analytics SDK (com.batch.android, not served): it keeps the
 * configuration, the tracked events and the user data of this process in memory and sends nothing.
 */
package com.batch.android;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Batch {

    private static Config config;

    private Batch() {
    }

    public static void setConfig(Config config) {
        Batch.config = config;
    }

    public static final class Push {
        static String gcmSenderId;

        private Push() {
        }

        public static void setGCMSenderId(String senderId) {
            gcmSenderId = senderId;
        }
    }

    public static final class User {
        /** Events tracked so far, as "name" or "name:label". */
        public static final List<String> events = new ArrayList<>();
        public static final Map<String, Object> attributes = new LinkedHashMap<>();
        public static final Map<String, Set<String>> tags = new LinkedHashMap<>();
        public static String identifier;

        private User() {
        }

        public static void trackEvent(String event) {
            events.add(event);
        }

        public static void trackEvent(String event, String label) {
            events.add(event + ":" + label);
        }

        public static BatchUserDataEditor editor() {
            return new BatchUserDataEditor();
        }

        static synchronized void apply(BatchUserDataEditor editor) {
            for (Runnable change : editor.changes) {
                change.run();
            }
        }

        static Set<String> tagCollection(String collection) {
            Set<String> set = tags.get(collection);
            if (set == null) {
                set = new LinkedHashSet<>();
                tags.put(collection, set);
            }
            return set;
        }
    }
}
