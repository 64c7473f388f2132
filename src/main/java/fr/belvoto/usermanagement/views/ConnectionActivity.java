/*
 * Landing screen shown before login. It shows a carousel of landing resources (images or videos)
 * kept in the UserManagement singleton, fetching them first if the list is still null, and
 * advances pages on a timer. Links open the login popup or the account creation screen. While the
 * activity is started, an OnGetAuthTokenEvent moves it on to the activity UserManagement names for
 * after login. A three-finger hold of seven seconds offers to swap the stored server environment
 * between stage and prod, then restarts the process. The carousel timer lives in handler, which
 * the fetch callback, the swipe listener, page taps and onDestroy all share.
 */
package fr.belvoto.usermanagement.views;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.tabs.TabLayout;

import fr.belvoto.telenet.helpers.AuthTokenHelper;
import fr.belvoto.telenet.helpers.EnvironmentHelper;
import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.telenet.network.NetworkingHelper;
import fr.belvoto.usermanagement.R;
import fr.belvoto.usermanagement.Tools;
import fr.belvoto.usermanagement.UserManagement;
import fr.belvoto.usermanagement.events.OnGetAuthTokenEvent;
import fr.belvoto.usermanagement.model.Resource;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectionActivity extends AppCompatActivity {

    private int currentPage = 0;
    /**
     * Drives the carousel auto-advance. It is created only once pages are shown, and it is cleared
     * on a swipe, a page tap or destroy.
     */
    private Handler handler;
    /**
     * Latch so that the token event starts the next activity at most once, even if several events
     * arrive before finish takes effect.
     */
    private boolean onGetAuthTokenEvent = false;
    private TextView connectionLogin;
    private TextView connectionSignup;
    private ViewPagerAdapter headerViewPagerAdapter;
    private ViewPager headerViewPager;
    private TabLayout tabLayout;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ensures Status Bar is visible
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Status Bar Color

        Tools.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);

        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.activity_connection);

        headerViewPager = findViewById(R.id.connection_viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        progressBar = (ProgressBar) findViewById(R.id.connection_progressbar);
        // The spinner shows and the pager and tabs stay hidden until the resource list is known.
        progressBar.setVisibility(View.VISIBLE);
        headerViewPager.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);

        connectionSignup = (TextView) findViewById(R.id.connection_signup);
        connectionLogin = (TextView) findViewById(R.id.connection_login);

        // Null means the landing resources were never fetched; an empty list means they were
        // fetched but there is nothing to show.
        if (UserManagement.getInstance().getListResoucesLanding() == null) {

            // The callback ignores its resources argument and reads the list from UserManagement,
            // so that list must be set by the time onResponse runs.
            Resource.getResourcesLanding(new ActivityCallback<List<fr.belvoto.usermanagement.model.Resource>>() {
                @Override
                public void onResponse(List<fr.belvoto.usermanagement.model.Resource> resources) {
                    progressBar.setVisibility(View.GONE);
                    headerViewPager.setVisibility(View.VISIBLE);
                    tabLayout.setVisibility(View.VISIBLE);

                    headerViewPagerAdapter = new ViewPagerAdapter(ConnectionActivity.this);
                    headerViewPager.setAdapter(headerViewPagerAdapter);
                    tabLayout.setupWithViewPager(headerViewPager, true);

                    // On this path the pager and tabs are made visible even for an empty list;
                    // only the timer is skipped.
                    if (UserManagement.getInstance().getListResoucesLanding().isEmpty()) return;
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // The modulo wraps the last page back to the first: with 3 pages, from
                            // index 2, (2 + 1) % 3 = 0.
                            headerViewPager.setCurrentItem((headerViewPager.getCurrentItem() + 1) % UserManagement.getInstance().getListResoucesLanding().size(), true);
                            // Every page uses the first resource's duration in seconds; a duration
                            // of 5 gives 5000 ms. The runnable reposts itself, so it loops until
                            // its callbacks are removed.
                            handler.postDelayed(this, UserManagement.getInstance().getListResoucesLanding().get(0).getDisplayDuration() * 1000);
                        }
                    }, UserManagement.getInstance().getListResoucesLanding().get(0).getDisplayDuration() * 1000);
                }

                @Override
                public void onError(fr.belvoto.telenet.model.Error error) {
                    // On error only the spinner is hidden; the pager and tabs stay GONE, leaving
                    // the login and signup links.
                    progressBar.setVisibility(View.GONE);
                }
            });

        } else {
            progressBar.setVisibility(View.GONE);

            // The cached path leaves the pager and tabs hidden when the list is empty, unlike the
            // fetch path.
            if (UserManagement.getInstance().getListResoucesLanding().size() > 0) {
                headerViewPager.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.VISIBLE);

                headerViewPagerAdapter = new ViewPagerAdapter(ConnectionActivity.this);
                headerViewPager.setAdapter(headerViewPagerAdapter);
                tabLayout.setupWithViewPager(headerViewPager, true);

                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // Jumps without animation here, while the fetch path animates the same
                        // step.
                        headerViewPager.setCurrentItem((headerViewPager.getCurrentItem() + 1) % UserManagement.getInstance().getListResoucesLanding().size(), false);
                        handler.postDelayed(this, UserManagement.getInstance().getListResoucesLanding().get(0).getDisplayDuration() * 1000);
                    }
                }, UserManagement.getInstance().getListResoucesLanding().get(0).getDisplayDuration() * 1000);
            }
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A true SHOW_CONNECTION extra opens the login popup 400 ms after creation.
            boolean showConnexion = extras.getBoolean("SHOW_CONNECTION");
            if (showConnexion) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new LoginHelper(ConnectionActivity.this, ConnectionActivity.this).launchLoginPopup();
                    }
                }, 400);
            }
        }

        // One-element array so the anonymous listener can update state captured from this method.
        int[] lastState = {ViewPager.SCROLL_STATE_SETTLING};
        headerViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // DRAGGING followed by SETTLING means the user released a swipe; auto-advance then
                // stops for the rest of this activity's life.
                if (lastState[0] == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                    handler.removeCallbacksAndMessages(null);
                }
                lastState[0] = state;
            }
        });
    }

    /**
     * Pointer count seen at the latest ACTION_POINTER_DOWN, reset when the last finger lifts.
     */
    private int lastNumberOfFingers = 0;
    private final Handler handlerEnv = new Handler();
    /**
     * Fires when three fingers have stayed down for 7 seconds.
     */
    private final Runnable runnable =
            new Runnable() {
                public void run() {
                    // pour x 3
                    switchConfigurationServer();
                }
            };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // ACTION_MASK strips the pointer index bits, so a second or later finger going down
        // matches ACTION_POINTER_DOWN whatever its index.
        int actionCode = action & MotionEvent.ACTION_MASK;

        switch(actionCode) {

            case MotionEvent.ACTION_POINTER_DOWN: {
                lastNumberOfFingers = ev.getPointerCount();

                // The timer is armed only when the count reaches exactly 3. A fourth finger
                // neither re-arms nor cancels it.
                if ( lastNumberOfFingers == 3 ) {
                    handlerEnv.postDelayed( runnable, 7000 );
                }
                break;
            }
            // ACTION_UP is the last finger lifting, so a hold shorter than 7 seconds cancels the
            // timer. Lifting only some fingers (ACTION_POINTER_UP) does not.
            case MotionEvent.ACTION_UP:
                if ( lastNumberOfFingers >= 3 ) {
                    handlerEnv.removeCallbacks(runnable);
                }
                lastNumberOfFingers = 0;
        }

        // The event is passed on in every case, so the gesture check never consumes touches meant
        // for the views.
        return super.dispatchTouchEvent( ev );
    }

    /**
     * The dialog text and the stored value both flip on the current environment: STAGE leads to
     * PROD, and any other value leads to STAGE.
     */
    private void switchConfigurationServer() {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this,
                SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getResources().getString(R.string.onboarding_abort_popup_title))
                .setContentText("Voulez vous passer en mode " + (EnvironmentHelper.getInstance().getEnvironmentTypeAsString().equals("STAGE")?"'Prod'":"'Stage'"))
                .setCancelText(getResources().getString(R.string.onboarding_no))
                .setConfirmText(getResources().getString(R.string.onboarding_yes))
                .showCancelButton(true)
                .setCancelClickListener(SweetAlertDialog::cancel).setConfirmClickListener(sweetAlertDialog1 -> {
                    sweetAlertDialog1.dismissWithAnimation();

                    // The target environment is written to this preference file. Then the auth
                    // tokens of the current environment are cleared, both in NetworkingHelper and
                    // through AuthTokenHelper, before the restart.
                    SharedPreferences sharedPref = this.getSharedPreferences("EASTER_EGG_BUILD_CONFIG", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("buildConfig", EnvironmentHelper.getInstance().getEnvironmentTypeAsString().equals("STAGE")?"PROD":"STAGE");
                    editor.apply();
                    // commit writes synchronously after apply's asynchronous write, so the value
                    // is on disk before doRestart ends the process with System.exit.
                    editor.commit();
                    NetworkingHelper.getInstance().cleanAuthToken();
                    AuthTokenHelper.cleanAuthToken(this);
                    doRestart(this);
                });
        sweetAlertDialog.show();
    }

    /**
     * Schedules a relaunch of the app's launch activity 100 ms ahead through AlarmManager, then
     * kills the process. A null context, package manager or launch intent only logs and leaves the
     * app running.
     */
    public static void doRestart(Context c) {
        try {
            if (c != null) {
                PackageManager pm = c.getPackageManager();
                if (pm != null) {
                    Intent mStartActivity = pm.getLaunchIntentForPackage(
                            c.getPackageName()
                    );
                    if (mStartActivity != null) {
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Fixed request code. FLAG_CANCEL_CURRENT replaces any pending intent
                        // already registered under it.
                        int mPendingIntentId = 223344;
                        PendingIntent mPendingIntent = PendingIntent.getActivity(c, mPendingIntentId, mStartActivity,
                                PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager mgr = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                        // Ending the process discards in-memory singletons, so the relaunch starts
                        // from scratch.
                        System.exit(0);
                    } else {
                        Log.e("DEBUG", "Was not able to restart application, mStartActivity null");
                    }
                } else {
                    Log.e("DEBUG", "Was not able to restart application, PM null");
                }
            } else {
                Log.e("DEBUG", "Was not able to restart application, Context null");
            }
        } catch (Exception ex) {
            Log.e("DEBUG", "Was not able to restart application");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so token events reach this activity only
        // while it is started.
        EventBus.getDefault().register(this);
        connectionLogin.setOnClickListener(view -> {
            new LoginHelper(ConnectionActivity.this, ConnectionActivity.this).launchLoginPopup();
        });
        connectionSignup.setOnClickListener(view -> {
            // Records this class as the next activity in UserManagement before opening account
            // creation. This activity then finishes, so it is not left on the back stack.
            UserManagement.getInstance().setNextActivity(this.getClass());
            Intent myIntent = new Intent(this, CreateAccountActivity.class);
            myIntent.putExtra("fromConnectionView", true);
            startActivity(myIntent);
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the login popup reopens each time while this flag stays set.
        if (UserManagement.getInstance().isAccountAlreadyExisted()) {
            new LoginHelper(ConnectionActivity.this, ConnectionActivity.this).launchLoginPopup();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removes the self-reposting carousel runnable, which would otherwise keep running after
        // destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetAuthTokenEvent(OnGetAuthTokenEvent ev) {
        if (!onGetAuthTokenEvent) {
            Log.i("DEBUG", "onGetAuthTokenEvent");
            Log.i("DEBUG", "getNextActivityAfterLogin" + UserManagement.getInstance().getNextActivityAfterLogin());
            onGetAuthTokenEvent = true;
            Intent myIntent = new Intent(this, UserManagement.getInstance().getNextActivityAfterLogin());
            myIntent.putExtra("fromConnectionView", true);
            startActivity(myIntent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press counts: a held key repeats with a count above 0 and does not stack
        // dialogs. The press is consumed, and the exit dialog is shown instead.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            alertDialogBuilder.setMessage(this.getString(R.string.exit_app))
                    .setCancelable(false)
                    .setPositiveButton(this.getString(R.string.exit_app_quit), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Finishes only this activity; other activities in the task are
                            // untouched.
                            finish();
                        }
                    })
                    .setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Reads the singleton list on every call, so the page count and contents follow whatever list
     * UserManagement holds at that moment.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        private Context mContext;
        private LayoutInflater layoutInflater;

        public ViewPagerAdapter(Context mContext) {
            this.mContext = mContext;
            // Uses the outer activity's getSystemService rather than mContext to get the inflater.
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return UserManagement.getInstance().getListResoucesLanding().size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // attachToRoot is false because the view is added to the container explicitly below.
            View view = layoutInflater.inflate(R.layout.viewpager_connection_header, container, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping any page stops auto-advance, the same as a swipe.
                    handler.removeCallbacksAndMessages(null);
                }
            });

            Resource res = UserManagement.getInstance().getListResoucesLanding().get(position);
            // Media type is compared case-insensitively. A type other than image or video sets
            // neither view's visibility or content, so the layout defaults stay.
            if (res.getMediaType().equalsIgnoreCase("image")) {
                VideoView videoView = (VideoView) view.findViewById(R.id.video_viewpager);
                if (videoView.isPlaying()) {
                    videoView.stopPlayback();
                }
                videoView.setVisibility(View.GONE);
                ImageView imgDisplay = (ImageView) view.findViewById(R.id.image_viewpager);
                imgDisplay.setVisibility(View.VISIBLE);
                // Glide shows the bundled drawable when the URL is null (fallback) or loading
                // fails (error).
                Glide
                        .with(mContext)
                        .load(res.getMediaUrl())
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .fallback(R.drawable.femme_smartphone)
                        .error(R.drawable.femme_smartphone)
                        .into(imgDisplay);
            } else if (res.getMediaType().equalsIgnoreCase("video")) {
                ImageView imgDisplay = (ImageView) view.findViewById(R.id.image_viewpager);
                imgDisplay.setVisibility(View.GONE);

                VideoView videoView = (VideoView) view.findViewById(R.id.video_viewpager);
                videoView.setVisibility(View.VISIBLE);
                videoView.setVideoPath(res.getMediaUrl());
                // Playback starts when the page is instantiated, and ViewPager builds neighbouring
                // pages ahead of time, so an offscreen video can already be playing.
                videoView.start();
            }

            AppCompatTextView title = (AppCompatTextView) view.findViewById(R.id.viewpager_title);
            title.setText(res.getTitle());

            TextView subtitle = (TextView) view.findViewById(R.id.viewpager_subtitle);
            subtitle.setText(res.getSubtitle());


            // PagerAdapter contract: the view is added to the container and returned as the page
            // key, which isViewFromObject matches by identity.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned as the key.
            container.removeView((View) object);
        }
    }
}
