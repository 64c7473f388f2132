/*
 * Shows the horoscope of one period for one zodiac sign as a pager page. In onCreateView the
 * "HomePageView" argument becomes labelFragment, which picks the tile filler and one of seven
 * inner RecyclerView adapters. onCreate loads the shared content and the default sign from the
 * DataStorage singleton, and the adapters and click handlers read that same content later. onStart
 * writes the sign-and-date header; setUserVisibleHint starts or stops the barometer spin and the
 * chained tile pulse and sends analytics. The day adapters splice optional extra keys into a
 * mixed_keys list and map rows to keys by device language, while clickZoom, set by updateFonts,
 * picks one of three text sizes.
 */
package fr.belvoto.horoscope;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.batch.android.Batch;
import com.facebook.CallbackManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.belvoto.horoscope.contents.OldHoroscope;
import fr.belvoto.horoscope.fonts.TextViewBenchNineRegular;
import fr.belvoto.horoscope.fonts.TextViewSourceSansProLight;
import fr.belvoto.toolbox.Utils;
import java.util.Calendar;
import android.content.ContextWrapper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.gms.analytics.Tracker;
import java.text.DateFormat;
import java.util.Locale;
import android.text.Html;
import androidx.annotation.NonNull;
import java.util.ArrayList;
import androidx.percentlayout.widget.PercentRelativeLayout;
import fr.belvoto.horoscope.fonts.TextViewBenchNineLight;

/**
 * One instance serves one pager page. Almost every method branches on labelFragment, so the same
 * class handles all seven period labels: yesterday, today, tomorrow, atomorrow, week, month and
 * year. Content and sign are fixed in onCreate and onStart, and views are looked up through
 * mainView after onCreateView.
 */
public class HomePageTab extends Fragment  {
    /**
     * The tag is built through getClass(), so here it reads "Horoscope-HomePageTab". The lifecycle
     * logs from onActivityCreated onward use "Horoscope " plus labelFragment instead, which
     * separates the pages in the log.
     */
    private final String LOG_TAG = "Horoscope-"+ getClass().getSimpleName();

    /**
     * Rows of the selected period. labelFragment chooses the adapter in onCreateView, and the tile
     * click handlers read this list's laid-out row views to find their scroll targets.
     */
    private RecyclerView listview;
    private RecyclerView.Adapter adapter;
    /**
     * Outer scroll container of the whole page. The tile clicks call smoothScrollTo on it with a
     * row's offset, and onStart resets it to the top on every start.
     */
    private NestedScrollView parent;

    /**
     * Root view kept from onCreateView. onStart, the populate methods and both animations look up
     * their views through it, so it is null until onCreateView has run.
     */
    private View mainView;

    /**
     * Field indices are one lower than the view ids: meteo_layout0 holds the view with id
     * meteo_layout1, and so on. The pulse positions 0 to 3 follow these field indices, in the tile
     * order love, work, social life, wellness.
     */
    private LinearLayout meteo_layout0;
    private LinearLayout meteo_layout1;
    private LinearLayout meteo_layout2;
    private LinearLayout meteo_layout3;
    private TextViewBenchNineRegular homepage_recap;
    private TextViewBenchNineRegular homepage_redir_chat_title;
    private TextViewSourceSansProLight homepage_redir_chat_text;
    private TextViewBenchNineRegular homepage_redir_chat_button_text;
    private LinearLayout homepage_redir_chat_layout;
    /**
     * Container for the native ad view. It is shown and filled only when DataStorage reports that
     * ads are enabled.
     */
    private RelativeLayout homepage_fb_native_layout;

    /**
     * The four redirect blocks start hidden in onCreateView. populateAllOthers shows them again
     * according to the device language.
     */
    private LinearLayout homepage_redir_horoperso;

    private LinearLayout homepage_redir_compat;

    private LinearLayout homepage_redir_horosaiso;

    private LinearLayout homepage_redir_profilastro;

    /**
     * Period content read once in onCreate. Every populate method, adapter constructor, bind and
     * click handler reads from this object, so it must be set before onCreateView runs.
     */
    private OldHoroscope homePageContent;

    /**
     * Holds only the most recently started pulse set. Each chained launch overwrites it, and
     * clearMeteoAnimations cancels through it to break the chain.
     */
    private AnimatorSet pulseAnim;

    private final int TIME_TO_FADE_FIRST = 1000;
    private final int TIME_TO_FADE_SECOND = 1000;
    private final int TIME_TO_FADE_THIRD = 1000;
    private final int TIME_TO_FADE_FOURTH = 1000;

    /**
     * Scroll targets shared between a tile's click handler and the runnable it posts 100 ms later.
     * A value of 0 means the top of the page and is used whenever the row view cannot be found.
     */
    private int y_of_title_love;
    private int y_of_title_career;
    private int y_of_title_wellbeing;
    private int y_of_title_social_life;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i(LOG_TAG, "onAttach() with timestamp=" + System.currentTimeMillis());
    }
    /**
     * Runs before any view exists. It loads the content and the stored sign from DataStorage so
     * that onCreateView can populate immediately; onStart may still replace the sign with a
     * "zodiacSignId" argument.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(LOG_TAG, "onCreate() BEGIN with timestamp=" + System.currentTimeMillis());

        homePageContent = DataStorage.getInstance().getContent();
        position_signe= DataStorage.getInstance().getPositionSign();

        Log.i(LOG_TAG, "onCreate() END with timestamp=" + System.currentTimeMillis());
    }

    /**
     * Sign ids are 1-based, so the name of sign n sits at index n - 1: id 1 reads entry 0 and id
     * 12 reads entry 11. onStart checks position_signe > 0 before indexing.
     */
    private Integer[] signsText = { R.string.aries, R.string.taurus, R.string.gemini,
            R.string.cancer, R.string.leo,
            R.string.virgo, R.string.libra,
            R.string.scorpio, R.string.sagittarius,
            R.string.capricorn, R.string.aquarius,
            R.string.pisces
    };

    /**
     * Indexed by Calendar.MONTH, which runs from 0 to 11, so the first month is at index 0.
     * onStart uses these strings as month names in the week range and the month label.
     */
    private Integer[] monthsTab = { R.string.hp_an_rub1_titre,
            R.string.hp_an_rub2_titre,
            R.string.hp_an_rub3_titre,
            R.string.hp_an_rub4_titre,
            R.string.hp_an_rub5_titre,
            R.string.hp_an_rub6_titre,
            R.string.hp_an_rub7_titre,
            R.string.hp_an_rub8_titre,
            R.string.hp_an_rub9_titre,
            R.string.hp_an_rub10_titre,
            R.string.hp_an_rub11_titre,
            R.string.hp_an_rub12_titre };

    /**
     * Action bar height in pixels, resolved in onCreateView. It stays 0 when the theme does not
     * resolve actionBarSize.
     */
    int actionBarHeight = 0;

    /**
     * Sign id, 1-based. It is -1 until onCreate reads it, and onStart falls back to the stored
     * sign for any value of 0 or less.
     */
    int position_signe = -1;

    /**
     * Zoom step set by updateFonts; the adapters only use clickZoom % 3. So 0, 3 and 6 give the
     * smallest text, 1, 4 and 7 the middle size, and 2, 5 and 8 the largest. A negative value
     * gives a negative remainder, matches no branch and leaves the sizes unchanged.
     */
    private int clickZoom = 0;

    /**
     * Inflates the page, wires the redirect blocks and the ad container, then lets labelFragment
     * pick which tiles to fill and which adapter to attach. It must run after onCreate, because
     * the populate methods and adapter constructors read homePageContent.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView() BEGIN with timestamp=" + System.currentTimeMillis());
        View rootView = inflater.inflate(R.layout.pager_item_recyclerview,
                container, false);

        // Assigned before anything else because the populate methods called below find their tiles
        // and images through mainView.
        mainView = rootView;

        // Lets the layout extend under the status bar. The flag is set on the host activity's
        // decor view, so it applies to the whole window, not only this page.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // "HomePageView" names the period. A bundle without that key gives "Today"; no bundle at
        // all leaves labelFragment empty, which setUserVisibleHint treats as the first-animation
        // case. Later tests ignore case, so "Today" matches "today".
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            labelFragment = bundle.getString("HomePageView", "Today");
        }

        parent = (NestedScrollView) rootView.findViewById(R.id.parent);

        // Tints the barometer white with SRC_ATOP, keeping the image's alpha shape.
        // launchBaroRotationAnimation later spins this same view.
        ImageView barometre_image = (ImageView) rootView.findViewById(R.id.hp_barometre);
        barometre_image.setColorFilter(ContextCompat.getColor(
                getActivity().getApplicationContext(), R.color.blanc),
                PorterDuff.Mode.SRC_ATOP);

        // Nested scrolling is turned off, so the list does not scroll on its own inside the
        // NestedScrollView. The outer parent scrolls the whole page, which is why the tile clicks
        // scroll parent to a row's offset.
        listview = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        listview.setVisibility(View.VISIBLE);
        listview.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        ViewCompat.setNestedScrollingEnabled(listview, false);
        listview.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        listview.setFocusable(false);

        homepage_redir_chat_title = (TextViewBenchNineRegular) rootView.findViewById(R.id.homepage_redir_chat_title);
        homepage_redir_chat_text = (TextViewSourceSansProLight) rootView.findViewById(R.id.homepage_redir_chat_text);
        homepage_redir_chat_button_text = (TextViewBenchNineRegular) rootView.findViewById(R.id.homepage_redir_chat_button_text);

        // Field index and id number differ by one here: meteo_layout0 takes meteo_layout1, and
        // meteo_layout3 takes meteo_layout4.
        meteo_layout0 = (LinearLayout) rootView.findViewById(R.id.meteo_layout1);
        meteo_layout1 = (LinearLayout) rootView.findViewById(R.id.meteo_layout2);
        meteo_layout2 = (LinearLayout) rootView.findViewById(R.id.meteo_layout3);
        meteo_layout3 = (LinearLayout) rootView.findViewById(R.id.meteo_layout4);

        homepage_redir_chat_layout = (LinearLayout) rootView.findViewById(R.id.homepage_redir_chat_layout);
        // The chat entry delegates entirely to MyApplication.retrieveChat. The block is hidden
        // just below and made visible again by populateAllOthers.
        homepage_redir_chat_layout.setOnClickListener(v -> MyApplication.retrieveChat());

        homepage_redir_horoperso = (LinearLayout) rootView.findViewById(R.id.homepage_redir_horoperso);
        // Opens the personal horoscope only when the stored profile is complete; otherwise it
        // opens Profile with a "next" extra naming HoroPersoActivity. The analytics event is sent
        // in both cases, after startActivity.
        homepage_redir_horoperso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DataStorage.getInstance().isCurrentUserProfileIsComplete())
                {
                    startActivity(new Intent(getActivity().getApplicationContext(), HoroPersoActivity.class));
                }
                else
                {
                    Intent intent = new Intent(getActivity().getApplicationContext(), Profile.class);
                    intent.putExtra("next", "HoroPersoActivity");
                    startActivity(intent);
                }
                ((MyApplication)getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Redirection")
                        .setAction("Interne App")
                        .setLabel("HoroPersoRedirClicked")
                        .build());
            }
        });

        // Compatibility choice needs no profile check. Unlike the other blocks, its analytics
        // event is sent before the activity starts.
        homepage_redir_compat = (LinearLayout) rootView.findViewById(R.id.homepage_redir_compat);
        homepage_redir_compat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyApplication)getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Redirection")
                        .setAction("Interne App")
                        .setLabel("LoveCompatRedirClicked")
                        .build());
                startActivity(new Intent(getActivity().getApplicationContext(), CompatChoice.class));
            }
        });

        // Same profile gate as the personal horoscope block, with "next" set to HoroSaisoActivity
        // when the profile is incomplete.
        homepage_redir_horosaiso = (LinearLayout) rootView.findViewById(R.id.homepage_redir_horosaiso);
        homepage_redir_horosaiso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DataStorage.getInstance().isCurrentUserProfileIsComplete())
                {
                    startActivity(new Intent(getActivity().getApplicationContext(), HoroSaisoActivity.class));
                }
                else
                {
                    Intent intent = new Intent(getActivity().getApplicationContext(), Profile.class);
                    intent.putExtra("next", "HoroSaisoActivity");
                    startActivity(intent);
                }
                ((MyApplication)getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Redirection")
                        .setAction("Interne App")
                        .setLabel("HoroSaisoRedirClicked")
                        .build());
            }
        });

        // Same profile gate again, with "next" set to AstroProfileActivity when the profile is
        // incomplete.
        homepage_redir_profilastro = (LinearLayout) rootView.findViewById(R.id.homepage_redir_profilastro);
        homepage_redir_profilastro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DataStorage.getInstance().isCurrentUserProfileIsComplete())
                {
                    startActivity(new Intent(getActivity().getApplicationContext(), AstroProfileActivity.class));
                }
                else
                {
                    Intent intent = new Intent(getActivity().getApplicationContext(), Profile.class);
                    intent.putExtra("next", "AstroProfileActivity");
                    startActivity(intent);
                }
                ((MyApplication)getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Redirection")
                        .setAction("Interne App")
                        .setLabel("ProfilAstroRedirClicked")
                        .build());
            }
        });

        // With ads on, the last redirect block gets 15 dp margins on three sides and 90 + 8 = 98
        // dp at the bottom, converted to pixels by Utils.dpToPx. With ads off, the layout's own
        // margins stay.
        if (!DataStorage.getInstance().isNo_ads(getActivity().getApplicationContext()))
        {
            RelativeLayout.LayoutParams profilLayoutParams = (RelativeLayout.LayoutParams) homepage_redir_profilastro.getLayoutParams();
            profilLayoutParams.setMargins((int)Utils.dpToPx(15),(int)Utils.dpToPx(15),(int)Utils.dpToPx(15),(int)(Utils.dpToPx(90)+Utils.dpToPx(8)));
            homepage_redir_profilastro.setLayoutParams(profilLayoutParams);
        }

        // Hidden here. populateAllOthers, which every populate branch below calls, makes it
        // visible again.
        homepage_redir_chat_layout.setVisibility(View.GONE);

        // The ad container is shown and filled through configNativeAd only when DataStorage
        // reports ads on. Otherwise it is removed from the layout with GONE.
        homepage_fb_native_layout = (RelativeLayout) rootView.findViewById(R.id.homepage_fb_native_layout);
        if (!DataStorage.getInstance().isNo_ads(getActivity().getApplicationContext()))
        {
            homepage_fb_native_layout.setVisibility(View.VISIBLE);
            this.configNativeAd();
        }
        else
        {
            homepage_fb_native_layout.setVisibility(View.GONE);
        }

        // All four redirect blocks start hidden. This must run before the populate call below,
        // because populateAllOthers then re-shows them per language; done later, it would undo
        // that.
        homepage_redir_horoperso.setVisibility(View.GONE);
        homepage_redir_compat.setVisibility(View.GONE);
        homepage_redir_horosaiso.setVisibility(View.GONE);
        homepage_redir_profilastro.setVisibility(View.GONE);

        // action bar height
        TypedValue tv = new TypedValue();
        // Resolves the theme's actionBarSize attribute through the application context and
        // converts the stored dimension to pixels with the current display metrics.
        if (getActivity().getApplicationContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
        }

        // Each branch fills the header tiles first and then builds the adapter, whose constructor
        // reads the period's keys. A label matching none of the seven leaves adapter null, so
        // setAdapter(null) leaves the list empty.
        try {
            if (labelFragment.equalsIgnoreCase("yesterday"))
            {
                // Yesterday: fills the four tiles from yesterday's weather notes, then builds an
                // adapter that interleaves yesterday's horoscope and extra keys.
                populateMeteoViewYesterday();
                adapter = new HoroscopeAdapterYesterday();
            } else if (labelFragment.equalsIgnoreCase("today"))
            {
                populateMeteoViewToday();
                adapter = new HoroscopeAdapterToday();

            } else if (labelFragment.equalsIgnoreCase("tomorrow"))
            {
                populateMeteoViewTomorrow();
                adapter = new HoroscopeAdapterTomorrow();
            } else if (labelFragment.equalsIgnoreCase("atomorrow"))
            {
                populateMeteoViewATomorrow();
                adapter = new HoroscopeAdapterATomorrow();
            } else if (labelFragment.equalsIgnoreCase("week"))
            {
                populateMeteoViewWeek();
                adapter = new HoroscopeAdapterWeek();
            } else if (labelFragment.equalsIgnoreCase("month"))
            {
                populateMeteoViewMonth();
                adapter = new HoroscopeAdapterMonth();
            } else if (labelFragment.equalsIgnoreCase("year"))
            {
                // The yearly page has no tiles to fill. It only shows the redirect blocks, the
                // chat texts and a year label.
                populateAllOthers();
                TextView hp_year = (TextView) rootView.findViewById(R.id.hp_year);
                hp_year.setVisibility(View.VISIBLE);
                Calendar calendar = Calendar.getInstance();
                // Calendar.MONTH is zero-based, so 11 is December. On day 15 or later of that
                // month, the label shows the current year plus one.
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // From mid-December on, the yearly horoscope is the one of the next year
                if (month == 11 && day >= 15)
                    hp_year.setText(""+(Calendar.getInstance().get(Calendar.YEAR)+1));
                else
                    hp_year.setText(""+(Calendar.getInstance().get(Calendar.YEAR)));

                adapter = new HoroscopeAdapterYear();
            }
            // Runs for every matched label. For an unmatched label, adapter is still null here.
            listview.setAdapter(adapter);
        } catch (Throwable e)
        {
            // Any failure while filling the tiles or building the adapter, such as missing content
            // for the period, is only printed. The view is still returned, possibly without an
            // adapter.
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Spins the barometer once through 360 degrees over 2000 ms; a repeat count of 0 means a
     * single turn. It reads the view through mainView, so it needs onCreateView to have run.
     */
    private void launchBaroRotationAnimation()
    {
        ObjectAnimator rotate = ObjectAnimator.ofFloat((ImageView) mainView.findViewById(R.id.hp_barometre), "rotation", 0f, 360f);
        rotate.setDuration(2000);
        rotate.setRepeatCount(0);

        rotate.start();
    }

    /**
     * Pulses one tile by scaling it up 15 % and back. When the pulse ends, the listener starts the
     * next tile, which forms an endless loop until clearMeteoAnimations breaks it.
     */
    private void launchMeteoPulseAnimation(final int position)
    {
        ObjectAnimator pulseX;
        ObjectAnimator pulseY;

        // Positions 0, 1 and 2 pick their own tile. Any other value, including out-of-range ones,
        // pulses meteo_layout3.
        if (position == 0)
        {
            pulseX = ObjectAnimator.ofFloat(meteo_layout0, "scaleX", 1f, 1.15f);
            pulseY = ObjectAnimator.ofFloat(meteo_layout0, "scaleY", 1f, 1.15f);
        }
        else if (position == 1)
        {
            pulseX = ObjectAnimator.ofFloat(meteo_layout1, "scaleX", 1f, 1.15f);
            pulseY = ObjectAnimator.ofFloat(meteo_layout1, "scaleY", 1f, 1.15f);
        }
        else if (position == 2)
        {
            pulseX = ObjectAnimator.ofFloat(meteo_layout2, "scaleX", 1f, 1.15f);
            pulseY = ObjectAnimator.ofFloat(meteo_layout2, "scaleY", 1f, 1.15f);
        }
        else
        {
            pulseX = ObjectAnimator.ofFloat(meteo_layout3, "scaleX", 1f, 1.15f);
            pulseY = ObjectAnimator.ofFloat(meteo_layout3, "scaleY", 1f, 1.15f);
        }

        // Five repeats in REVERSE mode give six passes, forward and back three times. At 350 ms
        // each the pulse lasts 2100 ms, and because the pass count is even it ends at scale 1.
        pulseX.setRepeatCount(5);
        pulseX.setRepeatMode(ValueAnimator.REVERSE);

        pulseY.setRepeatCount(5);
        pulseY.setRepeatMode(ValueAnimator.REVERSE);

        // AnimatorSet.setDuration overrides the children's durations, so both scale animators run
        // 350 ms per pass. play(...).with(...) keeps them in step, so the tile grows evenly in
        // both directions.
        pulseAnim = new AnimatorSet();
        pulseAnim.setDuration(350);
        pulseAnim.play(pulseX).with(pulseY);

        // Chain the pulse to the next meteo layout: 0 -> 3 -> 2 -> 1 -> 0
        pulseAnim.addListener(new AnimatorListenerAdapter(){
            // This listener fires on normal completion and also when the set is cancelled or
            // ended, which is why clearMeteoAnimations removes it before cancelling. A position
            // outside 0 to 3 matches no branch and ends the chain.
            @Override public void onAnimationEnd(Animator animation) {
                if (position == 0)
                {
                    launchMeteoPulseAnimation(3);
                }
                else if (position == 1)
                {
                    launchMeteoPulseAnimation(0);
                }
                else if (position == 2)
                {
                    launchMeteoPulseAnimation(1);
                }
                else if (position == 3)
                {
                    launchMeteoPulseAnimation(2);
                }
            }
        });

        // Starts the set and returns at once. The chain continues asynchronously through the
        // listener above.
        pulseAnim.start();
    }

    /**
     * Stops the pulse chain and drops pulseAnim. It is called from the lifecycle stops and on each
     * visibility change. Any exception, for example from tiles still null before onCreateView, is
     * swallowed.
     */
    private void clearMeteoAnimations()
    {
        try {
            meteo_layout0.clearAnimation();
            meteo_layout1.clearAnimation();
            meteo_layout2.clearAnimation();
            meteo_layout3.clearAnimation();

            if (pulseAnim != null)
            {
                // Listeners are removed first because cancel() and end() both trigger
                // onAnimationEnd. The chaining listener would otherwise immediately start the next
                // tile's pulse and keep the loop alive.
                pulseAnim.removeAllListeners();
                pulseAnim.cancel();
                pulseAnim.end();
                pulseAnim = null;
            }
        } catch (Throwable e){}
    }

    /**
     * Called by the pager when this page becomes, or stops being, the one shown, possibly before
     * onCreateView. It restarts or stops the animations and reports the page view to analytics.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Clearing first ensures a page change never leaves an earlier pulse chain running,
        // whichever branch follows.
        clearMeteoAnimations();
        Log.i(LOG_TAG, "setUserVisibleHint with isVisibleToUser = "
                +isVisibleToUser+" & this.visible ="+isVisible()+ " & labelFragment ="+labelFragment);

        // Runs only while DataStorage's first-animation-today flag is set, and only when
        // labelFragment is empty, that is when the fragment had no arguments or its view has not
        // been created yet.
        if (DataStorage.getInstance().isFirstAnimationToday() && labelFragment.length() == 0 && isVisibleToUser)
        {
            // The flag is cleared before posting, so a second call within the delay cannot
            // schedule the animation twice.
            DataStorage.getInstance().setFirstAnimationToday(false);
            // Posted on the main looper with a 1000 ms delay. Errors inside, such as mainView
            // still being null, are recorded to Crashlytics instead of propagating.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        Log.i(LOG_TAG, "setUserVisibleHint ANIMATION GOOOO FIRST"+" & labelFragment ="+labelFragment);
                        launchBaroRotationAnimation();
                        launchMeteoPulseAnimation(0);
                    } catch (Throwable e)
                    {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }, 1000l);
        }

        // Labelled pages restart, delay or stop their animations according to the view's
        // visibility and the user-visible hint.
        if (labelFragment.length() > 0)
        {
            // The view is already showing and the page is the one in front, so the animations
            // start at once.
            if (isVisible() && isVisibleToUser) {
                Log.i(LOG_TAG, "setUserVisibleHint ANIMATION GOOOO"+" & labelFragment ="+labelFragment);
                try {
                    launchBaroRotationAnimation();
                    // The pulse runs only for the four day labels. "week" is ruled out by the
                    // trailing test, and month and year are not listed, so those pages only spin
                    // the barometer.
                    if ((labelFragment.equalsIgnoreCase("yesterday") || labelFragment.equalsIgnoreCase("today") || labelFragment.equalsIgnoreCase("tomorrow") || labelFragment.equalsIgnoreCase("atomorrow") || labelFragment.equalsIgnoreCase("week")) && !labelFragment.equalsIgnoreCase("week"))
                    {
                        launchMeteoPulseAnimation(0);
                    }
                } catch (Throwable e)
                {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            else if (isVisibleToUser)
            {
                // The page is in front but its view is not showing yet. The animations are cleared
                // again and restarted after 1000 ms.
                Log.i(LOG_TAG, "setUserVisibleHint CLEAN & ANIMATION GOOOO"+" & labelFragment ="+labelFragment);

                clearMeteoAnimations();

                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            launchBaroRotationAnimation();
                            if ((labelFragment.equalsIgnoreCase("yesterday") || labelFragment.equalsIgnoreCase("today") || labelFragment.equalsIgnoreCase("tomorrow") || labelFragment.equalsIgnoreCase("atomorrow") || labelFragment.equalsIgnoreCase("week")) && !labelFragment.equalsIgnoreCase("week"))
                            {
                                launchMeteoPulseAnimation(0);
                            }
                        } catch (Throwable e)
                        {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                }, 1000l);
            }
            else
            {
                // The page is no longer in front, so only the animations are stopped.
                Log.i(LOG_TAG, "setUserVisibleHint CLEAN & labelFragment ="+labelFragment);
                clearMeteoAnimations();
            }
        }

        // Analytics are sent only while the view is showing and a label is set. The event label is
        // the raw argument plus "NavigatedTo", so "Today" gives "TodayNavigatedTo".
        if (isVisible() && isVisibleToUser && labelFragment.length() > 0) {
            ((MyApplication) getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("HomePage")
                    .setAction("Navigation")
                    .setLabel(labelFragment + "NavigatedTo")
                    .build());

            // Each label maps to its own Batch event name from string resources. Labels outside
            // the seven send nothing.
            if (labelFragment.equalsIgnoreCase("yesterday")) {
                Batch.User.trackEvent(getString(R.string.BATCH_EVENT_YESTERDAY_SECTION_DISPLAYED));
            } else if (labelFragment.equalsIgnoreCase("today")) {
                Batch.User.trackEvent(getString(R.string.BATCH_EVENT_TODAY_SECTION_DISPLAYED));
            } else if (labelFragment.equalsIgnoreCase("tomorrow")) {
                Batch.User.trackEvent(getString(R.string.BATCH_EVENT_TOMORROW_SECTION_DISPLAYED));
            } else if (labelFragment.equalsIgnoreCase("atomorrow")) {
                Batch.User.trackEvent(getString(R.string.BATCH_EVENT_AFTER_TOMORROW_SECTION_DISPLAYED));
            } else if (labelFragment.equalsIgnoreCase("week")) {
                Batch.User.trackEvent(getString(R.string.BATCH_EVENT_WEEK_SECTION_DISPLAYED));
            } else if (labelFragment.equalsIgnoreCase("month")) {
                Batch.User.trackEvent(getString(R.string.BATCH_EVENT_MONTH_SECTION_DISPLAYED));
            } else if (labelFragment.equalsIgnoreCase("year")) {
                Batch.User.trackEvent(getString(R.string.BATCH_EVENT_YEAR_SECTION_DISPLAYED));
            }
        }
    }

    /**
     * Created together with the fragment. onActivityResult forwards every result to it.
     */
    CallbackManager callbackManager = CallbackManager.Factory.create();
    /**
     * Period label from the arguments. It is empty until onCreateView reads it, which
     * setUserVisibleHint uses to recognise the unlabelled case.
     */
    private String labelFragment = "";
    /**
     * Starts as null. configNativeAd adds whatever it holds to homepage_fb_native_layout and logs
     * any failure.
     */
    private View adView = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("Horoscope " + labelFragment, "onActivityCreated()");
    }

    /**
     * Forwards every activity result to the Facebook callback manager after the framework's own
     * handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on every start, after onCreateView. It stops the animations, resolves the sign, sets
     * the sign image, builds the header text for the period and scrolls back to the top.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.i(LOG_TAG, "onStart() BEGIN with timestamp=" + System.currentTimeMillis());

        // Stops any pulse chain left over from a previous visibility change before the page is
        // redrawn.
        clearMeteoAnimations();

        // the sign My_iHoroscope was opened for, else the user's
        position_signe = getArguments().getInt("zodiacSignId", DataStorage.getInstance().getPositionSign());

        ImageView image = mainView.findViewById(R.id.hp_sign);
        ContextWrapper contextImage = new ContextWrapper(getActivity());
        // The drawable is looked up by name as "s" + sign id + "_hp", so sign 5 uses s5_hp.
        // getIdentifier returns 0 when no drawable has that name.
        image.setImageResource( contextImage.getResources().getIdentifier("s"+ position_signe +"_hp", "drawable", getActivity().getPackageName()));

        String date = "";
        // Day labels get a full localized date. The week and month pages build their own labels
        // below, and year uses none.
        if (labelFragment.equalsIgnoreCase("yesterday") ||
                labelFragment.equalsIgnoreCase("today") ||
                labelFragment.equalsIgnoreCase("tomorrow") ||
                labelFragment.equalsIgnoreCase("atomorrow")
        ) {
            // The Locale is built from the app language used as both language and country, so "es"
            // gives language es and country ES, and the date follows that locale's full style.
            DateFormat df = DateFormat.getDateInstance(DateFormat.FULL, new Locale(
                    DataStorage.getInstance().getDeviceInfo().appLanguage,DataStorage.getInstance().getDeviceInfo().appLanguage));
            long toReduce = 0;
            // Offsets from now: yesterday is -1 day, today 0, tomorrow +1, and the remaining
            // label, atomorrow, +2. Calendar.add rolls over months and years as needed.
            if(labelFragment.equalsIgnoreCase("yesterday")) {
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, -1);
                toReduce = cal.getTimeInMillis();
            } else if(labelFragment.equalsIgnoreCase("today")) {
                toReduce = Calendar.getInstance().getTimeInMillis();
            } else if(labelFragment.equalsIgnoreCase("tomorrow")) {
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, 1);
                toReduce = cal.getTimeInMillis();
            } else {
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, 2);
                toReduce = cal.getTimeInMillis();
            }
            date = (df.format(toReduce));
            // Capitalises only the first character, because full formats in some locales begin
            // with a lower-case day name. The rest of the string is kept as formatted.
            date = date.substring(0,1).toUpperCase() + date.substring(1);
        } else if(labelFragment.equalsIgnoreCase("week")) {
            int dayMonFrom;
            String monthMonFrom;
            int dayMonTo;
            String monthMonTo;

            Calendar cal = Calendar.getInstance();
            // On a Monday the span runs from today to today + 6.
            if(cal.get(Calendar.DAY_OF_WEEK)==Calendar.MONDAY) {
                dayMonFrom = cal.get(Calendar.DAY_OF_MONTH);
                monthMonFrom = getString(monthsTab[Calendar.getInstance().get(Calendar.MONTH)]);
                Calendar calTmp2 = Calendar.getInstance();
                calTmp2.add(Calendar.DAY_OF_MONTH, 6);
                dayMonTo = calTmp2.get(Calendar.DAY_OF_MONTH);
                monthMonTo = getString(monthsTab[calTmp2.get(Calendar.MONTH)]);
            } else if(cal.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY) {
                dayMonTo = cal.get(Calendar.DAY_OF_MONTH);
                monthMonTo = getString(monthsTab[cal.get(Calendar.MONTH)]);
                Calendar calTmp2 = Calendar.getInstance();
                calTmp2.add(Calendar.DAY_OF_MONTH, -6);
                dayMonFrom = calTmp2.get(Calendar.DAY_OF_MONTH);
                monthMonFrom = getString(monthsTab[calTmp2.get(Calendar.MONTH)]);
            } else {
                // Calendar numbers the days SUNDAY = 1 to SATURDAY = 7. On a Wednesday (4), difMon
                // is 4 - 2 = 2, which becomes -2: the span starts two days back and ends -2 + 6 =
                // 4 days ahead. Sunday, the only negative difference, is handled above.
                int difMon = cal.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
                difMon = -(Math.abs(difMon));
                cal.add(Calendar.DAY_OF_MONTH, difMon);
                dayMonFrom = cal.get(Calendar.DAY_OF_MONTH);
                monthMonFrom = getString(monthsTab[cal.get(Calendar.MONTH)]);
                Calendar calTmp2 = Calendar.getInstance();
                calTmp2.add(Calendar.DAY_OF_MONTH, difMon + 6);
                dayMonTo = calTmp2.get(Calendar.DAY_OF_MONTH);
                monthMonTo = getString(monthsTab[calTmp2.get(Calendar.MONTH)]);
            }
            // French puts the day before the month and names the month once when both ends share
            // it: "12" and "18 <month>". A span crossing two months gets both names.
            if(DataStorage.getInstance().getDeviceInfo().appLanguage.equalsIgnoreCase("fr")) {
                if(monthMonFrom.equalsIgnoreCase(monthMonTo)) {
                    date = String.format(getString(R.string.week), dayMonFrom+"", dayMonTo + " " + monthMonTo);
                } else {
                    date = String.format(getString(R.string.week), dayMonFrom + " " + monthMonFrom, dayMonTo + " " + monthMonTo);
                }
            } else {
                // Other languages put the month before the day and always name both months, even
                // when they are the same.
                date = String.format(getString(R.string.week), monthMonFrom + " " + dayMonFrom, monthMonTo + " " + dayMonTo);
            }

        } else if(labelFragment.equalsIgnoreCase("month")) {
            // The month page shows only the current month's name, indexed by the zero-based
            // Calendar.MONTH.
            date = getString(monthsTab[Calendar.getInstance().get(Calendar.MONTH)]);
        }
        // The header view is looked up on every start and filled from position_signe and date.
        homepage_recap = mainView.findViewById(R.id.homepage_recap);

        // A missing, zero or negative sign from the arguments falls back to the stored sign.
        if(position_signe <= 0) {
            position_signe = DataStorage.getInstance().getPositionSign();
        }
        // The year page shows only the sign name, or nothing when no positive sign is known.
        if(labelFragment.equalsIgnoreCase("year")) {
            if(position_signe > 0 ) {
                homepage_recap.setText(getString(signsText[position_signe - 1]));
            } else {
                homepage_recap.setText("");
            }
        } else  {
            // Other pages show "sign - date". Without a sign only the date is shown, which is
            // empty for a label that none of the branches above matched.
            if(position_signe > 0 ) {
                homepage_recap.setText(getString(signsText[position_signe - 1]) + " - " + date);
            } else {
                homepage_recap.setText(date);
            }
        }

        // Every start resets the page to the top, so a tile scroll from an earlier visit is not
        // kept.
        parent.scrollTo(0,0);
        Log.i(LOG_TAG, "onStart() END with timestamp=" + System.currentTimeMillis());
    }

    /**
     * Stores the zoom step and rebinds every row; each bind derives its text sizes from clickZoom
     * % 3. If no adapter is set, the resulting exception is recorded to Crashlytics.
     */
    public void updateFonts(int zoom) {
        clickZoom = zoom;
        try {

            // notifyDataSetChanged rebinds all visible rows, which reapply their sizes from the
            // new clickZoom.
            adapter.notifyDataSetChanged();

        } catch (Throwable throwable) {
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("Horoscope " + labelFragment, "onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("Horoscope " + labelFragment, "onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("Horoscope " + labelFragment, "onStop()");
        // Stopping the page breaks the pulse chain, whose end listener would otherwise keep
        // starting new animators on tiles that are no longer shown.
        clearMeteoAnimations();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("Horoscope " + labelFragment, "onDestroyView()");
        // Destroying the view also breaks the chain, because the tiles it animates are about to be
        // released.
        clearMeteoAnimations();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("Horoscope " + labelFragment, "onDestroy()");
        // Cleared once more on destroy, in case a delayed start posted by setUserVisibleHint ran
        // after the view was gone.
        clearMeteoAnimations();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("Horoscope " + labelFragment, "onDetach()");
    }

    /**
     * Shows the chat block and the redirect blocks according to the device language, then fills
     * the chat texts from the content. Every populate method ends by calling it.
     */
    public void populateAllOthers() {
        Log.i(LOG_TAG, "populateAllOthers() BEGIN with timestamp=" + System.currentTimeMillis());
        homepage_redir_chat_layout.setVisibility(View.VISIBLE);

        // The personal horoscope block appears only when the device language is French.
        if(DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr")) {
            homepage_redir_horoperso.setVisibility(View.VISIBLE);
        } else {
            homepage_redir_horoperso.setVisibility(View.GONE);
        }

        // German hides the compatibility block and leaves the seasonal block as onCreateView set
        // it, hidden. Every other language shows both.
        if(DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de")) {
            homepage_redir_compat.setVisibility(View.GONE);
        } else {
            homepage_redir_compat.setVisibility(View.VISIBLE);
            homepage_redir_horosaiso.setVisibility(View.VISIBLE);
        }
        // The astro profile block is shown for every language.
        homepage_redir_profilastro.setVisibility(View.VISIBLE);

        // The chat texts come from the content's redirection entry. If that entry is missing, the
        // exception ends up in onCreateView's catch.
        homepage_redir_chat_title.setText(homePageContent.getContent().getRedirection().getIntrolbl());
        homepage_redir_chat_text.setText(homePageContent.getContent().getRedirection().getIntrotxt());
        homepage_redir_chat_button_text.setText(homePageContent.getContent().getRedirection().getLabel());
        Log.i(LOG_TAG, "populateAllOthers() END with timestamp=" + System.currentTimeMillis());
    }

    /**
     * Callers call getTop() on the result directly. A null return then throws
     * NullPointerException, which each caller catches and turns into a scroll target of 0.
     */
    public View getViewByPosition(int pos, RecyclerView listView) {
        // Only items currently laid out have a view holder; others give null
        RecyclerView.ViewHolder holder = listView.findViewHolderForAdapterPosition(pos);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Fills the four tiles from yesterday's weather notes, each note being an image to load. A
     * tile with a null note turns INVISIBLE; a tile with a note gets its label and a click that
     * scrolls to its row.
     */
    public void populateMeteoViewYesterday() {
        // All four tiles are made visible first, so a tile hidden by an earlier fill does not stay
        // hidden.
        meteo_layout0.setVisibility(View.VISIBLE);
        meteo_layout1.setVisibility(View.VISIBLE);
        meteo_layout2.setVisibility(View.VISIBLE);
        meteo_layout3.setVisibility(View.VISIBLE);

        if(homePageContent.getContent().getYesterday().getWeather().getLoveNote() != null) {
            String imageLove = homePageContent.getContent().getYesterday().getWeather().getLoveNote();
            ImageView img_love = (ImageView) mainView.findViewById(R.id.meteo_img1);
            // Glide is bound to this fragment's lifecycle. The image cross-fades over 1000 ms,
            // skips the memory cache and lets Glide choose the disk cache strategy.
            Glide.with(this).load(imageLove).transition(DrawableTransitionOptions.withCrossFade(1000)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(img_love);
            ((TextViewBenchNineRegular)mainView.findViewById(R.id.meteo_text1)).setText(R.string.hp_quot_rub1_titre);
            // The click sends an analytics event, then scrolls the page to the first list row.
            meteo_layout0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("Horoscope", "onClick() ListView Meteo LOVE");
                    Tracker defaultTracker = ((MyApplication) getActivity().getApplication()).getDefaultTracker();
                    defaultTracker.send(new HitBuilders.EventBuilder().setCategory("HomePage").setAction("Consultation Today/Tomorrow").setLabel("LoveMeteoClicked").build());

                    // Row 0's top plus the list's top gives the target: a row at 0 in a list
                    // starting 640 px down scrolls to 640. A missing row yields 0, the top of the
                    // page.
                    try {
                        View itemCareer = getViewByPosition(0, listview);
                        int topTitle = itemCareer.getTop();
                        y_of_title_love = topTitle+listview.getTop();
                    } catch (Exception e) {
                        y_of_title_love = 0;
                    }

                    // Wait 100 milliseconds before scrolling.
                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Runs 100 ms after the click on the list's message queue.
                                // smoothScrollTo animates the move, and any error is ignored so a
                                // click never crashes the page.
                                parent.smoothScrollTo(0, y_of_title_love);
                            } catch (Throwable e) {

                            }
                        }
                    }, 100);
                }
            });
        } else {
            // INVISIBLE keeps the tile's space, so the other tiles keep their places.
            meteo_layout0.setVisibility(View.INVISIBLE);
        }

        // Work tile. Its scroll target depends on the device language and is computed only once
        // the delay has passed.
        if(homePageContent.getContent().getYesterday().getWeather().getWorkNote() != null) {
            String imageWork = homePageContent.getContent().getYesterday().getWeather().getWorkNote();
            ImageView img_work = (ImageView) mainView.findViewById(R.id.meteo_img2);
            Glide.with(this).load(imageWork).transition(DrawableTransitionOptions.withCrossFade(1000)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(img_work);
            ((TextViewBenchNineRegular)mainView.findViewById(R.id.meteo_text2)).setText(R.string.hp_quot_rub2_titre);
            meteo_layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("Horoscope", "onClick() ListView Meteo WORK");
                    Tracker defaultTracker = ((MyApplication) getActivity().getApplication()).getDefaultTracker();
                    defaultTracker.send(new HitBuilders.EventBuilder().setCategory("HomePage").setAction("Consultation Today/Tomorrow").setLabel("WorkMeteoClicked").build());

                    // Wait 100 milliseconds before scrolling.
                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // For pt, ru, es, de, zh or zht the adapter shows mixed_keys one
                                // per row, and row 1 is used. French and all other languages get
                                // the fixed eight-row map, and row 2 is used.
                                if(!DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr") &&
                                        (
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht")
                                        )
                                        ) {
                                    try {
                                        View itemCareer = getViewByPosition(1, listview);
                                        int topTitle = itemCareer.getTop();
                                        y_of_title_career = topTitle + listview.getTop();
                                    } catch (Exception e) {
                                        y_of_title_career = 0;
                                    }
                                } else {
                                    try {
                                        View itemCareer = getViewByPosition(2, listview);
                                        int topTitle = itemCareer.getTop();
                                        y_of_title_career = topTitle + listview.getTop();
                                    } catch (Exception e) {
                                        y_of_title_career = 0;
                                    }
                                }
                                // Scrolls to whichever target was found; 0 means the top of the
                                // page.
                                parent.smoothScrollTo(0, y_of_title_career);

                            } catch (Throwable e) {

                            }
                        }
                    }, 100);
                }
            });
        } else {
            meteo_layout1.setVisibility(View.INVISIBLE);
        }
        // Social life tile. It scrolls to row 2 or row 4, depending on the language group.
        if(homePageContent.getContent().getYesterday().getWeather().getSocialLifeNote() != null) {
            String imageSocialLife = homePageContent.getContent().getYesterday().getWeather().getSocialLifeNote();
            ImageView img_socialLife = (ImageView) mainView.findViewById(R.id.meteo_img3);
            Glide.with(this).load(imageSocialLife).transition(DrawableTransitionOptions.withCrossFade(1000)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(img_socialLife);
            ((TextViewBenchNineRegular)mainView.findViewById(R.id.meteo_text3)).setText(R.string.hp_quot_rub3_titre);
            meteo_layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("Horoscope", "onClick() ListView Meteo SOCIAL");
                    Tracker defaultTracker = ((MyApplication) getActivity().getApplication()).getDefaultTracker();
                    defaultTracker.send(new HitBuilders.EventBuilder().setCategory("HomePage").setAction("Consultation Today/Tomorrow").setLabel("SocialMeteoClicked").build());
                    // Wait 100 milliseconds before scrolling.
                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // Same language split as the work tile: row 2 for the listed
                                // languages, row 4 for the fixed map.
                                if(!DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr") &&
                                        (
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") ||
                                                        DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") ||
                                                        DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") ||
                                                        DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de") ||
                                                        DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") ||
                                                        DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht")
                                        )
                                        ) {
                                    try {
                                        View itemCareer = getViewByPosition(2, listview);
                                        int topTitle = itemCareer.getTop();
                                        y_of_title_social_life = topTitle + listview.getTop();
                                    } catch (Exception e) {
                                        y_of_title_social_life = 0;
                                    }
                                } else {
                                    try {
                                        View itemCareer = getViewByPosition(4, listview);
                                        int topTitle = itemCareer.getTop();
                                        y_of_title_social_life = topTitle + listview.getTop();
                                    } catch (Exception e) {
                                        y_of_title_social_life = 0;
                                    }
                                }
                                parent.smoothScrollTo(0, y_of_title_social_life);

                            } catch (Throwable e) {

                            }
                        }
                    }, 100);
                }
            });
        } else {
            meteo_layout2.setVisibility(View.INVISIBLE);
        }
        // Wellness tile, the last of the four. It scrolls to row 3 or row 6 by language group.
        if(homePageContent.getContent().getYesterday().getWeather().getWellnessNote() != null) {
            String imageWellBeing = homePageContent.getContent().getYesterday().getWeather().getWellnessNote();
            ImageView img_wellBeing = (ImageView) mainView.findViewById(R.id.meteo_img4);
            Glide.with(this).load(imageWellBeing).transition(DrawableTransitionOptions.withCrossFade(1000)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(img_wellBeing);
            ((TextViewBenchNineRegular)mainView.findViewById(R.id.meteo_text4)).setText(R.string.hp_quot_rub4_titre);
            meteo_layout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("Horoscope", "onClick() ListView Meteo WELLNESS");
                    Tracker defaultTracker = ((MyApplication) getActivity().getApplication()).getDefaultTracker();
                    defaultTracker.send(new HitBuilders.EventBuilder().setCategory("HomePage").setAction("Consultation Today/Tomorrow").setLabel("HealthMeteoClicked").build());
                    // Wait 100 milliseconds before scrolling.
                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // Row 3 when the adapter lists mixed_keys directly, row 6 in the
                                // fixed eight-row map.
                                if(!DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr") &&
                                        (
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") ||
                                                        DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") ||
                                                        DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") ||
                                                        DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de") ||
                                                        DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") ||
                                                        DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht")
                                        )
                                        ) {
                                    try {
                                        View itemCareer = getViewByPosition(3, listview);
                                        int topTitle = itemCareer.getTop();
                                        y_of_title_wellbeing = topTitle + listview.getTop();
                                    } catch (Exception e) {
                                        y_of_title_wellbeing = 0;
                                    }
                                } else {
                                    try {
                                        View itemCareer1 = getViewByPosition(6, listview);
                                        int topTitle = itemCareer1.getTop();
                                        y_of_title_wellbeing = topTitle + listview.getTop();
                                    } catch (Exception e) {
                                        y_of_title_wellbeing = 0;
                                    }
                                }
                                parent.smoothScrollTo(0, y_of_title_wellbeing);

                            } catch (Throwable e) {

                            }
                        }
                    }, 100);
                }
            });
        } else {
            meteo_layout3.setVisibility(View.INVISIBLE);
        }

        // Called last, so the redirect blocks hidden in onCreateView are shown again after the
        // tiles are filled.
        populateAllOthers();
    }

    /**
     * Same tile fill as for yesterday, but reading today's weather notes. The click handlers send
     * the same analytics labels and use the same language-dependent scroll rows.
     */
    public void populateMeteoViewToday() {
        Log.i(LOG_TAG, "populateMeteoViewToday() BEGIN with timestamp=" + System.currentTimeMillis());

        // All four tiles are reset to visible before each note decides whether its tile stays
        // shown.
        meteo_layout0.setVisibility(View.VISIBLE);
        meteo_layout1.setVisibility(View.VISIBLE);
        meteo_layout2.setVisibility(View.VISIBLE);
        meteo_layout3.setVisibility(View.VISIBLE);

        // The love tile is filled only when today's love note is set; otherwise the else branch
        // hides it and keeps its slot.
        if(homePageContent.getContent().getToday().getWeather().getLoveNote()!=null){
            String loveImageUrl = homePageContent.getContent().getToday().getWeather().getLoveNote();
            ImageView iv = (ImageView) mainView.findViewById(R.id.meteo_img1);
            // Loaded with the same options as the other tiles: a 1000 ms cross-fade, no memory
            // cache and a disk cache strategy chosen by Glide.
            Glide.with(this).load(loveImageUrl).transition(DrawableTransitionOptions.withCrossFade(1000)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(iv);
            TextView tv = (TextViewBenchNineRegular) mainView.findViewById(R.id.meteo_text1);
            tv.setText(R.string.hp_quot_rub1_titre);

            // The click reports "LoveMeteoClicked" and then scrolls to list row 0.
            meteo_layout0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("Horoscope", "onClick() ListView Meteo LOVE");

                    Tracker mTracker = ((MyApplication) getActivity().getApplication()).getDefaultTracker();
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("HomePage")
                            .setAction("Consultation Today/Tomorrow")
                            .setLabel("LoveMeteoClicked")
                            .build());

                    try {
                        // Computed at click time, before the delayed scroll. If row 0 has no view
                        // yet, the NullPointerException turns the target into 0.
                        y_of_title_love = getViewByPosition(0, listview).getTop() + listview.getTop();
                    } catch (Exception e) {
                        y_of_title_love = 0;
                    }
                    // The scroll itself waits 100 ms after the click before running.
                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                parent.smoothScrollTo(0, y_of_title_love);
                            } catch (Throwable t) {
                            }
                        }
                    }, 100);
                }
            });
        }else meteo_layout0.setVisibility(View.INVISIBLE);

        // Work tile. Unlike the love tile, its target is computed inside the delayed runnable,
        // after the 100 ms wait.
        if(homePageContent.getContent().getToday().getWeather().getWorkNote()!=null){
            String workImageUrl = homePageContent.getContent().getToday().getWeather().getWorkNote();
            ImageView iv = (ImageView) mainView.findViewById(R.id.meteo_img2);
            Glide.with(this).load(workImageUrl).transition(DrawableTransitionOptions.withCrossFade(1000)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(iv);
            TextView tv = (TextViewBenchNineRegular) mainView.findViewById(R.id.meteo_text2);
            tv.setText(R.string.hp_quot_rub2_titre);
            meteo_layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("Horoscope", "onClick() ListView Meteo WORK");

                    Tracker mTracker = ((MyApplication) getActivity().getApplication()).getDefaultTracker();
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("HomePage")
                            .setAction("Consultation Today/Tomorrow")
                            .setLabel("WorkMeteoClicked")
                            .build());

                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Language split: pt, ru, es, de, zh and zht use row 1, every
                                // other language row 2, matching how each adapter lays out its
                                // rows.
                                if (!(DataStorage.getInstance().getDeviceInfo().lang).equalsIgnoreCase("fr") && ((DataStorage.getInstance().getDeviceInfo().lang).equalsIgnoreCase("pt") || (DataStorage.getInstance().getDeviceInfo().lang).equalsIgnoreCase("ru") ||(DataStorage.getInstance().getDeviceInfo().lang).equalsIgnoreCase("es") || (DataStorage.getInstance().getDeviceInfo().lang).equalsIgnoreCase("de") || (DataStorage.getInstance().getDeviceInfo().lang).equalsIgnoreCase("zh") || (DataStorage.getInstance().getDeviceInfo().lang).equalsIgnoreCase("zht")))
                                {
                                    try {
                                        y_of_title_career = getViewByPosition(1, listview).getTop() + listview.getTop();
                                    } catch (Exception e) {
                                        y_of_title_career = 0;
                                    }
                                } else {
                                    try {
                                        y_of_title_career = getViewByPosition(2, listview).getTop() + listview.getTop();
                                    } catch (Exception e) {
                                        y_of_title_career = 0;
                                    }
                                }
                                // A missing row has already turned the target into 0, so the page
                                // then scrolls to the top.
                                parent.smoothScrollTo(0, y_of_title_career);
                            } catch (Throwable t) {
                            }
                        }
                    }, 100);
                }
            });
        }else meteo_layout1.setVisibility(View.INVISIBLE);

        // Social life tile. It scrolls to row 2 or row 4 depending on the language group.
        if(homePageContent.getContent().getToday().getWeather().getSocialLifeNote()!=null){
            String socialLifeImageUrl = homePageContent.getContent().getToday().getWeather().getSocialLifeNote();
            ImageView iv = (ImageView) mainView.findViewById(R.id.meteo_img3);
            Glide.with(this).load(socialLifeImageUrl).transition(DrawableTransitionOptions.withCrossFade(1000)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(iv);
            TextView tv = (TextViewBenchNineRegular) mainView.findViewById(R.id.meteo_text3);
            tv.setText(R.string.hp_quot_rub3_titre);
            meteo_layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("Horoscope", "onClick() ListView Meteo SOCIAL");

                    Tracker mTracker = ((MyApplication) getActivity().getApplication()).getDefaultTracker();
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("HomePage")
                            .setAction("Consultation Today/Tomorrow")
                            .setLabel("SocialMeteoClicked")
                            .build());

                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Row 2 for the languages whose adapter lists every key, row 4 for
                                // the fixed map.
                                if (!(DataStorage.getInstance().getDeviceInfo().lang).equalsIgnoreCase("fr") && ((DataStorage.getInstance().getDeviceInfo().lang).equalsIgnoreCase("pt") || (DataStorage.getInstance().getDeviceInfo().lang).equalsIgnoreCase("ru") ||(DataStorage.getInstance().getDeviceInfo().lang).equalsIgnoreCase("es") || (DataStorage.getInstance().getDeviceInfo().lang).equalsIgnoreCase("de") || (DataStorage.getInstance().getDeviceInfo().lang).equalsIgnoreCase("zh") || (DataStorage.getInstance().getDeviceInfo().lang).equalsIgnoreCase("zht")))
                                {
                                    try {
                                        y_of_title_social_life = getViewByPosition(2, listview).getTop() + listview.getTop();
                                    } catch (Exception e) {
                                        y_of_title_social_life = 0;
                                    }
                                }else{
                                    try {
                                        y_of_title_social_life = getViewByPosition(4, listview).getTop() + listview.getTop();
                                    } catch (Exception e) {
                                        y_of_title_social_life = 0;
                                    }
                                }

                                // Any exception in the runnable, including one from the language
                                // lookup, is swallowed.
                                parent.smoothScrollTo(0, y_of_title_social_life);
                            } catch (Throwable t) {
                            }
                        }
                    }, 100);
                }
            });
        }else meteo_layout2.setVisibility(View.INVISIBLE);

        // Wellness tile. It scrolls to row 3 or row 6 depending on the language group.
        if(homePageContent.getContent().getToday().getWeather().getWellnessNote()!=null){
            String wellnessImageUrl = homePageContent.getContent().getToday().getWeather().getWellnessNote();
            ImageView iv = (ImageView) mainView.findViewById(R.id.meteo_img4);
            Glide.with(this).load(wellnessImageUrl).transition(DrawableTransitionOptions.withCrossFade(1000)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(iv);
            TextView tv = (TextViewBenchNineRegular) mainView.findViewById(R.id.meteo_text4);
            tv.setText(R.string.hp_quot_rub4_titre);
            meteo_layout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("Horoscope", "onClick() ListView Meteo WELLNESS");

                    Tracker mTracker = ((MyApplication) getActivity().getApplication()).getDefaultTracker();
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("HomePage")
                            .setAction("Consultation Today/Tomorrow")
                            .setLabel("HealthMeteoClicked")
                            .build());

                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Row 3 for the listed languages, row 6 otherwise.
                                if (!(DataStorage.getInstance().getDeviceInfo().lang).equalsIgnoreCase("fr") && ((DataStorage.getInstance().getDeviceInfo().lang).equalsIgnoreCase("pt") || (DataStorage.getInstance().getDeviceInfo().lang).equalsIgnoreCase("ru") ||(DataStorage.getInstance().getDeviceInfo().lang).equalsIgnoreCase("es") || (DataStorage.getInstance().getDeviceInfo().lang).equalsIgnoreCase("de") || (DataStorage.getInstance().getDeviceInfo().lang).equalsIgnoreCase("zh") || (DataStorage.getInstance().getDeviceInfo().lang).equalsIgnoreCase("zht")))
                                {
                                   try {
                                        y_of_title_wellbeing = getViewByPosition(3, listview).getTop() + listview.getTop();
                                    } catch (Exception e) {
                                        y_of_title_wellbeing = 0;
                                    }
                                } else {
                                   try {
                                        y_of_title_wellbeing = getViewByPosition(6, listview).getTop() + listview.getTop();
                                    } catch (Exception e) {
                                        y_of_title_wellbeing = 0;
                                    }
                                }
                                // Scrolls to the computed wellness target, or to the top when no
                                // row view was found.
                                parent.smoothScrollTo(0, y_of_title_wellbeing);
                            } catch (Throwable t) {
                            }
                        }
                    }, 100);
                }
            });
        }else meteo_layout3.setVisibility(View.INVISIBLE);

       // Shows the redirect blocks and fills the chat texts once the tiles are done.
       populateAllOthers();

        Log.i(LOG_TAG, "populateMeteoViewToday() END with timestamp=" + System.currentTimeMillis());
    }

    /**
     * fill LOVE, WORK, SOCIAL LIFE, WELLNESS layout of TOMORROW meteo.
     */
    public void populateMeteoViewTomorrow() {
        // The tiles read tomorrow's weather notes. Apart from the data source, the behaviour
        // matches the today fill, including the 100 ms scroll delay and the language-dependent
        // rows.
        Log.i(LOG_TAG, "populateMeteoViewTomorrow() BEGIN with timestamp=" + System.currentTimeMillis());

        meteo_layout0.setVisibility(View.VISIBLE);
        meteo_layout1.setVisibility(View.VISIBLE);
        meteo_layout2.setVisibility(View.VISIBLE);
        meteo_layout3.setVisibility(View.VISIBLE);

        // The love tile is filled only when tomorrow's love note exists; otherwise it becomes
        // INVISIBLE below.
        if (homePageContent.getContent().getTomorrow().getWeather().getLoveNote() != null) {
            String loveNote = homePageContent.getContent().getTomorrow().getWeather().getLoveNote();

            final ImageView imageWall = mainView.findViewById(R.id.meteo_img1);
            // Same Glide chain as the other tiles, split over several lines: a 1000 ms cross-fade
            // with no memory cache.
            Glide.with(this)
                    .load(loveNote)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imageWall);

            TextViewBenchNineRegular text2 = mainView.findViewById(R.id.meteo_text1);
            text2.setText(R.string.hp_quot_rub1_titre);

            // The click reports "LoveMeteoClicked" and scrolls the outer page to the first list
            // row.
            meteo_layout0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("Horoscope", "onClick() ListView Meteo LOVE");

                    MyApplication application = (MyApplication) getActivity().getApplication();
                    Tracker mTracker = application.getDefaultTracker();
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("HomePage")
                            .setAction("Consultation Today/Tomorrow")
                            .setLabel("LoveMeteoClicked")
                            .build());

                    try {
                        y_of_title_love = getViewByPosition(0, listview).getTop()
                                + listview.getTop(); // get Relative Y (because of layouts) of first view in list
                    } catch (Exception e) {
                        y_of_title_love = 0; // on error, scroll to top of page.
                    }
                    // The scroll waits 100 ms; errors are dropped.
                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                parent.smoothScrollTo(0, y_of_title_love);
                            } catch (Throwable t) {
                            }
                        }
                    }, 100);

                }
            });
        } else {
            meteo_layout0.setVisibility(View.INVISIBLE);
        }

        // Work tile for tomorrow. Its target row depends on the language group and is found after
        // the delay.
        if (homePageContent.getContent().getTomorrow().getWeather().getWorkNote() != null) {
            String workNote = homePageContent.getContent().getTomorrow().getWeather().getWorkNote();

            final ImageView imageWall = mainView.findViewById(R.id.meteo_img2);
            Glide.with(this)
                    .load(workNote)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imageWall);

            TextViewBenchNineRegular text22 = mainView.findViewById(R.id.meteo_text2);
            text22.setText(R.string.hp_quot_rub2_titre);

            meteo_layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("Horoscope", "onClick() ListView Meteo WORK");

                    MyApplication application = (MyApplication) getActivity().getApplication();
                    Tracker mTracker = application.getDefaultTracker();
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("HomePage")
                            .setAction("Consultation Today/Tomorrow")
                            .setLabel("WorkMeteoClicked")
                            .build());

                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Listed languages use row 1; French and all others use row 2 of
                                // the fixed map.
                                if (!DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr")
                                        && (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de")
                                        || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht"))) {
                                    try {
                                        y_of_title_career = getViewByPosition(1, listview).getTop()
                                                + listview.getTop(); // get Y of title WORK
                                    } catch (Exception e) {
                                        y_of_title_career = 0;
                                    }
                                } else {
                                    try {
                                        y_of_title_career = getViewByPosition(2, listview).getTop()
                                                + listview.getTop(); // get Y of title WORK
                                    } catch (Exception e) {
                                        y_of_title_career = 0;
                                    }
                                }

                                // The target is 0, the top of the page, when the chosen row had no
                                // view.
                                parent.smoothScrollTo(0, y_of_title_career);

                            } catch (Throwable t) {
                            }
                        }
                    }, 100);
                }
            });
        } else {
            meteo_layout1.setVisibility(View.INVISIBLE);
        }

        // Social life tile for tomorrow, scrolling to row 2 or row 4.
        if (homePageContent.getContent().getTomorrow().getWeather().getSocialLifeNote() != null) {
            String socialLifeNote = homePageContent.getContent().getTomorrow().getWeather().getSocialLifeNote();

            final ImageView imageWall = mainView.findViewById(R.id.meteo_img3);
            Glide.with(this)
                    .load(socialLifeNote)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imageWall);

            TextViewBenchNineRegular text23 = mainView.findViewById(R.id.meteo_text3);
            text23.setText(R.string.hp_quot_rub3_titre);

            meteo_layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("Horoscope", "onClick() ListView Meteo SOCIAL");

                    MyApplication application = (MyApplication) getActivity().getApplication();
                    Tracker mTracker = application.getDefaultTracker();
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("HomePage")
                            .setAction("Consultation Today/Tomorrow")
                            .setLabel("SocialMeteoClicked")
                            .build());

                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Same language test as the work tile, choosing between rows 2 and
                                // 4.
                                if (!DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr")
                                        && (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de")
                                        || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht"))) {
                                    try {
                                        y_of_title_social_life = getViewByPosition(2, listview).getTop()
                                                + listview.getTop(); // get Y of title SOCIAL LIFE
                                    } catch (Exception e) {
                                        y_of_title_social_life = 0;
                                    }
                                } else {
                                    try {
                                        y_of_title_social_life = getViewByPosition(4, listview).getTop()
                                                + listview.getTop(); // get Y of title SOCIAL LIFE
                                    } catch (Exception e) {
                                        y_of_title_social_life = 0;
                                    }
                                }

                                parent.smoothScrollTo(0, y_of_title_social_life);

                            } catch (Throwable t) {
                            }
                        }
                    }, 100);

                }
            });
        } else {
            meteo_layout2.setVisibility(View.INVISIBLE);
        }

        // Wellness tile for tomorrow, scrolling to row 3 or row 6.
        if (homePageContent.getContent().getTomorrow().getWeather().getWellnessNote() != null) {
            String wellnessNote = homePageContent.getContent().getTomorrow().getWeather().getWellnessNote();

            final ImageView imageWall = mainView.findViewById(R.id.meteo_img4);
            Glide.with(this)
                    .load(wellnessNote)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imageWall);

            TextViewBenchNineRegular text24 = mainView.findViewById(R.id.meteo_text4);
            text24.setText(R.string.hp_quot_rub4_titre);

            meteo_layout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("Horoscope", "onClick() ListView Meteo WELLNESS");

                    MyApplication application = (MyApplication) getActivity().getApplication();
                    Tracker mTracker = application.getDefaultTracker();
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("HomePage")
                            .setAction("Consultation Today/Tomorrow")
                            .setLabel("HealthMeteoClicked")
                            .build());

                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Listed languages use row 3, the fixed map row 6.
                                if (!DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr")
                                        && (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de")
                                        || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht"))) {
                                    try {
                                        y_of_title_wellbeing = getViewByPosition(3, listview).getTop()
                                                + listview.getTop(); // get Y of title WELLBEING
                                    } catch (Exception e) {
                                        y_of_title_wellbeing = 0;
                                    }
                                } else {
                                    try {
                                        y_of_title_wellbeing = getViewByPosition(6, listview).getTop()
                                                + listview.getTop(); // get Y of title WELLBEING
                                    } catch (Exception e) {
                                        y_of_title_wellbeing = 0;
                                    }
                                }

                                parent.smoothScrollTo(0, y_of_title_wellbeing);

                            } catch (Throwable t) {
                            }
                        }
                    }, 100);

                }
            });
        } else {
            meteo_layout3.setVisibility(View.INVISIBLE);
        }

        // Re-shows the redirect blocks and fills the chat texts after the four tiles.
        populateAllOthers();

        Log.i(LOG_TAG, "populateMeteoViewTomorrow() END with timestamp=" + System.currentTimeMillis());
    }

    /**
     * Fills the tiles for the day after tomorrow from getaTomorrow's weather notes. The structure,
     * the analytics labels and the scroll rows match the other day fills.
     */
    public void populateMeteoViewATomorrow()
    {
        meteo_layout0.setVisibility(View.VISIBLE);
        meteo_layout1.setVisibility(View.VISIBLE);
        meteo_layout2.setVisibility(View.VISIBLE);
        meteo_layout3.setVisibility(View.VISIBLE);

        // The love tile needs a non-null love note; otherwise the else branch turns it INVISIBLE.
        if ( this.homePageContent.getContent().getaTomorrow().getWeather().getLoveNote() != null )
        {
            String img = this.homePageContent.getContent().getaTomorrow().getWeather().getLoveNote();
            ImageView icon = mainView.findViewById(R.id.meteo_img1);
            // Same loading options as the other tiles: a 1000 ms cross-fade and no memory cache.
            Glide
                .with(this)
                .load(img)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
						.skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(icon);
            TextViewBenchNineRegular text = mainView.findViewById(R.id.meteo_text1);
            text.setText(R.string.hp_quot_rub1_titre);
            // The click sends "LoveMeteoClicked", then scrolls to list row 0.
            meteo_layout0.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Log.i("Horoscope", "onClick() ListView Meteo LOVE");

                    MyApplication application = (MyApplication) getActivity().getApplication();
                    Tracker mTracker = application.getDefaultTracker();
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("HomePage")
                            .setAction("Consultation Today/Tomorrow")
                            .setLabel("LoveMeteoClicked")
                            .build());

                    // A missing row 0 makes getTop() throw, and the catch sets the target to 0.
                    try
                    {
                        View view = getViewByPosition(0, listview);
                        y_of_title_love =  view.getTop() + listview.getTop();
                    }
                    catch (Exception e)
                    {
                        y_of_title_love = 0;
                    }

                    // Deferred by 100 ms on the list's message queue; any failure during the
                    // scroll is ignored.
                    listview.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                parent.smoothScrollTo(0, y_of_title_love);
                            }
                            catch (Throwable ignored) {}
                        }
                    }, 100);
                }
            });
        }
        else
        {
            meteo_layout0.setVisibility(View.INVISIBLE);
        }

        // Work tile for the day after tomorrow. The target row is chosen after the delay.
        if ( this.homePageContent.getContent().getaTomorrow().getWeather().getWorkNote() != null )
        {
            String img = this.homePageContent.getContent().getaTomorrow().getWeather().getWorkNote();
            ImageView icon = mainView.findViewById(R.id.meteo_img2);
            Glide
                .with(this)
                .load(img)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
						.skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(icon);
            TextViewBenchNineRegular text = mainView.findViewById(R.id.meteo_text2);
            text.setText(R.string.hp_quot_rub2_titre);
            meteo_layout1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Log.i("Horoscope", "onClick() ListView Meteo WORK");

                    MyApplication application = (MyApplication) getActivity().getApplication();
                    Tracker mTracker = application.getDefaultTracker();
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("HomePage")
                            .setAction("Consultation Today/Tomorrow")
                            .setLabel("WorkMeteoClicked")
                            .build());

                    listview.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                // The position of each section title in the list depends on the device language
                                if ( !DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr") &&
                                        (
                                            DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") ||
                                            DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") ||
                                            DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") ||
                                            DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de") ||
                                            DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") ||
                                            DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht")
                                        )
                                )
                                {
                                    // Listed languages: row 1 of the full key list.
                                    try
                                    {
                                        View view = getViewByPosition(1, listview);
                                        y_of_title_career =  view.getTop() + listview.getTop();
                                    }
                                    catch (Exception e)
                                    {
                                        y_of_title_career = 0;
                                    }
                                }
                                else
                                {
                                    // French and other languages: row 2 of the fixed map.
                                    try
                                    {
                                        View view = getViewByPosition(2, listview);
                                        y_of_title_career =  view.getTop() + listview.getTop();
                                    }
                                    catch (Exception e)
                                    {
                                        y_of_title_career = 0;
                                    }
                                }

                                parent.smoothScrollTo(0, y_of_title_career);
                            }
                            catch (Throwable ignored) {}
                        }
                    }, 100);
                }
            });
        }
        else
        {
            meteo_layout1.setVisibility(View.INVISIBLE);
        }

        // Social life tile, scrolling to row 2 or row 4 by language group.
        if ( this.homePageContent.getContent().getaTomorrow().getWeather().getSocialLifeNote() != null )
        {
            String img = this.homePageContent.getContent().getaTomorrow().getWeather().getSocialLifeNote();
            ImageView icon = mainView.findViewById(R.id.meteo_img3);
            Glide
                .with(this)
                .load(img)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
						.skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(icon);
            TextViewBenchNineRegular text = mainView.findViewById(R.id.meteo_text3);
            text.setText(R.string.hp_quot_rub3_titre);
            meteo_layout2.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Log.i("Horoscope", "onClick() ListView Meteo SOCIAL");

                    MyApplication application = (MyApplication) getActivity().getApplication();
                    Tracker mTracker = application.getDefaultTracker();
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("HomePage")
                            .setAction("Consultation Today/Tomorrow")
                            .setLabel("SocialMeteoClicked")
                            .build());

                    listview.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                // Same language split as the work tile; only the row numbers
                                // change to 2 and 4.
                                if ( !DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr") &&
                                        (
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht")
                                        )
                                )
                                {
                                    try
                                    {
                                        View view = getViewByPosition(2, listview);
                                        y_of_title_social_life =  view.getTop() + listview.getTop();
                                    }
                                    catch (Exception e)
                                    {
                                        y_of_title_social_life = 0;
                                    }
                                }
                                else
                                {
                                    try
                                    {
                                        View view = getViewByPosition(4, listview);
                                        y_of_title_social_life =  view.getTop() + listview.getTop();
                                    }
                                    catch (Exception e)
                                    {
                                        y_of_title_social_life = 0;
                                    }
                                }

                                parent.smoothScrollTo(0, y_of_title_social_life);
                            }
                            catch (Throwable ignored) {}
                        }
                    }, 100);
                }
            });
        }
        else
        {
            meteo_layout2.setVisibility(View.INVISIBLE);
        }

        // Wellness tile, scrolling to row 3 or row 6 by language group.
        if ( this.homePageContent.getContent().getaTomorrow().getWeather().getWellnessNote() != null )
        {
            String img = this.homePageContent.getContent().getaTomorrow().getWeather().getWellnessNote();
            ImageView icon = mainView.findViewById(R.id.meteo_img4);
            Glide
                .with(this)
                .load(img)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
						.skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(icon);
            TextViewBenchNineRegular text = mainView.findViewById(R.id.meteo_text4);
            text.setText(R.string.hp_quot_rub4_titre);
            meteo_layout3.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Log.i("Horoscope", "onClick() ListView Meteo WELLNESS");

                    MyApplication application = (MyApplication) getActivity().getApplication();
                    Tracker mTracker = application.getDefaultTracker();
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("HomePage")
                            .setAction("Consultation Today/Tomorrow")
                            .setLabel("HealthMeteoClicked")
                            .build());

                    listview.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                // Listed languages scroll to row 3, all others to row 6.
                                if ( !DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr") &&
                                        (
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht")
                                        )
                                )
                                {
                                    try
                                    {
                                        View view = getViewByPosition(3, listview);
                                        y_of_title_wellbeing =  view.getTop() + listview.getTop();
                                    }
                                    catch (Exception e)
                                    {
                                        y_of_title_wellbeing = 0;
                                    }
                                }
                                else
                                {
                                    try
                                    {
                                        View view = getViewByPosition(6, listview);
                                        y_of_title_wellbeing =  view.getTop() + listview.getTop();
                                    }
                                    catch (Exception e)
                                    {
                                        y_of_title_wellbeing = 0;
                                    }
                                }

                                parent.smoothScrollTo(0, y_of_title_wellbeing);
                            }
                            catch (Throwable ignored) {}
                        }
                    }, 100);
                }
            });
        }
        else
        {
            meteo_layout3.setVisibility(View.INVISIBLE);
        }
        // Shows the redirect blocks and the chat texts once the tiles are filled.
        populateAllOthers();
        Log.i(LOG_TAG, "populateMeteoViewTomorrow() END with timestamp=" + System.currentTimeMillis());
    }

	/**
	 * The week page shows three tiles, love, money and luck. Each gets its note image and a
	 * caption from the week content rather than a fixed label, and none of them has a click
	 * handler.
	 */
	public void populateMeteoViewWeek()
	{
		Log.i(LOG_TAG, "populateMeteoViewWeek() BEGIN" + " with timestamp=" + System.currentTimeMillis());

		meteo_layout0.setVisibility(View.VISIBLE);
		meteo_layout1.setVisibility(View.VISIBLE);
		meteo_layout2.setVisibility(View.VISIBLE);
		// GONE rather than INVISIBLE, so the unused fourth slot takes no space.
		meteo_layout3.setVisibility(View.GONE);

		// The love tile shows only when the week's love note is set.
		if ( this.homePageContent.getContent().getWeek().getLoveNote() != null )
		{
			String img = this.homePageContent.getContent().getWeek().getLoveNote();
			ImageView icon = mainView.findViewById(R.id.meteo_img1);
			Glide
				.with(this)
				.load(img)
					.transition(DrawableTransitionOptions.withCrossFade(1000))
						.skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
				.into(icon);
			TextViewBenchNineRegular text = mainView.findViewById(R.id.meteo_text1);
			// The caption comes from the week content, not from a string resource as on the day
			// pages.
			text.setText(this.homePageContent.getContent().getWeek().getLoveText());
		}
		else
		{
			meteo_layout0.setVisibility(View.INVISIBLE);
		}

		// Money tile, using the week's money note and money text.
		if ( this.homePageContent.getContent().getWeek().getMoneyNote() != null )
		{
			String img = this.homePageContent.getContent().getWeek().getMoneyNote();
			ImageView icon = mainView.findViewById(R.id.meteo_img2);
			Glide
				.with(this)
				.load(img)
					.transition(DrawableTransitionOptions.withCrossFade(1000))
						.skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
				.into(icon);
			TextViewBenchNineRegular text = mainView.findViewById(R.id.meteo_text2);
			text.setText(this.homePageContent.getContent().getWeek().getMoneyText());
		}
		else
		{
			meteo_layout1.setVisibility(View.INVISIBLE);
		}

		// Luck tile, using the week's lucky note and lucky text.
		if ( this.homePageContent.getContent().getWeek().getLuckyNote() != null )
		{
			String img = this.homePageContent.getContent().getWeek().getLuckyNote();
			ImageView icon = mainView.findViewById(R.id.meteo_img3);
			Glide
				.with(this)
				.load(img)
					.transition(DrawableTransitionOptions.withCrossFade(1000))
						.skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
				.into(icon);
			TextViewBenchNineRegular text = mainView.findViewById(R.id.meteo_text3);
			text.setText(this.homePageContent.getContent().getWeek().getLuckyText());
		}
		else
		{
			meteo_layout2.setVisibility(View.INVISIBLE);
		}
		// Fills the redirect blocks and chat texts after the week tiles.
		populateAllOthers();
	}

	/**
	 * Removes all four day tiles and shows a single month tile instead, with the month's overview
	 * note as image and a fixed caption.
	 */
	public void populateMeteoViewMonth()
	{
		meteo_layout0.setVisibility(View.GONE);
		meteo_layout1.setVisibility(View.GONE);
		meteo_layout2.setVisibility(View.GONE);
		meteo_layout3.setVisibility(View.GONE);

		// The month tile and its image and caption views exist only for this page.
		LinearLayout mois = mainView.findViewById(R.id.meteo_month);
		ImageView img = mainView.findViewById(R.id.meteo_month_img);
		TextView month_txt = mainView.findViewById(R.id.meteo_month_text);
		// Without an overview note the month tile stays GONE, leaving no tile at all.
		if ( this.homePageContent.getContent().getMonth().getOverviewNote() != null )
		{
			String img_url = this.homePageContent.getContent().getMonth().getOverviewNote();
			mois.setVisibility(View.VISIBLE);
			Glide
				.with(this)
				.load(img_url)
					.transition(DrawableTransitionOptions.withCrossFade(1000))
						.skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
				.into(img);
			month_txt.setText(R.string.hp_mois_note);
		}
		else
		{
			// No note, so nothing at all is shown in the tile row.
			mois.setVisibility(View.GONE);
		}
		populateAllOthers();
	}

	/**
	 * Attaches adView to the native ad container. Any failure is logged with its message and stack
	 * trace, and onCreateView goes on regardless.
	 */
	private void configNativeAd()
	{
		Log.i("Horoscope", "configNativeAd");

		try
		{
			// Adds whatever adView holds at the time of the call.
			homepage_fb_native_layout.addView(adView);
            Log.d("Horoscope", "configNativeAd SUCCESS => populateMeteoView");
		}
		catch (Throwable e)
		{
			// The error's message is logged first, then the full stack trace is printed.
			Log.e("Horoscope", e.getMessage());
			e.printStackTrace();
		}
	}

    /**
     * Year rows show the months two per row, in a left and a right column, from the year content's
     * key list.
     */
    public class HoroscopeAdapterYear extends RecyclerView.Adapter<ViewHolderHoroscope> {
        private Context context;
        /**
         * Replaced in the constructor by the year content's key list.
         */
        private ArrayList<String> mixed_keys = new ArrayList<String>();

        public HoroscopeAdapterYear() {
            // Keys are read in pairs, so the list is expected to hold "month_1", "month_2" and so
            // on in order.
            this.mixed_keys = homePageContent.getContent().getYear().getArrayListKeys();
        }

        @NonNull
        @Override
        public ViewHolderHoroscope onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Context kept from the last parent; it is used to inflate each row.
            context = parent.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.row_horoscope, parent, false);
            ViewHolderHoroscope viewHolderHoroscope = new ViewHolderHoroscope(context, view);
            return viewHolderHoroscope;
        }

        @Override
        public int getItemCount() {
            // Two keys per row, with integer division: 12 keys give 6 rows, and 13 keys also give
            // 6, dropping the odd last key.
            return this.mixed_keys.size()/2 ;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderHoroscope holder, int position) {
            // Row p reads keys 2p and 2p + 1, so row 2 reads indices 4 and 5.
            String key1 = mixed_keys.get(2*position);
            String key2 = mixed_keys.get(2*position+1);

            /*************************** Zoom du texte *****************************/

            if((clickZoom % 3) == 0){
                // Zoom step 0: titles at 24 sp and texts at 20. Step 1 uses 29 and 24, step 2 uses
                // 32 and 26.
                holder.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                holder.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
            else if((clickZoom % 3) == 1){
                // Middle zoom step, matching the sizes the other adapters use for the same views.
                holder.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                holder.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                holder.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            }
            else if((clickZoom % 3) == 2){
                holder.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                holder.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                holder.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                holder.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            }

            /*************************** Fin Zoom du texte *****************************/

            holder.layout_main_title.setVisibility(View.GONE);
            // Only the two-column text area is used. Every other section is hidden on each bind
            // because holders are recycled from other adapters' layouts.
            holder.under_main_title_text.setVisibility(View.GONE);
            holder.layout_subtitle.setVisibility(View.GONE);
            holder.layout_subtitle_2col.setVisibility(View.GONE);
            holder.under_subtitle_layout.setVisibility(View.GONE);

            // The two-column area holds one month per column.
            holder.under_subtitle_layout_2col.setVisibility(View.VISIBLE);

            // Texts are grey in both columns; each title gets its own colour below.
            holder.under_subtitle_text_2col_left.setTextColor(getResources().getColor(R.color.gris));
            holder.under_subtitle_text_2col_right.setTextColor(getResources().getColor(R.color.gris));

            // Each pair is matched explicitly. The title colours alternate like a checkerboard:
            // the first row starts orange on the left, the second turquoise, and so on.
            if(key1.equalsIgnoreCase("month_1") && key2.equalsIgnoreCase("month_2")){
                holder.under_subtitle_title_2col_left.setText(R.string.hp_an_rub1_titre);
                holder.under_subtitle_title_2col_left.setTextColor(getResources().getColor(R.color.orange));
                holder.under_subtitle_text_2col_left.setText(homePageContent.getContent().getYear().getMonth1());

                holder.under_subtitle_title_2col_right.setText(R.string.hp_an_rub2_titre);
                holder.under_subtitle_text_2col_right.setText(homePageContent.getContent().getYear().getMonth2());
                holder.under_subtitle_title_2col_right.setTextColor(getResources().getColor(R.color.turquoise));
            }
            else if(key1.equalsIgnoreCase("month_3") && key2.equalsIgnoreCase("month_4")){
                holder.under_subtitle_title_2col_left.setText(R.string.hp_an_rub3_titre);
                holder.under_subtitle_text_2col_left.setText(homePageContent.getContent().getYear().getMonth3());
                holder.under_subtitle_title_2col_left.setTextColor(getResources().getColor(R.color.turquoise));

                holder.under_subtitle_title_2col_right.setText(R.string.hp_an_rub4_titre);
                holder.under_subtitle_title_2col_right.setTextColor(getResources().getColor(R.color.orange));
                holder.under_subtitle_text_2col_right.setText(homePageContent.getContent().getYear().getMonth4());
            }
            else if(key1.equalsIgnoreCase("month_5") && key2.equalsIgnoreCase("month_6")){

                holder.under_subtitle_title_2col_left.setText(R.string.hp_an_rub5_titre);
                holder.under_subtitle_title_2col_left.setTextColor(getResources().getColor(R.color.orange));
                holder.under_subtitle_text_2col_left.setText(homePageContent.getContent().getYear().getMonth5());

                holder.under_subtitle_title_2col_right.setText(R.string.hp_an_rub6_titre);
                holder.under_subtitle_title_2col_right.setTextColor(getResources().getColor(R.color.turquoise));
                holder.under_subtitle_text_2col_right.setText(homePageContent.getContent().getYear().getMonth6());
            }
            else if(key1.equalsIgnoreCase("month_7") && key2.equalsIgnoreCase("month_8")){
                holder.under_subtitle_title_2col_left.setText(R.string.hp_an_rub7_titre);
                holder.under_subtitle_title_2col_left.setTextColor(getResources().getColor(R.color.turquoise));
                holder.under_subtitle_text_2col_left.setText(homePageContent.getContent().getYear().getMonth7());

                holder.under_subtitle_title_2col_right.setText(R.string.hp_an_rub8_titre);
                holder.under_subtitle_title_2col_right.setTextColor(getResources().getColor(R.color.orange));
                holder.under_subtitle_text_2col_right.setText(homePageContent.getContent().getYear().getMonth8());
            }
            else if(key1.equalsIgnoreCase("month_9") && key2.equalsIgnoreCase("month_10")){

                holder.under_subtitle_title_2col_left.setText(R.string.hp_an_rub9_titre);
                holder.under_subtitle_title_2col_left.setTextColor(getResources().getColor(R.color.orange));
                holder.under_subtitle_text_2col_left.setText(homePageContent.getContent().getYear().getMonth9());

                holder.under_subtitle_title_2col_right.setText(R.string.hp_an_rub10_titre);
                holder.under_subtitle_title_2col_right.setTextColor(getResources().getColor(R.color.turquoise));
                holder.under_subtitle_text_2col_right.setText(homePageContent.getContent().getYear().getMonth10());
            }
            else if(key1.equalsIgnoreCase("month_11") && key2.equalsIgnoreCase("month_12")){

                holder.under_subtitle_title_2col_left.setText(R.string.hp_an_rub11_titre);
                holder.under_subtitle_title_2col_left.setTextColor(getResources().getColor(R.color.turquoise));
                holder.under_subtitle_text_2col_left.setText(homePageContent.getContent().getYear().getMonth11());

                holder.under_subtitle_title_2col_right.setText(R.string.hp_an_rub12_titre);
                holder.under_subtitle_title_2col_right.setTextColor(getResources().getColor(R.color.orange));
                holder.under_subtitle_text_2col_right.setText(homePageContent.getContent().getYear().getMonth12());
            }

        }

        /**
         * Item ids are the positions themselves.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Month rows: four or five of them, each taking a fixed index of the month key list, with some
     * sections sharing a two-column row.
     */
    public class HoroscopeAdapterMonth extends RecyclerView.Adapter<ViewHolderHoroscope> {
        private Context context;
        private ArrayList<String> mixed_keys = new ArrayList<String>();

        public HoroscopeAdapterMonth() {
            // The month's keys in content order; onBindViewHolder indexes it directly.
            this.mixed_keys = homePageContent.getContent().getMonth().getArrayListKeys();
        }

        @NonNull
        @Override
        public ViewHolderHoroscope onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            context = parent.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.row_horoscope, parent, false);
            ViewHolderHoroscope viewHolderHoroscope = new ViewHolderHoroscope(context, view);
            return viewHolderHoroscope;
        }

        @Override
        public int getItemCount() {
            // A fifth row exists only when the vitality text is non-null and non-empty; the
            // finance row then also becomes two-column.
            if(homePageContent.getContent().getMonth().getVitalityText() != null && homePageContent.getContent().getMonth().getVitalityText().length() > 0){
                return 5;
            }
            return 4;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderHoroscope holder, int position) {
            String key1 = "";

            // Rows map to key indices 0→0, 1→1, 2→3, 3→5 and 4→last. With 8 keys, row 4 reads
            // index 7.
            if (position == 0) {
                key1 = mixed_keys.get(0);
            } else if (position == 1) {
                key1 = mixed_keys.get(1);
            } else if (position == 2) {
                key1 = mixed_keys.get(3);
            } else if (position == 3) {
                key1 = mixed_keys.get(5);
            } else if (position == 4) {
                // Only reached when getItemCount returned 5, that is when vitality text exists.
                key1 = mixed_keys.get( mixed_keys.size()-1 );
            }

            /*************************** Zoom du texte *****************************/

            if((clickZoom % 3) == 0){
                // Zoom step 0. Single-column, two-column and subtitle texts all get their sizes,
                // because any row type may land in this holder.
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                holder.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                holder.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            }
            else if((clickZoom % 3) == 1){
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                holder.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                holder.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
            }
            else if((clickZoom % 3) == 2){
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                holder.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                holder.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                holder.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                holder.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            }

            /*************************** Fin Zoom du texte *****************************/

            //**************************** Advice_text *****************************//

            if (key1.equalsIgnoreCase("advice_text")) {
                // Advice row: a titled subtitle line in turquoise with the advice icon above grey
                // advice text.
                holder.layout_main_title.setVisibility(View.GONE);
                holder.under_main_title_text.setVisibility(View.GONE);
                holder.under_subtitle_title.setVisibility(View.GONE);

                holder.layout_subtitle.setVisibility(View.VISIBLE);
                holder.under_subtitle_text.setVisibility(View.VISIBLE);

                // advice_text
                if (key1.equalsIgnoreCase("advice_text")) {
                    holder.subtitle_text.setTextColor(getResources().getColor(R.color.turquoise));
                    holder.subtitle_text.setText(R.string.hp_mois_rub7_titre);
                    holder.subtitle_img.setImageResource(R.drawable.advices);
                    holder.under_subtitle_text.setTextColor(getResources().getColor(R.color.gris));
                    holder.under_subtitle_text.setText(homePageContent.getContent().getMonth().getAdviceText());
                }
            }

            // overview_text
            else if (key1.equalsIgnoreCase("overview_text")) {

                // Overview row: a single-column title and text, both hidden when the text has two
                // characters or fewer.
                holder.layout_main_title.setVisibility(View.GONE);
                holder.under_main_title_text.setVisibility(View.GONE);
                holder.layout_subtitle.setVisibility(View.GONE);

                holder.under_subtitle_layout.setVisibility(View.VISIBLE);
                holder.under_subtitle_title.setVisibility(View.VISIBLE);
                holder.under_subtitle_text.setVisibility(View.VISIBLE);

                holder.under_subtitle_layout_2col.setVisibility(View.GONE);

                // overview_text
                if(homePageContent.getContent().getMonth().getOverviewText().length() > 2) {
                    // The title comes from a resource; the body is the overview text itself.
                    holder.under_subtitle_title.setText(R.string.hp_mois_rub1_titre);
                    holder.under_subtitle_text.setText(homePageContent.getContent().getMonth().getOverviewText());
                }
                else{
                    holder.under_subtitle_title.setVisibility(View.GONE);
                    holder.under_subtitle_text.setVisibility(View.GONE);
                }
            }
            // love_text et work_text
            else if (key1.equalsIgnoreCase("love_text") && ( mixed_keys.get(position+1).equalsIgnoreCase("work_text") )) {
                // Taken only when the key at position + 1 is "work_text": this offset counts from
                // the row position, not from the key index, so row 1 checks index 2. Each column
                // is hidden independently when its text has two characters or fewer.
                holder.layout_main_title.setVisibility(View.GONE);
                holder.under_main_title_text.setVisibility(View.GONE);
                holder.layout_subtitle.setVisibility(View.GONE);
                holder.layout_subtitle_2col.setVisibility(View.GONE);
                holder.under_subtitle_layout.setVisibility(View.GONE);

                holder.under_subtitle_layout_2col.setVisibility(View.VISIBLE);
                holder.under_subtitle_title_2col_left.setVisibility(View.VISIBLE);
                holder.under_subtitle_text_2col_left.setVisibility(View.VISIBLE);
                holder.under_subtitle_title_2col_right.setVisibility(View.VISIBLE);
                holder.under_subtitle_text_2col_right.setVisibility(View.VISIBLE);

                // love_text
                if(homePageContent.getContent().getMonth().getLoveText().length() > 2) {

                    holder.under_subtitle_title_2col_left.setText(R.string.hp_mois_rub2_titre);
                    holder.under_subtitle_text_2col_left.setText(homePageContent.getContent().getMonth().getLoveText());
                }
                else{
                    holder.under_subtitle_title_2col_left.setVisibility(View.GONE);
                    holder.under_subtitle_text_2col_left.setVisibility(View.GONE);
                }

                // work_text
                if(homePageContent.getContent().getMonth().getWorkText().length() > 2) {

                    holder.under_subtitle_title_2col_right.setText(R.string.hp_mois_rub3_titre);
                    holder.under_subtitle_text_2col_right.setText(homePageContent.getContent().getMonth().getWorkText());
                }
                else{
                    holder.under_subtitle_title_2col_right.setVisibility(View.GONE);
                    holder.under_subtitle_text_2col_right.setVisibility(View.GONE);
                }
            }
            // finance_text et vitality_text
            else if (key1.equalsIgnoreCase("finance_text")) {
                // With vitality text, finance and vitality share a two-column row: finance on the
                // left, vitality on the right.
                if(homePageContent.getContent().getMonth().getVitalityText() != null && homePageContent.getContent().getMonth().getVitalityText().length() > 0){
                    holder.layout_main_title.setVisibility(View.GONE);
                    holder.under_main_title_text.setVisibility(View.GONE);
                    holder.layout_subtitle.setVisibility(View.GONE);
                    holder.layout_subtitle_2col.setVisibility(View.GONE);
                    holder.under_subtitle_layout.setVisibility(View.GONE);

                    holder.under_subtitle_layout_2col.setVisibility(View.VISIBLE);
                    holder.under_subtitle_title_2col_left.setVisibility(View.VISIBLE);
                    holder.under_subtitle_text_2col_left.setVisibility(View.VISIBLE);
                    holder.under_subtitle_title_2col_right.setVisibility(View.VISIBLE);
                    holder.under_subtitle_text_2col_right.setVisibility(View.VISIBLE);

                    // finance_text
                    if (homePageContent.getContent().getMonth().getFinanceText().length() > 2) {

                        holder.under_subtitle_title_2col_left.setText(R.string.hp_mois_rub4_titre);
                        holder.under_subtitle_text_2col_left.setText(homePageContent.getContent().getMonth().getFinanceText());
                    } else {
                        holder.under_subtitle_title_2col_left.setVisibility(View.GONE);
                        holder.under_subtitle_text_2col_left.setVisibility(View.GONE);
                    }

                    // vitality_text
                    if (homePageContent.getContent().getMonth().getVitalityText().length() > 2) {

                        holder.under_subtitle_title_2col_right.setText(R.string.hp_mois_rub5_titre);
                        holder.under_subtitle_text_2col_right.setText(homePageContent.getContent().getMonth().getVitalityText());
                    } else {
                        holder.under_subtitle_title_2col_right.setVisibility(View.GONE);
                        holder.under_subtitle_text_2col_right.setVisibility(View.GONE);
                    }
                }
                else {
                    // Without vitality text, finance gets a full-width single-column row.
                    holder.layout_main_title.setVisibility(View.GONE);
                    holder.under_main_title_text.setVisibility(View.GONE);
                    holder.layout_subtitle.setVisibility(View.GONE);

                    holder.under_subtitle_layout.setVisibility(View.VISIBLE);
                    holder.under_subtitle_title.setVisibility(View.VISIBLE);
                    holder.under_subtitle_text.setVisibility(View.VISIBLE);

                    holder.under_subtitle_layout_2col.setVisibility(View.GONE);

                    // finance_text
                    if(homePageContent.getContent().getMonth().getFinanceText().length() > 2) {
                        holder.under_subtitle_title.setText(R.string.hp_mois_rub4_titre);
                        holder.under_subtitle_text.setText(homePageContent.getContent().getMonth().getFinanceText());
                    }
                    else{
                        holder.under_subtitle_title.setVisibility(View.GONE);
                        holder.under_subtitle_text.setVisibility(View.GONE);
                    }
                }
            }
            // astro_date_text
            else if (key1.equalsIgnoreCase("astro_date_text")) {

                // Row for the astro dates: a single-column title and text, hidden when the text is
                // too short.
                holder.layout_main_title.setVisibility(View.GONE);
                holder.under_main_title_text.setVisibility(View.GONE);
                holder.layout_subtitle.setVisibility(View.GONE);

                holder.under_subtitle_layout.setVisibility(View.VISIBLE);
                holder.under_subtitle_title.setVisibility(View.VISIBLE);
                holder.under_subtitle_text.setVisibility(View.VISIBLE);

                holder.under_subtitle_layout_2col.setVisibility(View.GONE);

                // Dates
                if(homePageContent.getContent().getMonth().getAstroDateText().length() > 2) {

                    holder.under_subtitle_title.setText(R.string.hp_mois_rub6_titre);
                    // The dates text is parsed with Html.fromHtml, so any HTML markup in it is
                    // rendered rather than shown as tags.
                    holder.under_subtitle_text.setText(Html.fromHtml(homePageContent.getContent().getMonth().getAstroDateText()));
                }
                else{
                    holder.under_subtitle_title.setVisibility(View.GONE);
                    holder.under_subtitle_text.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    // Adapter for the weekly horoscope content
    public class HoroscopeAdapterWeek extends RecyclerView.Adapter<HomePageTab.ViewHolderHoroscope> {
        /**
         * The week's keys, replaced in the constructor. Bind reads indices 0, 1, 3 and 4.
         */
        private ArrayList<String> mixed_keys = new ArrayList<>();
        /**
         * Kept from the last onCreateViewHolder call.
         */
        private Context context;

        // Default constructor
        public HoroscopeAdapterWeek() {
            // Takes the week content's key list as is; no extras are inserted for this period.
            this.mixed_keys = homePageContent.getContent().getWeek().getArrayListKeys();
        }

        // Create new views - invoked by the layout manager
        @Override
        public ViewHolderHoroscope onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflates the shared row layout, like every adapter in this class.
            final Context context = parent.getContext();
            this.context = context;

            // create a new view
            final View sv = LayoutInflater.from(context).inflate(R.layout.row_horoscope, parent, false);
            // Viewholder et ses identificateurs
            ViewHolderHoroscope mViewHolder = new ViewHolderHoroscope(context, sv);
            return mViewHolder;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ViewHolderHoroscope holder, int position) {

            // Row 2 shows the key at index 3 and row 3 the key at index 4
            String weekKey = "";
            // Any position above 3 gives "", which would make substring throw below; getItemCount
            // returning 4 keeps the positions within 0 to 3.
            if (position == 0) {
                weekKey = mixed_keys.get(position);
            } else if (position == 1) {
                weekKey = mixed_keys.get(1);
            } else if (position == 2) {
                weekKey = mixed_keys.get(3);
            } else if (position == 3) {
                weekKey = mixed_keys.get(4);
            } else {
                weekKey = "";
            }

            // Zoom sizes also cover the two-column subtitle titles used by the like/dislike row.
            if(clickZoom % 3 == 0) {
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                holder.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                holder.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                holder.subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            } else if(clickZoom % 3 == 1){
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                holder.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                holder.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                holder.subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
            } else if(clickZoom % 3 == 2){
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                holder.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                holder.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                holder.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                holder.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                holder.subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                holder.subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            }

            // Keys starting "week_" get a single-column title and text; they must be at least five
            // characters long.
            if(weekKey.substring(0, 5).equalsIgnoreCase("week_")) {
                // Texte de la semaine ou du week-end
                holder.layout_main_title.setVisibility(View.GONE);
                holder.under_main_title_text.setVisibility(View.GONE);
                holder.layout_subtitle.setVisibility(View.GONE);
                holder.layout_subtitle_2col.setVisibility(View.GONE);
                holder.under_subtitle_layout.setVisibility(View.VISIBLE);
                holder.under_subtitle_title.setVisibility(View.VISIBLE);
                holder.under_subtitle_text.setVisibility(View.VISIBLE);
                holder.under_subtitle_layout_2col.setVisibility(View.GONE);
                // "week_text" shows the week text; any other key starting "week_" shows the
                // weekend text.
                if (weekKey.equalsIgnoreCase("week_text")) {
                    holder.under_subtitle_title.setText(R.string.hp_sem_rub1_titre);
                    holder.under_subtitle_text.setText(homePageContent.getContent().getWeek().getWeekText());
                } else {
                    holder.under_subtitle_title.setText(R.string.hp_sem_rub3_titre);
                    holder.under_subtitle_text.setText(homePageContent.getContent().getWeek().getWeekEndText());
                }
            }
            else if((weekKey.equalsIgnoreCase("you_like_text"))||
                (weekKey.equalsIgnoreCase("advice_text"))) {

                // Advice row: a turquoise subtitle with the advice icon and grey text, and no
                // inner title.
                if (weekKey.equalsIgnoreCase("advice_text")) {
                    // Conseils
                    holder.layout_main_title.setVisibility(View.GONE);
                    holder.under_main_title_text.setVisibility(View.GONE);
                    holder.under_subtitle_title.setVisibility(View.GONE);
                    holder.layout_subtitle.setVisibility(View.VISIBLE);
                    holder.under_subtitle_layout.setVisibility(View.VISIBLE);
                    holder.under_subtitle_title.setVisibility(View.GONE);
                    holder.under_subtitle_text.setVisibility(View.VISIBLE);
                    // Title
                    holder.subtitle_text.setTextColor(getResources().getColor(R.color.turquoise));
                    holder.subtitle_text.setText(R.string.hp_sem_rub4_titre);
                    // Logo turquoise
                    holder.subtitle_img.setImageResource(R.drawable.advices);
                    // Text
                    holder.under_subtitle_text.setTextColor(getResources().getColor(R.color.gris));
                    holder.under_subtitle_text.setText(homePageContent.getContent().getWeek().getAdviceText());
                }
                else {
                    // J'aime / J'aime pas
                    holder.layout_main_title.setVisibility(View.GONE);
                    // Like/dislike row: two subtitle columns with icons, two text columns, and
                    // both inner titles hidden.
                    holder.under_main_title_text.setVisibility(View.GONE);
                    // Titres sur deux colonnes
                    holder.layout_subtitle.setVisibility(View.GONE);
                    holder.layout_subtitle_2col.setVisibility(View.VISIBLE);
                    holder.layout_subtitle_2col_left.setVisibility(View.VISIBLE);
                    holder.subtitle_img_2col_left.setVisibility(View.VISIBLE);
                    holder.subtitle_text_2col_left.setVisibility(View.VISIBLE);
                    holder.layout_subtitle_2col_right.setVisibility(View.VISIBLE);
                    // Titre droit
                    holder.subtitle_img_2col_right.setVisibility(View.VISIBLE);
                    holder.subtitle_text_2col_right.setVisibility(View.VISIBLE);
                    // Textes sur deux colonnes
                    holder.under_subtitle_layout.setVisibility(View.GONE);
                    holder.under_subtitle_layout_2col.setVisibility(View.VISIBLE);
                    holder.under_subtitle_layout_2col_left.setVisibility(View.VISIBLE);
                    holder.under_subtitle_title_2col_left.setVisibility(View.GONE);
                    holder.under_subtitle_text_2col_left.setVisibility(View.VISIBLE);
                    // Layout à droite
                    holder.under_subtitle_layout_2col_right.setVisibility(View.VISIBLE);
                    holder.under_subtitle_title_2col_right.setVisibility(View.GONE);
                    holder.under_subtitle_text_2col_right.setVisibility(View.VISIBLE);

                    // Only "you_like_text" fills the columns. The left column shows what you like
                    // and the right what you dislike, both titles in pink.
                    if (weekKey.equalsIgnoreCase("you_like_text")) {
                        // J'aime
                        // Logo rose
                        holder.subtitle_img_2col_left.setImageResource(R.drawable.you_like);
                        // Title
                        holder.subtitle_text_2col_left.setText(R.string.hp_sem_rub21_sstitre);
                        holder.subtitle_text_2col_left.setTextColor(getResources().getColor(R.color.pink_love));
                        // Text
                        holder.under_subtitle_text_2col_left.setText(homePageContent.getContent().getWeek().getYouLikeText());
                        // J'aime pas
                        // Logo pink
                        holder.subtitle_img_2col_right.setImageResource(R.drawable.you_dislike);
                        // Title
                        holder.subtitle_text_2col_right.setText(R.string.hp_sem_rub22_sstitre);
                        holder.subtitle_text_2col_right.setTextColor(getResources().getColor(R.color.pink_love));
                        // Text
                        holder.under_subtitle_text_2col_right.setText(homePageContent.getContent().getWeek().getYouDislikeText());
                    }
                }
            }
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // Attention itemCount = 4 => 0,1,2,3
            return 4;
        }

        /**
         * Item ids are the positions.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Constructs a list of view horoscope available
     */
    public class HoroscopeAdapterATomorrow extends RecyclerView.Adapter<ViewHolderHoroscope> {

        /**
         * Context from the last onCreateViewHolder call.
         */
        private Context context;
        /**
         * Ordered row keys: horoscope keys with extra keys spliced in right after the group each
         * belongs to.
         */
        private ArrayList<String> mixed_keys= new ArrayList<>();

        /**
         * Walks the horoscope keys. When the next key starts with different four characters, the
         * current key closes a group and the matching extra follows it if present: naughty_tips
         * after love, lucky_number after work, quotation after mood or social, personal_color
         * after a final wellness key.
         */
        public HoroscopeAdapterATomorrow() {

            // Horoscope keys for the day after tomorrow, in content order; the walk below keeps
            // that order.
            ArrayList<String> short_keys= homePageContent.getContent().getaTomorrow().getHoroscopes().getArrayListKeys();
            ArrayList<String> quiz_keys= new ArrayList<>();
            // Extras are optional. On any failure the list stays empty, contains() is always false
            // and no extra rows are inserted.
            try {  quiz_keys=homePageContent.getContent().getaTomorrow().getExtra().getArrayListKeys(); } catch (Throwable t) { }

            // an extra key is inserted after the last key of its rubric
            for (int i=0; i<short_keys.size();i++){

                // Example input: love_couple, love_solo, work_career, work_finance,
                // social_friends, social_family, vitality_wellness. With every extra present, it
                // yields 11 keys: love_couple, love_solo, naughty_tips, work_career, work_finance,
                // lucky_number, social_friends, social_family, quotation, vitality_wellness,
                // personal_color.
                String one=short_keys.get(i);

                //compare with next
                if (i<short_keys.size()-1) {

                    String one_next = short_keys.get(i + 1);
                    // A key sharing its first four characters with the next one is still inside a
                    // group and is added as is. Keys need at least four characters.
                    if (one.substring(0, 4).equalsIgnoreCase(one_next.substring(0, 4))) mixed_keys.add(one);
                    else {
                        // A group ending in a "love" key gets naughty_tips only if the extras list
                        // names it and its text is non-null. A group-ending key matching none of
                        // the four branches is not added at all.
                        if (one.substring(0, 4).equalsIgnoreCase("love")) {
                            if (quiz_keys.contains("naughty_tips")) {
                                if (homePageContent.getContent().getaTomorrow().getExtra().getNaughtyTips() != null) {
                                    mixed_keys.add(one);
                                    mixed_keys.add("naughty_tips");
                                } else mixed_keys.add(one);
                            }
                            else mixed_keys.add(one);
                        }
                        else if (one.substring(0, 4).equalsIgnoreCase("work")) {
                            // lucky_number needs a value of 0 or more. A negative number means the
                            // row is left out.
                            if (quiz_keys.contains("lucky_number")) {
                                if (homePageContent.getContent().getaTomorrow().getExtra().getLuckyNumber() >= 0) {
                                    mixed_keys.add(one);
                                    mixed_keys.add("lucky_number");
                                } else mixed_keys.add(one);
                            }
                            else mixed_keys.add(one);
                        }
                        else if (one.equalsIgnoreCase("mood")) {
                            // Only a key that is exactly "mood" gets the quotation here.
                            if (quiz_keys.contains("quotation")) {
                                if (homePageContent.getContent().getaTomorrow().getExtra().getQuotation() != null) {
                                    mixed_keys.add(one);
                                    mixed_keys.add("quotation");
                                } else mixed_keys.add(one);
                            }
                            else mixed_keys.add(one);
                        }
                        else if (one.substring(0, 6).equalsIgnoreCase("social")) {
                            // The social group also takes quotation, so when both a mood group and
                            // a social group end with it present, quotation appears twice.
                            if (quiz_keys.contains("quotation")) {
                                if (homePageContent.getContent().getaTomorrow().getExtra().getQuotation() != null) {
                                    mixed_keys.add(one);
                                    mixed_keys.add("quotation");
                                } else mixed_keys.add(one);
                            }
                            else mixed_keys.add(one);
                        }
                    }
                }
                //last key
                else{ if (one.equalsIgnoreCase("vitality_wellness") || one.equalsIgnoreCase("wellness")) {
                        // For the last key, only vitality_wellness or wellness is added, with
                        // personal_color after it when present. Any other final key is left out of
                        // the list.
                        if (quiz_keys.contains("personal_color")) {
                            if (homePageContent.getContent().getaTomorrow().getExtra().getPersonalColor() != null) {
                                mixed_keys.add(one);
                                mixed_keys.add("personal_color");
                            } else mixed_keys.add(one);
                        } else mixed_keys.add(one);
                    }
                }

            }
            // The built key list is logged at warn level.
            Log.w("Horoscope", mixed_keys.toString());
        }

        @Override
        public ViewHolderHoroscope onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflates the shared row layout and wraps it in a new holder.
            context = viewGroup.getContext();
            return new ViewHolderHoroscope(context,LayoutInflater.from(context).inflate(R.layout.row_horoscope, viewGroup, false));

        }

        @Override
        public int getItemCount() {
            // The listed languages show every key of mixed_keys, one per row. French and all
            // others always show 8 rows from the fixed map in onBindViewHolder.
            if (!DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr")) {
                if (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") 
                    || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru")
                    || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es")
                    || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de")
                    || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh")
                    || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht")) {
                    return mixed_keys.size();
                } else {
                    return 8;
                }
            } else {
                return 8;
            }
        }

        @Override
        public void onBindViewHolder(ViewHolderHoroscope holder, int position) {

            // Zoom step 0 also sizes the main title at 38 sp; steps 1 and 2 use 44 and 50.
            if (clickZoom%3==0) {

                holder.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38.0f);
                holder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
                holder.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
                holder.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
                holder.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
                holder.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);

            } else if (clickZoom%3==1) {

                holder.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 44.0f);
                holder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29.0f);
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29.0f);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
                holder.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29.0f);
                holder.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
                holder.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29.0f);
                holder.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);

            } else if (clickZoom%3==2) {

                holder.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50.0f);
                holder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26.0f);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32.0f);
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32.0f);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26.0f);
                holder.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32.0f);
                holder.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26.0f);
                holder.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32.0f);
                holder.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26.0f);
            }

            // Reset on every bind because the short-text branch below hides the image, and holders
            // are recycled.
            holder.main_title_img.setVisibility(View.VISIBLE);

            String main_key="";

            // The key choice follows the same language split as getItemCount.
            if (!DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr")) {
                if (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") 
                || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru")
                || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es")
                || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de")
                || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh")
                || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht")) {
                    // Listed languages: row n shows key n, so every spliced extra gets its own
                    // row.
                    main_key=mixed_keys.get(position);
                } else {
                    // fixed rows picked out of the mixed keys
                    switch(position) {
                        // The fixed map reads indices 0, 2, 3, 5, 6, 8, 9 and 10. With the 11-key
                        // example from the constructor these are love_couple, naughty_tips,
                        // work_career, lucky_number, social_friends, quotation, vitality_wellness
                        // and personal_color. A list shorter than 11 keys makes a late row throw.
                        case 0:
                            main_key=mixed_keys.get(0);
                            break;
                        case 1:
                            main_key=mixed_keys.get(2);
                            break;
                        case 2:
                            main_key=mixed_keys.get(3);
                            break;
                        case 3:
                            main_key=mixed_keys.get(5);
                            break;
                        case 4:
                            main_key=mixed_keys.get(6);
                            break;
                        case 5:
                            main_key=mixed_keys.get(8);
                            break;
                        case 6:
                            main_key=mixed_keys.get(9);
                            break;
                        case 7:
                            main_key=mixed_keys.get(10);
                    }
                }
            } else {
            // The French branch uses the same eight fixed indices as the other unlisted languages.
            switch(position) {
                case 0:
                    main_key=mixed_keys.get(0);
                    break;
                case 1:
                    main_key=mixed_keys.get(2);
                    break;
                case 2:
                    main_key=mixed_keys.get(3);
                    break;
                case 3:
                    main_key=mixed_keys.get(5);
                    break;
                case 4:
                    main_key=mixed_keys.get(6);
                    break;
                case 5:
                    main_key=mixed_keys.get(8);
                    break;
                case 6:
                    main_key=mixed_keys.get(9);
                    break;
                case 7:
                    main_key=mixed_keys.get(10);
            }
        }

            //Special case: ROW with 2 col
            if (main_key.length()>4 && (main_key.substring(0, 5).equalsIgnoreCase("love_") || main_key.substring(0, 5).equalsIgnoreCase("work_") || main_key.substring(0, 7).equalsIgnoreCase("social_"))) {

                // Keys starting "love_", "work_" or "social_" become a two-column row under a main
                // title with its weather image. The length check above guards the five-character
                // substring.
                holder.layout_main_title.setVisibility(View.VISIBLE);    //main-title zone
                holder.under_main_title_text.setVisibility(View.GONE);

                holder.layout_subtitle.setVisibility(View.GONE);    //small-sub-title zone
                holder.layout_subtitle_2col.setVisibility(View.GONE);  //small-sub-title zone

                holder.under_subtitle_layout.setVisibility(View.GONE);    //under-sub-title zone
                holder.under_subtitle_layout_2col.setVisibility(View.VISIBLE);  //2 col zone
                holder.under_subtitle_title_2col_left.setVisibility(View.VISIBLE);
                holder.under_subtitle_text_2col_left.setVisibility(View.VISIBLE);

                holder.under_subtitle_title_2col_right.setVisibility(View.VISIBLE);
                holder.under_subtitle_text_2col_right.setVisibility(View.VISIBLE);

                // Love: couple text on the left, single text on the right, under the love title
                // and image.
                if (main_key.substring(0, 5).equalsIgnoreCase("love_")) {
                    holder.main_title_text.setText(R.string.hp_quot_rub1_titre);
                    Glide.with(HomePageTab.this).load(homePageContent.getContent().getaTomorrow().getWeather().getLoveNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);

                    holder.under_subtitle_title_2col_left.setText(R.string.hp_quot_rub11_sstitre);
                    holder.under_subtitle_text_2col_left.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getLoveCouple());

                    holder.under_subtitle_title_2col_right.setText(R.string.hp_quot_rub12_sstitre);
                    holder.under_subtitle_text_2col_right.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getLoveSolo());

                } else if (main_key.substring(0, 5).equalsIgnoreCase("work_")) {
                    holder.main_title_text.setText(R.string.hp_quot_rub2_titre);
                    Glide.with(HomePageTab.this).load(homePageContent.getContent().getaTomorrow().getWeather().getWorkNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);

                    // INVISIBLE rather than GONE keeps the empty left title's height, so both
                    // columns still line up.
                    holder.under_subtitle_title_2col_left.setVisibility(View.INVISIBLE);  //no title in this case
                    holder.under_subtitle_text_2col_left.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getWorkCarreer());

                    holder.under_subtitle_title_2col_right.setText(R.string.hp_quot_rub21_sstitre);
                    holder.under_subtitle_text_2col_right.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getWorkFinance());
                }
                else if (main_key.substring(0, 7).equalsIgnoreCase("social_")) {
                    // Social: friends on the left, family on the right, with the social life
                    // image.
                    holder.main_title_text.setText(R.string.hp_quot_rub3_titre);
                    Glide.with(HomePageTab.this).load(homePageContent.getContent().getaTomorrow().getWeather().getSocialLifeNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);

                    holder.under_subtitle_title_2col_left.setText(R.string.hp_quot_rub31_sstitre);
                    holder.under_subtitle_text_2col_left.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getSocialFriends());

                    holder.under_subtitle_title_2col_right.setText(R.string.hp_quot_rub32_sstitre);
                    holder.under_subtitle_text_2col_right.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getSocialFamily());
                }
            }
            //Case: normal, shown if longer than 2 chars
            else if (main_key.substring(0, 4).equalsIgnoreCase("love") || main_key.substring(0, 4).equalsIgnoreCase("work") || main_key.substring(0, 4).equalsIgnoreCase("mood") || main_key.equalsIgnoreCase("vitality_wellness") || main_key.equalsIgnoreCase("wellness")) {

                // Bare group keys such as "love", "mood" or "wellness" get one full-width text
                // under the main title.
                holder.layout_main_title.setVisibility(View.VISIBLE);    //main-title zone
                holder.under_main_title_text.setVisibility(View.VISIBLE);

                holder.layout_subtitle.setVisibility(View.GONE);    //small-sub-title zone
                holder.layout_subtitle_2col.setVisibility(View.GONE);  //small-sub-title zone

                holder.under_subtitle_layout.setVisibility(View.GONE);    //under-sub-title zone
                holder.under_subtitle_layout_2col.setVisibility(View.GONE);  //2 col zone

                //layout rows
                if (main_key.substring(0, 4).equalsIgnoreCase("love")) {
                    // A text of two characters or fewer hides the whole row, image included.
                    if (homePageContent.getContent().getaTomorrow().getHoroscopes().getLove().length() > 2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub1_titre);
                        Glide.with(HomePageTab.this).load(homePageContent.getContent().getaTomorrow().getWeather().getLoveNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getLove());
                    } else {    //HIDE ROW
                        // The image is hidden here too; that is why each bind sets it visible
                        // again first.
                        holder.layout_main_title.setVisibility(View.GONE);    //main-title zone
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                } else if (main_key.substring(0, 4).equalsIgnoreCase("work")) {
                    if (homePageContent.getContent().getaTomorrow().getHoroscopes().getWork().length() > 2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub2_titre);
                        Glide.with(HomePageTab.this).load(homePageContent.getContent().getaTomorrow().getWeather().getWorkNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getWork());
                    } else {    //HIDE ROW
                        holder.layout_main_title.setVisibility(View.GONE);    //main-title zone
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                } else if (main_key.substring(0, 4).equalsIgnoreCase("mood")) {
                    // Mood rows use the social life title and the social life weather image.
                    if (homePageContent.getContent().getaTomorrow().getHoroscopes().getMood().length() > 2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub3_titre);
                        Glide.with(HomePageTab.this).load(homePageContent.getContent().getaTomorrow().getWeather().getSocialLifeNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getMood());
                    } else {    //HIDE ROW
                        holder.layout_main_title.setVisibility(View.GONE);    //main-title zone
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                }

                else if (main_key.equalsIgnoreCase("vitality_wellness")) {
                    // vitality_wellness and wellness both use the wellness title and image but
                    // read different texts.
                    if (homePageContent.getContent().getaTomorrow().getHoroscopes().getVitalityWellness().length() > 2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub4_titre);
                        Glide.with(HomePageTab.this).load(homePageContent.getContent().getaTomorrow().getWeather().getWellnessNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getVitalityWellness());
                    } else {    //HIDE ROW
                        holder.layout_main_title.setVisibility(View.GONE);    //main-title zone
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                }

                else if (main_key.equalsIgnoreCase("wellness")) {
                    if (homePageContent.getContent().getaTomorrow().getHoroscopes().getWellness().length() > 2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub4_titre);
                        Glide.with(HomePageTab.this).load(homePageContent.getContent().getaTomorrow().getWeather().getWellnessNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getWellness());
                    } else {    //HIDE ROW
                        holder.layout_main_title.setVisibility(View.GONE);    //main-title zone
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                }
            }

            //Case: special keys
            else if (
                    main_key.equalsIgnoreCase("naughty_tips")
                            || main_key.equalsIgnoreCase("lucky_number")
                            || main_key.equalsIgnoreCase("personal_color")
                            || main_key.equalsIgnoreCase("quotation")
            ) {
                //layout rows
                holder.layout_main_title.setVisibility(View.GONE);    //main-title zone
                // Extra keys get a subtitle row with an icon and a single text, and no main title.
                holder.under_main_title_text.setVisibility(View.GONE);

                holder.layout_subtitle.setVisibility(View.VISIBLE);    //small-sub-title zone
                holder.subtitle_img.setVisibility(View.VISIBLE);
                holder.subtitle_text.setVisibility(View.VISIBLE);

                holder.layout_subtitle_2col.setVisibility(View.GONE);  //small-sub-title zone

                holder.under_subtitle_layout.setVisibility(View.VISIBLE);    //under-sub-title zone
                holder.under_subtitle_title.setVisibility(View.GONE);
                holder.under_subtitle_text.setVisibility(View.VISIBLE);

                holder.under_subtitle_layout_2col.setVisibility(View.GONE);  //2 col zone

                // Subtitles are turquoise and texts grey on every extra row.
                holder.subtitle_text.setTextColor(getResources().getColor(R.color.turquoise));
                holder.under_subtitle_text.setTextColor(getResources().getColor(R.color.gris));

                if (main_key.equalsIgnoreCase("naughty_tips")) {
                    holder.subtitle_img.setImageResource(R.drawable.naughty_tips);
                    holder.subtitle_text.setText(R.string.hp_quot_rub13_sstitre);
                    holder.under_subtitle_text.setText(homePageContent.getContent().getaTomorrow().getExtra().getNaughtyTips());
                }

                else if (main_key.equalsIgnoreCase("lucky_number")) {
                    holder.subtitle_img.setImageResource(R.drawable.lucky_number);
                    holder.subtitle_text.setText(R.string.hp_quot_rub22_sstitre);
                    // The lucky number is an int, turned into text by string concatenation.
                    holder.under_subtitle_text.setText(""+homePageContent.getContent().getaTomorrow().getExtra().getLuckyNumber());
                }

                else if (main_key.equalsIgnoreCase("personal_color")) {
                    holder.subtitle_img.setImageResource(R.drawable.personal_color);
                    holder.subtitle_text.setText(R.string.hp_quot_rub41_sstitre);
                    holder.under_subtitle_text.setText(homePageContent.getContent().getaTomorrow().getExtra().getPersonalColor());
                }

                else if (main_key.equalsIgnoreCase("quotation")) {
                    holder.subtitle_img.setImageResource(R.drawable.quotation);
                    holder.subtitle_text.setText(R.string.hp_quot_rub33_sstitre);
                    holder.under_subtitle_text.setText(homePageContent.getContent().getaTomorrow().getExtra().getQuotation());
                }
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    /**
     * Tomorrow's rows, built the same way as the other day adapters from tomorrow's horoscope keys
     * and extras.
     */
    public class HoroscopeAdapterTomorrow extends RecyclerView.Adapter<ViewHolderHoroscope> {

        private Context context;

        /**
         * Row keys after the extras have been spliced in; empty until the constructor runs.
         */
        private ArrayList<String> mixed_keys = new ArrayList<>();

        // Builds the row keys: each extra entry is placed after the last horoscope key of its group.
        public HoroscopeAdapterTomorrow() {
            // Horoscope keys for tomorrow, walked in order below.
            ArrayList<String> test=  homePageContent.getContent().getTomorrow().getHoroscopes().getArrayListKeys();

            ArrayList<String> test_2 = new ArrayList<>();
            // Missing extras leave test_2 empty, so no extra rows are inserted.
            try {
            test_2 =  homePageContent.getContent().getTomorrow().getExtra().getArrayListKeys();
            }catch (Throwable e){

            }

            // Each group-closing key, meaning the next key's first four characters differ, may be
            // followed by its extra. Only vitality_wellness or wellness is kept at the end.
            for(int i =0; i < test.size(); i++){
                String ok = test.get(i);

                if( i < test.size() -1) {
                    String ok_2 = test.get(i + 1);

                    // Still inside the same group, so the key is added without any extra.
                    if (ok.substring(0,4).equalsIgnoreCase(ok_2.substring(0,4))){
                        mixed_keys.add(ok);

                    }else{

                        // naughty_tips follows the love group only when listed and non-null.
                        if(ok.substring(0,4).equalsIgnoreCase("love")){

                            if(  test_2.contains("naughty_tips")  ){

                                if( homePageContent.getContent().getTomorrow().getExtra().getNaughtyTips() != null){
                                    mixed_keys.add(ok);
                                    mixed_keys.add("naughty_tips");
                                }else{
                                    mixed_keys.add(ok);
                                }
                            }else{
                                mixed_keys.add(ok);
                            }
                        }else if(ok.substring(0,4).equalsIgnoreCase("work")){

                            // lucky_number follows the work group when listed and 0 or more.
                            if (  test_2.contains("lucky_number")) {

                                if (homePageContent.getContent().getTomorrow().getExtra().getLuckyNumber() >=0) {
                                    mixed_keys.add(ok);
                                    mixed_keys.add("lucky_number");
                                }else{
                                    mixed_keys.add(ok);
                                }
                            }else{
                                mixed_keys.add(ok);
                            }
                        }else if(ok.equalsIgnoreCase("mood")){

                            // quotation follows an exact "mood" key.
                            if(test_2.contains("quotation")) {

                                if (homePageContent.getContent().getTomorrow().getExtra().getQuotation() != null) {
                                    mixed_keys.add(ok);
                                    mixed_keys.add("quotation");
                                }else{
                                    mixed_keys.add(ok);
                                }
                            }else{
                                mixed_keys.add(ok);
                            }
                        }

                        else if(ok.substring(0,6).equalsIgnoreCase("social")){

                            // quotation also follows the social group, so it can appear twice.
                            if(  test_2.contains("quotation")  ){

                                if( homePageContent.getContent().getTomorrow().getExtra().getQuotation() != null){
                                    mixed_keys.add(ok);
                                    mixed_keys.add("quotation");
                                }else{
                                    mixed_keys.add(ok);
                                }
                            }else{
                                mixed_keys.add(ok);
                            }

                        }
                    }
                }else{

                    // The last key gets personal_color when listed and non-null. A final key other
                    // than these two is not added.
                    if(ok.equalsIgnoreCase("vitality_wellness") || ok.equalsIgnoreCase("wellness") ){

                        if(  test_2.contains("personal_color")  ){

                            if( homePageContent.getContent().getTomorrow().getExtra().getPersonalColor() != null){
                                mixed_keys.add(ok);
                                mixed_keys.add("personal_color");
                            }else{
                                mixed_keys.add(ok);
                            }
                        }else{
                            mixed_keys.add(ok);
                        }

                    }
                }
            }
            Log.w("Horoscope", mixed_keys.toString());

        }

        @Override
        public ViewHolderHoroscope onCreateViewHolder(ViewGroup parent, int viewType) {
            // The context is taken from the RecyclerView parent.
            context = parent.getContext();
            View v = LayoutInflater.from(context).inflate(R.layout.row_horoscope, parent, false);
            ViewHolderHoroscope vh = new ViewHolderHoroscope(context, v);
            return vh;
        }

        @Override
        public int getItemCount() {
            // 8 fixed rows for French and every language outside pt, ru, es, de, zh and zht; the
            // size of mixed_keys otherwise.
            if (!DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr")) {

                if (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") ||
                        DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") ||
                        DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") ||
                        DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de") ||
                        DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") ||
                        DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht")) {

                    return mixed_keys.size();

                } else {
                    return 8;
                }

            } else {

                return 8;
            }

        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public void onBindViewHolder(ViewHolderHoroscope viewHolderHoroscope, int position) {
            // Three zoom steps, with sizes identical to the other day adapters.
            if (clickZoom % 3 == 0) {

                viewHolderHoroscope.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);
                viewHolderHoroscope.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

                viewHolderHoroscope.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                viewHolderHoroscope.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                viewHolderHoroscope.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

                viewHolderHoroscope.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                viewHolderHoroscope.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

                viewHolderHoroscope.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                viewHolderHoroscope.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

            } else if (clickZoom % 3 == 1) {

                viewHolderHoroscope.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 44);
                viewHolderHoroscope.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

                viewHolderHoroscope.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                viewHolderHoroscope.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                viewHolderHoroscope.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

                viewHolderHoroscope.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                viewHolderHoroscope.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

                viewHolderHoroscope.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                viewHolderHoroscope.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

            } else if (clickZoom % 3 == 2) {

                viewHolderHoroscope.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
                viewHolderHoroscope.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);

                viewHolderHoroscope.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                viewHolderHoroscope.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                viewHolderHoroscope.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);

                viewHolderHoroscope.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                viewHolderHoroscope.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);

                viewHolderHoroscope.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                viewHolderHoroscope.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);

            }

            // Reset because the hide-row branches below set the image GONE on recycled holders.
            viewHolderHoroscope.main_title_img.setVisibility(View.VISIBLE);

            String key = "";

            // Language split matching getItemCount.
            if (!DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr")) {

                if (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") ||
                        DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") ||
                        DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") ||
                        DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de") ||
                        DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") ||
                        DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht")) {

                    // Row n shows key n for the listed languages.
                    key = mixed_keys.get(position);

                } else {

                    // Rows 0 to 7 read indices 0, 2, 3, 5, 6, 8, 9 and 10 of mixed_keys.
                    if (position == 0) {
                        key = mixed_keys.get(0);
                    } else if (position == 1) {
                        key = mixed_keys.get(2);

                    } else if (position == 2) {
                        key = mixed_keys.get(3);

                    } else if (position == 3) {
                        key = mixed_keys.get(5);

                    } else if (position == 4) {
                        key = mixed_keys.get(6);

                    } else if (position == 5) {
                        key = mixed_keys.get(8);

                    } else if (position == 6) {
                        key = mixed_keys.get(9);

                    } else if (position == 7) {
                        key = mixed_keys.get(10);

                    }
                }

            } else {
                // French uses the same fixed indices.
                if (position == 0) {
                    key = mixed_keys.get(0);
                } else if (position == 1) {
                    key = mixed_keys.get(2);

                } else if (position == 2) {
                    key = mixed_keys.get(3);

                } else if (position == 3) {
                    key = mixed_keys.get(5);

                } else if (position == 4) {
                    key = mixed_keys.get(6);

                } else if (position == 5) {
                    key = mixed_keys.get(8);

                } else if (position == 6) {
                    key = mixed_keys.get(9);

                } else if (position == 7) {
                    key = mixed_keys.get(10);

                }

            }

            //==========================================
            // Love - Work - Social
            //==========================================
            if (key.length() > 4 && (key.substring(0, 5).equalsIgnoreCase("love_") ||
                    key.substring(0, 5).equalsIgnoreCase("work_") ||
                    key.substring(0, 7).equalsIgnoreCase("social_"))) {

                // Two-column rows for "love_", "work_" and "social_" keys, under a visible main
                // title.
                viewHolderHoroscope.layout_main_title.setVisibility(View.VISIBLE);
                viewHolderHoroscope.under_main_title_text.setVisibility(View.GONE);

                viewHolderHoroscope.layout_subtitle.setVisibility(View.GONE);
                viewHolderHoroscope.layout_subtitle_2col.setVisibility(View.GONE);

                viewHolderHoroscope.under_subtitle_layout.setVisibility(View.GONE);
                viewHolderHoroscope.under_subtitle_layout_2col.setVisibility(View.VISIBLE);

                viewHolderHoroscope.under_subtitle_title_2col_left.setVisibility(View.VISIBLE);

                viewHolderHoroscope.under_subtitle_text_2col_left.setVisibility(View.VISIBLE);

                viewHolderHoroscope.under_subtitle_title_2col_right.setVisibility(View.VISIBLE);

                viewHolderHoroscope.under_subtitle_text_2col_right.setVisibility(View.VISIBLE);

                // Love uses the couple and single texts, titled by the rub11 and rub12 subtitles.
                if (key.substring(0, 5).equalsIgnoreCase("love_")) {

                    viewHolderHoroscope.main_title_text.setText(R.string.hp_quot_rub1_titre);

                    Glide.with(HomePageTab.this)
                            .load(homePageContent.getContent().getTomorrow().getWeather().getLoveNote())
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .into(viewHolderHoroscope.main_title_img);

                    viewHolderHoroscope.under_subtitle_title_2col_left.setText(R.string.hp_quot_rub11_sstitre);

                    viewHolderHoroscope.under_subtitle_text_2col_left.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getLoveCouple());

                    viewHolderHoroscope.under_subtitle_title_2col_right.setText(R.string.hp_quot_rub12_sstitre);

                    viewHolderHoroscope.under_subtitle_text_2col_right.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getLoveSolo());

                } else if (key.substring(0, 5).equalsIgnoreCase("work_")) {

                    viewHolderHoroscope.main_title_text.setText(R.string.hp_quot_rub2_titre);

                    Glide.with(HomePageTab.this)
                            .load(homePageContent.getContent().getTomorrow().getWeather().getWorkNote())
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .into(viewHolderHoroscope.main_title_img);

                    // The work row has no left title, but keeps its space so the columns stay
                    // aligned.
                    viewHolderHoroscope.under_subtitle_title_2col_left.setVisibility(View.INVISIBLE);

                    viewHolderHoroscope.under_subtitle_text_2col_left.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getWorkCarreer());

                    viewHolderHoroscope.under_subtitle_title_2col_right.setText(R.string.hp_quot_rub21_sstitre);

                    viewHolderHoroscope.under_subtitle_text_2col_right.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getWorkFinance());

                } else if (key.substring(0, 7).equalsIgnoreCase("social_")) {

                    viewHolderHoroscope.main_title_text.setText(R.string.hp_quot_rub3_titre);

                    Glide.with(HomePageTab.this)
                            .load(homePageContent.getContent().getTomorrow().getWeather().getSocialLifeNote())
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .into(viewHolderHoroscope.main_title_img);

                    viewHolderHoroscope.under_subtitle_title_2col_left.setText(R.string.hp_quot_rub31_sstitre);

                    viewHolderHoroscope.under_subtitle_text_2col_left.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getSocialFriends());

                    viewHolderHoroscope.under_subtitle_title_2col_right.setText(R.string.hp_quot_rub32_sstitre);

                    viewHolderHoroscope.under_subtitle_text_2col_right.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getSocialFamily());

                }
                //==========================================
                // LOVE - WORK - MOOD - VITALITY_WELLNESS - WELLNESS
                //==========================================

            } else if (key.substring(0, 4).equalsIgnoreCase("love") ||
                    key.substring(0, 4).equalsIgnoreCase("work") ||
                    key.substring(0, 4).equalsIgnoreCase("mood") ||
                    key.equalsIgnoreCase("vitality_wellness") ||
                    key.equalsIgnoreCase("wellness")) {

                // Single-text rows under a main title with its image.
                viewHolderHoroscope.layout_main_title.setVisibility(View.VISIBLE);
                viewHolderHoroscope.under_main_title_text.setVisibility(View.VISIBLE);

                viewHolderHoroscope.layout_subtitle.setVisibility(View.GONE);
                viewHolderHoroscope.layout_subtitle_2col.setVisibility(View.GONE);

                viewHolderHoroscope.under_subtitle_layout.setVisibility(View.GONE);
                viewHolderHoroscope.under_subtitle_layout_2col.setVisibility(View.GONE);

                if (key.substring(0, 4).equalsIgnoreCase("love")) {

                    // Shown only when tomorrow's love text has more than two characters.
                    if (homePageContent.getContent().getTomorrow().getHoroscopes().getLove().length() > 2) {
                        viewHolderHoroscope.main_title_text.setText(R.string.hp_quot_rub1_titre);

                        Glide.with(HomePageTab.this)
                                .load(homePageContent.getContent().getTomorrow().getWeather().getLoveNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(viewHolderHoroscope.main_title_img);

                        viewHolderHoroscope.under_main_title_text.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getLove());
                    } else {
                        // Hides the title block, the image and the text, so the row collapses.
                        viewHolderHoroscope.layout_main_title.setVisibility(View.GONE);
                        viewHolderHoroscope.main_title_img.setVisibility(View.GONE);
                        viewHolderHoroscope.under_main_title_text.setVisibility(View.GONE);
                    }

                } else if (key.substring(0, 4).equalsIgnoreCase("work")) {
                    if (homePageContent.getContent().getTomorrow().getHoroscopes().getWork().length() > 2) {

                        viewHolderHoroscope.main_title_text.setText(R.string.hp_quot_rub2_titre);

                        Glide.with(HomePageTab.this)
                                .load(homePageContent.getContent().getTomorrow().getWeather().getWorkNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(viewHolderHoroscope.main_title_img);

                        viewHolderHoroscope.under_main_title_text.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getWork());

                    } else {
                        viewHolderHoroscope.layout_main_title.setVisibility(View.GONE);
                        viewHolderHoroscope.main_title_img.setVisibility(View.GONE);
                        viewHolderHoroscope.under_main_title_text.setVisibility(View.GONE);
                    }
                } else if (key.substring(0, 4).equalsIgnoreCase("mood")) {
                    // Mood uses the social life title and image with the mood text.
                    if (homePageContent.getContent().getTomorrow().getHoroscopes().getMood().length() > 2) {

                        viewHolderHoroscope.main_title_text.setText(R.string.hp_quot_rub3_titre);

                        Glide.with(HomePageTab.this)
                                .load(homePageContent.getContent().getTomorrow().getWeather().getSocialLifeNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(viewHolderHoroscope.main_title_img);

                        viewHolderHoroscope.under_main_title_text.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getMood());

                    } else {
                        viewHolderHoroscope.layout_main_title.setVisibility(View.GONE);
                        viewHolderHoroscope.main_title_img.setVisibility(View.GONE);
                        viewHolderHoroscope.under_main_title_text.setVisibility(View.GONE);
                    }
                } else if (key.equalsIgnoreCase("vitality_wellness")) {
                    if (homePageContent.getContent().getTomorrow().getHoroscopes().getVitalityWellness().length() > 2) {

                        viewHolderHoroscope.main_title_text.setText(R.string.hp_quot_rub4_titre);

                        Glide.with(HomePageTab.this)
                                .load(homePageContent.getContent().getTomorrow().getWeather().getWellnessNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(viewHolderHoroscope.main_title_img);

                        viewHolderHoroscope.under_main_title_text.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getVitalityWellness());

                    } else {
                        viewHolderHoroscope.layout_main_title.setVisibility(View.GONE);
                        viewHolderHoroscope.main_title_img.setVisibility(View.GONE);
                        viewHolderHoroscope.under_main_title_text.setVisibility(View.GONE);
                    }
                } else if (key.equalsIgnoreCase("wellness")) {
                    if (homePageContent.getContent().getTomorrow().getHoroscopes().getWellness().length() > 2) {

                        viewHolderHoroscope.main_title_text.setText(R.string.hp_quot_rub4_titre);

                        Glide.with(HomePageTab.this)
                                .load(homePageContent.getContent().getTomorrow().getWeather().getWellnessNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(viewHolderHoroscope.main_title_img);

                        viewHolderHoroscope.under_main_title_text.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getWellness());
                    } else {
                        viewHolderHoroscope.layout_main_title.setVisibility(View.GONE);
                        viewHolderHoroscope.main_title_img.setVisibility(View.GONE);
                        viewHolderHoroscope.under_main_title_text.setVisibility(View.GONE);
                    }
                }

                //==========================================
                // NAUGHTY TIPS - LUCKY NUMBER - PERSONAL COLOR - QUOTATION
                //==========================================
            } else if (key.equalsIgnoreCase("naughty_tips") ||
                    key.equalsIgnoreCase("lucky_number") ||
                    key.equalsIgnoreCase("personal_color") ||
                    key.equalsIgnoreCase("quotation")) {

                // Extra rows: a subtitle with its icon, one text, and no main title.
                viewHolderHoroscope.layout_main_title.setVisibility(View.GONE);
                viewHolderHoroscope.under_main_title_text.setVisibility(View.GONE);

                viewHolderHoroscope.layout_subtitle.setVisibility(View.VISIBLE);
                viewHolderHoroscope.subtitle_img.setVisibility(View.VISIBLE);
                viewHolderHoroscope.subtitle_text.setVisibility(View.VISIBLE);
                viewHolderHoroscope.layout_subtitle_2col.setVisibility(View.GONE);

                viewHolderHoroscope.under_subtitle_layout.setVisibility(View.VISIBLE);
                viewHolderHoroscope.under_subtitle_title.setVisibility(View.GONE);
                viewHolderHoroscope.under_subtitle_text.setVisibility(View.VISIBLE);

                viewHolderHoroscope.under_subtitle_layout_2col.setVisibility(View.GONE);

                viewHolderHoroscope.subtitle_text.setTextColor(getResources().getColor(R.color.turquoise));
                viewHolderHoroscope.under_subtitle_text.setTextColor(getResources().getColor(R.color.gris));

                if (key.equalsIgnoreCase("naughty_tips")) {

                    viewHolderHoroscope.subtitle_img.setImageResource(R.drawable.naughty_tips);
                    viewHolderHoroscope.subtitle_text.setText(R.string.hp_quot_rub13_sstitre);

                    viewHolderHoroscope.under_subtitle_text.setText(homePageContent.getContent().getTomorrow().getExtra().getNaughtyTips());
                } else if (key.equalsIgnoreCase("lucky_number")) {

                    viewHolderHoroscope.subtitle_img.setImageResource(R.drawable.lucky_number);
                    viewHolderHoroscope.subtitle_text.setText(R.string.hp_quot_rub22_sstitre);

                    // The int lucky number is turned into text by appending "".
                    viewHolderHoroscope.under_subtitle_text.setText(homePageContent.getContent().getTomorrow().getExtra().getLuckyNumber() + "");

                } else if (key.equalsIgnoreCase("personal_color")) {

                    viewHolderHoroscope.subtitle_img.setImageResource(R.drawable.personal_color);
                    viewHolderHoroscope.subtitle_text.setText(R.string.hp_quot_rub41_sstitre);

                    viewHolderHoroscope.under_subtitle_text.setText(homePageContent.getContent().getTomorrow().getExtra().getPersonalColor());

                } else if (key.equalsIgnoreCase("quotation")) {

                    viewHolderHoroscope.subtitle_img.setImageResource(R.drawable.quotation);
                    viewHolderHoroscope.subtitle_text.setText(R.string.hp_quot_rub33_sstitre);

                    viewHolderHoroscope.under_subtitle_text.setText(homePageContent.getContent().getTomorrow().getExtra().getQuotation());

                }
            }
        }
    }

    /**
     * Today's rows, built from today's horoscope keys with today's extras spliced in.
     */
    public class HoroscopeAdapterToday extends RecyclerView.Adapter<ViewHolderHoroscope> {

        private Context context;
        /**
         * Assigned in the constructor, before the walk over the keys.
         */
        private ArrayList<String> mixed_keys;

        /**
         * Walks the horoscope keys and inserts each extra after the group it closes; the insertion
         * rules are the same as for the other days.
         */
        public HoroscopeAdapterToday(){
            ArrayList<String> keys_for_horoscope = homePageContent.getContent().getToday().getHoroscopes().getArrayListKeys();
            ArrayList<String> keys_for_extra = new ArrayList<>();

            // Created here rather than at declaration, but before any key is added.
            mixed_keys = new ArrayList<>();

            // Extras are optional; on failure keys_for_extra stays empty.
            try {
                keys_for_extra = homePageContent.getContent().getToday().getExtra().getArrayListKeys();
            }
            catch (Throwable ex){
            }

            // For each key: same four-character prefix as the next key means add it as is;
            // otherwise the group rules below apply.
            for (int i=0; i<keys_for_horoscope.size(); i++){
                String key = keys_for_horoscope.get(i);
                if (i<keys_for_horoscope.size()-1){
                    String next_key = keys_for_horoscope.get(i+1);
                    // Inside a group, the key is added without an extra.
                    if ((key.substring(0,4)).equalsIgnoreCase(next_key.substring(0,4))) {
                        mixed_keys.add(key);
                    }
                    else{
                        if (key.substring(0,4).equalsIgnoreCase("love")){
                            if (keys_for_extra.contains("naughty_tips")){
                                if (homePageContent.getContent().getToday().getExtra().getNaughtyTips()!=null){
                                    mixed_keys.add(key);
                                    mixed_keys.add("naughty_tips");
                                }
                                else{
                                    mixed_keys.add(key);
                                }
                            }
                            else {
                                mixed_keys.add(key);
                            }
                        }
                        else if (key.substring(0,4).equalsIgnoreCase("work")){

                            // Work group: lucky_number only when listed and not negative.
                            if (keys_for_extra.contains("lucky_number")){
                                if (homePageContent.getContent().getToday().getExtra().getLuckyNumber()>=0){
                                    mixed_keys.add(key);
                                    mixed_keys.add("lucky_number");
                                }
                                else{
                                    mixed_keys.add(key);
                                }
                            }
                            else {
                                mixed_keys.add(key);
                            }
                        }
                        else if (key.equalsIgnoreCase("mood")){

                            if (keys_for_extra.contains("quotation")){
                                if (homePageContent.getContent().getToday().getExtra().getQuotation()!=null){
                                    mixed_keys.add(key);
                                    mixed_keys.add("quotation");
                                }
                                else{
                                    mixed_keys.add(key);
                                }
                            }
                            else {
                                mixed_keys.add(key);
                            }
                        }
                        else if ((key.substring(0,6)).equalsIgnoreCase("social")){

                            // Social group: quotation when listed and non-null, even if a mood
                            // group already added one.
                            if (keys_for_extra.contains("quotation")){
                                if (homePageContent.getContent().getToday().getExtra().getQuotation()!=null){
                                    mixed_keys.add(key);
                                    mixed_keys.add("quotation");
                                }
                                else{
                                    mixed_keys.add(key);
                                }
                            }
                            else {
                                mixed_keys.add(key);
                            }
                        }

                    }
                }
                else {
                    // The last key is kept only if it is vitality_wellness or wellness, followed
                    // by personal_color when available.
                    if (key.equalsIgnoreCase("vitality_wellness") || key.equalsIgnoreCase("wellness")){
                        if (keys_for_extra.contains("personal_color")){
                            if (homePageContent.getContent().getToday().getExtra().getPersonalColor()!=null){
                                mixed_keys.add(key);
                                mixed_keys.add("personal_color");
                            }
                            else{
                                mixed_keys.add(key);
                            }
                        }
                        else {
                            mixed_keys.add(key);
                        }
                    }
                }
            }
            Log.w("Horoscope", mixed_keys.toString());

        }

        @Override
        public ViewHolderHoroscope onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates the shared row layout for each new holder.
            context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);

            // Inflate the custom layout
            View contactView = inflater.inflate(R.layout.row_horoscope, parent, false);

            // Return a new holder instance
            ViewHolderHoroscope viewHolder = new ViewHolderHoroscope(context, contactView);
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            // Listed languages show every key of mixed_keys; French and all others show the 8
            // fixed rows.
            if (!DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr") && (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht"))){
                    return mixed_keys.size();
            }
            else {
                return 8;
            }
        }

        @Override
        public void onBindViewHolder(ViewHolderHoroscope holder, int position) {

            // Text sizes for zoom step 0; the 1 and 2 steps follow.
            if (clickZoom%3==0){
                holder.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);
                holder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                holder.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                holder.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
            else if (clickZoom%3==1){
                holder.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 44);
                holder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                holder.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                holder.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            }
            else if (clickZoom%3==2){
                holder.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
                holder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                holder.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                holder.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                holder.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                holder.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            }

            // Made visible again on every bind, since a previous hide-row bind may have hidden it.
            holder.main_title_img.setVisibility(View.VISIBLE);

            String key = "";
            // Listed languages read mixed_keys by position; the else branch uses the fixed map.
            if (!DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr") && (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht"))){
                    key = mixed_keys.get(position);
            }
            else {
                // Fixed rows 0 to 7 read indices 0, 2, 3, 5, 6, 8, 9 and 10.
                if (position == 0){
                    key = mixed_keys.get(0);
                }
                else if (position == 1){
                    key = mixed_keys.get(2);
                }
                else if (position == 2){
                    key = mixed_keys.get(3);
                }
                else if (position == 3){
                    key = mixed_keys.get(5);
                }
                else if (position == 4){
                    key = mixed_keys.get(6);
                }
                else if (position == 5){
                    key = mixed_keys.get(8);
                }
                else if (position == 6){
                    key = mixed_keys.get(9);
                }
                else if (position == 7){
                    key = mixed_keys.get(10);
                }
            }

            // Two-column row for "love_", "work_" and "social_" keys. The length test guards the
            // substring for short keys such as "mood".
            if (key.length()>4 && ((key.substring(0,5)).equalsIgnoreCase("love_") || (key.substring(0,5)).equalsIgnoreCase("work_") || (key.substring(0,7)).equalsIgnoreCase("social_"))){
                holder.layout_main_title.setVisibility(View.VISIBLE);
                holder.under_main_title_text.setVisibility(View.GONE);
                holder.layout_subtitle.setVisibility(View.GONE);
                holder.layout_subtitle_2col.setVisibility(View.GONE);
                holder.under_subtitle_layout.setVisibility(View.GONE);
                holder.under_subtitle_layout_2col.setVisibility(View.VISIBLE);

                holder.under_subtitle_title_2col_left.setVisibility(View.VISIBLE);
                holder.under_subtitle_text_2col_left.setVisibility(View.VISIBLE);
                holder.under_subtitle_title_2col_right.setVisibility(View.VISIBLE);
                holder.under_subtitle_text_2col_right.setVisibility(View.VISIBLE);

                // Love row: today's love image, with couple and single texts.
                if ((key.substring(0,5)).equalsIgnoreCase("love_")) {
                    holder.layout_main_title.setVisibility(View.VISIBLE);

                    holder.main_title_text.setText(R.string.hp_quot_rub1_titre);
                    Glide.with(HomePageTab.this).load(homePageContent.getContent().getToday().getWeather().getLoveNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);

                    holder.under_subtitle_title_2col_left.setText(R.string.hp_quot_rub11_sstitre);
                    holder.under_subtitle_text_2col_left.setText(homePageContent.getContent().getToday().getHoroscopes().getLoveCouple());

                    holder.under_subtitle_title_2col_right.setText(R.string.hp_quot_rub12_sstitre);
                    holder.under_subtitle_text_2col_right.setText(homePageContent.getContent().getToday().getHoroscopes().getLoveSolo());
                }
                else if ((key.substring(0,5)).equalsIgnoreCase("work_")) {
                    holder.layout_main_title.setVisibility(View.VISIBLE);

                    holder.main_title_text.setText(R.string.hp_quot_rub2_titre);
                    Glide.with(HomePageTab.this).load(homePageContent.getContent().getToday().getWeather().getWorkNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);

                    // The left title is kept INVISIBLE so the work columns align.
                    holder.under_subtitle_title_2col_left.setVisibility(View.INVISIBLE);
                    holder.under_subtitle_text_2col_left.setText(homePageContent.getContent().getToday().getHoroscopes().getWorkCarreer());

                    holder.under_subtitle_title_2col_right.setText(R.string.hp_quot_rub21_sstitre);
                    holder.under_subtitle_text_2col_right.setText(homePageContent.getContent().getToday().getHoroscopes().getWorkFinance());
                }
                else if ((key.substring(0,7)).equalsIgnoreCase("social_")) {
                    holder.layout_main_title.setVisibility(View.VISIBLE);

                    holder.main_title_text.setText(R.string.hp_quot_rub3_titre);
                    Glide.with(HomePageTab.this).load(homePageContent.getContent().getToday().getWeather().getSocialLifeNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);

                    holder.under_subtitle_title_2col_left.setText(R.string.hp_quot_rub31_sstitre);
                    holder.under_subtitle_text_2col_left.setText(homePageContent.getContent().getToday().getHoroscopes().getSocialFriends());

                    holder.under_subtitle_title_2col_right.setText(R.string.hp_quot_rub32_sstitre);
                    holder.under_subtitle_text_2col_right.setText(homePageContent.getContent().getToday().getHoroscopes().getSocialFamily());
                }
            }
            else if ((key.substring(0,4)).equalsIgnoreCase("love") || (key.substring(0,4)).equalsIgnoreCase("work") || (key.substring(0,4)).equalsIgnoreCase("mood") || key.equalsIgnoreCase("vitality_wellness") || key.equalsIgnoreCase("wellness")){
                // Single full-width text row for the group keys.
                holder.layout_main_title.setVisibility(View.VISIBLE);
                holder.under_main_title_text.setVisibility(View.VISIBLE);
                holder.layout_subtitle.setVisibility(View.GONE);

                holder.layout_subtitle_2col.setVisibility(View.GONE);
                holder.under_subtitle_layout.setVisibility(View.GONE);
                holder.under_subtitle_layout_2col.setVisibility(View.GONE);

                if ((key.substring(0,4)).equalsIgnoreCase("love")) {
                    // A love text of two characters or fewer hides the row.
                    if (homePageContent.getContent().getToday().getHoroscopes().getLove().length()>2){
                        holder.main_title_text.setText(R.string.hp_quot_rub1_titre);
                        Glide.with(HomePageTab.this).load(homePageContent.getContent().getToday().getWeather().getLoveNote() ).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getToday().getHoroscopes().getLove());
                    }
                    else{
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                }

                else if ((key.substring(0,4)).equalsIgnoreCase("work")) {
                    if (homePageContent.getContent().getToday().getHoroscopes().getWork().length()>2){
                        holder.main_title_text.setText(R.string.hp_quot_rub2_titre);
                        Glide.with(HomePageTab.this).load(homePageContent.getContent().getToday().getWeather().getWorkNote() ).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getToday().getHoroscopes().getWork());
                    }
                    else{
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                }

                else if ((key.substring(0,4)).equalsIgnoreCase("mood")) {
                    // Mood row with the social life title and image.
                    if (homePageContent.getContent().getToday().getHoroscopes().getMood().length()>2){
                        holder.main_title_text.setText(R.string.hp_quot_rub3_titre);
                        Glide.with(HomePageTab.this).load(homePageContent.getContent().getToday().getWeather().getSocialLifeNote() ).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getToday().getHoroscopes().getMood());
                    }
                    else{
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                }

                else if (key.equalsIgnoreCase("vitality_wellness")) {
                    if (homePageContent.getContent().getToday().getHoroscopes().getVitalityWellness().length()>2){
                        holder.main_title_text.setText(R.string.hp_quot_rub4_titre);
                        Glide.with(HomePageTab.this).load(homePageContent.getContent().getToday().getWeather().getWellnessNote() ).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getToday().getHoroscopes().getVitalityWellness());
                    }
                    else{
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                }

                else if (key.equalsIgnoreCase("wellness")) {
                    if (homePageContent.getContent().getToday().getHoroscopes().getWellness().length()>2){
                        holder.main_title_text.setText(R.string.hp_quot_rub4_titre);
                        Glide.with(HomePageTab.this).load(homePageContent.getContent().getToday().getWeather().getWellnessNote() ).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getToday().getHoroscopes().getWellness());
                    }
                    else{
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                }
            }
            else if (key.equalsIgnoreCase("naughty_tips") || key.equalsIgnoreCase("lucky_number") || key.equalsIgnoreCase("personal_color") || key.equalsIgnoreCase("quotation")){

                //Layout main title
                holder.layout_main_title.setVisibility(View.GONE);
                // Extra rows hide the main title section.
                holder.under_main_title_text.setVisibility(View.GONE);

                //Layout subtitle
                holder.layout_subtitle.setVisibility(View.VISIBLE);
                holder.subtitle_img.setVisibility(View.VISIBLE);
                holder.subtitle_text.setVisibility(View.VISIBLE);

                holder.layout_subtitle_2col.setVisibility(View.GONE);

                //Layout under subtitle
                holder.under_subtitle_layout.setVisibility(View.VISIBLE);
                holder.under_subtitle_title.setVisibility(View.GONE);
                holder.under_subtitle_text.setVisibility(View.VISIBLE);

                holder.under_subtitle_layout_2col.setVisibility(View.GONE);

                holder.subtitle_text.setTextColor(getResources().getColor(R.color.turquoise));
                holder.under_subtitle_text.setTextColor(getResources().getColor(R.color.gris));

                if (key.equalsIgnoreCase("naughty_tips")) {

                    holder.subtitle_img.setImageResource(R.drawable.naughty_tips);
                    holder.subtitle_text.setText(R.string.hp_quot_rub13_sstitre);
                    holder.under_subtitle_text.setText(homePageContent.getContent().getToday().getExtra().getNaughtyTips());
                }
                else if (key.equalsIgnoreCase("lucky_number")) {

                    holder.subtitle_img.setImageResource(R.drawable.lucky_number);
                    holder.subtitle_text.setText(R.string.hp_quot_rub22_sstitre);
                    // Converts the int lucky number to text.
                    holder.under_subtitle_text.setText("" + homePageContent.getContent().getToday().getExtra().getLuckyNumber());
                }
                else if (key.equalsIgnoreCase("personal_color")) {

                    holder.subtitle_img.setImageResource(R.drawable.personal_color);
                    holder.subtitle_text.setText(R.string.hp_quot_rub41_sstitre);
                    holder.under_subtitle_text.setText(homePageContent.getContent().getToday().getExtra().getPersonalColor());
                }

                else if (key.equalsIgnoreCase("quotation")) {
                    holder.subtitle_img.setImageResource(R.drawable.quotation);
                    holder.subtitle_text.setText(R.string.hp_quot_rub33_sstitre);
                    holder.under_subtitle_text.setText(homePageContent.getContent().getToday().getExtra().getQuotation());
                }
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    /**
     * Yesterday's rows, built from yesterday's horoscope keys and extras.
     */
    public class HoroscopeAdapterYesterday extends RecyclerView.Adapter<ViewHolderHoroscope> {

        private Context context;

        private ArrayList<String> mixed_keys = new ArrayList<>();

        /**
         * Yesterday's interleave, using the same rules as the other days: each extra follows the
         * group it belongs to.
         */
        public HoroscopeAdapterYesterday() {
            ArrayList<String> my_keys = homePageContent.getContent().getYesterday().getHoroscopes().getArrayListKeys();
            ArrayList<String> skip_keys = new ArrayList<>();
            // Extras are optional; when reading them fails, skip_keys stays empty and no extra
            // rows appear.
            try{
                skip_keys = homePageContent.getContent().getYesterday().getExtra().getArrayListKeys();
            }catch (Throwable th){
                // extra keys are optional
            }

            // Insert each extra entry right after the last key of its section
            for (int i=0; i<my_keys.size(); i++) {

                // Every key except the last is compared with its successor by its first four
                // characters.
                String temp = my_keys.get(i);

                if (i<my_keys.size()-1) {

                    String nextItem = my_keys.get(i+1);

                    // A different prefix means the key closes its group and may take its extra. A
                    // closing key matching no branch is not added.
                    if (!temp.substring(0,4).equalsIgnoreCase(nextItem.substring(0,4))) {
                        if (temp.substring(0,4).equalsIgnoreCase("love")) {
                            if (skip_keys.contains("naughty_tips")) {
                                if (homePageContent.getContent().getYesterday().getExtra().getNaughtyTips()!=null) {
                                    mixed_keys.add( temp );
                                    mixed_keys.add( "naughty_tips" );
                                } else
                                    mixed_keys.add( temp );
                            } else
                                mixed_keys.add( temp );
                        } else if (temp.substring(0,4).equalsIgnoreCase("work")) {
                            if (skip_keys.contains("lucky_number")) {
                                if (homePageContent.getContent().getYesterday().getExtra().getLuckyNumber()>=0) {
                                    mixed_keys.add( temp );
                                    mixed_keys.add( "lucky_number" );
                                } else
                                    mixed_keys.add( temp );
                            } else
                                mixed_keys.add( temp );
                        } else if (temp.equalsIgnoreCase("mood")) {
                            if (skip_keys.contains("quotation")) {
                                if (homePageContent.getContent().getYesterday().getExtra().getQuotation()!=null) {
                                    mixed_keys.add( temp );
                                    mixed_keys.add( "quotation" );
                                } else
                                    mixed_keys.add( temp );
                            } else
                                mixed_keys.add( temp );
                        } else if (temp.substring(0,6).equalsIgnoreCase("social")) {
                            if (skip_keys.contains("quotation")) {
                                if (homePageContent.getContent().getYesterday().getExtra().getQuotation()!=null) {
                                    mixed_keys.add( temp );
                                    mixed_keys.add( "quotation" );
                                } else
                                    mixed_keys.add( temp );
                            } else
                                mixed_keys.add( temp );
                        }
                    } else {
                        // Same prefix as the next key, so the key is added plainly.
                        mixed_keys.add( temp );
                    }

                } else {

                    // The last key is kept only when it is vitality_wellness or wellness.
                    if (temp.equalsIgnoreCase("vitality_wellness") || temp.equalsIgnoreCase("wellness")) {
                        if (skip_keys.contains("personal_color")) {
                            if (homePageContent.getContent().getYesterday().getExtra().getPersonalColor()!=null) {
                                mixed_keys.add( temp );
                                mixed_keys.add( "personal_color" );
                            } else
                                mixed_keys.add(temp);
                        } else
                            mixed_keys.add(temp);
                    }

                }

            }

            // Logs the built key list.
            Log.w("Horoscope", mixed_keys.toString());

        }

        @Override
        public ViewHolderHoroscope onCreateViewHolder(ViewGroup parent, int viewType) {
            // New holders inflate the shared row layout.
            context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);

            View mainTab = inflater.inflate(R.layout.row_horoscope, parent, false);

            return new ViewHolderHoroscope(context, mainTab);
        }

        @Override
        public void onBindViewHolder(ViewHolderHoroscope holder, int position) {

            // Zoom step 0 sizes; steps 1 and 2 below enlarge every text.
            if (clickZoom % 3 == 0) {
                holder.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);
                holder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                holder.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                holder.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            } else if (clickZoom % 3 == 1) {
                holder.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 44);
                holder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                holder.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                holder.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            } else if (clickZoom % 3 == 2) {
                holder.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
                holder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                holder.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                holder.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                holder.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                holder.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            }

            // Reset, because the hide-row branches set the image GONE on recycled holders.
            holder.main_title_img.setVisibility(View.VISIBLE);

            String myKey = "";

            // Listed languages: row n reads key n.
            if (!DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr") &&
                    (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") ||
                     DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") ||
                     DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") ||
                     DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de") ||
                     DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") ||
                     DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht")))
            {
                myKey = mixed_keys.get(position);
            } else {
                // Otherwise the 8 fixed rows read indices 0, 2, 3, 5, 6, 8, 9 and 10.
                if (position == 0) {
                    myKey = mixed_keys.get(0);
                } else if (position == 1) {
                    myKey = mixed_keys.get(2);
                } else if (position == 2) {
                    myKey = mixed_keys.get(3);
                } else if (position == 3) {
                    myKey = mixed_keys.get(5);
                } else if (position == 4) {
                    myKey = mixed_keys.get(6);
                } else if (position == 5) {
                    myKey = mixed_keys.get(8);
                } else if (position == 6) {
                    myKey = mixed_keys.get(9);
                } else if (position == 7) {
                    myKey = mixed_keys.get(10);
                }
            }

            // Two-column love, work or social row.
            if ((myKey.length()>4) && (myKey.substring(0,5).equalsIgnoreCase("love_") || myKey.substring(0,5).equalsIgnoreCase("work_") || (myKey.substring(0,7).equalsIgnoreCase("social_")))) {
                holder.layout_main_title.setVisibility(View.VISIBLE);
                holder.under_main_title_text.setVisibility(View.GONE);
                holder.layout_subtitle.setVisibility(View.GONE);
                holder.layout_subtitle_2col.setVisibility(View.GONE);
                holder.under_subtitle_layout.setVisibility(View.GONE);
                holder.under_subtitle_layout_2col.setVisibility(View.VISIBLE);
                holder.under_subtitle_title_2col_left.setVisibility(View.VISIBLE);
                holder.under_subtitle_text_2col_left.setVisibility(View.VISIBLE);
                holder.under_subtitle_title_2col_right.setVisibility(View.VISIBLE);
                holder.under_subtitle_text_2col_right.setVisibility(View.VISIBLE);
                if (myKey.substring(0,5).equalsIgnoreCase("love_")) {
                    holder.layout_main_title.setVisibility(View.VISIBLE);
                    holder.main_title_text.setText(R.string.hp_quot_rub1_titre);
                    Glide.with(HomePageTab.this).load(homePageContent.getContent().getYesterday().getWeather().getLoveNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);
                    holder.under_subtitle_title_2col_left.setText(R.string.hp_quot_rub11_sstitre);
                    holder.under_subtitle_text_2col_left.setText(homePageContent.getContent().getYesterday().getHoroscopes().getLoveCouple());
                    holder.under_subtitle_title_2col_right.setText(R.string.hp_quot_rub12_sstitre);
                    holder.under_subtitle_text_2col_right.setText(homePageContent.getContent().getYesterday().getHoroscopes().getLoveSolo());
                } else if (myKey.substring(0,5).equalsIgnoreCase("work_")) {
                    holder.layout_main_title.setVisibility(View.VISIBLE);
                    holder.main_title_text.setText(R.string.hp_quot_rub2_titre);
                    Glide.with(HomePageTab.this).load(homePageContent.getContent().getYesterday().getWeather().getWorkNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);
                    // The work row's left title stays INVISIBLE, keeping the column alignment.
                    holder.under_subtitle_title_2col_left.setVisibility(View.INVISIBLE);
                    holder.under_subtitle_text_2col_left.setText(homePageContent.getContent().getYesterday().getHoroscopes().getWorkCarreer());
                    holder.under_subtitle_title_2col_right.setText(R.string.hp_quot_rub21_sstitre);
                    holder.under_subtitle_text_2col_right.setText(homePageContent.getContent().getYesterday().getHoroscopes().getWorkFinance());
                } else if (myKey.substring(0,7).equalsIgnoreCase("social_")) {
                    holder.layout_main_title.setVisibility(View.VISIBLE);
                    holder.main_title_text.setText(R.string.hp_quot_rub3_titre);
                    Glide.with(HomePageTab.this).load(homePageContent.getContent().getYesterday().getWeather().getSocialLifeNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);
                    holder.under_subtitle_title_2col_left.setText(R.string.hp_quot_rub31_sstitre);
                    holder.under_subtitle_text_2col_left.setText(homePageContent.getContent().getYesterday().getHoroscopes().getSocialFriends());
                    holder.under_subtitle_title_2col_right.setText(R.string.hp_quot_rub32_sstitre);
                    holder.under_subtitle_text_2col_right.setText(homePageContent.getContent().getYesterday().getHoroscopes().getSocialFamily());
                }
            } else if (myKey.substring(0,4).equalsIgnoreCase("love") || (myKey.substring(0,4).equalsIgnoreCase("work")) || (myKey.substring(0,4).equalsIgnoreCase("mood")) || (myKey.equalsIgnoreCase("vitality_wellness")) || myKey.equalsIgnoreCase("wellness")) {
                // Single-text rows under a main title for the group keys.
                holder.layout_main_title.setVisibility(View.VISIBLE);
                holder.under_main_title_text.setVisibility(View.VISIBLE);
                holder.layout_subtitle.setVisibility(View.GONE);
                holder.layout_subtitle_2col.setVisibility(View.GONE);
                holder.under_subtitle_layout.setVisibility(View.GONE);
                holder.under_subtitle_layout_2col.setVisibility(View.GONE);
                // Sections with almost no text are hidden
                if (myKey.substring(0,4).equalsIgnoreCase("love")) {
                    if (homePageContent.getContent().getYesterday().getHoroscopes().getLove().length() > 2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub1_titre);
                        Glide.with(HomePageTab.this).load(homePageContent.getContent().getYesterday().getWeather().getLoveNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getYesterday().getHoroscopes().getLove());
                    } else {
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                } else if (myKey.substring(0,4).equalsIgnoreCase("work")) {
                    if (homePageContent.getContent().getYesterday().getHoroscopes().getWork().length() > 2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub2_titre);
                        Glide.with(HomePageTab.this).load(homePageContent.getContent().getYesterday().getWeather().getWorkNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getYesterday().getHoroscopes().getWork());
                    } else {
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                } else if (myKey.substring(0,4).equalsIgnoreCase("mood")) {
                    // Mood rows reuse the social life title and image.
                    if (homePageContent.getContent().getYesterday().getHoroscopes().getMood().length() > 2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub3_titre);
                        Glide.with(HomePageTab.this).load(homePageContent.getContent().getYesterday().getWeather().getSocialLifeNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getYesterday().getHoroscopes().getMood());
                    } else {
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                } else if (myKey.equalsIgnoreCase("vitality_wellness")) {
                    if (homePageContent.getContent().getYesterday().getHoroscopes().getVitalityWellness().length() > 2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub4_titre);
                        Glide.with(HomePageTab.this).load(homePageContent.getContent().getYesterday().getWeather().getWellnessNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getYesterday().getHoroscopes().getVitalityWellness());
                    } else {
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                } else if (myKey.equalsIgnoreCase("wellness")) {
                    if (homePageContent.getContent().getYesterday().getHoroscopes().getWellness().length() > 2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub4_titre);
                        Glide.with(HomePageTab.this).load(homePageContent.getContent().getYesterday().getWeather().getWellnessNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getYesterday().getHoroscopes().getWellness());
                    } else {
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                }
            } else if (myKey.equalsIgnoreCase("naughty_tips") || myKey.equalsIgnoreCase("lucky_number") || myKey.equalsIgnoreCase("personal_color") || myKey.equalsIgnoreCase("quotation")) {
                // Extra rows get a subtitle with an icon and one grey text.
                holder.layout_main_title.setVisibility(View.GONE);
                holder.under_main_title_text.setVisibility(View.GONE);
                holder.layout_subtitle.setVisibility(View.VISIBLE);
                holder.subtitle_img.setVisibility(View.VISIBLE);
                holder.subtitle_text.setVisibility(View.VISIBLE);
                holder.layout_subtitle_2col.setVisibility(View.GONE);
                holder.under_subtitle_layout.setVisibility(View.VISIBLE);
                holder.under_subtitle_title.setVisibility(View.GONE);
                holder.under_subtitle_text.setVisibility(View.VISIBLE);
                holder.under_subtitle_layout_2col.setVisibility(View.GONE);

                holder.subtitle_text.setTextColor(getResources().getColor(R.color.turquoise));
                holder.under_subtitle_text.setTextColor(getResources().getColor(R.color.gris));

                if (myKey.equalsIgnoreCase("naughty_tips")) {
                    holder.subtitle_img.setImageResource(R.drawable.naughty_tips);
                    holder.subtitle_text.setText(R.string.hp_quot_rub13_sstitre);
                    holder.under_subtitle_text.setText(homePageContent.getContent().getYesterday().getExtra().getNaughtyTips());
                } else if (myKey.equalsIgnoreCase("lucky_number")) {
                    holder.subtitle_img.setImageResource(R.drawable.lucky_number);
                    holder.subtitle_text.setText(R.string.hp_quot_rub22_sstitre);
                    // The int lucky number becomes text by concatenation.
                    holder.under_subtitle_text.setText(""+homePageContent.getContent().getYesterday().getExtra().getLuckyNumber());
                } else if (myKey.equalsIgnoreCase("personal_color")) {
                    holder.subtitle_img.setImageResource(R.drawable.personal_color);
                    holder.subtitle_text.setText(R.string.hp_quot_rub41_sstitre);
                    holder.under_subtitle_text.setText(homePageContent.getContent().getYesterday().getExtra().getPersonalColor());
                } else if (myKey.equalsIgnoreCase("quotation")) {
                    holder.subtitle_img.setImageResource(R.drawable.quotation);
                    holder.subtitle_text.setText(R.string.hp_quot_rub33_sstitre);
                    holder.under_subtitle_text.setText(homePageContent.getContent().getYesterday().getExtra().getQuotation());
                }

            }
        }

        @Override
        public int getItemCount() {
            // Written as a negation, but the split is the same as in the other day adapters:
            // French or an unlisted language gives 8 rows, and pt, ru, es, de, zh or zht gives
            // every key.
            if (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr") ||
                    !(DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") ||
                     DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") ||
                     DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") ||
                     DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de") ||
                     DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") ||
                     DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht")))
                return 8;
            else {
                return mixed_keys.size();
            }
        }

        @Override
        public long getItemId(int position) {
            // Item ids are the positions.
            return position; 
        }

    }

    // Holds references to the horoscope row's layouts, images and text views, looked up by id.
    static class ViewHolderHoroscope extends RecyclerView.ViewHolder {
        // 主标题栏
        private LinearLayout layout_main_title;
        /**
         * The main title row holds an image, a title and the full-width text below it.
         */
        private ImageView main_title_img;
        private TextViewBenchNineLight main_title_text;
        private TextViewSourceSansProLight under_main_title_text;

        // 副标题区
        private LinearLayout layout_subtitle;
        /**
         * Single subtitle row used by extras and advice: an icon and a turquoise title.
         */
        private ImageView subtitle_img;
        private TextViewBenchNineRegular subtitle_text;

        /**
         * Two-column subtitle row, used only by the week's like/dislike row.
         */
        private PercentRelativeLayout layout_subtitle_2col;

        private LinearLayout layout_subtitle_2col_left;
        private ImageView subtitle_img_2col_left;
        private TextViewBenchNineRegular subtitle_text_2col_left;

        private LinearLayout layout_subtitle_2col_right;
        private ImageView subtitle_img_2col_right;
        private TextViewBenchNineRegular subtitle_text_2col_right;

        // 副标题关键信息
        private LinearLayout under_subtitle_layout;
        /**
         * Full-width text block with an optional inner title.
         */
        private TextViewBenchNineRegular under_subtitle_title;
        private TextViewSourceSansProLight under_subtitle_text;

        // 双栏副标题关键信息
        private PercentRelativeLayout under_subtitle_layout_2col;

        /**
         * Two-column text block, shared by the paired horoscope texts, the month pairs and the
         * year months.
         */
        private LinearLayout under_subtitle_layout_2col_left;
        private TextViewBenchNineRegular under_subtitle_title_2col_left;
        private TextViewSourceSansProLight under_subtitle_text_2col_left;

        private LinearLayout under_subtitle_layout_2col_right;
        private TextViewBenchNineRegular under_subtitle_title_2col_right;
        private TextViewSourceSansProLight under_subtitle_text_2col_right;

        /**
         * Looks up every sub-view once, so that each bind only toggles visibility and sets texts.
         * The context argument is accepted but not stored.
         */
        public ViewHolderHoroscope(Context context, final View horoscopeRowView) {
            super(horoscopeRowView);

            // Every id is looked up in the row layout inflated by the adapters.
            layout_main_title = horoscopeRowView.findViewById(R.id.layout_main_title);
            main_title_img = horoscopeRowView.findViewById(R.id.main_title_img);
            main_title_text = horoscopeRowView.findViewById(R.id.main_title_text);
            under_main_title_text = horoscopeRowView.findViewById(R.id.under_main_title_text);

            layout_subtitle = horoscopeRowView.findViewById(R.id.layout_subtitle);
            subtitle_img = horoscopeRowView.findViewById(R.id.subtitle_img);
            subtitle_text = horoscopeRowView.findViewById(R.id.subtitle_text);

            layout_subtitle_2col = horoscopeRowView.findViewById(R.id.layout_subtitle_2col);

            layout_subtitle_2col_left = horoscopeRowView.findViewById(R.id.layout_subtitle_2col_left);
            subtitle_img_2col_left = horoscopeRowView.findViewById(R.id.subtitle_img_2col_left);
            subtitle_text_2col_left = horoscopeRowView.findViewById(R.id.subtitle_text_2col_left);

            layout_subtitle_2col_right = horoscopeRowView.findViewById(R.id.layout_subtitle_2col_right);
            subtitle_img_2col_right = horoscopeRowView.findViewById(R.id.subtitle_img_2col_right);
            subtitle_text_2col_right = horoscopeRowView.findViewById(R.id.subtitle_text_2col_right);

            under_subtitle_layout = horoscopeRowView.findViewById(R.id.under_subtitle_layout);
            under_subtitle_title = horoscopeRowView.findViewById(R.id.under_subtitle_title);
            under_subtitle_text = horoscopeRowView.findViewById(R.id.under_subtitle_text);

            under_subtitle_layout_2col = horoscopeRowView.findViewById(R.id.under_subtitle_layout_2col);

            under_subtitle_layout_2col_left = horoscopeRowView.findViewById(R.id.under_subtitle_layout_2col_left);
            under_subtitle_title_2col_left = horoscopeRowView.findViewById(R.id.under_subtitle_title_2col_left);
            under_subtitle_text_2col_left = horoscopeRowView.findViewById(R.id.under_subtitle_text_2col_left);

            under_subtitle_layout_2col_right = horoscopeRowView.findViewById(R.id.under_subtitle_layout_2col_right);
            under_subtitle_title_2col_right = horoscopeRowView.findViewById(R.id.under_subtitle_title_2col_right);
            under_subtitle_text_2col_right = horoscopeRowView.findViewById(R.id.under_subtitle_text_2col_right);
        }
    }
}
