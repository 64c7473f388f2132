/*
 * Stand-in for AlertView (com.irozon.alertview, not served): the action sheet is shown as a plain
 * AlertDialog listing the actions, with a cancel button.
 */
package com.irozon.alertview;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.irozon.alertview.objects.AlertAction;

import java.util.ArrayList;
import java.util.List;

public class AlertView {

    private final String title;
    private final String message;
    private final List<AlertAction> actions = new ArrayList<>();

    /**
     * The style is ignored, so every alert is the same AlertDialog, while AlertView draws each
     * style differently.
     */
    public AlertView(String title, String message, AlertStyle style) {
        this.title = title;
        this.message = message;
    }

    public void addAction(AlertAction action) {
        actions.add(action);
    }

    public void show(AppCompatActivity activity) {
        String[] items = new String[actions.size()];
        for (int i = 0; i < items.length; i++) items[i] = actions.get(i).getTitle();
        new AlertDialog.Builder(activity)
                .setTitle(message == null || message.isEmpty() ? title : title + "\n" + message)
                .setItems(items, (dialog, which) -> actions.get(which).getAction().invoke(actions.get(which)))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
