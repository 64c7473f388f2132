package fr.belvoto.horoscope.libchat.pulltorefresh;

import android.content.Context;
import android.widget.TextView;

/** The header shown above the list while pulling: its text tells when the list was last refreshed. */
public class LoadingLayout extends TextView {

    public LoadingLayout(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setLastUpdatedLabel(CharSequence label) {
        setText(label);
    }
}
