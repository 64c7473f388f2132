/* Stand-in for AlertView's AlertAction (com.irozon.alertview, not served): a titled choice and what it does. */
package com.irozon.alertview.objects;

import com.irozon.alertview.AlertActionStyle;

public class AlertAction {

    public interface Action {
        void invoke(AlertAction action);
    }

    private final String title;
    private final AlertActionStyle style;
    private final Action action;

    public AlertAction(String title, AlertActionStyle style, Action action) {
        this.title = title;
        this.style = style;
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public AlertActionStyle getStyle() {
        return style;
    }

    public Action getAction() {
        return action;
    }
}
