/*
 * Shows a single enlarged seer picture, taken from the shared SessionManager, in a full-screen
 * ImageView. Tapping the picture or pressing Back starts FicheVoyant and finishes this activity.
 * While the activity is visible, it reports to Google Analytics and keeps the screen on.
 */
package fr.belvoto.horoscope.libchat;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.analytics.GoogleAnalytics;

import fr.belvoto.horoscope.TrackerName;
import fr.belvoto.horoscope.MyApplication;

public class BigImgVoyant extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context ctx = new ContextWrapper(this);
        // The layout and view ids are looked up by name in this app's package at runtime, not
        // through the R class, so resources with exactly these names and types must exist.
        int id = ctx.getResources().getIdentifier("voyance_big_img_voyant", "layout", this.getPackageName());
        setContentView(id);
        ((MyApplication) this.getApplication()).getTracker(TrackerName.APP_TRACKER);
        int layout = ctx.getResources().getIdentifier("big_img_big_img", "id", this.getPackageName());
        bigImage = (ImageView)findViewById(layout);
        // The bitmap comes from the session singleton, so whichever screen opens this one must
        // store the image there first.
        Bitmap imgVoy = SessionManager.getInstance().getVoyantImage();
        bigImage.setImageBitmap(imgVoy);
        // Tapping the enlarged picture goes back to the seer's profile
        bigImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BigImgVoyant.this, FicheVoyant.class);
                BigImgVoyant.this.startActivity(intent);
                BigImgVoyant.this.finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        // onStop clears the keep-screen-on flag again, so it applies only while this activity is
        // visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private ImageView bigImage;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This does the same as tapping the image; returning true consumes the key, so the default
        // Back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BigImgVoyant.this.startActivity(new Intent(BigImgVoyant.this, FicheVoyant.class));
            BigImgVoyant.this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
