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

public class HomePageTab extends Fragment  {
    private final String LOG_TAG = "Horoscope-"+ getClass().getSimpleName();

    private RecyclerView listview;
    private RecyclerView.Adapter adapter;
    private NestedScrollView parent;

    private View mainView;

    private LinearLayout meteo_layout0;
    private LinearLayout meteo_layout1;
    private LinearLayout meteo_layout2;
    private LinearLayout meteo_layout3;
    private TextViewBenchNineRegular homepage_recap;
    private TextViewBenchNineRegular homepage_redir_chat_title;
    private TextViewSourceSansProLight homepage_redir_chat_text;
    private TextViewBenchNineRegular homepage_redir_chat_button_text;
    private LinearLayout homepage_redir_chat_layout;
    private RelativeLayout homepage_fb_native_layout;

    private LinearLayout homepage_redir_horoperso;

    private LinearLayout homepage_redir_compat;

    private LinearLayout homepage_redir_horosaiso;

    private LinearLayout homepage_redir_profilastro;

    private OldHoroscope homePageContent;

    private AnimatorSet pulseAnim;

    private final int TIME_TO_FADE_FIRST = 1000;
    private final int TIME_TO_FADE_SECOND = 1000;
    private final int TIME_TO_FADE_THIRD = 1000;
    private final int TIME_TO_FADE_FOURTH = 1000;

    private int y_of_title_love;
    private int y_of_title_career;
    private int y_of_title_wellbeing;
    private int y_of_title_social_life;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i(LOG_TAG, "onAttach() with timestamp=" + System.currentTimeMillis());
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(LOG_TAG, "onCreate() BEGIN with timestamp=" + System.currentTimeMillis());

        homePageContent = DataStorage.getInstance().getContent();
        position_signe= DataStorage.getInstance().getPositionSign();

        Log.i(LOG_TAG, "onCreate() END with timestamp=" + System.currentTimeMillis());
    }

    private Integer[] signsText = { R.string.aries, R.string.taurus, R.string.gemini,
            R.string.cancer, R.string.leo,
            R.string.virgo, R.string.libra,
            R.string.scorpio, R.string.sagittarius,
            R.string.capricorn, R.string.aquarius,
            R.string.pisces
    };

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

    int actionBarHeight = 0;

    int position_signe = -1;

    private int clickZoom = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView() BEGIN with timestamp=" + System.currentTimeMillis());
        View rootView = inflater.inflate(R.layout.pager_item_recyclerview,
                container, false);

        mainView = rootView;

        getActivity().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            labelFragment = bundle.getString("HomePageView", "Today");
        }

        parent = (NestedScrollView) rootView.findViewById(R.id.parent);

        ImageView barometre_image = (ImageView) rootView.findViewById(R.id.hp_barometre);
        barometre_image.setColorFilter(ContextCompat.getColor(
                getActivity().getApplicationContext(), R.color.blanc),
                PorterDuff.Mode.SRC_ATOP);

        listview = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        listview.setVisibility(View.VISIBLE);
        listview.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        ViewCompat.setNestedScrollingEnabled(listview, false);
        listview.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        listview.setFocusable(false);

        homepage_redir_chat_title = (TextViewBenchNineRegular) rootView.findViewById(R.id.homepage_redir_chat_title);
        homepage_redir_chat_text = (TextViewSourceSansProLight) rootView.findViewById(R.id.homepage_redir_chat_text);
        homepage_redir_chat_button_text = (TextViewBenchNineRegular) rootView.findViewById(R.id.homepage_redir_chat_button_text);

        meteo_layout0 = (LinearLayout) rootView.findViewById(R.id.meteo_layout1);
        meteo_layout1 = (LinearLayout) rootView.findViewById(R.id.meteo_layout2);
        meteo_layout2 = (LinearLayout) rootView.findViewById(R.id.meteo_layout3);
        meteo_layout3 = (LinearLayout) rootView.findViewById(R.id.meteo_layout4);

        homepage_redir_chat_layout = (LinearLayout) rootView.findViewById(R.id.homepage_redir_chat_layout);
        homepage_redir_chat_layout.setOnClickListener(v -> MyApplication.retrieveChat());

        homepage_redir_horoperso = (LinearLayout) rootView.findViewById(R.id.homepage_redir_horoperso);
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

        homepage_redir_compat = (LinearLayout) rootView.findViewById(R.id.homepage_redir_compat);
        homepage_redir_compat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyApplication)getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Redirection")
                        .setAction("Interne App")
                        .setLabel("LoveCompatRedirClicked")
                        .build());
                startActivity(new Intent(getActivity().getApplicationContext(), CompatChoiceActivity.class));
            }
        });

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

        if (!DataStorage.getInstance().isNo_ads(getActivity().getApplicationContext()))
        {
            RelativeLayout.LayoutParams profilLayoutParams = (RelativeLayout.LayoutParams) homepage_redir_profilastro.getLayoutParams();
            profilLayoutParams.setMargins((int)Utils.dpToPx(15),(int)Utils.dpToPx(15),(int)Utils.dpToPx(15),(int)(Utils.dpToPx(90)+Utils.dpToPx(8)));
            homepage_redir_profilastro.setLayoutParams(profilLayoutParams);
        }


        homepage_redir_chat_layout.setVisibility(View.GONE);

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

        homepage_redir_horoperso.setVisibility(View.GONE);
        homepage_redir_compat.setVisibility(View.GONE);
        homepage_redir_horosaiso.setVisibility(View.GONE);
        homepage_redir_profilastro.setVisibility(View.GONE);

        // action bar height
        TypedValue tv = new TypedValue();
        if (getActivity().getApplicationContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
        }

        try {
            if (labelFragment.equalsIgnoreCase("yesterday"))
            {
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
                populateAllOthers();
                TextView hp_year = (TextView) rootView.findViewById(R.id.hp_year);
                hp_year.setVisibility(View.VISIBLE);
                Calendar calendar = Calendar.getInstance();
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // From mid-December on, the yearly horoscope is the one of the next year
                if (month == 11 && day >= 15)
                    hp_year.setText(""+(Calendar.getInstance().get(Calendar.YEAR)+1));
                else
                    hp_year.setText(""+(Calendar.getInstance().get(Calendar.YEAR)));

                adapter = new HoroscopeAdapterYear();
            }
            listview.setAdapter(adapter);
        } catch (Throwable e)
        {
            e.printStackTrace();
        }

        return rootView;
    }

    private void launchBaroRotationAnimation()
    {
        ObjectAnimator rotate = ObjectAnimator.ofFloat((ImageView) mainView.findViewById(R.id.hp_barometre), "rotation", 0f, 360f);
        rotate.setDuration(2000);
        rotate.setRepeatCount(0);

        rotate.start();
    }

    private void launchMeteoPulseAnimation(final int position)
    {
        ObjectAnimator pulseX;
        ObjectAnimator pulseY;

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

        pulseX.setRepeatCount(5);
        pulseX.setRepeatMode(ValueAnimator.REVERSE);

        pulseY.setRepeatCount(5);
        pulseY.setRepeatMode(ValueAnimator.REVERSE);

        pulseAnim = new AnimatorSet();
        pulseAnim.setDuration(350);
        pulseAnim.play(pulseX).with(pulseY);

        // Chain the pulse to the next meteo layout: 0 -> 3 -> 2 -> 1 -> 0
        pulseAnim.addListener(new AnimatorListenerAdapter(){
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

        pulseAnim.start();
    }

    private void clearMeteoAnimations()
    {
        try {
            meteo_layout0.clearAnimation();
            meteo_layout1.clearAnimation();
            meteo_layout2.clearAnimation();
            meteo_layout3.clearAnimation();

            if (pulseAnim != null)
            {
                pulseAnim.cancel();
                pulseAnim.end();
                pulseAnim.removeAllListeners();
                pulseAnim = null;
            }
        } catch (Throwable e){}
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        clearMeteoAnimations();
        Log.i(LOG_TAG, "setUserVisibleHint with isVisibleToUser = "
                +isVisibleToUser+" & this.visible ="+isVisible()+ " & labelFragment ="+labelFragment);

        if (DataStorage.getInstance().isFirstAnimationToday() && labelFragment.length() == 0 && isVisibleToUser)
        {
            DataStorage.getInstance().setFirstAnimationToday(false);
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

        if (labelFragment.length() > 0)
        {
            if (isVisible() && isVisibleToUser) {
                Log.i(LOG_TAG, "setUserVisibleHint ANIMATION GOOOO"+" & labelFragment ="+labelFragment);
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
            else if (isVisibleToUser)
            {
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
                Log.i(LOG_TAG, "setUserVisibleHint CLEAN & labelFragment ="+labelFragment);
                clearMeteoAnimations();
            }
        }

        if (isVisible() && isVisibleToUser && labelFragment.length() > 0) {
            ((MyApplication) getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("HomePage")
                    .setAction("Navigation")
                    .setLabel(labelFragment + "NavigatedTo")
                    .build());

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

    CallbackManager callbackManager = CallbackManager.Factory.create();
    private String labelFragment = "";
    private View adView = null;
}
