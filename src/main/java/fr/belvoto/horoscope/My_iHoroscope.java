package fr.belvoto.horoscope;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import fr.belvoto.horoscope.contents.OldHoroscope;
import fr.belvoto.telenet.events.ConnectionErrorEvent;
import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.telenet.model.Error;
import fr.belvoto.toolbox.DeviceInfo;
import fr.belvoto.usermanagement.UserManagement;
import fr.belvoto.usermanagement.events.OnGetAuthTokenEvent;
import fr.belvoto.usermanagement.model.TLMQUser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The home screen and launcher: the horoscope of the user's sign loaded from the API, one page per
 * period (HomePage on phones, HomePageTab from 600dp), and the text size button. The root screen:
 * back asks before leaving the app.
 */
public class My_iHoroscope extends SuperActivity {

    /** The "HomePageView" argument of each page, in order. */
    private static final String[] PAGES = {"yesterday", "today", "tomorrow", "atomorrow", "week", "month", "year"};

    private ViewPager pager;
    private int clickZoom = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!android.preference.PreferenceManager.getDefaultSharedPreferences(this).getBoolean("displayed_splash_libchat", false)) {
            startActivity(new Intent(this, SplashLibChat.class)); // the intro pages, once
            finish();
            return;
        }
        setContentView(R.layout.my_ihoroscope);
        pager = findViewById(R.id.home_pager);
        DataStorage.getInstance().setToolbar_font_size(findViewById(R.id.toolbar_font_size));
        DataStorage.getInstance().getToolbar_font_size().setOnClickListener(v -> {
            clickZoom++;
            for (Fragment page : getSupportFragmentManager().getFragments()) {
                if (page instanceof HomePage) {
                    ((HomePage) page).updateFonts(clickZoom);
                } else if (page instanceof HomePageTab) {
                    ((HomePageTab) page).updateFonts(clickZoom);
                }
            }
        });
        if (UserManagement.getInstance().getCurrentUser() == null) {
            EventBus.getDefault().register(this); // the sign is known once the user is back
            TLMQUser.getUserIdToStart(this); // the app's start: the device's anonymous account
        } else {
            loadContent();
        }
        // the push registration: the device's push token (DeviceInfo.pushid), then sent to the push server
        DeviceInfo.getInstanceWithInit(this, getApplicationContext(), "json",
                System.getProperty("push.host", "http://push.backend.example") + "/public-api/push-notif/register?", "", "");
    }

    /** The user restored (or made) at the start. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStarted(OnGetAuthTokenEvent event) {
        EventBus.getDefault().unregister(this);
        loadContent();
    }

    /** The user could be neither restored nor made (the API unreachable): Retry asks for the user again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserNotStarted(ConnectionErrorEvent event) {
        showError(() -> TLMQUser.getUserIdToStart(this));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the chat and the Premium screens come back here
        PreferencesManager.getInstance().setFromHoroscope(true);
        PreferencesManager.getInstance().setInHoroscopeApp(true);
        AppManager.getInstance().setReturnToHome(true);
    }

    /**
     * Loads the horoscope of the sign the caller gives (position_sign_secure, 0-11: MySign, ChoiceHoroscope), else
     * of the user's sign, then shows its pages; without a sign, the profile form gives it.
     */
    private void loadContent() {
        final int chosen = getIntent().getIntExtra("position_sign_secure", -1) + 1;
        int sign = chosen > 0 ? chosen : DataStorage.getInstance().getPositionSign();
        if (sign < 1) {
            startActivity(new Intent(this, Profile.class));
            finish();
            return;
        }
        if (chosen < 1) {
            DataStorage.getInstance().setCurrentZodiacSignId(sign); // the user's own sign, for the widget too
        }
        OldHoroscope.getOldHoroscope(sign, new ActivityCallback<OldHoroscope>() {
            @Override
            public void onResponse(OldHoroscope content) {
                showPages(chosen);
            }

            @Override
            public void onError(Error error) {
                showError(() -> loadContent());
            }
        });
    }

    /** The error dialog: Retry runs the step that failed again, the other button leaves. */
    private void showError(final Runnable retry) {
        new AlertDialog.Builder(this).setTitle(getString(R.string.title_error))
                .setMessage(getString(R.string.error_parse)).setCancelable(false)
                .setPositiveButton(getString(R.string.retry), (dialog, which) -> retry.run())
                .setNegativeButton(getString(R.string.alertview_kopn_bouton2), (dialog, which) -> finish())
                .show();
    }

    /** The pages of the sign chosen (1-12; 0: the user's), open on the caller's "HomePageView" page, else today. */
    private void showPages(final int chosen) {
        final boolean tablet = DeviceInfo.getInstance(this, this).getSmallestWidth() >= 600;
        final String[] titles = getResources().getStringArray(R.array.home_pages);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int position) {
                Fragment page = tablet ? new HomePageTab() : new HomePage();
                Bundle args = new Bundle();
                args.putString("HomePageView", PAGES[position]);
                if (chosen > 0) {
                    args.putInt("zodiacSignId", chosen);
                }
                page.setArguments(args);
                return page;
            }

            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        int page = java.util.Arrays.asList(PAGES).indexOf(getIntent().getStringExtra("HomePageView"));
        pager.setCurrentItem(page < 0 ? 1 : page);
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this).setMessage(getString(R.string.exit_app)).setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> finish())
                .setNegativeButton(getString(R.string.alert_dialog_cancel), (dialog, which) -> dialog.cancel())
                .show();
    }
}
