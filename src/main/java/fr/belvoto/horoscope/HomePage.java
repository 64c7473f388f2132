package fr.belvoto.horoscope;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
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
import com.facebook.CallbackManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import fr.belvoto.horoscope.contents.OldHoroscope;
import fr.belvoto.horoscope.fonts.TextViewBenchNineRegular;
import fr.belvoto.horoscope.fonts.TextViewSourceSansProLight;
import fr.belvoto.toolbox.DeviceInfo;
import fr.belvoto.toolbox.Utils;
import java.util.Calendar;

public class HomePage extends Fragment {
    /* Log */
    private final String LOG_TAG = "Horoscope-" + this.getClass().getSimpleName();

    /* Widgets ID and Object holder */
    private View mainView;
    private NestedScrollView parent;
    private RecyclerView listview;
    private RelativeLayout homepage_fb_native_layout;
    private RecyclerView.Adapter adapter;
    // meteo view
    private TextViewBenchNineRegular homepage_recap;
    private LinearLayout meteo_layout0,meteo_layout1,meteo_layout2,meteo_layout3;
    //perso view
    private TextViewBenchNineRegular homepage_redir_chat_title;
    private TextViewSourceSansProLight homepage_redir_chat_text;
    private LinearLayout homepage_redir_chat_layout;
    private LinearLayout homepage_redir_horoperso, homepage_redir_compat, homepage_redir_horosaiso, homepage_redir_profilastro;
    private TextViewBenchNineRegular homepage_redir_chat_button_text;

    /* DataStorage */
    private OldHoroscope homePageContent;
    private Integer[] signsText = {R.string.aries, R.string.taurus, R.string.gemini,
            R.string.cancer, R.string.leo, R.string.virgo,
            R.string.libra, R.string.scorpio, R.string.sagittarius,
            R.string.capricorn, R.string.aquarius, R.string.pisces};
    private Integer[] monthsTab = {R.string.hp_an_rub1_titre, R.string.hp_an_rub2_titre, R.string.hp_an_rub3_titre,
            R.string.hp_an_rub4_titre, R.string.hp_an_rub5_titre, R.string.hp_an_rub6_titre,
            R.string.hp_an_rub7_titre, R.string.hp_an_rub8_titre, R.string.hp_an_rub9_titre,
            R.string.hp_an_rub10_titre, R.string.hp_an_rub11_titre, R.string.hp_an_rub12_titre};

    /* Other var */
    int actionBarHeight = 0;
    int position_signe = -1;


    private int clickZoom =0;
    CallbackManager callbackManager = CallbackManager.Factory.create();

    /* local var */
    private String labelFragment = "";
    private View adView = null;

    /* Offset of specific views */
    private int y_of_title_career;
    private int y_of_title_social_life;
    private int y_of_title_wellbeing;
    private int y_of_title_love;

    private int y_career = 0;
    private int y_social_life = 0;
    private int y_wellbeing = 0;
    private int y_redir_chat = 0;
    private int y_redir_contents = 0;

    /* Fade times in milliseconds */
    private final int TIME_TO_FADE_FIRST = 1000;
    private final int TIME_TO_FADE_SECOND = 1000;
    private final int TIME_TO_FADE_THIRD = 1000;
    private final int TIME_TO_FADE_FOURTH = 1000;



    /* onAttach */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i(LOG_TAG, "onAttach() with timestamp=" + System.currentTimeMillis());
    }


    /* onCreate */
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        Log.i(LOG_TAG, "onCreate() BEGIN with timestamp=" + System.currentTimeMillis());

        // content
        homePageContent = DataStorage.getInstance().getContent();
        position_signe = DataStorage.getInstance().getPositionSign();
    }


    /* onCreateView */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        Log.i(LOG_TAG, "onCreateView() BEGIN with timestamp=" + System.currentTimeMillis());

        View root = inflater.inflate(R.layout.pager_item_recyclerview, container, false);
        mainView = root;
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN); //ne pas effacer


        Bundle args = getArguments();
        if (args != null) {
            labelFragment = args.getString("HomePageView", "Today");
        }

        parent = (NestedScrollView) mainView.findViewById(R.id.parent);
        ImageView homepage_barometer = (ImageView) mainView.findViewById(R.id.hp_barometre);
        homepage_barometer.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.blanc), android.graphics.PorterDuff.Mode.SRC_ATOP);


        listview = (RecyclerView) mainView.findViewById(R.id.recyclerView);
        listview.setVisibility(View.VISIBLE);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        listview.setLayoutManager(layoutManager);
        ViewCompat.setNestedScrollingEnabled(listview, false);
        listview.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        listview.setFocusable(false);

        homepage_redir_chat_title = (TextViewBenchNineRegular) mainView.findViewById(R.id.homepage_redir_chat_title);
        homepage_redir_chat_text = (TextViewSourceSansProLight) mainView.findViewById(R.id.homepage_redir_chat_text);
        homepage_redir_chat_button_text = (TextViewBenchNineRegular) mainView.findViewById(R.id.homepage_redir_chat_button_text);

        meteo_layout0 = (LinearLayout) mainView.findViewById(R.id.meteo_layout1);
        meteo_layout1 = (LinearLayout) mainView.findViewById(R.id.meteo_layout2);
        meteo_layout2 = (LinearLayout) mainView.findViewById(R.id.meteo_layout3);
        meteo_layout3 = (LinearLayout) mainView.findViewById(R.id.meteo_layout4);

        homepage_redir_chat_layout = (LinearLayout) mainView.findViewById(R.id.homepage_redir_chat_layout);
        homepage_redir_chat_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.retrieveChat();
            }
        });
        // configuration des redirections
        homepage_redir_horoperso = (LinearLayout) mainView.findViewById(R.id.homepage_redir_horoperso);
        homepage_redir_horoperso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (DataStorage.getInstance().isCurrentUserProfileIsComplete()) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), HoroPersoActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity().getApplicationContext(), Profile.class);
                    intent.putExtra("next", "HoroPersoActivity");
                    startActivity(intent);
                }



                // Google analytics
                Tracker mTracker = ((MyApplication) getActivity().getApplication()).getDefaultTracker();

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Redirection")
                        .setAction("Interne App")
                        .setLabel("HoroPersoRedirClicked")
                        .build());

            }
        });
        homepage_redir_compat = (LinearLayout) mainView.findViewById(R.id.homepage_redir_compat);
        homepage_redir_compat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Google analytics
                Tracker mTracker = ((MyApplication) getActivity().getApplication()).getDefaultTracker();

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Redirection")
                        .setAction("Interne App")
                        .setLabel("LoveCompatRedirClicked")
                        .build());

                Intent intent = new Intent(getActivity().getApplicationContext(), CompatChoiceActivity.class);
                startActivity(intent);
            }
        });
        homepage_redir_horosaiso = (LinearLayout) mainView.findViewById(R.id.homepage_redir_horosaiso);
        homepage_redir_horosaiso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DataStorage.getInstance().isCurrentUserProfileIsComplete()) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), HoroSaisoActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity().getApplicationContext(), Profile.class);
                    intent.putExtra("next", "HoroSaisoActivity");
                    startActivity(intent);
                }
                // Google analytics
                Tracker mTracker = ((MyApplication) getActivity().getApplication()).getDefaultTracker();

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Redirection")
                        .setAction("Interne App")
                        .setLabel("HoroSaisoRedirClicked")
                        .build());
            }
        });
        homepage_redir_profilastro = (LinearLayout) mainView.findViewById(R.id.homepage_redir_profilastro);
        homepage_redir_profilastro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DataStorage.getInstance().isCurrentUserProfileIsComplete()) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), AstroProfileActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity().getApplicationContext(), Profile.class);
                    intent.putExtra("next", "AstroProfileActivity");
                    startActivity(intent);
                }

                // Google analytics
                Tracker mTracker = ((MyApplication) getActivity().getApplication()).getDefaultTracker();

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Redirection")
                        .setAction("Interne App")
                        .setLabel("ProfilAstroRedirClicked")
                        .build());
            }
        });
        if (!DataStorage.getInstance().isNo_ads(getActivity().getApplicationContext())) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) homepage_redir_profilastro.getLayoutParams();
            lp.setMargins( (int) Utils.dpToPx(15), (int) Utils.dpToPx(15), (int) Utils.dpToPx(15), (int) (Utils.dpToPx(50)+Utils.dpToPx(8))); // (left, top, right, bottom)
            homepage_redir_profilastro.setLayoutParams(lp);
        }
        homepage_redir_chat_layout.setVisibility(View.GONE);


        homepage_fb_native_layout = (RelativeLayout) mainView.findViewById(R.id.homepage_fb_native_layout);
        if (!DataStorage.getInstance().isNo_ads(getActivity().getApplicationContext())) {
            homepage_fb_native_layout.setVisibility(View.VISIBLE);
            configNativeAd();
        } else {
            homepage_fb_native_layout.setVisibility(View.GONE);
        }


        homepage_redir_horoperso.setVisibility(View.GONE);
        homepage_redir_compat.setVisibility(View.GONE);
        homepage_redir_horosaiso.setVisibility(View.GONE);
        homepage_redir_profilastro.setVisibility(View.GONE);


        TypedValue tv = new TypedValue();
        if (getActivity().getApplicationContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        // Mise place des listeners sur le scroll
        parent.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // section views
                if (labelFragment.equalsIgnoreCase("yesterday") || labelFragment.equalsIgnoreCase("today") || labelFragment.equalsIgnoreCase("tomorrow") || labelFragment.equalsIgnoreCase("atomorrow")) {


                    if (y_career == 0 || y_social_life == 0 || y_wellbeing == 0 || y_redir_chat == 0 || y_redir_contents == 0) // calcul des positions
                    {
                        if ((!DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr")) && (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt")||DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru")||DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es")||DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de")||DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh")||DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht"))) {    // pt or ru or es or de or zh or zht
                            try {
                                y_career = getViewByPosition(1, listview).getTop() + listview.getTop() - (int)((double) DeviceInfo.getInstance(getActivity(), getActivity().getApplicationContext()).screenHeight /3);
                            } catch (Exception e) {
                                // gestion intermédiaire
                                y_career = 0;
                                // si 0 ici, la suite ne sera pas prise en compte
                            }
                        } else {
                            try {
                                y_career = getViewByPosition(3, listview).getTop() + listview.getTop() - (int)((double) DeviceInfo.getInstance(getActivity(), getActivity().getApplicationContext()).screenHeight /3);
                            } catch (Exception e) {
                                // gestion intermédiaire
                                y_career = 0;
                                // si 0 ici, la suite ne sera pas prise en compte
                            }
                        }
                        if ((!DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr")) && (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt")||DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru")||DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es")||DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de")||DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh")||DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht"))) {    // pt or ru or es or de or zh or zht
                            try {
                                y_social_life = getViewByPosition(2, listview).getTop() + listview.getTop() - (int)((double) DeviceInfo.getInstance(getActivity(), getActivity().getApplicationContext()).screenHeight /3);
                            } catch (Exception e) {
                                // gestion intermédiaire
                                y_social_life = 0;
                                // si 0 ici, la suite ne sera pas prise en compte
                            }
                        } else {
                            try {
                                y_social_life = getViewByPosition(6, listview).getTop() + listview.getTop() - (int)((double) DeviceInfo.getInstance(getActivity(), getActivity().getApplicationContext()).screenHeight /3);
                            } catch (Exception e) {
                                // gestion intermédiaire
                                y_social_life = 0;
                                // si 0 ici, la suite ne sera pas prise en compte
                            }
                        }
                        if ((!DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr")) && (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt")||DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru")||DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es")||DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de")||DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh")||DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht"))) {    // pt or ru or es or de or zh or zht
                            try {
                                y_wellbeing = getViewByPosition(3, listview).getTop() + listview.getTop() - (int)((double) DeviceInfo.getInstance(getActivity(), getActivity().getApplicationContext()).screenHeight /3);
                            } catch (Exception e) {
                                // gestion intermédiaire
                                y_wellbeing = 0;
                                // si 0 ici, la suite ne sera pas prise en compte
                            }
                        } else {
                            try {
                                y_wellbeing = getViewByPosition(9, listview).getTop() + listview.getTop() - (int)((double) DeviceInfo.getInstance(getActivity(), getActivity().getApplicationContext()).screenHeight /3);
                            } catch (Exception e) {
                                // gestion intermédiaire
                                y_wellbeing = 0;
                                // si 0 ici, la suite ne sera pas prise en compte
                            }
                        }
                        y_redir_chat = listview.getBottom()- (int)((double) DeviceInfo.getInstance(getActivity(), getActivity().getApplicationContext()).screenHeight /3);
                        y_redir_contents = y_redir_chat+250;
                    }

                }

            }
        });




        // pick the adapter matching the fragment label
        try {
            // la suite du code pour l'affichage de l'horoscope
            if (labelFragment.equalsIgnoreCase("yesterday")) {

                populateMeteoViewYesterday();
                adapter = new HomePage.HoroscopeAdapterYesterday();

            } else if (labelFragment.equalsIgnoreCase("today")) {

                populateMeteoViewToday();
                adapter = new HomePage.HoroscopeAdapterToday();

            } else if (labelFragment.equalsIgnoreCase("tomorrow")) {

                populateMeteoViewTomorrow();
                adapter = new HomePage.HoroscopeAdapterTomorrow();

            } else if (labelFragment.equalsIgnoreCase("atomorrow")) {

                populateMeteoViewATomorrow();
                adapter = new HomePage.HoroscopeAdapterATomorrow();

            } else if (labelFragment.equalsIgnoreCase("week")) {

                populateMeteoViewWeek();
                adapter = new HomePage.HoroscopeAdapterWeek();

            } else if (labelFragment.equalsIgnoreCase("month")) {

                populateMeteoViewMonth();
                adapter = new HomePage.HoroscopeAdapterMonth();

            } else if (labelFragment.equalsIgnoreCase("year")) {

                populateAllOthers();

                TextView homepage_year = (TextView) mainView.findViewById(R.id.hp_year);
                homepage_year.setVisibility(View.VISIBLE);
                Calendar cal = Calendar.getInstance();
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DATE);
                if (month==11 && day >=15) { // 15 december starts new year
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.YEAR, 1);
                    homepage_year.setText(c.get(Calendar.YEAR)+"");
                } else {
                    homepage_year.setText(Calendar.getInstance().get(Calendar.YEAR)+"");
                }

                adapter = new HomePage.HoroscopeAdapterYear();
            }

            listview.setAdapter(adapter);

        } catch (Throwable e) {
            e.printStackTrace();
        }


        return root;
    }




    /* launchBaroRotationAnimation */
    private void launchBaroRotationAnimation() {
        Log.i(LOG_TAG, "Animation BaroRotation");
        ImageView barometre = (ImageView) mainView.findViewById(R.id.hp_barometre);

        ObjectAnimator rotateAnimparasite = ObjectAnimator.ofFloat(barometre, "rotation", 0f, 360f);
        rotateAnimparasite.setDuration(2000);

        rotateAnimparasite.setRepeatCount(0);

        rotateAnimparasite.start();

    }


    /* launchMeteoPulseAnimation */
    private AnimatorSet pulseAnim;
    private void launchMeteoPulseAnimation(final int view) {
        Log.i(LOG_TAG, "Animation MeteoPulse with view = " + view);

        ObjectAnimator anim1x;
        ObjectAnimator anim1y;
        if (view == 0) {
            anim1x = ObjectAnimator.ofFloat(meteo_layout0, "scaleX", 1f, 1.15f); //(obj, prop, start, end);
            anim1y = ObjectAnimator.ofFloat(meteo_layout0, "scaleY", 1f, 1.15f); //(obj, prop, start, end);
        } else if (view == 1) {
            anim1x = ObjectAnimator.ofFloat(meteo_layout1, "scaleX", 1f, 1.15f); //(obj, prop, start, end);
            anim1y = ObjectAnimator.ofFloat(meteo_layout1, "scaleY", 1f, 1.15f); //(obj, prop, start, end);
        } else if (view == 2) {
            anim1x = ObjectAnimator.ofFloat(meteo_layout2, "scaleX", 1f, 1.15f); //(obj, prop, start, end);
            anim1y = ObjectAnimator.ofFloat(meteo_layout2, "scaleY", 1f, 1.15f); //(obj, prop, start, end);
        } else {
            anim1x = ObjectAnimator.ofFloat(meteo_layout3, "scaleX", 1f, 1.15f); //(obj, prop, start, end);
            anim1y = ObjectAnimator.ofFloat(meteo_layout3, "scaleY", 1f, 1.15f); //(obj, prop, start, end);
        }

        anim1x.setRepeatCount(5);
        anim1x.setRepeatMode(ObjectAnimator.REVERSE);
        anim1y.setRepeatCount(5);
        anim1y.setRepeatMode(ObjectAnimator.REVERSE);

        pulseAnim = new AnimatorSet();

        // SET DURATION
        pulseAnim.setDuration(350);

        pulseAnim.play(anim1x).with(anim1y);


        pulseAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                // lancement vue suivante
                if (view == 0) {
                    launchMeteoPulseAnimation(3);
                } else if (view == 1) {
                    launchMeteoPulseAnimation(0);
                } else if (view == 2) {
                    launchMeteoPulseAnimation(1);
                } else if (view == 3) {
                    launchMeteoPulseAnimation(2);
                }
           }
        });

        pulseAnim.start();

    }

    private void clearMeteoAnimations() {
        try {
            meteo_layout0.clearAnimation();
            meteo_layout1.clearAnimation();
            meteo_layout2.clearAnimation();
            meteo_layout3.clearAnimation();
            if (pulseAnim != null) {
                pulseAnim.cancel();
                pulseAnim.end();
                pulseAnim.removeAllListeners();
                pulseAnim = null;
            }

        } catch (Throwable e) {

        }
    }

} // HomePage
