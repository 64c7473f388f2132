/*
 * Shows a swipeable intro of splash pages with previous and next arrows, then moves the user to
 * My_iHoroscope. onCreate saves a flag in the default preferences showing the splash has been
 * displayed, builds the pager on SplashPagerAdapter and wires the arrows and the go button. The go
 * button (tap or long press) and the first press of the back key all open My_iHoroscope and finish
 * this activity. onStart and onStop report the activity to Google Analytics.
 */
package fr.belvoto.horoscope;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.analytics.GoogleAnalytics;

public class SplashLibChat extends Activity {
    ViewPager viewPager;
    ImageView pageView1;
    ImageView pageView2;
    ImageView pageView3;
    ImageView pageView4;
    ImageView nextArrow;
    ImageView prevArrow;
  private  ContextWrapper contextWrapper;
  /**
   * Only its length is used in this class: it sets the upper bound for the next arrow, so it
   * should have as many entries as the adapter has pages.
   */
  int[] splashImages = new int[] {R.drawable.splash_libchat,
          R.drawable.splash_screen,
          R.drawable.fond_packs,
          R.drawable.fond_vide};

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_libchat);
        ((MyApplication)getApplication()).getTracker(TrackerName.APP_TRACKER); 
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor edit = preferences.edit();
        // Written as soon as the screen is created, whether or not the user goes through the
        // pages; commit writes it synchronously before the pager is built.
        edit.putBoolean("displayed_splash_libchat",true);
        edit.commit();
        viewPager = (ViewPager) findViewById(R.id.coverflow);
        viewPager.setBackgroundColor(Color.TRANSPARENT);
        viewPager.setAdapter(new SplashPagerAdapter(SplashLibChat.this));
        viewPager.setCurrentItem(0);
        contextWrapper = new ContextWrapper(this);

        nextArrow = (ImageView) findViewById(R.id.next_arrow);
        prevArrow = (ImageView) findViewById(R.id.prev_arrow);
        nextArrow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Moves one page forward with animation only while the next position is below
				// splashImages.length. Example: with 4 entries, from page 3 the check 4 < 4 fails
				// and nothing happens.
				if (viewPager.getCurrentItem() + 1 < splashImages.length ) viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
				
			}
		});
        prevArrow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Moves one page back only while the result stays at 0 or above, so the first page
				// ignores taps.
				if (viewPager.getCurrentItem() - 1 >= 0 ) viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
				
			}
		});


		pageView1 = (ImageView) findViewById(R.id.pageview1);
		pageView2 = (ImageView) findViewById(R.id.pageview2);
		pageView3 = (ImageView) findViewById(R.id.pageview3);
		pageView4 = (ImageView) findViewById(R.id.pageview4);

        Button buttonGo = (Button) findViewById(R.id.go_root);
        buttonGo.setEnabled(true);
        buttonGo.setClickable(true);

        // Finishing after starting My_iHoroscope takes this splash out of the back stack.
        buttonGo.setOnClickListener(new OnClickListener() { 
            public void onClick(View v) { 
                        Intent nextScreen = new Intent(SplashLibChat.this, My_iHoroscope.class);
                        startActivity(nextScreen);
                        finish();
                    }
        });
        buttonGo.setOnLongClickListener( new OnLongClickListener() {  
            @Override  
            public boolean onLongClick(View view) {  
                Intent nextScreen = new Intent(SplashLibChat.this, My_iHoroscope.class);
                startActivity(nextScreen);
                finish();

                return true;  
            }  

        });
    }

    @Override
    public void onStart() {
      super.onStart();
      // Paired with reportActivityStop in onStop so Google Analytics sees a start and a stop for
      // this screen.
      GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onResume() {
      super.onResume();
      System.gc();
    }

    @Override
    public void onStop() {
      super.onStop();
      GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {    
        // Only the first back event is handled, ignoring auto-repeats while the key is held. It
        // opens My_iHoroscope instead of just closing, and returning true keeps the default back
        // behaviour from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
                        Intent nextScreen = new Intent(this, My_iHoroscope.class);
                        startActivity(nextScreen);
                        finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
