/*
 * Base activity shared by the app's screens. It picks and inflates a layout variant according to
 * ad-free status, applies the language stored in preferences, wires every entry of the sliding
 * side menu, and loads a banner ad into the screen's ad container. Subclasses use onCreateLayout
 * as their creation step, because that is where super.onCreate is invoked; on start they use
 * onStartLayout or the inherited onStart. Timers measured from the stored launch time schedule a
 * rating popup, a delayed ad and a remove-ads overlay, and onPause cancels them. State is shared
 * through the PreferencesManager and AppInfo singletons and through keys in the default
 * SharedPreferences, which also drive the menu badges and the action-bar notification icon that
 * updateMenuBadges recomputes on each resume.
 */
package fr.belvoto.horoscope;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.agimind.widget.SlideHolder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import fr.belvoto.common.AdSettings;
import fr.belvoto.common.AppInfo;
import fr.belvoto.common.DensityUtils;
import fr.belvoto.common.LifecycleTracker;
import fr.belvoto.horoscope.billing.BillingConfig;
import fr.belvoto.horoscope.billing.BillingHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

public class MySherlockActivity extends SherlockActivity implements AdSettings {
	/**
	 * Language code copied from AppInfo in onCreateLayout, onStartLayout, onStart and onResume, so
	 * it reflects the last language applied by any of them.
	 */
	String currentLanguage;
	AppInfo appInfo;
	/**
	 * Decides two behaviours. onStartLayout re-inflates the layout only for root screens. The back
	 * key asks to exit the app on a root screen and finishes the activity on any other screen.
	 */
	boolean isRootScreen;
	/**
	 * When false, onStart and onStartLayout hide the loading text and the ad row, and onResume
	 * hides the ad container instead of requesting a banner.
	 */
	protected boolean showLoading = true;
	/** Set by screens that size their views by the screen height (CompatChoice). */
	protected boolean isLargeScreen;
	/**
	 * Copied from the withAds argument of onCreateLayout. It gates the ad views in onStart,
	 * onStartLayout and onResume, and the banner teardown in onDestroy.
	 */
	private boolean adsEnabled;

    /**
     * Application-level analytics tracker fetched in onCreateLayout. showRemoveAdsOverlay sends
     * its promotion event through it, so it must be set before that overlay can run.
     */
    protected Tracker analyticsTracker;
	TextView loadingText;

    private final int minLaunchCount = 3;
    private final int maxLaunchCount = 3;
    private final int maxAdTimes = 5;
    /**
     * Each handler is created when the activity is constructed, so it posts to that thread's
     * looper. Each one schedules a single runnable, posted in onCreateLayout and removed in
     * onPause.
     */
    private Handler delayedAdHandler = new Handler();
    final Runnable delayedAdRunnable = new ShowAdMobLayoutRunnable(this);
    private Handler overlayHandler = new Handler();
    final Runnable overlayRunnable = new ShowRatingPopupRunnable(this);
    private Handler fullscreenHandler = new Handler();
    final Runnable fullscreenRunnable = new ShowRemoveAdsOverlayRunnable(this);

    private final long adDelay = 20000l;
    private final long launchDelay = 3000l;
    private final long fullscreenDelay = 20000l;

	boolean initialized = false;
	boolean wasShown = false;

	/**
	 * Set true when the astro or chat menu entry receives a badge and cleared when a badge is
	 * removed. updateMenuBadges recomputes it on each call.
	 */
	boolean hasBadge = false;

    /**
     * Banner created fresh in each onResume that shows ads. onDestroy tears it down when ads were
     * enabled.
     */
    private AdView adView = null;
    /**
     * Replaced in onResume before targeting data is added, so location, gender and birthday from
     * an earlier resume do not carry over into a new request.
     */
    private AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

	/**
	 * Row that holds the ad and loading text. It is looked up in onStart or onStartLayout, and
	 * only when ads are enabled.
	 */
	LinearLayout adMobLayout;
	/**
	 * Container whose children onResume clears before it adds the new banner.
	 */
	RelativeLayout adContainer;

    /**
     * Recreated and connected on every resume and released in onDestroy. onActivityResult first
     * offers the result to this helper.
     */
    protected BillingHelper billingHelper = null;

    /**
     * Handler bound to this activity, meant for posting UI updates from other threads.
     */
    public Handler uiHandler = new UiUpdateHandler(this);

	/**
	 * Static entry point that lets helper classes set wasShown on the given activity.
	 */
	static void markWasShown(MySherlockActivity activity, boolean value) {
		activity.wasShown = true;
	}

	/**
	 * Replaces the subclass's call to super.onCreate. It resolves and inflates the layout,
	 * schedules the launch-relative timers, resets badge state after an app update, and may add
	 * the advert overlay on horoscope screens. It then sets the title, the action-bar home button
	 * and a lax StrictMode policy.
	 */
	protected final void onCreateLayout(Bundle savedInstanceState, String layout,
			boolean isRootScreen, boolean withAds) {
		// Called here rather than by the subclass, so a subclass must not also call
		// super.onCreate.
		super.onCreate(savedInstanceState);
        // The cast assumes the application object is MyApplication.
        analyticsTracker = ((MyApplication)getApplication()).getTracker(TrackerName.APP_TRACKER);
        // Lifecycle registration is limited to API 14 and above. That level is where Application
        // lifecycle callbacks appeared, and they are presumably what drives onBecameForeground and
        // onWentBackground.
        if(Build.VERSION.SDK_INT >= 14) {
            LifecycleTracker.getInstance(getApplication()).register(this);
        }
		int resource = 0;
		// Screens created without ads load the named layout as given. Ad screens may swap in the
		// layout name with a "_noad" suffix.
		if (!withAds) {
			resource = getResources().getIdentifier(layout, "layout",
					"fr.belvoto.horoscope");
		} else {
			try {
				if (withAds) {
					// A name longer than seven characters that starts with "premium" loads
					// unchanged, for example "premium_daily". Any other name loads its "_noad"
					// variant when the user is ad-free or ad layouts are disabled, for example
					// "daily" becomes "daily_noad". If anything throws, the plain name is used.
					if (layout.length() > 7) {
						if (layout.substring(0, 7).equalsIgnoreCase("premium")) {
							resource = getResources().getIdentifier(layout,
									"layout", "fr.belvoto.horoscope");
						} else {
							if (PreferencesManager.getInstance().isAdFree(this)
									|| !PreferencesManager.getInstance()
											.isAdLayoutEnabled()) {
								resource = getResources().getIdentifier(
										layout + "_noad", "layout",
										"fr.belvoto.horoscope");
							} else {
								resource = getResources().getIdentifier(layout,
										"layout", "fr.belvoto.horoscope");
							}
						}
					} else {
						if (PreferencesManager.getInstance().isAdFree(this)
								|| !PreferencesManager.getInstance()
										.isAdLayoutEnabled()) {
							resource = getResources().getIdentifier(
									layout + "_noad", "layout",
									"fr.belvoto.horoscope");
						} else {
							resource = getResources().getIdentifier(layout,
									"layout", "fr.belvoto.horoscope");
						}
					}
				} else {
					resource = getResources().getIdentifier(layout, "layout",
							"fr.belvoto.horoscope");
				}
			} catch (Exception e) {
				resource = getResources().getIdentifier(layout, "layout",
						"fr.belvoto.horoscope");
				e.printStackTrace();
			}

		}
		// getIdentifier returns 0 for a name with no layout resource, and setContentView then
		// throws. Every ad screen therefore needs a matching "_noad" layout.
		setContentView(resource);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Editor edit = sharedPreferences.edit();
        // All three delays count from the stored launch time rather than from this screen. For
        // example, if the app launched 5000 ms ago, the rating popup and the fullscreen overlay
        // fire after 15000 ms, while the delayed ad gets 3000 − 5000 = −2000 and is not posted.
        // More than 20 s after launch, none of the three are posted.
        long timeUntilStart = 20000l;
        long delayedTimeUntilStart = 3000l;
        long fullscreenTimeUntilStart = 20000l;
        long elapsedTimeSinceStart;

        // When first_launch is true, the launch time is recorded and the full delays apply. When
        // timestamp_launch is missing, its default is the current time, so the elapsed time is
        // about zero.
        if (sharedPreferences.getBoolean("first_launch", false)) {
            edit.putBoolean("first_launch", false);
            edit.putLong("timestamp_launch", System.currentTimeMillis());
            edit.commit();
        } else {
            long savedTimestampLaunch = sharedPreferences
                    .getLong("timestamp_launch", System.currentTimeMillis());
            elapsedTimeSinceStart = System.currentTimeMillis()
                    - savedTimestampLaunch;
            timeUntilStart = timeUntilStart - elapsedTimeSinceStart;
            delayedTimeUntilStart = delayedTimeUntilStart - elapsedTimeSinceStart;
            fullscreenTimeUntilStart = fullscreenTimeUntilStart - elapsedTimeSinceStart;
        }
        // Posts the runnable that can show the rating popup.
        if (timeUntilStart > 0) {
            overlayHandler.postDelayed(overlayRunnable, timeUntilStart);
        }
        // The delayed ad is scheduled only for users who are not ad-free and only when the
        // delayed-ad setting is on.
        if (!PreferencesManager.getInstance().isAdFree(this)) {
            if (PreferencesManager.getInstance().isDelayedAdEnabled()) {
                if (delayedTimeUntilStart > 0) {
                    delayedAdHandler.postDelayed(delayedAdRunnable,
                            delayedTimeUntilStart);
                }
            }
        }
        // The fullscreen runnable is scheduled without an ad-free check here. showRemoveAdsOverlay
        // checks ad-free status itself.
        if (PreferencesManager.getInstance().isFullscreenAdEnabled()) {
            if (fullscreenTimeUntilStart > 0) {
                fullscreenHandler.postDelayed(fullscreenRunnable,
                        fullscreenTimeUntilStart);
            }
        }

		// Runs on the first creation after the version name changes, including the first run,
		// where the stored default is "0". It clears the remove-ads, chat and astro badge
		// timestamps and click flags and resets the remove-ads advert counter, so the badges show
		// again for the new version.
		if (!AppInfo.getInstance(this, this).versionName
				.equalsIgnoreCase(sharedPreferences.getString(
						"version_installed", "0"))) {
			edit.putString("removeads_badge_timestamp", "0");
			edit.putInt("remove_ads_advert_times", 0);
			edit.putBoolean("removeads_badge_clicked", false);
			
			edit.putBoolean("chat_badge_clicked", false);
			edit.putString("chat_badge_timestamp", "0");
			edit.commit();
			
			edit.putString("astro_badge_timestamp", "0");
			edit.putBoolean("astro_badge_clicked", false);
			
			// The stored version comes from PackageManager. If the lookup fails, version_installed
			// stays unchanged and this reset runs again on the next creation.
			try {
				PackageInfo packageInfo = getPackageManager().getPackageInfo(
						getPackageName(), 0);
				String versionName = packageInfo.versionName;

				edit.putString("version_installed", versionName);
			} catch (Exception e) {
				e.printStackTrace();
			}

			edit.commit();
		}
		
		// The advert overlay is considered only on the daily, daily2, month, week and year
		// screens.
		if (layout.equalsIgnoreCase("daily") || layout.equalsIgnoreCase("daily2") || layout.equalsIgnoreCase("month") || layout.equalsIgnoreCase("week") || layout.equalsIgnoreCase("year")) {
			// Needs a positive day interval, a non-negative frequency and a non-empty astro
			// product, all from PreferencesManager.
			if (PreferencesManager.getInstance().getAdvertDays() > 0 && PreferencesManager.getInstance().getAdvertFrequency() >= 0 && PreferencesManager.getInstance().getAstroProduct().length() > 0) {
				// The language test passes for "fr" and for any language other than pt, ru, es,
				// de, zh and zht.
				if (AppInfo.getInstance(this, this).language.equalsIgnoreCase("fr") || (!AppInfo.getInstance(this, this).language.equalsIgnoreCase("pt") && !AppInfo.getInstance(this, this).language.equalsIgnoreCase("ru") && !AppInfo.getInstance(this, this).language.equalsIgnoreCase("es") && !AppInfo.getInstance(this, this).language.equalsIgnoreCase("de") && !AppInfo.getInstance(this, this).language.equalsIgnoreCase("zh") && !AppInfo.getInstance(this, this).language.equalsIgnoreCase("zht"))){
					String storedTimestamp = sharedPreferences.getString("horoscope_advert_timestamp_lastshow", "0");
					// Timestamps are Unix seconds stored as strings, and "0" means the advert has
					// never been shown. For example, with advertDays 2 and a stored value of
					// 1000000, the advert shows once the current second exceeds 1000000 + 172800 =
					// 1172800.
					if (storedTimestamp.equals("0") || System.currentTimeMillis()/1000 > Integer.parseInt(storedTimestamp) + ((PreferencesManager.getInstance().getAdvertDays())*24*60*60)){
						// On peut montrer la pub
						
						if (!ImageLoader.getInstance().isInited()) {
				             ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				             .threadPoolSize(3)
				             .threadPriority(3)
				             .denyCacheImageMultipleSizesInMemory()
				             .imageDownloader(new BaseImageDownloader(getApplicationContext(), 30000, 45000))
				             .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				             .build();
                            ImageLoader.getInstance().init(config);
				         }

					      // Caches the advert image in memory, decoded as RGB_565 and scaled
					      // exactly to the view.
					      final DisplayImageOptions options = new DisplayImageOptions.Builder()
					               .cacheInMemory(true)
					               .bitmapConfig(Bitmap.Config.RGB_565)
					               .imageScaleType(ImageScaleType.EXACTLY)
					               .build();
							
							// The overlay is not focusable and not touch-modal, so key events and
							// touches outside its own bounds go to the windows below.
							// TYPE_SYSTEM_ALERT windows need the SYSTEM_ALERT_WINDOW permission.
							int mFlags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
				            final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, mFlags, PixelFormat.TRANSLUCENT);
				            final WindowManager listmWindowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
				            
				            final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				            // Inflated with no parent because it becomes its own window rather
				            // than part of the activity's layout.
				            final View listmView = inflater.inflate(R.layout.advert_overlay, null);
				            
				            // The window starts GONE. The image-loading listener and the click and
				            // dismiss listeners all receive this same view.
				            listmView.setVisibility(View.GONE);
				            
				            ImageView advertImg = (ImageView) listmView.findViewById(R.id.advert_img);
    						String imgUrl;
    						// French users get the French advert image, and every other language
    						// gets the shared image.
    						if (AppInfo.getInstance(this, this).language.equalsIgnoreCase("fr")) {
    							imgUrl = PreferencesManager.getInstance().getAdImageFr();
    						} else {
    							imgUrl = PreferencesManager.getInstance().getAdImageOther();
    						}
    						ImageLoader.getInstance().displayImage(imgUrl, advertImg, options, new AdvertImageLoadingListener(this, listmView));
				            
				            advertImg.setOnClickListener(new AdvertClickListener(this, listmView));
							
				            View advertDismiss = (ImageView) listmView.findViewById(R.id.advert_dismiss);
				            advertDismiss.setOnClickListener(new AdvertDismissClickListener(this, listmView));
				            
				            // The overlay is added through the system WindowManager, so it is not
				            // tied to this activity's view hierarchy. It stays until some code
				            // removes it from the window manager.
				            listmWindowManager.addView(listmView, mParams);
					} else {
						
						String test1 = "timestamp stocké = "+storedTimestamp;
						String test2 = "timestamp mnt = "+System.currentTimeMillis()/1000;
						int test3_2 = Integer.parseInt(storedTimestamp) + ((PreferencesManager.getInstance().getAdvertDays())*24*60*60);
						long test3_1 = System.currentTimeMillis()/1000;
						String test3 = "Dans cb de secondes ok = "+(test3_2 - test3_1);
					}
				}
			} else {
				// When the remote settings do not allow the advert, the last-shown timestamp can
				// be cleared, so the advert becomes eligible as soon as it is allowed again.
				if (PreferencesManager.getInstance().shouldResetAdvert()) {
					edit.putString("horoscope_advert_timestamp_lastshow", "0");
					edit.commit();
				}
			}
		}
		
		setTitle(getString(R.string.app_name));
		this.isRootScreen = isRootScreen;
		this.adsEnabled = withAds;
		// Cached here as well as in onStart, because onStart and onStartLayout run after this
		// method.
		appInfo = AppInfo.getInstance(this, this);
		currentLanguage = AppInfo.getInstance(this, this).language;
		// The home button opens the side menu or navigates up; the handling is not shown here.
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // StrictMode is reached by reflection, so this code also loads on platforms where that
        // class does not exist. Installing the LAX thread policy lifts disk and network checks for
        // the UI thread, and any failure is ignored.
        if(Integer.valueOf(android.os.Build.VERSION.SDK_INT)>= 9){
            try
            {
                Class<?> strictModeClass=Class.forName("android.os.StrictMode", true, Thread.currentThread().getContextClassLoader());
                Class<?> policyClass=Class.forName("android.os.StrictMode$ThreadPolicy", true, Thread.currentThread().getContextClassLoader());

                Field laxField=policyClass.getField("LAX");
                Method setPolicyMethod=strictModeClass.getMethod("setThreadPolicy",policyClass);
                setPolicyMethod.invoke(strictModeClass, laxField.get(null));
            }
            catch(Exception e) {}
        }
	}

	/**
	 * Start routine for screens that pass their layout name. It repeats the work of onStart,
	 * re-inflates the layout on root screens, and attaches the OnStartLayout* family of menu
	 * listeners instead of the OnStart* ones. It calls super.onStart itself.
	 */
	protected void onStartLayout(String layout) {
		super.onStart();

		String layout2 = "layout = "+layout;

		// Registers this activity as the current one in the shared preferences manager, for code
		// that needs a live activity.
		PreferencesManager.getInstance().setCurrentActivity(this);

		// Uses the same layout-name rules as onCreateLayout, driven by the stored adsEnabled flag
		// instead of an argument.
		int resource = 0;
		if (!adsEnabled) {
			resource = getResources().getIdentifier(layout, "layout",
					"fr.belvoto.horoscope");
		} else {
			try {
				if (adsEnabled) {
					if (layout.length() > 7) {
						if (layout.substring(0, 7).equalsIgnoreCase("premium")) {
							resource = getResources().getIdentifier(layout,
									"layout", "fr.belvoto.horoscope");
						} else {
							if (PreferencesManager.getInstance().isAdFree(this)
									|| !PreferencesManager.getInstance()
									.isAdLayoutEnabled()) {
								resource = getResources().getIdentifier(
										layout + "_noad", "layout",
										"fr.belvoto.horoscope");
							} else {
								resource = getResources().getIdentifier(layout,
										"layout", "fr.belvoto.horoscope");
							}
						}
					} else {
						if (PreferencesManager.getInstance().isAdFree(this)
								|| !PreferencesManager.getInstance()
								.isAdLayoutEnabled()) {
							resource = getResources().getIdentifier(
									layout + "_noad", "layout",
									"fr.belvoto.horoscope");
						} else {
							resource = getResources().getIdentifier(layout,
									"layout", "fr.belvoto.horoscope");
						}
					}
				} else {
					resource = getResources().getIdentifier(layout, "layout",
							"fr.belvoto.horoscope");
				}
			} catch (Exception e) {
				resource = getResources().getIdentifier(layout, "layout",
						"fr.belvoto.horoscope");
				e.printStackTrace();
			}
		}
		// Only root screens inflate their layout a second time. The menu lookups below then find
		// views in the fresh hierarchy.
		if(isRootScreen)
			setContentView(resource);
 
		// Pairs with reportActivityStop in onStop.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

		System.gc();

		try {
			Resources res = getApplicationContext().getResources();

			// Change language of the application
			DisplayMetrics dm = res.getDisplayMetrics();
			android.content.res.Configuration conf = res.getConfiguration();

			// The stored id has the form "fr_FR", and AppInfo's default language applies when none
			// is stored.
			String languageID = PreferenceManager.getDefaultSharedPreferences(
					getApplicationContext()).getString("horoscope_language",
					AppInfo.getInstance(this, this).defaultLanguage);

			// A stored id that already matches the current locale string, such as "fr_FR" against
			// Locale.FRANCE, leaves the configuration untouched.
			if (languageID.equalsIgnoreCase(conf.locale.toString())) {

			} else {
				// Each known id sets both the resource locale and the language recorded in
				// AppInfo.
				if (languageID.equalsIgnoreCase("en_US")) {
					conf.locale = Locale.US;
					AppInfo.getInstance(this, this).setLanguage("en_US");
				} else if (languageID.equalsIgnoreCase("fr_FR")) {
					conf.locale = Locale.FRANCE;
					AppInfo.getInstance(this, this).setLanguage("fr_FR");
				} else if (languageID.equalsIgnoreCase("es_ES")) {
					conf.locale = new Locale("es", "ES");
					AppInfo.getInstance(this, this).setLanguage("es_ES");
				} else if (languageID.equalsIgnoreCase("de_DE")) {
					conf.locale = Locale.GERMANY;
					AppInfo.getInstance(this, this).setLanguage("de_DE");
				} else if (languageID.equalsIgnoreCase("pt_BR")) {
					conf.locale = new Locale("pt", "BR");
					AppInfo.getInstance(this, this).setLanguage("pt_BR");
				} else if (languageID.equalsIgnoreCase("ru_RU")) {
					conf.locale = new Locale("ru", "RU");
					AppInfo.getInstance(this, this).setLanguage("ru_RU");
				} else if (languageID.equalsIgnoreCase("zh_CN")) {
					conf.locale = Locale.SIMPLIFIED_CHINESE;
					AppInfo.getInstance(this, this).setLanguage("zh_UCN");
				} else if (languageID.equalsIgnoreCase("zh_TW")) {
					conf.locale = Locale.TRADITIONAL_CHINESE;
					AppInfo.getInstance(this, this).setLanguage("zh_TW");
				} else if (languageID.equalsIgnoreCase("en_US")) {
					conf.locale = Locale.US;
					AppInfo.getInstance(this, this).setLanguage("en_US");
				} else {
					AppInfo.getInstance(this, this).setLanguage("en_US");
				}
				// Updates the application's resources, so strings loaded afterwards use the new
				// locale. Views that are already inflated keep their current text until
				// updateMenuBadges or a redraw sets it again.
				res.updateConfiguration(conf, dm);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		appInfo = AppInfo.getInstance(this, this);

		// The preferences manager keeps the AppInfo instance just updated, so other code reads the
		// same language.
		PreferencesManager.getInstance().setAppInfo(appInfo);

		currentLanguage = AppInfo.getInstance(this, this).language;

		// An AdPreloadTask runs only when the user owns at least one product and no purchase is
		// pending. A failure to start it is logged and ignored.
		if (PreferencesManager.getInstance().getOwnedProducts(
				getApplicationContext()).size() > 0) {
			if (!PreferencesManager.getInstance().hasPendingPurchase()) {
				try {
					new AdPreloadTask(this).execute(new Void[0]);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}

		// menu_horo may be absent from some layouts, and the catch skips its listeners.
		try {
			LinearLayout v = (LinearLayout) findViewById(R.id.menu_horo);
			v.setOnClickListener(new OnStartLayoutHoroscopeMenuClickListener(this, v));
			v.setOnLongClickListener(new OnStartLayoutHoroscopeMenuLongClickListener(this, v));
		} catch (Exception e) {

		}
		
		// The remaining menu rows are looked up without a guard, so every layout that uses this
		// class must contain them, or a NullPointerException ends the start.
		LinearLayout v2 = (LinearLayout) findViewById(R.id.menu_etude_astro);
		v2.setOnClickListener(new OnStartLayoutEtudesAstroMenuClickListener(this, v2));
		v2.setOnLongClickListener(new OnStartLayoutEtudesAstroMenuLongClickListener(this, v2));

		LinearLayout v3 = (LinearLayout) findViewById(R.id.menu_left_more);
		v3.setOnClickListener(new OnStartLayoutMoreMenuClickListener(this));

		v3.setOnLongClickListener(new OnStartLayoutMoreMenuLongClickListener(this));

		LinearLayout v4 = (LinearLayout) findViewById(R.id.menu_left_compat);
		v4.setOnClickListener(new OnStartLayoutCompatMenuClickListener(this, v4));

		v4.setOnLongClickListener(new OnStartLayoutCompatMenuLongClickListener(this, v4));

		LinearLayout v5 = (LinearLayout) findViewById(R.id.menu_left_profile);
		v5.setOnClickListener(new OnStartLayoutProfileMenuClickListener(this, v5));

		v5.setOnLongClickListener(new OnStartLayoutProfileMenuLongClickListener(this, v5));

		// ================================== CHAT
		try {
			LinearLayout v6 = (LinearLayout) findViewById(R.id.menu_left_libchat);
			v6.setOnClickListener(new OnStartLayoutChatMenuClickListener(this, v6));

			v6.setOnLongClickListener(new OnStartLayoutChatMenuLongClickListener(this, v6));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// ================ NOTIFICATIONS ==============//

		LinearLayout v7 = (LinearLayout) findViewById(R.id.menu_left_notif);
		// The notifications row is reset to a transparent background on each start.
		v7.setBackgroundColor(android.graphics.Color.TRANSPARENT);

		v7.setOnClickListener(new OnStartLayoutNotificationsMenuClickListener(this, v7));

		v7.setOnLongClickListener(new OnStartLayoutNotificationsMenuLongClickListener(this, v7));

		// ================ LANGUAGE ==============//

		LinearLayout language = (LinearLayout) findViewById(R.id.menu_left_language);
		language.setOnClickListener(new OnStartLayoutLanguageMenuClickListener(this, language));

		language.setOnLongClickListener(new OnStartLayoutLanguageMenuLongClickListener(this, language));

		// The language and recommend rows also get touch listeners, which receive the row itself.
		language.setOnTouchListener(new OnStartLayoutLanguageMenuTouchListener(this, language));

		LinearLayout nopub = (LinearLayout) findViewById(R.id.menu_left_nopub);
		nopub.setOnClickListener(new OnStartLayoutNoAdsMenuClickListener(this, nopub));

		nopub.setOnLongClickListener(new OnStartLayoutNoAdsMenuLongClickListener(this, nopub));

		LinearLayout recommand = (LinearLayout) findViewById(R.id.menu_left_recommand);
		recommand.setOnClickListener(new OnStartLayoutRecommendMenuClickListener(this, recommand));

		recommand.setOnLongClickListener(new OnStartLayoutRecommendMenuLongClickListener(this, recommand));

		recommand.setOnTouchListener(new OnStartLayoutRecommendMenuTouchListener(this, recommand));

		LinearLayout rate = (LinearLayout) findViewById(R.id.menu_left_rate);
		rate.setOnClickListener(new OnStartLayoutRateMenuClickListener(this, rate));

		rate.setOnLongClickListener(new OnStartLayoutRateMenuLongClickListener(this, rate));
		
		// Only ad screens have the ad row and loading text. Errors here are logged so that a
		// layout without them still starts.
		if (adsEnabled) {
			try {
				adMobLayout = (LinearLayout) findViewById(R.id.linearAdMob);
				loadingText = (TextView) findViewById(R.id.textViewLoading);
				if (showLoading) {
					loadingText.setVisibility(View.VISIBLE);
				} else {
					loadingText.setVisibility(View.INVISIBLE);
					adMobLayout.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStart() {
		// Inherited start path for screens that do not call onStartLayout. It applies the stored
		// language and wires the side menu with the OnStart* listener family, without inflating
		// any layout.
		super.onStart();

		GoogleAnalytics.getInstance(this).reportActivityStart(this);

		System.gc();

		PreferencesManager.getInstance().setCurrentActivity(this);

		try {
			Resources res = getApplicationContext().getResources();

			// Change language of the application
			DisplayMetrics dm = res.getDisplayMetrics();
			android.content.res.Configuration conf = res.getConfiguration();

			String languageID = PreferenceManager.getDefaultSharedPreferences(
					getApplicationContext()).getString("horoscope_language",
					AppInfo.getInstance(this, this).defaultLanguage);

			// An id that matches the current locale needs no update; any other id maps to a locale
			// as in onStartLayout.
			if (languageID.equalsIgnoreCase(conf.locale.toString())) {

			} else {
				if (languageID.equalsIgnoreCase("en_US")) {
					conf.locale = Locale.US;
					AppInfo.getInstance(this, this).setLanguage("en_US");
				} else if (languageID.equalsIgnoreCase("fr_FR")) {
					conf.locale = Locale.FRANCE;
					AppInfo.getInstance(this, this).setLanguage("fr_FR");
				} else if (languageID.equalsIgnoreCase("es_ES")) {
					conf.locale = new Locale("es", "ES");
					AppInfo.getInstance(this, this).setLanguage("es_ES");
				} else if (languageID.equalsIgnoreCase("de_DE")) {
					conf.locale = Locale.GERMANY;
					AppInfo.getInstance(this, this).setLanguage("de_DE");
				} else if (languageID.equalsIgnoreCase("pt_BR")) {
					conf.locale = new Locale("pt", "BR");
					AppInfo.getInstance(this, this).setLanguage("pt_BR");
				} else if (languageID.equalsIgnoreCase("ru_RU")) {
					conf.locale = new Locale("ru", "RU");
					AppInfo.getInstance(this, this).setLanguage("ru_RU");
				} else if (languageID.equalsIgnoreCase("zh_CN")) {
					conf.locale = Locale.SIMPLIFIED_CHINESE;
					AppInfo.getInstance(this, this).setLanguage("zh_UCN");
				} else if (languageID.equalsIgnoreCase("zh_TW")) {
					conf.locale = Locale.TRADITIONAL_CHINESE;
					AppInfo.getInstance(this, this).setLanguage("zh_TW");
				} else if (languageID.equalsIgnoreCase("en_US")) {
					conf.locale = Locale.US;
					AppInfo.getInstance(this, this).setLanguage("en_US");
				} else {
					// Unknown ids fall back to en_US in AppInfo only; the resource locale stays
					// unchanged.
					AppInfo.getInstance(this, this).setLanguage("en_US");
				}
				res.updateConfiguration(conf, dm);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		appInfo = AppInfo.getInstance(this, this);

		PreferencesManager.getInstance().setAppInfo(appInfo);

		currentLanguage = AppInfo.getInstance(this, this).language;

		// A preload task starts only for users who own products and have no pending purchase.
		if (PreferencesManager.getInstance().getOwnedProducts(
				getApplicationContext()).size() > 0) {
			if (!PreferencesManager.getInstance().hasPendingPurchase()) {
				try {
					new AdPreloadTask(this).execute(new Void[0]);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}

		// menu_horo is optional. The rows after it are required in every layout.
		try {
			LinearLayout v = (LinearLayout) findViewById(R.id.menu_horo);
			v.setOnClickListener(new OnStartHoroscopeMenuClickListener(this, v));
			v.setOnLongClickListener(new OnStartHoroscopeMenuLongClickListener(this, v));
		} catch (Exception e) {

		}
		
		LinearLayout v2 = (LinearLayout) findViewById(R.id.menu_etude_astro);
		v2.setOnClickListener(new OnStartEtudesAstroMenuClickListener(this, v2));
		v2.setOnLongClickListener(new OnStartEtudesAstroMenuLongClickListener(this, v2));

		LinearLayout v3 = (LinearLayout) findViewById(R.id.menu_left_more);
		v3.setOnClickListener(new OnStartMoreMenuClickListener(this));

		v3.setOnLongClickListener(new OnStartMoreMenuLongClickListener(this));

		LinearLayout v4 = (LinearLayout) findViewById(R.id.menu_left_compat);
		v4.setOnClickListener(new OnStartCompatMenuClickListener(this, v4));

		v4.setOnLongClickListener(new OnStartCompatMenuLongClickListener(this, v4));

		LinearLayout v5 = (LinearLayout) findViewById(R.id.menu_left_profile);
		v5.setOnClickListener(new OnStartProfileMenuClickListener(this, v5));

		v5.setOnLongClickListener(new OnStartProfileMenuLongClickListener(this, v5));

		// ================================== CHAT
		try {
			LinearLayout v6 = (LinearLayout) findViewById(R.id.menu_left_libchat);
			v6.setOnClickListener(new OnStartChatMenuClickListener(this, v6));

			v6.setOnLongClickListener(new OnStartChatMenuLongClickListener(this, v6));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// ================ NOTIFICATIONS ==============//

		LinearLayout v7 = (LinearLayout) findViewById(R.id.menu_left_notif);
		v7.setBackgroundColor(android.graphics.Color.TRANSPARENT);

		v7.setOnClickListener(new OnStartNotificationsMenuClickListener(this, v7));

		v7.setOnLongClickListener(new OnStartNotificationsMenuLongClickListener(this, v7));

		// ================ LANGUAGE ==============//

		LinearLayout language = (LinearLayout) findViewById(R.id.menu_left_language);
		language.setOnClickListener(new OnStartLanguageMenuClickListener(this, language));

		language.setOnLongClickListener(new OnStartLanguageMenuLongClickListener(this, language));

		language.setOnTouchListener(new OnStartLanguageMenuTouchListener(this, language));

		LinearLayout nopub = (LinearLayout) findViewById(R.id.menu_left_nopub);
		nopub.setOnClickListener(new OnStartNoAdsMenuClickListener(this, nopub));

		nopub.setOnLongClickListener(new OnStartNoAdsMenuLongClickListener(this, nopub));

		LinearLayout recommand = (LinearLayout) findViewById(R.id.menu_left_recommand);
		recommand.setOnClickListener(new OnStartRecommendMenuClickListener(this, recommand));

		recommand.setOnLongClickListener(new OnStartRecommendMenuLongClickListener(this, recommand));

		recommand.setOnTouchListener(new OnStartRecommendMenuTouchListener(this, recommand));

		LinearLayout rate = (LinearLayout) findViewById(R.id.menu_left_rate);
		rate.setOnClickListener(new OnStartRateMenuClickListener(this, rate));

		rate.setOnLongClickListener(new OnStartRateMenuLongClickListener(this, rate));
		
		// With showLoading false, both the loading text and the ad row become invisible.
		if (adsEnabled) {
			try {
				adMobLayout = (LinearLayout) findViewById(R.id.linearAdMob);

				loadingText = (TextView) findViewById(R.id.textViewLoading);

				if (showLoading) {
					loadingText.setVisibility(View.VISIBLE);
				} else {
					loadingText.setVisibility(View.INVISIBLE);
					adMobLayout.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		// Runs on every return to the screen. It reconnects billing, reapplies the language,
		// resets the side menu, refreshes the badges and requests a new banner when ads are shown.
		super.onResume();

        // A new helper is created on each resume. The one from an earlier resume is not released
        // here; onDestroy releases only the most recent.
        billingHelper = new BillingHelper(this, BillingConfig.getConfig());
        billingHelper.connect(false);

		// Change language of the application
		String languageID = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getString("horoscope_language",
				AppInfo.getInstance(this, this).defaultLanguage);
		AppInfo appInfoLocal = AppInfo.getInstance(this, this);
		appInfoLocal.setLanguage(languageID);
		PreferencesManager.getInstance().setAppInfo(appInfoLocal);
		currentLanguage = AppInfo.getInstance(this, this).language;

		setTitle(getString(R.string.app_name));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// slideHolder and darker must exist in every layout; a missing view throws here.
		SlideHolder slideHolder = (SlideHolder) findViewById(R.id.slideHolder);

		View darkener = findViewById(R.id.darker);
		// The darkener is hidden before the check, so it is hidden whether or not the menu was
		// open.
		darkener.setVisibility(View.INVISIBLE);

		// closeImmediately shuts a menu left open when the screen was paused, without animation.
		if (slideHolder.isOpened()) {
			darkener.setVisibility(View.INVISIBLE);
			slideHolder.closeImmediately();
		}

		// The slide listener receives the darkener so it can react when the menu slides.
		slideHolder.setOnSlideListener(new MenuDarkenerSlideListener(this, darkener));

		updateMenuBadges();

		// Ads are marked as not ready until the banner listener reports otherwise.
		PreferencesManager.getInstance().setAdCanShow(false);
		if (adsEnabled) {
			try {
				adContainer = (RelativeLayout) findViewById(R.id.admob);
				
				// Every lookup and ad call below is inside the outer catch, so any failure skips
				// the banner silently.
				if (showLoading) {
					
					LocationManager locationManager = (LocationManager) this
							.getSystemService(Context.LOCATION_SERVICE);
					
					// The loading text reads the wait message while the banner loads. loadingText
					// is assigned in onStart or onStartLayout, which run before onResume.
					loadingText.setText(R.string.admob_wait);
					loadingText.setVisibility(View.VISIBLE);

					try {
						// Each removeViewAt(0) shifts the remaining children down, so count
						// removals at index 0 empty the container. A banner from an earlier resume
						// is therefore not stacked next to the new one.
						int count = adContainer.getChildCount();
						for (int v = 0; v < count; v++) {
							adContainer.removeViewAt(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					adView = new AdView(this);
					adView.setAdSize(AdSize.BANNER);
					// The ad unit id comes from string resources.
					adView.setAdUnitId(getResources().getString(R.string.adNewUnitIdBanner));
					adView.setAdListener(new BannerAdListener(this));

					adRequestBuilder = new AdRequest.Builder();

					// Only the last known network location is used, if any, and no location update
					// is requested. This needs location permission, and a SecurityException would
					// fall to the outer catch.
					Location location = locationManager
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if (location != null) {
						adRequestBuilder.setLocation(location);
					}
					// Gender targeting first uses the profile gender, then a fallback gender, and
					// otherwise passes getGenderId directly to setGender. Any value other than
					// "male" counts as female.
					if (!PreferencesManager.getInstance().getGender()
							.equalsIgnoreCase("")) {
						String gender = PreferencesManager.getInstance()
								.getGender();

						if (PreferencesManager.getInstance().getGender()
								.equalsIgnoreCase("male")) {
							adRequestBuilder.setGender(AdRequest.GENDER_MALE);
						} else {
							adRequestBuilder
									.setGender(AdRequest.GENDER_FEMALE);
						}
					} else {
						if (!PreferencesManager.getInstance()
								.getFallbackGender().equalsIgnoreCase("")) {
							String gender = PreferencesManager.getInstance()
									.getFallbackGender();
							if (PreferencesManager.getInstance()
									.getFallbackGender()
									.equalsIgnoreCase("male")) {
								adRequestBuilder
										.setGender(AdRequest.GENDER_MALE);
							} else {
								adRequestBuilder
										.setGender(AdRequest.GENDER_FEMALE);
							}
						} else {
							String gender = PreferencesManager.getInstance()
									.getGenderId()
									+ "";
							adRequestBuilder.setGender(PreferencesManager
									.getInstance().getGenderId());
						}
					}
					// Birthday targeting uses the profile date, or the fallback date when the
					// profile date is empty. When both are empty, no birthday is sent.
					if (!PreferencesManager.getInstance().getBirthdayDate()
							.equalsIgnoreCase("")) {
						String birthday = PreferencesManager.getInstance()
								.getBirthdayDate();

						adRequestBuilder.setBirthday(PreferencesManager
								.getInstance().getBirthdayValue());
					} else {
						if (!PreferencesManager.getInstance()
								.getFallbackBirthdayDate().equalsIgnoreCase("")) {
							String birthday = PreferencesManager.getInstance()
									.getFallbackBirthdayDate();

							adRequestBuilder
									.setBirthday(PreferencesManager
											.getInstance()
											.getFallbackBirthdayValue());
						}
					}
					
					// Speed levels above 2 and levels 0 to 2 both go through launchAdNetwork;
					// negative levels load the banner directly.
					if (AppInfo.getInstance(MySherlockActivity.this, MySherlockActivity.this).getSpeedLevel() > 2) {
						try {
							launchAdNetwork(PreferencesManager.getInstance()
									.getAdNetworks());
						} catch (Throwable e) {
							e.printStackTrace();

							String msg = e.getMessage();
							if (msg != null) {
								String backupLog2 = "Low Speed crash : " + msg;
							}
							// The fallback adds the banner and loads it again. If launchAdNetwork
							// had already added the view, addView throws and the outer catch
							// absorbs it.
							adContainer.addView(adView);
							adView.loadAd(adRequestBuilder.build());
						}
					} else {
						if (AppInfo.getInstance(MySherlockActivity.this, MySherlockActivity.this).getSpeedLevel() == 0 || AppInfo.getInstance(MySherlockActivity.this, MySherlockActivity.this).getSpeedLevel() <= 2 && AppInfo.getInstance(MySherlockActivity.this, MySherlockActivity.this).getSpeedLevel() >= 0) {
							try {
								launchAdNetwork(PreferencesManager.getInstance()
										.getAdNetworks());
							} catch (Throwable e) {
								e.printStackTrace();
								
								String msg = e.getMessage();
								if (msg != null) {
									String backupLog2 = "High Speed crash : " + msg;
								}
								adContainer.addView(adView);
								adView.loadAd(adRequestBuilder.build());
							}
						} else {
							adContainer.addView(adView);
							adView.loadAd(adRequestBuilder.build());
						}
					}
				} else {
					// With showLoading false, the ad container is hidden and no request is made.
					adContainer.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key toggles the side menu and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			SlideHolder slideHolder = (SlideHolder) findViewById(R.id.slideHolder);
			slideHolder.toggle();

			return true;
		} else if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			SlideHolder slideHolder = (SlideHolder) findViewById(R.id.slideHolder);
			// An open side menu is closed first, so back never leaves the screen while the menu is
			// showing.
			if (slideHolder.isOpened()) {
				slideHolder.close();
			} else {
				if (isRootScreen) {
					// Root screens ask for confirmation before exiting. The OK and cancel
					// listeners receive this activity.
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(getString(R.string.exit_app))
							.setCancelable(false)
							.setPositiveButton("OK",
									new ExitConfirmClickListener(this))
							.setNegativeButton(
									getString(R.string.alert_dialog_cancel),
									new ExitCancelClickListener(this));
					AlertDialog alert = builder.create();

					alert.show();
				} else {
					// On non-root screens, the main activity can be reopened with the exit flag
					// cleared before this screen finishes.
					if (PreferencesManager.getInstance().shouldOpenMain()) {
						PreferencesManager.getInstance().setExitFlag(false);
						Intent i = new Intent(this, My_iHoroscope.class);
						startActivity(i);
					}
					finish();
				}
			}

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Saves the preferences manager's state and cancels the three launch-relative runnables. They
	 * are posted only in onCreateLayout, so once paused before firing they do not run for this
	 * activity instance.
	 */
	protected void onPause() {
		super.onPause();
		PreferencesManager.getInstance().saveState();
		
	    overlayHandler.removeCallbacks(overlayRunnable);
        delayedAdHandler.removeCallbacks(delayedAdRunnable);
        fullscreenHandler.removeCallbacks(fullscreenRunnable);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with reportActivityStart in onStart and onStartLayout.
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

    /**
     * The banner is destroyed and the billing helper released before the platform teardown.
     * Failures in either step are ignored so destruction always completes.
     */
    protected void onDestroy()
    {
        if (this.adsEnabled && this.adView != null)
        {
            try
            {
                this.adView.removeAllViews();
                this.adView.destroy();
            }
            catch (Throwable e) {}
        }
        if (this.billingHelper != null) {
            try
            {
                // Setting the field to null after release keeps onActivityResult from offering
                // results to a released helper.
                this.billingHelper.release();this.billingHelper = null;
            }
            catch (Throwable e) {}
        }
        super.onDestroy();
    }

	/**
	 * Opens the system share chooser with a plain-text recommendation. The footer string formats
	 * the two store links into the message body after the header text.
	 */
	public void recommend(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_recommand_title));
		String header = getString(R.string.mail_recommand_header_content);
		intent.putExtra(Intent.EXTRA_TEXT,
				header + String.format(getString(R.string.mail_recommand_footer_content),
						"http://play.google.com/store/apps/details?id=fr.belvoto.horoscope",
						"http://itunes.apple.com/us/app/horoscope/id329504506?mt=8"));
		startActivity(Intent.createChooser(intent, getString(R.string.send_mail)));
	}

	/**
	 * Rebuilds the side menu labels, colours and badges from preferences. A badge is an ImageView
	 * inserted at child index 2. The astro and chat rows hold 3 children without a badge and the
	 * remove-ads row holds 2, so a child count above that number means a badge is present. The
	 * method ends by choosing the action-bar icon.
	 */
	public final void updateMenuBadges() {
		// Starts at 1 and drops only when the remove-ads row shows no badge, in which case it
		// takes the astro and chat result held in menuBadge.
		int showNotifIcon = 1;
		LinearLayout language = (LinearLayout) findViewById(R.id.menu_left_language);
		// Labels are set again on every call, so text follows a language change made since the
		// layout was inflated.
		language.setVisibility(View.VISIBLE);
		language.setBackgroundColor(Color.TRANSPARENT);
		language.requestLayout();
		TextView astroText = (TextView) findViewById(R.id.left_menu_etude_astro_text);
		astroText.setText(R.string.etudes_astro);
		((TextView) findViewById(R.id.left_menu_more_text)).setText(R.string.more);
		((TextView) findViewById(R.id.left_menu_profile_text)).setText(R.string.your_profile);
		((TextView) findViewById(R.id.left_menu_notif_text)).setText(R.string.push_title1);
		((TextView) findViewById(R.id.left_menu_language_text)).setText(R.string.language);
		TextView nopubText = (TextView) findViewById(R.id.left_menu_nopub_text);
		nopubText.setText(R.string.remove_ads);
		((TextView) findViewById(R.id.left_menu_recommand_text)).setText(R.string.recommander);
		((TextView) findViewById(R.id.left_menu_rate_text)).setText(R.string.rate);
		// menu_horo is optional, as in onStart.
		try {
			LinearLayout horo = (LinearLayout) findViewById(R.id.menu_horo);
			horo.setBackgroundColor(Color.argb(255, 97, 193, 254));
			horo.requestLayout();
		} catch (Exception e) {
		}
		LinearLayout astro = (LinearLayout) findViewById(R.id.menu_etude_astro);
		astro.setBackgroundColor(Color.argb(255, 97, 193, 254));
		astro.requestLayout();
		astro.setVisibility(View.VISIBLE);
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The badge timestamp is in Unix seconds stored as a string. "0" means the badge cycle has
		// not started, or was reset by a version change in onCreateLayout.
		String astroTimestamp = sharedPreferences.getString("astro_badge_timestamp", "0");
		int menuBadge;
		// A badge is shown for 30 days (2592000 s) unless it was clicked
		if (astroTimestamp.equals("0")) {
			Editor edit = sharedPreferences.edit();
			edit.putString("astro_badge_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			edit.commit();
			// Checking the child count before adding keeps repeated calls from inserting a second
			// badge.
			if (astro.getChildCount() <= 3) {
				// The label is narrowed to 128 dp with a 19 dp left margin to make room for the
				// badge.
				LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(this, 128), LinearLayout.LayoutParams.MATCH_PARENT);
				textParams.setMargins(DensityUtils.dpToPx(this, 19), 0, 0, 0);
				astroText.setLayoutParams(textParams);
				ImageView badge = new ImageView(this);
				LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				badgeParams.gravity = Gravity.CENTER_VERTICAL;
				badge.setLayoutParams(badgeParams);
				badge.setPadding(DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 1),
						DensityUtils.dpToPx(this, 1));
				badge.setImageResource(R.drawable.notif);
				astro.addView(badge, 2);
			}
			hasBadge = true;
			menuBadge = 1;
		} else if (!astroTimestamp.equals("0") && System.currentTimeMillis() / 1000 > Integer.parseInt(astroTimestamp) + 2592000) {
			Editor edit = sharedPreferences.edit();
			edit.putString("astro_badge_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			edit.putBoolean("astro_badge_clicked", false);
			edit.commit();
			if (astro.getChildCount() <= 3) {
				LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(this, 128), LinearLayout.LayoutParams.MATCH_PARENT);
				textParams.setMargins(DensityUtils.dpToPx(this, 19), 0, 0, 0);
				astroText.setLayoutParams(textParams);
				ImageView badge = new ImageView(this);
				LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				badgeParams.gravity = Gravity.CENTER_VERTICAL;
				badge.setLayoutParams(badgeParams);
				badge.setPadding(DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 1),
						DensityUtils.dpToPx(this, 1));
				badge.setImageResource(R.drawable.notif);
				astro.addView(badge, 2);
			}
			hasBadge = true;
			menuBadge = 1;
		} else if (!astroTimestamp.equals("0") && System.currentTimeMillis() / 1000 <= Integer.parseInt(astroTimestamp) + 2592000) {
			if (!sharedPreferences.getBoolean("astro_badge_clicked", false)) {
				if (astro.getChildCount() <= 3) {
					LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(this, 128), LinearLayout.LayoutParams.MATCH_PARENT);
					textParams.setMargins(DensityUtils.dpToPx(this, 19), 0, 0, 0);
					astroText.setLayoutParams(textParams);
					ImageView badge = new ImageView(this);
					LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
					badgeParams.gravity = Gravity.CENTER_VERTICAL;
					badge.setLayoutParams(badgeParams);
					badge.setPadding(DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 1),
							DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 1));
					badge.setImageResource(R.drawable.notif);
					astro.addView(badge, 2);
				}
				hasBadge = true;
				menuBadge = 1;
			} else {
				// A child count above 3 means a badge is present, and it is removed from index 2.
				if (astro.getChildCount() > 3) {
					try {
						astro.removeViewAt(2);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				hasBadge = false;
				menuBadge = 0;
			}
		} else if (PreferencesManager.getInstance().getAstroProduct().length() > 2
				&& !sharedPreferences.getString("astro_product_last", "").equalsIgnoreCase(PreferencesManager.getInstance().getAstroProduct())) {
			if (astro.getChildCount() <= 3) {
				LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(this, 128), LinearLayout.LayoutParams.MATCH_PARENT);
				textParams.setMargins(DensityUtils.dpToPx(this, 19), 0, 0, 0);
				astroText.setLayoutParams(textParams);
				ImageView badge = new ImageView(this);
				LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				badgeParams.gravity = Gravity.CENTER_VERTICAL;
				badge.setLayoutParams(badgeParams);
				badge.setPadding(DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 1),
						DensityUtils.dpToPx(this, 1));
				badge.setImageResource(R.drawable.notif);
				astro.addView(badge, 2);
			}
			hasBadge = true;
			menuBadge = 1;
		} else {
			if (astro.getChildCount() > 3) {
				try {
					astro.removeViewAt(2);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			hasBadge = false;
			menuBadge = 0;
		}
		LinearLayout more = (LinearLayout) findViewById(R.id.menu_left_more);
		more.setBackgroundColor(Color.argb(255, 97, 193, 254));
		more.requestLayout();
		more.setVisibility(View.VISIBLE);
		LinearLayout profile = (LinearLayout) findViewById(R.id.menu_left_profile);
		profile.setBackgroundColor(Color.argb(255, 97, 193, 254));
		profile.requestLayout();
		profile.setVisibility(View.VISIBLE);
		LinearLayout compat = (LinearLayout) findViewById(R.id.menu_left_compat);
		// The compatibility row is hidden for ru, pt, es, de, zh and zht, and shown for fr and
		// every other language.
		if (!AppInfo.getInstance(this, this).language.equalsIgnoreCase("fr") && (AppInfo.getInstance(this, this).language
				.equalsIgnoreCase("ru") || AppInfo.getInstance(this, this).language.equalsIgnoreCase("pt")
				|| AppInfo.getInstance(this, this).language.equalsIgnoreCase("es")
				|| AppInfo.getInstance(this, this).language.equalsIgnoreCase("de")
				|| AppInfo.getInstance(this, this).language.equalsIgnoreCase("zh")
				|| AppInfo.getInstance(this, this).language.equalsIgnoreCase("zht"))) {
			compat.setVisibility(View.GONE);
		} else {
			compat.setBackgroundColor(Color.argb(255, 97, 193, 254));
			compat.requestLayout();
			((TextView) findViewById(R.id.left_menu_compat_text)).setText(R.string.compatibility);
			compat.setVisibility(View.VISIBLE);
		}
		LinearLayout chat = (LinearLayout) findViewById(R.id.menu_left_libchat);
		// The chat row is hidden only while chat is disabled and showLibchat is false. Once chat
		// has been enabled, showLibchat is stored as true, and the row stays visible on later
		// calls even if chat is disabled again.
		if (!PreferencesManager.getInstance().isChatEnabled() && !sharedPreferences.getBoolean("showLibchat", false)) {
			Editor edit = sharedPreferences.edit();
			edit.putBoolean("showLibchat", false);
			edit.commit();
			chat.setVisibility(View.GONE);
		} else {
			Editor edit = sharedPreferences.edit();
			edit.putBoolean("showLibchat", true);
			edit.commit();
			chat.setBackgroundColor(Color.parseColor("#F1CBA4"));
			chat.requestLayout();
			TextView chatText = (TextView) findViewById(R.id.left_menu_libchat_text);
			chatText.setText(R.string.menu_chat_name);
			chat.setVisibility(View.VISIBLE);
			String chatTimestamp = sharedPreferences.getString("chat_badge_timestamp", "0");
			// The chat_badge flag forces the badge regardless of the chat timestamp.
			if (sharedPreferences.getBoolean("chat_badge", false)) {
				if (chat.getChildCount() <= 3) {
					LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(this, 128), LinearLayout.LayoutParams.MATCH_PARENT);
					textParams.setMargins(DensityUtils.dpToPx(this, 19), 0, 0, 0);
					chatText.setLayoutParams(textParams);
					ImageView badge = new ImageView(this);
					LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
					badgeParams.gravity = Gravity.CENTER_VERTICAL;
					badge.setLayoutParams(badgeParams);
					badge.setPadding(DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 1),
							DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 1));
					badge.setImageResource(R.drawable.notif);
					chat.addView(badge, 2);
				}
				// A chat badge also sets menuBadge, so the action-bar icon can show a notification
				// even when the astro row has none.
				menuBadge = 1;
			} else if (chatTimestamp.equals("0")) {
				Editor chatEdit = sharedPreferences.edit();
				chatEdit.putString("chat_badge_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
				chatEdit.commit();
				if (chat.getChildCount() <= 3) {
					LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(this, 128), LinearLayout.LayoutParams.MATCH_PARENT);
					textParams.setMargins(DensityUtils.dpToPx(this, 19), 0, 0, 0);
					chatText.setLayoutParams(textParams);
					ImageView badge = new ImageView(this);
					LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
					badgeParams.gravity = Gravity.CENTER_VERTICAL;
					badge.setLayoutParams(badgeParams);
					badge.setPadding(DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 1),
							DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 1));
					badge.setImageResource(R.drawable.notif);
					chat.addView(badge, 2);
				}
				menuBadge = 1;
			} else if (!chatTimestamp.equals("0") && System.currentTimeMillis() / 1000 > Integer.parseInt(chatTimestamp) + 2592000) {
				Editor chatEdit = sharedPreferences.edit();
				chatEdit.putString("chat_badge_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
				chatEdit.putBoolean("chat_badge_clicked", false);
				chatEdit.commit();
				if (chat.getChildCount() <= 3) {
					LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(this, 128), LinearLayout.LayoutParams.MATCH_PARENT);
					textParams.setMargins(DensityUtils.dpToPx(this, 19), 0, 0, 0);
					chatText.setLayoutParams(textParams);
					ImageView badge = new ImageView(this);
					LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
					badgeParams.gravity = Gravity.CENTER_VERTICAL;
					badge.setLayoutParams(badgeParams);
					badge.setPadding(DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 1),
							DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 1));
					badge.setImageResource(R.drawable.notif);
					chat.addView(badge, 2);
				}
				menuBadge = 1;
			} else if (!chatTimestamp.equals("0") && System.currentTimeMillis() / 1000 <= Integer.parseInt(chatTimestamp) + 2592000) {
				if (!sharedPreferences.getBoolean("chat_badge_clicked", false)) {
					if (chat.getChildCount() <= 3) {
						LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(this, 128),
								LinearLayout.LayoutParams.MATCH_PARENT);
						textParams.setMargins(DensityUtils.dpToPx(this, 19), 0, 0, 0);
						chatText.setLayoutParams(textParams);
						ImageView badge = new ImageView(this);
						LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
						badgeParams.gravity = Gravity.CENTER_VERTICAL;
						badge.setLayoutParams(badgeParams);
						badge.setPadding(DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 1),
								DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 1));
						badge.setImageResource(R.drawable.notif);
						chat.addView(badge, 2);
					}
					menuBadge = 1;
				} else {
					if (chat.getChildCount() > 3) {
						try {
							chat.removeViewAt(2);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
					// A cleared chat badge leaves menuBadge as set by the astro row.
					hasBadge = false;
					if (menuBadge == 0) {
						menuBadge = 0;
					}
				}
			} else {
				if (chat.getChildCount() > 3) {
					try {
						chat.removeViewAt(2);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				hasBadge = false;
				if (menuBadge == 0) {
					menuBadge = 0;
				}
			}
		}
		LinearLayout notif = (LinearLayout) findViewById(R.id.menu_left_notif);
		notif.setBackgroundColor(Color.TRANSPARENT);
		notif.requestLayout();
		LinearLayout nopub = (LinearLayout) findViewById(R.id.menu_left_nopub);
		nopub.setBackgroundColor(Color.TRANSPARENT);
		nopub.requestLayout();
		nopub.setVisibility(View.VISIBLE);
		String removeAdsTimestamp = sharedPreferences.getString("removeads_badge_timestamp", "0");
		// Ad-free users never get a remove-ads badge. Others follow the same timestamp and click
		// rules as the astro row, with keys prefixed removeads.
		if (!PreferencesManager.getInstance().isAdFree(this)) {
			if (removeAdsTimestamp.equals("0")) {
				Editor edit = sharedPreferences.edit();
				edit.putString("removeads_badge_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
				edit.commit();
				// The remove-ads row holds 2 children without a badge, so its threshold is 2
				// rather than 3.
				if (nopub.getChildCount() <= 2) {
					LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(this, 128), LinearLayout.LayoutParams.MATCH_PARENT);
					textParams.setMargins(DensityUtils.dpToPx(this, 19), 0, 0, 0);
					nopubText.setLayoutParams(textParams);
					ImageView badge = new ImageView(this);
					LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
					badgeParams.gravity = Gravity.CENTER_VERTICAL;
					badge.setLayoutParams(badgeParams);
					badge.setPadding(DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 1),
							DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 1));
					badge.setImageResource(R.drawable.notif);
					nopub.addView(badge, 2);
				}
			} else if (!removeAdsTimestamp.equals("0") && System.currentTimeMillis() / 1000 > Integer.parseInt(removeAdsTimestamp) + 2592000) {
				Editor edit = sharedPreferences.edit();
				edit.putString("removeads_badge_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
				edit.putBoolean("removeads_badge_clicked", false);
				edit.commit();
				if (nopub.getChildCount() <= 2) {
					LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(this, 128), LinearLayout.LayoutParams.MATCH_PARENT);
					textParams.setMargins(DensityUtils.dpToPx(this, 19), 0, 0, 0);
					nopubText.setLayoutParams(textParams);
					ImageView badge = new ImageView(this);
					LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
					badgeParams.gravity = Gravity.CENTER_VERTICAL;
					badge.setLayoutParams(badgeParams);
					badge.setPadding(DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 1),
							DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 1));
					badge.setImageResource(R.drawable.notif);
					nopub.addView(badge, 2);
				}
			} else if (!removeAdsTimestamp.equals("0") && System.currentTimeMillis() / 1000 <= Integer.parseInt(removeAdsTimestamp) + 2592000) {
				if (!sharedPreferences.getBoolean("removeads_badge_clicked", false)) {
					if (nopub.getChildCount() <= 2) {
						LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(this, 128),
								LinearLayout.LayoutParams.MATCH_PARENT);
						textParams.setMargins(DensityUtils.dpToPx(this, 19), 0, 0, 0);
						nopubText.setLayoutParams(textParams);
						ImageView badge = new ImageView(this);
						LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
						badgeParams.gravity = Gravity.CENTER_VERTICAL;
						badge.setLayoutParams(badgeParams);
						badge.setPadding(DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 1),
								DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 1));
						badge.setImageResource(R.drawable.notif);
						nopub.addView(badge, 2);
					}
				} else {
					if (nopub.getChildCount() > 2) {
						try {
							nopub.removeViewAt(2);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
					// With no remove-ads badge, the icon depends on menuBadge alone. For example,
					// if the astro badge was clicked within its window and the chat row is hidden,
					// menuBadge is 0 and the plain icon is shown.
					if (menuBadge == 0) {
						showNotifIcon = 0;
					} else {
						showNotifIcon = menuBadge;
					}
				}
			} else {
				if (nopub.getChildCount() > 2) {
					try {
						nopub.removeViewAt(2);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				if (menuBadge == 0) {
					showNotifIcon = 0;
				} else {
					showNotifIcon = menuBadge;
				}
			}
		} else {
			if (nopub.getChildCount() > 2) {
				try {
					nopub.removeViewAt(2);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			if (menuBadge == 0) {
				showNotifIcon = 0;
			} else {
				showNotifIcon = menuBadge;
			}
		}
		LinearLayout recommand = (LinearLayout) findViewById(R.id.menu_left_recommand);
		recommand.setBackgroundColor(Color.TRANSPARENT);
		recommand.requestLayout();
		LinearLayout rate = (LinearLayout) findViewById(R.id.menu_left_rate);
		rate.setBackgroundColor(Color.TRANSPARENT);
		rate.requestLayout();
		// Any nonzero value selects the menu icon with the notification mark.
		if (showNotifIcon != 0) {
			getSupportActionBar().setIcon(R.drawable.menu_left_notif);
		} else {
			getSupportActionBar().setIcon(R.drawable.menu_left);
		}
	}

	/**
	 * Lets background code add a view, such as an ad view, on the UI thread.
	 */
	protected final void addViewOnUi(View view) {
		runOnUiThread(new AddAdViewRunnable(this, view));
	}

	/**
	 * Lets background code rerun updateMenuBadges on the UI thread.
	 */
	public final void refreshOnUi() {
		runOnUiThread(new UpdateMenuBadgesRunnable(this));
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle bundle) {
		// Every dialog prepared by this activity gets the change-language title, whatever its id.
		dialog.setTitle(getString(R.string.change_language));

		super.onPrepareDialog(id, dialog, bundle);
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// Id 10 is the language picker, built from the select_language array. Other ids return
		// null, so showDialog with any other id shows nothing.
		switch (id) {
		case 10:

			return new AlertDialog.Builder(MySherlockActivity.this)
					.setTitle(getString(R.string.change_language))
					.setItems(R.array.select_language,
							new LanguageChoiceClickListener(this))
					.setOnCancelListener(new LanguageDialogCancelListener(this)).create();
		}
		return null;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String logString = "onActivityResult(" + requestCode + "," + resultCode + "," + data;
        // The billing helper consumes purchase results it recognises. super runs only when a
        // helper exists and declines the result.
        if (billingHelper != null && !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

    /**
     * Adds the banner to the container and starts its load. Both branches of the mediation check
     * load the banner the same way. mediation must hold at least one entry; otherwise the catch
     * runs the same fallback.
     */
    private void launchAdNetwork(String[] mediation){
        try {
            if(mediation[0].equalsIgnoreCase("admob")){
                adContainer.addView(adView);
                adView.loadAd(adRequestBuilder.build());
            }else {
                adContainer.addView(adView);
                adView.loadAd(adRequestBuilder.build());
            }
        } catch (Throwable e) {
            e.printStackTrace();

            String msg = e.getMessage();
            if (msg != null) {
                String backupLog2 = "launchAdNetwork() crash : " + msg;
            }
            adContainer.addView(adView);
            adView.loadAd(adRequestBuilder.build());
        }
    }

	/**
	 * Static, with the activity passed in, so helper classes holding the activity can call it. The
	 * overlay shows only to users who are not ad-free and only when remove_ads_advert_times is
	 * exactly 5. That counter is reset to 0 when the app version changes.
	 */
	static void showRemoveAdsOverlay(MySherlockActivity activity) {
		if (!PreferencesManager.getInstance().isAdFree(activity)
				&& PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext())
						.getInt("remove_ads_advert_times", 0) == 5) {
			// An analytics event is sent before the overlay is added, so each display is counted.
			activity.analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Promotion Remove Ads").setAction("Affichage SC RA")
					.setLabel("Affichage de la SC RA").build());
			int mFlags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
			// Same system-alert overlay setup as the advert overlay: not focusable, not
			// touch-modal and translucent. It stays on screen until a listener removes the view.
			WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, mFlags, PixelFormat.TRANSLUCENT);
			WindowManager listmWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			View listmView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.noads_fullscreen, null);
			listmView.setVisibility(View.VISIBLE);
			ImageView noadClose = (ImageView) listmView.findViewById(R.id.noad_close);
			// The close and purchase targets each get a touch listener that receives the target
			// and a click listener that receives the whole overlay.
			noadClose.setOnTouchListener(new RemoveAdsCloseTouchListener(activity, noadClose));
			noadClose.setOnClickListener(new RemoveAdsCloseClickListener(activity, listmView));
			RelativeLayout noadPurchase = (RelativeLayout) listmView.findViewById(R.id.noad_purchase);
			noadPurchase.setOnTouchListener(new RemoveAdsPurchaseTouchListener(activity, noadPurchase));
			noadPurchase.setOnClickListener(new RemoveAdsPurchaseClickListener(activity, listmView));
			listmWindowManager.addView(listmView, mParams);
		}
	}

	/**
	 * Adds the update prompt as a full-screen system overlay. The dismiss and go buttons each
	 * receive touch and click listeners. The caller decides when an update is due.
	 */
	public final void showUpdateOverlay() {
		int mFlags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, mFlags, PixelFormat.TRANSLUCENT);

        final WindowManager listmWindowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);

        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View listmView = inflater.inflate(R.layout.update_custom, null);

        listmView.setVisibility(View.VISIBLE);

    	ImageView updateDismiss = (ImageView) listmView.findViewById(R.id.update_dismiss);
    	updateDismiss.setOnTouchListener(new UpdateDismissTouchListener(this, updateDismiss));
    	updateDismiss.setOnClickListener(new UpdateDismissClickListener(this, listmView));
    	
		RelativeLayout rlGo = (RelativeLayout) listmView.findViewById(R.id.update_go);
		
		rlGo.setOnTouchListener(new UpdateGoTouchListener(this, rlGo));

		rlGo.setOnClickListener(new UpdateGoClickListener(this, listmView));

        listmWindowManager.addView(listmView, mParams);
	}

	/**
	 * Rating prompt driven by three preferences. timestamp_horoscope holds the Unix seconds when
	 * the prompt cycle began, times_horoscope holds a count, and stop_horoscope turns the prompt
	 * off for good.
	 */
	public final void showRatingPopup() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MySherlockActivity.this);
        String timestampHoroscope = sp.getString("timestamp_horoscope", "0");
        int timesHoroscope = sp.getInt("times_horoscope", 0);

        boolean stopPopup = sp.getBoolean("stop_horoscope", false);
        
        String lastPopup = String.valueOf(timesHoroscope);
        String lastStopPopup = String.valueOf(stopPopup);

		String lastDate = String.valueOf(System.currentTimeMillis()/1000);

        if (stopPopup == false){
	        // The time rule comes first. With a stored start of 100000, the dialog appears once
	        // the current second exceeds 100000 + 259200 = 359200.
	        if (!timestampHoroscope.equals("0") && System.currentTimeMillis()/1000 > Integer.parseInt(timestampHoroscope) + (3*24*60*60)){
				final AlertDialog alertDialog = new AlertDialog.Builder(MySherlockActivity.this).create();
				LayoutInflater inflater = getLayoutInflater();
				View v = inflater.inflate(R.layout.custom_popup_rating, null);
	
				RelativeLayout yes = (RelativeLayout) v.findViewById(R.id.layout_yes);
				yes.setOnClickListener(new RatingByTimeYesClickListener(this, alertDialog));
				
				RelativeLayout no = (RelativeLayout) v.findViewById(R.id.layout_no);
				no.setOnClickListener(new RatingByTimeNoClickListener(this, alertDialog));
				
				RelativeLayout later = (RelativeLayout) v.findViewById(R.id.layout_later);
				later.setOnClickListener(new RatingByTimeLaterClickListener(this, alertDialog));
				
				RelativeLayout finish = (RelativeLayout) v.findViewById(R.id.layout_finish);
				finish.setOnClickListener(new RatingByTimeFinishClickListener(this, alertDialog));
				
				// The dialog cannot be cancelled by touch or the back key; the key listener
				// handles back instead.
				alertDialog.setOnKeyListener(new RatingByTimeBackKeyListener(this));
	
				alertDialog.setView(v);
				alertDialog.setCancelable(false);
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();
	        } else if (timesHoroscope >= 3) {
				final AlertDialog alertDialog = new AlertDialog.Builder(MySherlockActivity.this).create();
				LayoutInflater inflater = getLayoutInflater();
				View v = inflater.inflate(R.layout.custom_popup_rating, null);
	
				RelativeLayout yes = (RelativeLayout) v.findViewById(R.id.layout_yes);
				yes.setOnClickListener(new RatingByCountYesClickListener(this, alertDialog));
				
				RelativeLayout no = (RelativeLayout) v.findViewById(R.id.layout_no);
				no.setOnClickListener(new RatingByCountNoClickListener(this, alertDialog));
				
				RelativeLayout later = (RelativeLayout) v.findViewById(R.id.layout_later);
				later.setOnClickListener(new RatingByCountLaterClickListener(this, alertDialog));
				
				RelativeLayout finish = (RelativeLayout) v.findViewById(R.id.layout_finish);
				finish.setOnClickListener(new RatingByCountFinishClickListener(this, alertDialog));
				
				alertDialog.setOnKeyListener(new RatingByCountBackKeyListener(this));
	
				alertDialog.setView(v);
				alertDialog.setCancelable(false);
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();
	        } else {
		    	// On the first call with no start time, the current second is stored, which starts
		    	// the 3-day window.
		    	Editor ed = PreferenceManager.getDefaultSharedPreferences(MySherlockActivity.this).edit();
		        if (timestampHoroscope.equals("0")) {
		        	ed.putString("timestamp_horoscope", String.valueOf(System.currentTimeMillis()/1000));
		        }
				ed.commit();
	        }
        }
	}

    @Override
    public final void onBecameForeground() {
        String message = this.getClass().getName() + " became foreground";
        if (PreferencesManager.getInstance().isPendingForeground()) {
            PreferencesManager.getInstance().setPendingForeground(false);
        } else {
            new ForegroundCheckTask(this).execute(new Void[0]);
        }
    }

    @Override
    public final void onWentBackground() {
        String message = this.getClass().getName() + " went background";
    }

}
