/*
 * Stand-in for Batch's user data editor (com.batch.android, not served): collects changes and
 * applies them to Batch.User's in-memory data on save().
 */
package com.batch.android;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BatchUserDataEditor {

    final List<Runnable> changes = new ArrayList<>();

    BatchUserDataEditor() {
    }

    public BatchUserDataEditor setIdentifier(String identifier) {
        changes.add(() -> Batch.User.identifier = identifier);
        return this;
    }

    private BatchUserDataEditor put(String key, Object value) {
        changes.add(() -> Batch.User.attributes.put(key, value));
        return this;
    }

    public BatchUserDataEditor setAttribute(String key, Date value) {
        return put(key, value);
    }

    public BatchUserDataEditor setAttribute(String key, String value) {
        return put(key, value);
    }

    public BatchUserDataEditor setAttribute(String key, long value) {
        return put(key, value);
    }

    public BatchUserDataEditor setAttribute(String key, double value) {
        return put(key, value);
    }

    public BatchUserDataEditor setAttribute(String key, boolean value) {
        return put(key, value);
    }

    public BatchUserDataEditor clearAttributes() {
        changes.add(Batch.User.attributes::clear);
        return this;
    }

    public BatchUserDataEditor clearTagCollection(String collection) {
        changes.add(() -> Batch.User.tagCollection(collection).clear());
        return this;
    }

    public BatchUserDataEditor addTag(String collection, String tag) {
        changes.add(() -> Batch.User.tagCollection(collection).add(tag));
        return this;
    }

    /**
     * Runs the queued changes at once on Batch.User's in-memory fields; Batch's SDK saves them
     * asynchronously and sends them to its servers.
     */
    public void save() {
        Batch.User.apply(this);
    }
}
