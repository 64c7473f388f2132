/*
 * Stand-in for AwesomeDialog's builder (not served): a dialog made from the subclass's layout, with
 * a title, a message and an icon in a coloured circle. The layout names its views with the ids
 * dialog_title, dialog_message, dialog_icon and colored_circle of the app's resources.
 */
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class AwesomeDialogBuilder<T extends AwesomeDialogBuilder> {

    private final Context context;
    private final View dialogView;
    private final AlertDialog dialog;
    private final TextView title;
    private final TextView message;
    private final ImageView icon;
    private final View coloredCircle;

    public AwesomeDialogBuilder(Context context) {
        this.context = context;
        dialogView = LayoutInflater.from(context).inflate(getLayout(), null);
        dialog = new AlertDialog.Builder(context).setView(dialogView).create();
        title = (TextView) findView(id("dialog_title"));
        message = (TextView) findView(id("dialog_message"));
        icon = (ImageView) findView(id("dialog_icon"));
        coloredCircle = findView(id("colored_circle"));
    }

    /**
     * Looks view ids up by name in the app's resources at run time, where the library uses its own
     * compiled ids; the setters skip any of the four views that is not found.
     */
    private int id(String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    protected abstract int getLayout();

    public Context getContext() {
        return context;
    }

    public View findView(int id) {
        return dialogView.findViewById(id);
    }

    public T setTitle(CharSequence text) {
        if (title != null) {
            title.setText(text);
        }
        return (T) this;
    }

    public T setMessage(CharSequence text) {
        if (message != null) {
            message.setText(text);
        }
        return (T) this;
    }

    public T setColoredCircle(int colorRes) {
        if (coloredCircle != null && coloredCircle.getBackground() != null) {
            coloredCircle.getBackground().setColorFilter(context.getResources().getColor(colorRes), PorterDuff.Mode.SRC_IN);
        }
        return (T) this;
    }

    public T setDialogIconAndColor(int drawableRes, int colorRes) {
        if (icon != null) {
            icon.setImageResource(drawableRes);
            icon.setColorFilter(context.getResources().getColor(colorRes), PorterDuff.Mode.SRC_IN);
        }
        return (T) this;
    }

    public T setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return (T) this;
    }

    public AlertDialog show() {
        dialog.show();
        return dialog;
    }

    public AlertDialog hide() {
        dialog.dismiss();
        return dialog;
    }
}
