/*
 * Builds one page of the horoscope home screen for one period, chosen by the "HomePageView"
 * argument: yesterday, today, tomorrow, the day after, week, month or year. onCreateView inflates
 * the layout and wires the redirection tiles. It then fills the strip of "meteo" note tiles
 * through the matching populate method and installs the matching nested adapter. That adapter
 * turns the content held by DataStorage into an ordered key list and binds one row per key.
 * onStart sets the sign image and the recap header, and setUserVisibleHint starts or stops the
 * barometer spin and the chained tile pulses. Tile taps measure a RecyclerView row and scroll the
 * enclosing NestedScrollView to it, and updateFonts stores a zoom step that every adapter reads
 * modulo 3 when it rebinds.
 */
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
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import com.batch.android.Batch;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.text.DateFormat;
import java.util.Locale;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import android.graphics.Color;
import android.text.Html;
import androidx.annotation.NonNull;
import java.util.ArrayList;
import fr.belvoto.horoscope.fonts.TextViewBenchNineLight;

/**
 * Fragment for one period of one sign. The page type is fixed once from labelFragment in
 * onCreateView, and the nested adapters read this instance's homePageContent and clickZoom
 * directly, so a rebind always reflects the current values of both.
 */
public class HomePage extends Fragment {
    /* Log */
    private final String LOG_TAG = "Horoscope-" + this.getClass().getSimpleName();

    /* Widgets ID and Object holder */
    private View mainView;
    /**
     * Outer scroll container. All programmatic scrolling, meaning meteo taps and the onStart
     * reset, goes through it, because the RecyclerView inside it has nested scrolling turned off
     * and does not scroll on its own.
     */
    private NestedScrollView parent;
    /**
     * Holds the horoscope rows. Its adapter positions are what the meteo tap handlers and the
     * scroll listener measure, so the position numbers used there depend on the order of the
     * adapter's key list.
     */
    private RecyclerView listview;
    /**
     * Container for the native ad. It is made visible only when DataStorage reports that ads are
     * enabled, and configNativeAd adds adView into it.
     */
    private RelativeLayout homepage_fb_native_layout;
    /**
     * Chosen from labelFragment in onCreateView. It stays null for an unrecognised label;
     * updateFonts calls notifyDataSetChanged on it inside a try, so that null case is recorded
     * rather than thrown.
     */
    private RecyclerView.Adapter adapter;
    // meteo view
    private TextViewBenchNineRegular homepage_recap;
    /**
     * The four meteo tiles. launchMeteoPulseAnimation maps its index 0 to 3 onto these fields in
     * order. Each field is bound to a layout id numbered one higher, so meteo_layout0 is
     * R.id.meteo_layout1.
     */
    private LinearLayout meteo_layout0,meteo_layout1,meteo_layout2,meteo_layout3;
    //perso view
    private TextViewBenchNineRegular homepage_redir_chat_title;
    /**
     * Chat tile texts. populateAllOthers fills them from the content's redirection block.
     */
    private TextViewSourceSansProLight homepage_redir_chat_text;
    /**
     * Chat redirection tile. onCreateView hides it and populateAllOthers shows it again, so it is
     * visible on every recognised page.
     */
    private LinearLayout homepage_redir_chat_layout;
    /**
     * The four in-app redirection tiles. All start hidden in onCreateView, and populateAllOthers
     * reveals them according to DeviceInfo.lang.
     */
    private LinearLayout homepage_redir_horoperso, homepage_redir_compat, homepage_redir_horosaiso, homepage_redir_profilastro;
    /**
     * Button label of the chat tile, set from the redirection block's label.
     */
    private TextViewBenchNineRegular homepage_redir_chat_button_text;

    /* DataStorage */
    private OldHoroscope homePageContent;
    /**
     * Sign names indexed by position_signe - 1, so the stored sign position is 1-based: position 1
     * reads index 0 and position 12 reads index 11. Only the values 1 to 12 fall inside the array.
     */
    private Integer[] signsText = {R.string.aries, R.string.taurus, R.string.gemini,
            R.string.cancer, R.string.leo, R.string.virgo,
            R.string.libra, R.string.scorpio, R.string.sagittarius,
            R.string.capricorn, R.string.aquarius, R.string.pisces};
    /**
     * Month titles indexed by Calendar.MONTH, which is 0-based: January (0) gives hp_an_rub1_titre
     * and December (11) gives hp_an_rub12_titre. Used for the week range header and the month
     * header in onStart.
     */
    private Integer[] monthsTab = {R.string.hp_an_rub1_titre, R.string.hp_an_rub2_titre, R.string.hp_an_rub3_titre,
            R.string.hp_an_rub4_titre, R.string.hp_an_rub5_titre, R.string.hp_an_rub6_titre,
            R.string.hp_an_rub7_titre, R.string.hp_an_rub8_titre, R.string.hp_an_rub9_titre,
            R.string.hp_an_rub10_titre, R.string.hp_an_rub11_titre, R.string.hp_an_rub12_titre};

    /* Other var */
    int actionBarHeight = 0;
    /**
     * Stays -1 until onCreate reads the stored sign. onStart may replace it with the zodiacSignId
     * argument, and a value of 0 or less later falls back to the stored sign again.
     */
    int position_signe = -1;

    /**
     * Zoom step set by updateFonts. The adapters use only clickZoom % 3, which gives three
     * text-size sets. A negative value leaves % 3 negative, so no size branch matches and a bound
     * row keeps the sizes it already had.
     */
    private int clickZoom =0;
    /**
     * Facebook callback manager created for each fragment instance. onActivityResult forwards
     * every activity result to it.
     */
    CallbackManager callbackManager = CallbackManager.Factory.create();

    /* local var */
    private String labelFragment = "";
    /**
     * View that configNativeAd adds into the native ad container. It starts as null, and
     * configNativeAd adds whatever it holds at the moment it runs.
     */
    private View adView = null;

    /* Offset of specific views */
    private int y_of_title_career;
    /**
     * These scroll targets, together with y_of_title_career just above, are recomputed on every
     * meteo tap. Each one is the row's top inside the RecyclerView plus the RecyclerView's top
     * inside the scroll content, or 0 when the row has no bound view.
     */
    private int y_of_title_social_life;
    private int y_of_title_wellbeing;
    private int y_of_title_love;

    /**
     * Section offsets measured by the scroll listener on the four daily pages. Each one is moved
     * up by a third of the screen height. Zero means not yet measured, and any zero among the five
     * makes the listener measure all of them again.
     */
    private int y_career = 0;
    private int y_social_life = 0;
    private int y_wellbeing = 0;
    /**
     * Measured from the RecyclerView's bottom edge rather than from a row, so it gets a value even
     * when no row is bound.
     */
    private int y_redir_chat = 0;
    /**
     * Set to y_redir_chat plus a fixed 250 pixels whenever the listener measures.
     */
    private int y_redir_contents = 0;

    /* Fade times in milliseconds */
    private final int TIME_TO_FADE_FIRST = 1000;
    private final int TIME_TO_FADE_SECOND = 1000;
    private final int TIME_TO_FADE_THIRD = 1000;
    private final int TIME_TO_FADE_FOURTH = 1000;

    /* onAttach */
    @Override
    public void onAttach(Context context) {
        // Only logs the attach time. The content is read later, in onCreate.
        super.onAttach(context);
        Log.i(LOG_TAG, "onAttach() with timestamp=" + System.currentTimeMillis());
    }

    /* onCreate */
    @Override
    public void onCreate(Bundle savedState) {
        // Reads its data before any view exists, so the populate methods and adapters in
        // onCreateView can use homePageContent directly.
        super.onCreate(savedState);
        Log.i(LOG_TAG, "onCreate() BEGIN with timestamp=" + System.currentTimeMillis());

        // content
        homePageContent = DataStorage.getInstance().getContent();
        // Both values come from the DataStorage singleton. If the content is not loaded yet, the
        // populate and adapter calls in onCreateView throw and are caught there, which leaves the
        // list without an adapter.
        position_signe = DataStorage.getInstance().getPositionSign();
    }

    /* onCreateView */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Order matters below: the tiles and the list must be found before the populate methods
        // run, because those methods and the adapters reach these fields directly.
        Log.i(LOG_TAG, "onCreateView() BEGIN with timestamp=" + System.currentTimeMillis());

        // Inflated without attaching. The fragment framework attaches the returned root to the
        // container itself.
        View root = inflater.inflate(R.layout.pager_item_recyclerview, container, false);
        // Kept in mainView because onStart, the populate methods and the animations look views up
        // again from it after this method returns.
        mainView = root;
        // Lets the content draw behind the status bar. The flag is set on the activity's decor
        // view, so it applies to the whole window, not only to this page.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN); //ne pas effacer

        // Without arguments, labelFragment stays empty. An empty label matches none of the page
        // branches below and selects the first-animation path in setUserVisibleHint.
        Bundle args = getArguments();
        if (args != null) {
            // When arguments exist but lack the key, the page defaults to Today. Every later
            // comparison of the label ignores case, so "TODAY" behaves the same.
            labelFragment = args.getString("HomePageView", "Today");
        }

        parent = (NestedScrollView) mainView.findViewById(R.id.parent);
        ImageView homepage_barometer = (ImageView) mainView.findViewById(R.id.hp_barometre);
        // Tints the barometer image with the white colour resource using SRC_ATOP. That mode keeps
        // the image's alpha and replaces its colour.
        homepage_barometer.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.blanc), android.graphics.PorterDuff.Mode.SRC_ATOP);

        listview = (RecyclerView) mainView.findViewById(R.id.recyclerView);
        listview.setVisibility(View.VISIBLE);

        // Vertical layout manager built on the application context. The list is laid out as part
        // of the outer NestedScrollView rather than scrolling on its own.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        listview.setLayoutManager(layoutManager);
        // Nested scrolling is off, so drags scroll the outer NestedScrollView. This is why every
        // scroll target in this class is expressed in the parent's coordinates and applied with
        // parent.smoothScrollTo.
        ViewCompat.setNestedScrollingEnabled(listview, false);
        listview.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        // Not focusable, so the list does not take focus while the page is built, which would
        // otherwise let the scroll view bring it into view.
        listview.setFocusable(false);

        homepage_redir_chat_title = (TextViewBenchNineRegular) mainView.findViewById(R.id.homepage_redir_chat_title);
        homepage_redir_chat_text = (TextViewSourceSansProLight) mainView.findViewById(R.id.homepage_redir_chat_text);
        homepage_redir_chat_button_text = (TextViewBenchNineRegular) mainView.findViewById(R.id.homepage_redir_chat_button_text);

        // Layout ids are numbered from 1 while the fields are numbered from 0; keep this offset
        // when adding tiles.
        meteo_layout0 = (LinearLayout) mainView.findViewById(R.id.meteo_layout1);
        meteo_layout1 = (LinearLayout) mainView.findViewById(R.id.meteo_layout2);
        meteo_layout2 = (LinearLayout) mainView.findViewById(R.id.meteo_layout3);
        meteo_layout3 = (LinearLayout) mainView.findViewById(R.id.meteo_layout4);

        homepage_redir_chat_layout = (LinearLayout) mainView.findViewById(R.id.homepage_redir_chat_layout);
        // The chat tile calls MyApplication.retrieveChat, and unlike the other tiles it sends no
        // analytics event.
        homepage_redir_chat_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.retrieveChat();
            }
        });
        // configuration des redirections
        homepage_redir_horoperso = (LinearLayout) mainView.findViewById(R.id.homepage_redir_horoperso);
        // Personal horoscope tile.
        homepage_redir_horoperso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The target opens directly only when the user's profile is complete. Otherwise
                // Profile opens, with the target's class name in the "next" extra.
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

                // Each redirection tile reports a Redirection / Interne App event whose label
                // names the tile. Here the event is sent after the activity has been started.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Redirection")
                        .setAction("Interne App")
                        .setLabel("HoroPersoRedirClicked")
                        .build());

            }
        });
        homepage_redir_compat = (LinearLayout) mainView.findViewById(R.id.homepage_redir_compat);
        // Compatibility tile. It has no profile check, and its event is sent before the activity
        // starts.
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

                Intent intent = new Intent(getActivity().getApplicationContext(), CompatChoice.class);
                startActivity(intent);
            }
        });
        // Seasonal horoscope tile. It follows the same complete-profile rule as the personal tile
        // and sends "next" = HoroSaisoActivity otherwise.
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
        // Astro profile tile, with the same complete-profile rule as the personal tile.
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
        // When ads are enabled, the astro profile tile keeps extra room below it.
        if (!DataStorage.getInstance().isNo_ads(getActivity().getApplicationContext())) {
            // The cast requires this tile's parent to be a RelativeLayout; with any other parent
            // the call throws ClassCastException.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) homepage_redir_profilastro.getLayoutParams();
            // Margins are 15 dp on the left, top and right, and 50 dp plus 8 dp at the bottom,
            // each converted by Utils.dpToPx before being cast to int.
            lp.setMargins( (int) Utils.dpToPx(15), (int) Utils.dpToPx(15), (int) Utils.dpToPx(15), (int) (Utils.dpToPx(50)+Utils.dpToPx(8))); // (left, top, right, bottom)
            homepage_redir_profilastro.setLayoutParams(lp);
        }
        // Hidden by default. populateAllOthers, which every recognised page calls, shows it again.
        homepage_redir_chat_layout.setVisibility(View.GONE);

        homepage_fb_native_layout = (RelativeLayout) mainView.findViewById(R.id.homepage_fb_native_layout);
        // Ad container visibility follows the same no-ads flag as the margin above, so the margin
        // and the container always appear together.
        if (!DataStorage.getInstance().isNo_ads(getActivity().getApplicationContext())) {
            homepage_fb_native_layout.setVisibility(View.VISIBLE);
            configNativeAd();
        } else {
            homepage_fb_native_layout.setVisibility(View.GONE);
        }

        // All four tiles start hidden. populateAllOthers decides for each language which ones
        // reappear, so on an unrecognised label all four stay hidden.
        homepage_redir_horoperso.setVisibility(View.GONE);
        homepage_redir_compat.setVisibility(View.GONE);
        homepage_redir_horosaiso.setVisibility(View.GONE);
        homepage_redir_profilastro.setVisibility(View.GONE);

        // Resolves the action bar height from the application context's theme, not the activity's.
        TypedValue tv = new TypedValue();
        if (getActivity().getApplicationContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            // complexToDimensionPixelSize converts the theme dimension into whole pixels for this
            // display. If the attribute does not resolve, actionBarHeight keeps 0.
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        // Mise place des listeners sur le scroll
        parent.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // Runs on every scroll change of the outer view. On the four daily pages it measures
            // section offsets lazily, because rows only have positions after they are laid out.
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // section views
                if (labelFragment.equalsIgnoreCase("yesterday") || labelFragment.equalsIgnoreCase("today") || labelFragment.equalsIgnoreCase("tomorrow") || labelFragment.equalsIgnoreCase("atomorrow")) {

                    // Measurement repeats on each scroll until all five offsets are non-zero. A
                    // row with no bound view leaves its offset at 0, which keeps the retry going.
                    if (y_career == 0 || y_social_life == 0 || y_wellbeing == 0 || y_redir_chat == 0 || y_redir_contents == 0) // calcul des positions
                    {
                        // For pt, ru, es, de, zh and zht the career row is taken at position 1.
                        // For every other language, fr included, it is taken at position 3.
                        if ((!DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr")) && (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt")||DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru")||DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es")||DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de")||DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh")||DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht"))) {    // pt or ru or es or de or zh or zht
                            try {
                                // Example: a row top of 900, a RecyclerView top of 400 and a
                                // screen height of 1800 give 900 + 400 - 600 = 700. That is the
                                // scroll value at which the row sits a third of the way down the
                                // screen. A null row throws on getTop and lands in the catch.
                                y_career = getViewByPosition(1, listview).getTop() + listview.getTop() - (int)(DeviceInfo.getInstance(getActivity(), getActivity().getApplicationContext()).screenHeight /3);
                            } catch (Exception e) {
                                // gestion intermédiaire
                                y_career = 0;
                                // si 0 ici, la suite ne sera pas prise en compte
                            }
                        } else {
                            try {
                                // Position 3 is the career row for the other languages. The 1, 2,
                                // 3 sequence becomes 3, 6, 9 for them, one section every three
                                // rows.
                                y_career = getViewByPosition(3, listview).getTop() + listview.getTop() - (int)(DeviceInfo.getInstance(getActivity(), getActivity().getApplicationContext()).screenHeight /3);
                            } catch (Exception e) {
                                // gestion intermédiaire
                                y_career = 0;
                                // si 0 ici, la suite ne sera pas prise en compte
                            }
                        }
                        // The social life row is taken at position 2 for the listed languages and
                        // at position 6 otherwise, using the same language test as the career row.
                        if ((!DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr")) && (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt")||DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru")||DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es")||DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de")||DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh")||DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht"))) {    // pt or ru or es or de or zh or zht
                            try {
                                // Same formula as the career offset: the row top plus the list
                                // top, minus a third of the screen height.
                                y_social_life = getViewByPosition(2, listview).getTop() + listview.getTop() - (int)(DeviceInfo.getInstance(getActivity(), getActivity().getApplicationContext()).screenHeight /3);
                            } catch (Exception e) {
                                // gestion intermédiaire
                                y_social_life = 0;
                                // si 0 ici, la suite ne sera pas prise en compte
                            }
                        } else {
                            try {
                                // Position 6 for the other languages.
                                y_social_life = getViewByPosition(6, listview).getTop() + listview.getTop() - (int)(DeviceInfo.getInstance(getActivity(), getActivity().getApplicationContext()).screenHeight /3);
                            } catch (Exception e) {
                                // gestion intermédiaire
                                y_social_life = 0;
                                // si 0 ici, la suite ne sera pas prise en compte
                            }
                        }
                        // The wellbeing row is taken at position 3 for the listed languages and at
                        // position 9 otherwise.
                        if ((!DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr")) && (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt")||DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru")||DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es")||DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de")||DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh")||DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht"))) {    // pt or ru or es or de or zh or zht
                            try {
                                // A failure here only zeroes this offset, so the next scroll tries
                                // again.
                                y_wellbeing = getViewByPosition(3, listview).getTop() + listview.getTop() - (int)(DeviceInfo.getInstance(getActivity(), getActivity().getApplicationContext()).screenHeight /3);
                            } catch (Exception e) {
                                // gestion intermédiaire
                                y_wellbeing = 0;
                                // si 0 ici, la suite ne sera pas prise en compte
                            }
                        } else {
                            try {
                                // Position 9 for the other languages.
                                y_wellbeing = getViewByPosition(9, listview).getTop() + listview.getTop() - (int)(DeviceInfo.getInstance(getActivity(), getActivity().getApplicationContext()).screenHeight /3);
                            } catch (Exception e) {
                                // gestion intermédiaire
                                y_wellbeing = 0;
                                // si 0 ici, la suite ne sera pas prise en compte
                            }
                        }
                        // Uses the RecyclerView's bottom rather than a row, minus a third of the
                        // screen height. This gives the scroll value at which the end of the list
                        // sits a third of the way down the screen.
                        y_redir_chat = listview.getBottom()- (int)(DeviceInfo.getInstance(getActivity(), getActivity().getApplicationContext()).screenHeight /3);
                        // Fixed 250-pixel step below the chat offset.
                        y_redir_contents = y_redir_chat+250;
                    }

                }

            }
        });

        // pick the adapter matching the fragment label
        try {
            // la suite du code pour l'affichage de l'horoscope
            if (labelFragment.equalsIgnoreCase("yesterday")) {

                // Each daily page first fills the meteo strip from that day's weather notes, then
                // builds its adapter, whose constructor reads the same day's content.
                populateMeteoViewYesterday();
                adapter = new HomePage.HoroscopeAdapterYesterday();

            } else if (labelFragment.equalsIgnoreCase("today")) {

                // Today: today's weather notes for the tiles and HoroscopeAdapterToday for the
                // rows.
                populateMeteoViewToday();
                adapter = new HomePage.HoroscopeAdapterToday();

            } else if (labelFragment.equalsIgnoreCase("tomorrow")) {

                // Tomorrow: the same structure read from the tomorrow content.
                populateMeteoViewTomorrow();
                adapter = new HomePage.HoroscopeAdapterTomorrow();

            } else if (labelFragment.equalsIgnoreCase("atomorrow")) {

                // The day after tomorrow: read from getaTomorrow.
                populateMeteoViewATomorrow();
                adapter = new HomePage.HoroscopeAdapterATomorrow();

            } else if (labelFragment.equalsIgnoreCase("week")) {

                // Week: a three-tile strip and a list made of week keys only.
                populateMeteoViewWeek();
                adapter = new HomePage.HoroscopeAdapterWeek();

            } else if (labelFragment.equalsIgnoreCase("month")) {

                // Month: one month tile replaces the four meteo tiles.
                populateMeteoViewMonth();
                adapter = new HomePage.HoroscopeAdapterMonth();

            } else if (labelFragment.equalsIgnoreCase("year")) {

                // The year page has no meteo strip. Only the redirections and chat texts are
                // filled, and the tiles keep whatever visibility the layout gives them.
                populateAllOthers();

                // The year number is shown only on this page; onStart leaves it out of the recap
                // header for the year.
                TextView homepage_year = (TextView) mainView.findViewById(R.id.hp_year);
                homepage_year.setVisibility(View.VISIBLE);
                Calendar cal = Calendar.getInstance();
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DATE);
                // Calendar.MONTH is 0-based, so 11 is December. From 15 December onward the page
                // already shows the next year's number; before that it shows the current year.
                if (month==11 && day >=15) { // 15 december starts new year
                    Calendar c = Calendar.getInstance();
                    // A fresh Calendar is moved one year ahead only to read its year field.
                    c.add(Calendar.YEAR, 1);
                    homepage_year.setText(c.get(Calendar.YEAR)+"");
                } else {
                    homepage_year.setText(Calendar.getInstance().get(Calendar.YEAR)+"");
                }

                // The year adapter lists the twelve month texts.
                adapter = new HomePage.HoroscopeAdapterYear();
            }

            // When no branch matched, adapter is still null and the list stays empty.
            listview.setAdapter(adapter);

        } catch (Throwable e) {
            // Any failure while filling the page, such as missing content, is printed and sent to
            // Crashlytics. The root is still returned, so the page shows whatever was set before
            // the failure.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return root;
    }

    /* launchBaroRotationAnimation */
    private void launchBaroRotationAnimation() {
        // One full spin of the barometer image. It reads the view through mainView, so a call
        // before onCreateView throws; every caller wraps it in a try.
        Log.i(LOG_TAG, "Animation BaroRotation");
        ImageView barometre = (ImageView) mainView.findViewById(R.id.hp_barometre);

        // Rotates the view's rotation property from 0 to 360 degrees, one full turn.
        ObjectAnimator rotateAnimparasite = ObjectAnimator.ofFloat(barometre, "rotation", 0f, 360f);
        // The turn lasts 2000 ms.
        rotateAnimparasite.setDuration(2000);

        // Repeat count 0 plays the turn once.
        rotateAnimparasite.setRepeatCount(0);

        // The animator is not kept in a field, so clearMeteoAnimations cannot stop it; it simply
        // ends after two seconds.
        rotateAnimparasite.start();

    }

    /* launchMeteoPulseAnimation */
    private AnimatorSet pulseAnim;
    /**
     * Pulses one meteo tile and, when it ends, starts the next one, in the order 0, 3, 2, 1, 0.
     * The pulses cycle through the tiles until clearMeteoAnimations removes the listener. Any
     * value other than 0, 1 or 2 animates meteo_layout3, but only the value 3 continues the chain.
     */
    private void launchMeteoPulseAnimation(final int view) {
        Log.i(LOG_TAG, "Animation MeteoPulse with view = " + view);

        // Both axes are scaled from 1 to 1.15, so the tile grows by 15 percent around its pivot.
        ObjectAnimator anim1x;
        ObjectAnimator anim1y;
        // Index 0 is the first tile.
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

        // A repeat count of 5 with REVERSE plays each animator six times: up to 1.15, back to 1,
        // and so on. An even number of plays ends back at scale 1, so the tile is not left
        // enlarged.
        anim1x.setRepeatCount(5);
        anim1x.setRepeatMode(ObjectAnimator.REVERSE);
        anim1y.setRepeatCount(5);
        anim1y.setRepeatMode(ObjectAnimator.REVERSE);

        // A new set is built for each tile. Its 350 ms duration overrides the children's, so one
        // pulse lasts 6 × 350 = 2100 ms before the next tile starts.
        pulseAnim = new AnimatorSet();

        // SET DURATION
        pulseAnim.setDuration(350);

        // The X and Y scales run together, so the tile grows evenly.
        pulseAnim.play(anim1x).with(anim1y);

        // onAnimationEnd also fires when the set is cancelled or ended. That is why
        // clearMeteoAnimations removes the listeners before it cancels.
        pulseAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                // lancement vue suivante
                if (view == 0) {
                    // After tile 0 comes tile 3.
                    launchMeteoPulseAnimation(3);
                } else if (view == 1) {
                    // After tile 1 comes tile 0, which closes the cycle.
                    launchMeteoPulseAnimation(0);
                } else if (view == 2) {
                    // After tile 2 comes tile 1.
                    launchMeteoPulseAnimation(1);
                } else if (view == 3) {
                    // After tile 3 comes tile 2.
                    launchMeteoPulseAnimation(2);
                }
           }
        });

        // Only the newest set is kept in pulseAnim, because each step replaces it. Stopping that
        // one set therefore stops the whole chain.
        pulseAnim.start();

    }

    /**
     * Stops the tile animations and the pulse chain. It can run before onCreateView: the null tile
     * fields then throw, and the empty catch absorbs that.
     */
    private void clearMeteoAnimations() {
        try {
            meteo_layout0.clearAnimation();
            meteo_layout1.clearAnimation();
            meteo_layout2.clearAnimation();
            meteo_layout3.clearAnimation();
            // Only the current set matters, because earlier sets in the chain have already ended.
            if (pulseAnim != null) {
                // Listeners are removed first, so the end callback fired by cancel does not start
                // the next pulse.
                pulseAnim.removeAllListeners();
                pulseAnim.cancel();
                pulseAnim.end();
                // Nulled so that a repeated call skips this block.
                pulseAnim = null;
            }

        } catch (Throwable e) {

        }
    }

  /**
   * Fragment visibility hint. It can arrive before onCreateView, while the view fields are still
   * null, which is why each animation start below is wrapped in a try.
   */
  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Always stops running animations first, so a page that becomes visible restarts cleanly and a
    // page being hidden stops pulsing.
    clearMeteoAnimations();

    Log.i(LOG_TAG,
        "setUserVisibleHint with isVisibleToUser = " + isVisibleToUser + " & this.visible =" + isVisible()
            + " & labelFragment =" + labelFragment);

    // Path for a page created without arguments, that is with an empty label. The first such
    // user-visible call of the day, as tracked by DataStorage, starts the animations after one
    // second.
    if (DataStorage.getInstance().isFirstAnimationToday() && labelFragment.length() == 0 && isVisibleToUser) {

      // The flag is cleared before posting, so another visible call during the delay does not
      // queue a second animation.
      DataStorage.getInstance().setFirstAnimationToday(false);

      // Posted to the main looper with a 1000 ms delay, giving the view time to be created and
      // laid out.
      Handler handler = new Handler(Looper.getMainLooper());
      // Errors inside, such as views that still don't exist, are recorded to Crashlytics rather
      // than crashing.
      handler.postDelayed(new Runnable() {
        @Override public void run() {
          try {
            Log.i(LOG_TAG, "setUserVisibleHint ANIMATION GOOOO FIRST & labelFragment =" + labelFragment);
            launchBaroRotationAnimation();
            launchMeteoPulseAnimation(0);
          } catch (Throwable thx) {
            FirebaseCrashlytics.getInstance().recordException(thx);
          }
        }
      }, 1000);
    }

    // Labelled pages animate every time they become visible to the user, not only once a day.
    if (labelFragment.length() > 0) {
      // Already shown and visible to the user: the animations start at once.
      if (isVisible() && isVisibleToUser) {
        Log.i(LOG_TAG, "setUserVisibleHint ANIMATION GOOOO & labelFragment =" + labelFragment);
        try {
          launchBaroRotationAnimation();
          // The pulse chain runs only on the four daily pages. Week passes the outer test but is
          // excluded just below, so week, month and year all get only the barometer spin.
          if (labelFragment.equalsIgnoreCase("yesterday") || labelFragment.equalsIgnoreCase("today")
              || labelFragment.equalsIgnoreCase("tomorrow") || labelFragment.equalsIgnoreCase(
              "atomorrow") || labelFragment.equalsIgnoreCase("week")) {
            // Week is excluded here because its fourth tile is GONE.
            if (!labelFragment.equalsIgnoreCase("week")) {
              launchMeteoPulseAnimation(0);
            }
          }
        } catch (Throwable thx) {
          FirebaseCrashlytics.getInstance().recordException(thx);
        }
      } else if (isVisibleToUser) {
        // Visible to the user but not yet shown: the animations are cleared again and started
        // after one second, like the first-animation path.
        Log.i(LOG_TAG, "setUserVisibleHint CLEAN & ANIMATION GOOOO & labelFragment =" + labelFragment);

        // Repeats the clear done at the top before posting the delayed start.
        clearMeteoAnimations();

        // Same one-second delay as the unlabelled path.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
          @Override public void run() {
            try {
              launchBaroRotationAnimation();
              if (labelFragment.equalsIgnoreCase("yesterday") || labelFragment.equalsIgnoreCase(
                  "today") || labelFragment.equalsIgnoreCase("tomorrow") || labelFragment.equalsIgnoreCase(
                  "atomorrow") || labelFragment.equalsIgnoreCase("week")) {
                if (!labelFragment.equalsIgnoreCase("week")) {
                  launchMeteoPulseAnimation(0);
                }
              }
            } catch (Throwable thx) {
              FirebaseCrashlytics.getInstance().recordException(thx);
            }
          }
        }, 1000);
      } else {
        // Page hidden: the animations are only stopped.
        Log.i(LOG_TAG, "setUserVisibleHint CLEAN & labelFragment =" + labelFragment);
        clearMeteoAnimations();
      }
    }

    // Analytics are sent only when the page is both shown and visible to the user, and only for
    // labelled pages.
    if (isVisible() && isVisibleToUser) {
      if (labelFragment.length() > 0) {
        Tracker t =
            ((MyApplication) this.getActivity().getApplication()).getDefaultTracker();
        // Sends a HomePage / Navigation event labelled with labelFragment followed by
        // "NavigatedTo", for example "TodayNavigatedTo".
        t.send(new HitBuilders.EventBuilder().setCategory("HomePage").setAction("Navigation")
            .setLabel(labelFragment + "NavigatedTo").build());

        // One Batch event for each page type. An unknown label sends the Google Analytics event
        // but no Batch event.
        if (labelFragment.equalsIgnoreCase("yesterday")) {
          Batch.User.trackEvent(getString(R.string.BATCH_EVENT_YESTERDAY_SECTION_DISPLAYED));
        } else if (labelFragment.equalsIgnoreCase("today")) {
          Batch.User.trackEvent(getString(R.string.BATCH_EVENT_TODAY_SECTION_DISPLAYED));
        } else if (labelFragment.equalsIgnoreCase("tomorrow")) {
          Batch.User.trackEvent(getString(R.string.BATCH_EVENT_TOMORROW_SECTION_DISPLAYED));
        } else if (labelFragment.equalsIgnoreCase("atomorrow")) {
          Batch.User.trackEvent(
              getString(R.string.BATCH_EVENT_AFTER_TOMORROW_SECTION_DISPLAYED));
        } else if (labelFragment.equalsIgnoreCase("week")) {
          Batch.User.trackEvent(getString(R.string.BATCH_EVENT_WEEK_SECTION_DISPLAYED));
        } else if (labelFragment.equalsIgnoreCase("month")) {
          Batch.User.trackEvent(getString(R.string.BATCH_EVENT_MONTH_SECTION_DISPLAYED));
        } else if (labelFragment.equalsIgnoreCase("year")) {
          Batch.User.trackEvent(getString(R.string.BATCH_EVENT_YEAR_SECTION_DISPLAYED));
        }
      }
    }
  }

  /**
   * Only logs, with a tag that includes the page label.
   */
  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Log.i("Horoscope " + labelFragment, "onActivityCreated()");
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwarded after super, so both the fragment and the Facebook SDK receive every result.
    callbackManager.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Refreshes the header each time the fragment starts: the sign image, the recap text with sign
   * name and date, and a reset of the scroll position to the top.
   */
  @Override public void onStart() {
    super.onStart();

    Log.i(LOG_TAG, "onStart() BEGIN with timestamp=" + System.currentTimeMillis());

    // Stops pulses left over from before, since onStart can follow onStop without the view being
    // rebuilt.
    clearMeteoAnimations();

    // the sign My_iHoroscope was opened for, else the user's
    Bundle args = getArguments();
    // The zodiacSignId argument wins over the stored sign, and the stored sign is also the default
    // when the argument is absent.
    position_signe = args != null
        ? args.getInt("zodiacSignId", DataStorage.getInstance().getPositionSign())
        : DataStorage.getInstance().getPositionSign();
    // The view is read through mainView, so onStart assumes onCreateView has already run.
    ImageView sign = mainView.findViewById(R.id.hp_sign);
    ContextWrapper cw = new ContextWrapper(getActivity());
    // The drawable is looked up by name "s" + position + "_hp", so position 3 gives s3_hp.
    // getIdentifier returns 0 when no drawable has that name.
    int signId =
        cw.getResources().getIdentifier("s" + position_signe + "_hp", "drawable", getActivity().getPackageName());
    // The resolved id replaces the sign image each time, so a changed argument shows a different
    // sign.
    sign.setImageResource(signId);

    // Stays empty for the year page and for unknown labels. Only the daily pages, week and month
    // fill it.
    String settitleDate = "";

    // The four daily pages show a full date, shifted by the page's day offset.
    if (labelFragment.equalsIgnoreCase("yesterday") || labelFragment.equalsIgnoreCase("today")
        || labelFragment.equalsIgnoreCase("tomorrow") || labelFragment.equalsIgnoreCase("atomorrow")) {
      long date;
      // FULL style date in a Locale that uses appLanguage as both its language code and its
      // country code.
      DateFormat fullDate = DateFormat.getDateInstance(DateFormat.FULL, new Locale(DataStorage.getInstance().getDeviceInfo().appLanguage, DataStorage.getInstance().getDeviceInfo().appLanguage));

      // Yesterday, tomorrow and the day after shift the current time by -1, +1 and +2 days. The
      // final else covers atomorrow, since the outer test admits only these four labels.
      if (labelFragment.equalsIgnoreCase("yesterday")) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        date = cal.getTimeInMillis();
      } else if (labelFragment.equalsIgnoreCase("today")) {
        date = Calendar.getInstance().getTimeInMillis();
      } else if (labelFragment.equalsIgnoreCase("tomorrow")) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 1);
        date = cal.getTimeInMillis();
      } else {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 2);
        date = cal.getTimeInMillis();
      }

      // The formatter takes epoch milliseconds directly.
      settitleDate = fullDate.format(date);
      // Only the first character is upper-cased, because some locales start the FULL format with a
      // lower-case weekday; the rest stays as formatted.
      settitleDate = settitleDate.substring(0, 1).toUpperCase() + settitleDate.substring(1);
    } else if (labelFragment.equalsIgnoreCase("week")) {
      // Week header: finds this week's Monday and Sunday. Calendar counts SUNDAY as 1 and MONDAY
      // as 2, and the week here runs from Monday to Sunday.
      Calendar calendar = Calendar.getInstance();

      int day_month;
      String month;
      int day_week;
      String week;

      // On a Monday the range starts today.
      if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
        // The day and month of the start are read from today.
        day_month = calendar.get(Calendar.DAY_OF_MONTH);
        month = getString(monthsTab[Calendar.getInstance().get(Calendar.MONTH)]);

        Calendar cal = Calendar.getInstance();
        // The end is six days later. Its month is read separately, because the range can cross
        // into the next month.
        cal.add(Calendar.DATE, 6);

        day_week = cal.get(Calendar.DAY_OF_MONTH);
        week = getString(monthsTab[cal.get(Calendar.MONTH)]);
      } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
        //Sunday
        day_week = calendar.get(Calendar.DAY_OF_MONTH);
        // On a Sunday the range ends today, and the start is found six days earlier.
        week = getString(monthsTab[calendar.get(Calendar.MONTH)]);

        Calendar cal = Calendar.getInstance();
        // Going back six days can land in the previous month, so that month is read from the
        // shifted calendar.
        cal.add(Calendar.DATE, -6);

        day_month = cal.get(Calendar.DAY_OF_MONTH);
        month = getString(monthsTab[cal.get(Calendar.MONTH)]);
      } else {
        //other day
        int indexCal = -Math.abs(calendar.get(Calendar.DAY_OF_WEEK) - 2);
        // For Tuesday to Saturday (values 3 to 7), indexCal is -(day - 2). Thursday is 5, so the
        // calendar steps back 3 days to Monday.
        calendar.add(Calendar.DATE, indexCal);
        day_month = calendar.get(Calendar.DAY_OF_MONTH);
        month = getString(monthsTab[calendar.get(Calendar.MONTH)]);

        Calendar cal = Calendar.getInstance();
        // Starts from a fresh Calendar, because calendar has already been moved to Monday. Adding
        // indexCal + 6 to today reaches Sunday; for Thursday, -3 + 6 = 3 days ahead.
        cal.add(Calendar.DATE, indexCal + 6);

        day_week = cal.get(Calendar.DAY_OF_MONTH);
        week = getString(monthsTab[cal.get(Calendar.MONTH)]);
      }
      // French puts the day before the month and writes the month once when both ends share it.
      // Other languages put the month before the day and always write both months.
      if (DataStorage.getInstance().getDeviceInfo().appLanguage.equalsIgnoreCase(
          "fr")) {

        // The two month names are compared case-insensitively.
        if (month.equalsIgnoreCase(week)) {
          // Same month: the first argument is only the day number, and the second is the day
          // followed by the month.
          settitleDate = String.format(getString(R.string.week), day_month + "", day_week + " " + week);
        } else {
          // Different months: both ends carry their own month name.
          settitleDate = String.format(getString(R.string.week), day_month + " " + month,
              day_week + " " + week);
        }
      } else {
        // Month then day for both ends, whether the months match or not.
        settitleDate = String.format(getString(R.string.week), month + " " + day_month, week + " " + day_week);
      }
    } else {
      // Month page: only the current month's name.
      if (labelFragment.equalsIgnoreCase("month")) {
        // Reads monthsTab with the 0-based current month.
        settitleDate = getString(monthsTab[Calendar.getInstance().get(Calendar.MONTH)]);
      }
    }

    // Looked up here rather than in onCreateView, so onStart needs mainView to exist.
    homepage_recap =
        (TextViewBenchNineRegular) mainView.findViewById(R.id.homepage_recap);

    // A sign of zero or below tries DataStorage again. If the value is still not positive, the
    // header leaves out the sign name.
    if (position_signe <= 0) {
      position_signe = DataStorage.getInstance().getPositionSign();
    }

    // The year page shows the year in its own view, so its recap holds only the sign name.
    if (labelFragment.equalsIgnoreCase("year")) {
      if (position_signe > 0) {
        // position_signe - 1 turns the 1-based sign into an array index.
        homepage_recap.setText(getString(signsText[position_signe - 1]));
      } else {
        // The text is cleared when there is no valid sign.
        homepage_recap.setText("");
      }
    } else {
      // Other pages show the sign name, a dash and the date text. For an unknown label the date
      // text is empty, so only the name and a trailing dash remain.
      if (position_signe > 0) {
        // For example, an Aries page reads the aries name, then " - ", then the formatted date.
        homepage_recap.setText(
            getString(signsText[position_signe - 1]) + " - " + settitleDate);
      } else {
        // Without a sign, only the date text is shown.
        homepage_recap.setText(settitleDate);
      }
    }

    // The reset runs on every start, so coming back to the page shows its top.
    parent.scrollTo(0, 0);

    Log.i(LOG_TAG, "onStart() END with timestamp=" + System.currentTimeMillis());
  }

  /**
   * Applies a new zoom step. It stores the step, forgets the measured section offsets so the
   * scroll listener measures again with the new text heights, and rebinds every row so each
   * adapter applies the sizes for clickZoom % 3.
   */
  public void updateFonts(int clickZoom) {
    // The step is stored first, so the rebind below reads the new value.
    this.clickZoom = clickZoom;

    try {
      // Setting the offsets to zero is what triggers the scroll listener to measure again on the
      // next scroll.
      y_career = 0;
      y_social_life = 0;
      y_wellbeing = 0;
      y_redir_chat = 0;
      y_redir_contents = 0;
      // Before onCreateView, or on an unrecognised label, adapter is null. The resulting exception
      // is recorded to Crashlytics.
      adapter.notifyDataSetChanged();
    } catch (Throwable thx) {
      FirebaseCrashlytics.getInstance().recordException(thx);
    }
  }

  @Override public void onResume() {
    super.onResume();
    Log.i("Horoscope " + labelFragment, "onResume()");
  }

  @Override public void onPause() {
    super.onPause();
    Log.i("Horoscope " + labelFragment, "onPause()");
  }

  @Override public void onStop() {
    super.onStop();
    Log.i("Horoscope " + labelFragment, "onStop()");
    // Stops the pulse chain, so it does not keep running while the page is stopped.
    clearMeteoAnimations();
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    Log.i("Horoscope " + labelFragment, "onDestroyView()");
    // Cleared again, because the tiles the chain animates belong to the view being destroyed.
    clearMeteoAnimations();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    Log.i("Horoscope " + labelFragment, "onDestroy()");
    // Final cleanup. The fields are left as they are, since the fragment is going away.
    clearMeteoAnimations();
  }

  @Override public void onDetach() {
    super.onDetach();
    Log.i("Horoscope " + labelFragment, "onDetach()");
  }

  /**
   * Shows the redirection area and fills the chat tile texts from the content's redirection block.
   * Every recognised page calls it after its meteo strip. Which tiles show depends on
   * DeviceInfo.lang.
   */
  public void populateAllOthers() {
    Log.i(LOG_TAG, "populateAllOthers() BEGIN with timestamp=" + System.currentTimeMillis());
    // The chat tile is shown in every language.
    homepage_redir_chat_layout.setVisibility(View.VISIBLE);
    // The personal horoscope tile is shown only for fr.
    if (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr")) {
      homepage_redir_horoperso.setVisibility(View.VISIBLE);
    } else {
      homepage_redir_horoperso.setVisibility(View.GONE);
    }
    // For de, the compatibility tile is hidden and the seasonal tile is left untouched, so it
    // keeps the GONE set in onCreateView.
    if (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de")) {
      homepage_redir_compat.setVisibility(View.GONE);
    } else {
      // Every other language shows both the compatibility and the seasonal tiles.
      homepage_redir_compat.setVisibility(View.VISIBLE);
      homepage_redir_horosaiso.setVisibility(View.VISIBLE);
    }
    // The astro profile tile is shown in every language.
    homepage_redir_profilastro.setVisibility(View.VISIBLE);

    // The redirection block is read three times. If it is missing, the call throws and
    // onCreateView catches it, with the meteo strip already filled.
    homepage_redir_chat_title.setText(homePageContent.getContent().getRedirection().getIntrolbl());

    homepage_redir_chat_text.setText(homePageContent.getContent().getRedirection().getIntrotxt());

    homepage_redir_chat_button_text.setText(homePageContent.getContent().getRedirection().getLabel());
  }

    /**
     * Fills the four meteo tiles from yesterday's weather notes. Each note is given to Glide as an
     * image source; a null note makes its tile INVISIBLE, so the tile keeps its space in the row.
     * Tapping a tile scrolls the outer view to its section of the list.
     */
    public void populateMeteoViewYesterday() {
        // All four tiles are made visible first, so only the null checks below decide which ones
        // hide.
        meteo_layout0.setVisibility(View.VISIBLE);
        meteo_layout1.setVisibility(View.VISIBLE);
        meteo_layout2.setVisibility(View.VISIBLE);
        meteo_layout3.setVisibility(View.VISIBLE);

        // LOVE
        if(homePageContent.getContent().getYesterday().getWeather().getLoveNote() != null) {
            // The love note is passed to Glide as a load source.
            String loveNote = homePageContent.getContent().getYesterday().getWeather().getLoveNote();
            ImageView imgLove = (ImageView) mainView.findViewById(R.id.meteo_img1);
            // 1000 ms cross-fade; the memory cache is skipped so the image is read again on each
            // load, and the disk cache follows Glide's automatic strategy. Binding to this
            // fragment ties the request to its lifecycle.
            Glide.with(this) //context
                    .load(loveNote)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imgLove);
            TextViewBenchNineRegular meteoLoveTitle = (TextViewBenchNineRegular) mainView.findViewById(R.id.meteo_text1);
            meteoLoveTitle.setText(R.string.hp_quot_rub1_titre);

            // Tapping the love tile sends an analytics event and scrolls to the list's first row.
            meteo_layout0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("Horoscope","onClick() ListView Meteo LOVE");
                    Tracker t = ((MyApplication) getActivity().getApplication()).getDefaultTracker();
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("HomePage")
                            .setAction("Consultation Today/Tomorrow")
                            .setLabel("LoveMeteoClicked")
                            .build());
                    // The love section is row 0, measured at tap time.
                    try {
                        // A row with no bound view throws on getTop, and the target becomes 0, the
                        // top of the scroll content.
                        y_of_title_love = getViewByPosition(0,listview).getTop() + listview.getTop();
                    }catch (Exception e){
                        y_of_title_love = 0;
                    }
                    // The scroll is posted 150 ms later. The other tiles use 100 ms and do their
                    // measuring inside the delayed task.
                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                parent.smoothScrollTo(0, y_of_title_love);
                            }
                            catch ( Throwable ignored ){}
                        }
                    }, 150);
                }
            });

        } else {
            // The tile hides but keeps its space, so the other tiles stay in place.
            meteo_layout0.setVisibility(View.INVISIBLE);
        }

        // WORK
        if(homePageContent.getContent().getYesterday().getWeather().getWorkNote() != null) {
            // The work note comes from the same weather block.
            String workNote = homePageContent.getContent().getYesterday().getWeather().getWorkNote();
            ImageView imgCareer = (ImageView) mainView.findViewById(R.id.meteo_img2);
            Glide.with(this) //context
                    .load(workNote)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imgCareer);
            TextViewBenchNineRegular meteoWorkTitle = (TextViewBenchNineRegular) mainView.findViewById(R.id.meteo_text2);
            meteoWorkTitle.setText(R.string.hp_quot_rub2_titre);

            // The work tap measures inside the delayed task, so it reads the row after any pending
            // layout.
            meteo_layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("Horoscope", "onClick() ListView Meteo WORK");
                    Tracker t = ((MyApplication) getActivity().getApplication()).getDefaultTracker();
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("HomePage")
                            .setAction("Consultation Today/Tomorrow")
                            .setLabel("WorkMeteoClicked")
                            .build());
                    // Posted with a 100 ms delay.
                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The row is chosen by language: position 1 for pt, ru, es, de, zh
                                // and zht, position 3 otherwise, the same choice the scroll
                                // listener makes.
                                if (!DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr") && (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht"))) {
                                    try {
                                        // The row top plus the list top gives the row's offset in
                                        // the scroll content.
                                        y_of_title_career = getViewByPosition(1,listview).getTop() + listview.getTop();
                                    }catch (Exception e){
                                        y_of_title_career = 0;
                                    }
                                } else{
                                    try {
                                        // Position 3 for fr and every language outside the listed
                                        // set.
                                        y_of_title_career = getViewByPosition(3,listview).getTop() + listview.getTop();
                                    }catch (Exception e){
                                        y_of_title_career = 0;
                                    }
                                }
                                // Smooth scroll to the measured target; any error in the task is
                                // ignored.
                                parent.smoothScrollTo(0, y_of_title_career);
                            }
                            catch ( Throwable ignored ){}
                        }
                    }, 100);
                }
            });

        } else{
            // Hidden with INVISIBLE, so the three other tiles keep their places.
            meteo_layout1.setVisibility(View.INVISIBLE);
        }

        // SOCIAL
        if(homePageContent.getContent().getYesterday().getWeather().getSocialLifeNote() != null) {

            // The social life note feeds the third tile.
            String socialNote = homePageContent.getContent().getYesterday().getWeather().getSocialLifeNote();
            ImageView imgSocial = (ImageView) mainView.findViewById(R.id.meteo_img3);
            Glide.with(this) //context
                    .load(socialNote)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imgSocial);
            TextViewBenchNineRegular meteoSocialTitle = (TextViewBenchNineRegular) mainView.findViewById(R.id.meteo_text3);
            meteoSocialTitle.setText(R.string.hp_quot_rub3_titre);

            // The social tap targets row 2 or row 6, depending on language.
            meteo_layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("Horoscope", "onClick() ListView Meteo SOCIAL");
                    Tracker t = ((MyApplication) getActivity().getApplication()).getDefaultTracker();
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("HomePage")
                            .setAction("Consultation Today/Tomorrow")
                            .setLabel("SocialMeteoClicked")
                            .build());
                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Same language test as the work tap.
                                if (!DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr") && (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht"))) {
                                    try {
                                        y_of_title_social_life = getViewByPosition(2,listview).getTop() + listview.getTop();
                                    }catch (Exception e){
                                        y_of_title_social_life = 0;
                                    }
                                } else {
                                    try {
                                        y_of_title_social_life = getViewByPosition(6,listview).getTop() + listview.getTop();
                                    }catch (Exception e){
                                        y_of_title_social_life = 0;
                                    }

                                }
                                // A target of 0 means the row was not bound, and the view scrolls
                                // to the top.
                                parent.smoothScrollTo(0, y_of_title_social_life);
                            }
                            catch ( Throwable ignored ){}
                        }
                    }, 100);
                }
            });

        } else{
            meteo_layout2.setVisibility(View.INVISIBLE);
        }

        // WELLNESS
        if(homePageContent.getContent().getYesterday().getWeather().getWellnessNote() != null) {
            // The wellness note feeds the fourth tile.
            String wellnessNote = homePageContent.getContent().getYesterday().getWeather().getWellnessNote();
            ImageView imgHealth = (ImageView) mainView.findViewById(R.id.meteo_img4);
            Glide.with(this) //context
                    .load(wellnessNote)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imgHealth);
            TextViewBenchNineRegular meteoHealthTitle = (TextViewBenchNineRegular) mainView.findViewById(R.id.meteo_text4);
            meteoHealthTitle.setText(R.string.hp_quot_rub4_titre);

            // The wellness tap targets row 3 or row 9.
            meteo_layout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("Horoscope", "onClick() ListView Meteo WELLNESS");
                    Tracker t = ((MyApplication) getActivity().getApplication()).getDefaultTracker();
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("HomePage")
                            .setAction("Consultation Today/Tomorrow")
                            .setLabel("HealthMeteoClicked")
                            .build());

                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Same language set, written over several lines.
                                if (!DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr") &&
                                        (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht"))) {
                                    try {
                                        y_of_title_wellbeing = getViewByPosition(3,listview).getTop() + listview.getTop();
                                    }catch (Exception e){
                                        y_of_title_wellbeing = 0;
                                    }
                                } else{
                                    try {
                                        y_of_title_wellbeing = getViewByPosition(9,listview).getTop() + listview.getTop();
                                    }catch (Exception e){
                                        y_of_title_wellbeing = 0;
                                    }

                                }
                                parent.smoothScrollTo(0, y_of_title_wellbeing);
                            }
                            catch ( Throwable ignored ){}
                        }
                    }, 100);
                }
            });

        } else{
            meteo_layout3.setVisibility(View.INVISIBLE);
        }

        // Runs after the tiles, so a failure here still leaves the strip filled.
        populateAllOthers();
    }

    /**
     * Same tile logic as the yesterday page, reading today's weather notes. All daily pages report
     * the same "Consultation Today/Tomorrow" analytics action.
     */
    public void populateMeteoViewToday()
    {
        // Reset to visible before the null checks.
        meteo_layout0.setVisibility(View.VISIBLE);
        meteo_layout1.setVisibility(View.VISIBLE);
        meteo_layout2.setVisibility(View.VISIBLE);
        meteo_layout3.setVisibility(View.VISIBLE);

        // LOVE
        if(homePageContent.getContent().getToday().getWeather().getLoveNote() != null) {
            // Today's love note, loaded with the same Glide settings.
            String loveNote = homePageContent.getContent().getToday().getWeather().getLoveNote();
            ImageView imgLove = (ImageView) mainView.findViewById(R.id.meteo_img1);
            // Cross-fade of 1000 ms with the memory cache skipped.
            Glide.with(this) //context
                    .load(loveNote)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imgLove);
            TextViewBenchNineRegular meteoLoveTitle = (TextViewBenchNineRegular) mainView.findViewById(R.id.meteo_text1);
            meteoLoveTitle.setText(R.string.hp_quot_rub1_titre);

            // The love tap scrolls to row 0 after 150 ms.
            meteo_layout0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("Horoscope", "onClick() ListView Meteo LOVE");
                    Tracker t = ((MyApplication) getActivity().getApplication()).getDefaultTracker();
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("HomePage")
                            .setAction("Consultation Today/Tomorrow")
                            .setLabel("LoveMeteoClicked")
                            .build());
                    // Measured immediately, before the delay, unlike the other three tiles.
                    try {
                        y_of_title_love = getViewByPosition(0,listview).getTop() + listview.getTop();
                    }catch (Exception e){
                        y_of_title_love = 0;
                    }
                    // The delay only defers the scroll.
                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                parent.smoothScrollTo(0, y_of_title_love);
                            }
                            catch ( Throwable ignored ){}
                        }
                    }, 150);
                }
            });

        } else {
            // No love note: the tile keeps its space but shows nothing.
            meteo_layout0.setVisibility(View.INVISIBLE);
        }

        // WORK
        if(homePageContent.getContent().getToday().getWeather().getWorkNote() != null) {
            // Today's work note.
            String workNote = homePageContent.getContent().getToday().getWeather().getWorkNote();
            ImageView imgCareer = (ImageView) mainView.findViewById(R.id.meteo_img2);
            Glide.with(this) //context
                    .load(workNote)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imgCareer);
            TextViewBenchNineRegular meteoWorkTitle = (TextViewBenchNineRegular) mainView.findViewById(R.id.meteo_text2);
            meteoWorkTitle.setText(R.string.hp_quot_rub2_titre);

            // The work tap measures after 100 ms.
            meteo_layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("Horoscope", "onClick() ListView Meteo WORK");
                    Tracker t = ((MyApplication) getActivity().getApplication()).getDefaultTracker();
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("HomePage")
                            .setAction("Consultation Today/Tomorrow")
                            .setLabel("WorkMeteoClicked")
                            .build());
                    // The delay lets a pending layout finish before the row is read.
                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Row 1 for pt, ru, es, de, zh and zht, row 3 otherwise.
                                if (!DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr") && (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht"))) {
                                    try {
                                        y_of_title_career = getViewByPosition(1,listview).getTop() + listview.getTop();
                                    }catch (Exception e){
                                        y_of_title_career = 0;
                                    }
                                } else{
                                    try {
                                        y_of_title_career = getViewByPosition(3,listview).getTop() + listview.getTop();
                                    }catch (Exception e){
                                        y_of_title_career = 0;
                                    }
                                }
                                // The scroll uses whatever target was measured, 0 included.
                                parent.smoothScrollTo(0, y_of_title_career);
                            }
                            catch ( Throwable ignored ){}
                        }
                    }, 100);
                }
            });

        } else{
            // No work note: the tile is hidden but keeps its space.
            meteo_layout1.setVisibility(View.INVISIBLE);
        }

        // SOCIAL
        if(homePageContent.getContent().getToday().getWeather().getSocialLifeNote() != null) {

            // Today's social life note.
            String socialNote = homePageContent.getContent().getToday().getWeather().getSocialLifeNote();
            ImageView imgSocial = (ImageView) mainView.findViewById(R.id.meteo_img3);
            Glide.with(this) //context
                    .load(socialNote)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imgSocial);
            TextViewBenchNineRegular meteoSocialTitle = (TextViewBenchNineRegular) mainView.findViewById(R.id.meteo_text3);
            meteoSocialTitle.setText(R.string.hp_quot_rub3_titre);

            // The social tap targets row 2 or row 6.
            meteo_layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("Horoscope", "onClick() ListView Meteo SOCIAL");
                    Tracker t = ((MyApplication) getActivity().getApplication()).getDefaultTracker();
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("HomePage")
                            .setAction("Consultation Today/Tomorrow")
                            .setLabel("SocialMeteoClicked")
                            .build());
                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Same language set as the work tap.
                                if (!DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr") && (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht"))) {
                                    try {
                                        y_of_title_social_life = getViewByPosition(2,listview).getTop() + listview.getTop();
                                    }catch (Exception e){
                                        y_of_title_social_life = 0;
                                    }
                                } else {
                                    try {
                                        y_of_title_social_life = getViewByPosition(6,listview).getTop() + listview.getTop();
                                    }catch (Exception e){
                                        y_of_title_social_life = 0;
                                    }

                                }
                                // Errors are swallowed, so a tap never crashes the page.
                                parent.smoothScrollTo(0, y_of_title_social_life);
                            }
                            catch ( Throwable ignored ){}
                        }
                    }, 100);
                }
            });

        } else{
            meteo_layout2.setVisibility(View.INVISIBLE);
        }

        // WELLNESS
        if(homePageContent.getContent().getToday().getWeather().getWellnessNote() != null) {
            // Today's wellness note.
            String wellnessNote = homePageContent.getContent().getToday().getWeather().getWellnessNote();
            ImageView imgHealth = (ImageView) mainView.findViewById(R.id.meteo_img4);
            Glide.with(this) //context
                    .load(wellnessNote)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imgHealth);
            TextViewBenchNineRegular meteoHealthTitle = (TextViewBenchNineRegular) mainView.findViewById(R.id.meteo_text4);
            meteoHealthTitle.setText(R.string.hp_quot_rub4_titre);

            // The wellness tap targets row 3 or row 9.
            meteo_layout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("Horoscope", "onClick() ListView Meteo WELLNESS");
                    Tracker t = ((MyApplication) getActivity().getApplication()).getDefaultTracker();
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("HomePage")
                            .setAction("Consultation Today/Tomorrow")
                            .setLabel("HealthMeteoClicked")
                            .build());

                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Same language set, over several lines.
                                if (!DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr") &&
                                        (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht"))) {
                                    try {
                                        y_of_title_wellbeing = getViewByPosition(3,listview).getTop() + listview.getTop();
                                    }catch (Exception e){
                                        y_of_title_wellbeing = 0;
                                    }
                                } else{
                                    try {
                                        y_of_title_wellbeing = getViewByPosition(9,listview).getTop() + listview.getTop();
                                    }catch (Exception e){
                                        y_of_title_wellbeing = 0;
                                    }

                                }
                                // Smooth scroll to the wellness section.
                                parent.smoothScrollTo(0, y_of_title_wellbeing);
                            }
                            catch ( Throwable ignored ){}
                        }
                    }, 100);
                }
            });

        } else{
            meteo_layout3.setVisibility(View.INVISIBLE);
        }

        // Shows the redirections last.
        populateAllOthers();
    }

    /**
     * Returns the item view bound at an adapter position, or null when the RecyclerView currently
     * holds no view holder for it. Callers let getTop on that null throw and catch it, using 0 as
     * the target.
     */
    private View getViewByPosition(int pos, RecyclerView listView) {
        // Looks up by adapter position, so the numbers match indexes into the adapter's mixed_keys
        // list.
        RecyclerView.ViewHolder holder = listView.findViewHolderForAdapterPosition(pos);
        if (holder == null) {
            return null;
        }
        return holder.itemView;

    }

    /**
     * Same tiles for tomorrow. The language tests in the delayed tasks are written as the negation
     * of the yesterday and today test with the branches swapped, so they pick the same rows: 3, 6
     * and 9 for fr and unlisted languages, 1, 2 and 3 for pt, ru, es, de, zh and zht.
     */
    public void populateMeteoViewTomorrow() {
        meteo_layout0.setVisibility(View.VISIBLE);
        meteo_layout1.setVisibility(View.VISIBLE);
        meteo_layout2.setVisibility(View.VISIBLE);
        meteo_layout3.setVisibility(View.VISIBLE);
        // Tomorrow's love note.
        if (homePageContent.getContent().getTomorrow().getWeather().getLoveNote() != null) {
            String loveNote = homePageContent.getContent().getTomorrow().getWeather().getLoveNote();
            ImageView imageLoveView = mainView.findViewById(R.id.meteo_img1);
            // Same Glide settings as the other days.
            Glide.with(HomePage.this)
                    .load(loveNote)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imageLoveView);
            TextViewBenchNineRegular loveNoteText = mainView.findViewById(R.id.meteo_text1);
            loveNoteText.setText(R.string.hp_quot_rub1_titre);
            // The love tap measures row 0 at once and scrolls after 100 ms, where the yesterday
            // and today pages wait 150 ms.
            meteo_layout0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("Horoscope", "onClick() ListView Meteo LOVE");
                    ((MyApplication) getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("HomePage")
                            .setAction("Consultation Today/Tomorrow")
                            .setLabel("LoveMeteoClicked")
                            .build());
                    try
                    {
                        // A null view makes the next line throw, which lands in the catch.
                        View view1 = getViewByPosition(0, listview);
                        y_of_title_love = view1.getTop() + listview.getTop();
                    }
                    catch(Exception e) {
                        y_of_title_love = 0;
                    }
                    // The delayed scroll uses the value measured before the delay.
                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                parent.smoothScrollTo(0, y_of_title_love);
                            } catch (Throwable e) {
                            }
                        }
                    }, 100);
                }
            });
        }
        else
            meteo_layout0.setVisibility(View.INVISIBLE);
        // Tomorrow's work note.
        if (homePageContent.getContent().getTomorrow().getWeather().getWorkNote() != null) {
            String workNote = homePageContent.getContent().getTomorrow().getWeather().getWorkNote();
            ImageView imageCareerView = mainView.findViewById(R.id.meteo_img2);
            Glide.with(HomePage.this)
                    .load(workNote)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imageCareerView);
            TextViewBenchNineRegular workNoteText = mainView.findViewById(R.id.meteo_text2);
            workNoteText.setText(R.string.hp_quot_rub2_titre);
            // The work tap is measured inside the delay.
            meteo_layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("Horoscope", "onClick() ListView Meteo WORK");
                    ((MyApplication) getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("HomePage")
                            .setAction("Consultation Today/Tomorrow")
                            .setLabel("WorkMeteoClicked")
                            .build());
                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // True for fr and for languages outside the listed set, which then
                                // use row 3.
                                if (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr") ||
                                        !(DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht"))) {
                                    // Row 3 path.
                                    try {
                                        View view1 = getViewByPosition(3, listview);
                                        y_of_title_career = view1.getTop() + listview.getTop();
                                    } catch (Exception e) {
                                        y_of_title_career = 0;
                                    }
                                }
                                else {
                                    // Row 1 path, for pt, ru, es, de, zh and zht.
                                    try {
                                        View view1 = getViewByPosition(1, listview);
                                        y_of_title_career = view1.getTop() + listview.getTop();
                                    } catch (Exception e) {
                                        y_of_title_career = 0;
                                    }

                                }
                                // Scrolls to the career target.
                                parent.smoothScrollTo(0, y_of_title_career);
                            } catch (Throwable e) {
                            }
                        }
                    }, 100);
                }
            });
        }
        else
            meteo_layout1.setVisibility(View.INVISIBLE);
        // Tomorrow's social life note.
        if (homePageContent.getContent().getTomorrow().getWeather().getSocialLifeNote() != null) {
            String socialLifeNote = homePageContent.getContent().getTomorrow().getWeather().getSocialLifeNote();
            ImageView imageSocialView = mainView.findViewById(R.id.meteo_img3);
            Glide.with(HomePage.this)
                    .load(socialLifeNote)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imageSocialView);
            TextViewBenchNineRegular socialNoteText = mainView.findViewById(R.id.meteo_text3);
            socialNoteText.setText(R.string.hp_quot_rub3_titre);
            // The social tap targets row 6 in the first branch and row 2 in the second.
            meteo_layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("Horoscope", "onClick() ListView Meteo SOCIAL");
                    ((MyApplication) getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("HomePage")
                            .setAction("Consultation Today/Tomorrow")
                            .setLabel("SocialMeteoClicked")
                            .build());
                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Same inverted test as the work tap.
                                if (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr") ||
                                        !(DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht"))) {
                                    try {
                                        View view1 = getViewByPosition(6, listview);
                                        y_of_title_social_life = view1.getTop() + listview.getTop();
                                    } catch (Exception e) {
                                        y_of_title_social_life = 0;
                                    }
                                }
                                else {
                                    try {
                                        View view1 = getViewByPosition(2, listview);
                                        y_of_title_social_life = view1.getTop() + listview.getTop();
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
        }
        else
            meteo_layout2.setVisibility(View.INVISIBLE);
        // Tomorrow's wellness note.
        if (homePageContent.getContent().getTomorrow().getWeather().getWellnessNote() != null) {
            String wellnessNote = homePageContent.getContent().getTomorrow().getWeather().getWellnessNote();
            ImageView imageHealthView = mainView.findViewById(R.id.meteo_img4);
            Glide.with(HomePage.this)
                    .load(wellnessNote)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imageHealthView);
            TextViewBenchNineRegular healthNoteText = mainView.findViewById(R.id.meteo_text4);
            healthNoteText.setText(R.string.hp_quot_rub4_titre);
            // The wellness tap targets row 9 or row 3.
            meteo_layout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("Horoscope", "onClick() ListView Meteo WELLNESS");
                    ((MyApplication) getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("HomePage")
                            .setAction("Consultation Today/Tomorrow")
                            .setLabel("HealthMeteoClicked")
                            .build());
                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Same inverted test.
                                if (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr") ||
                                        !(DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht"))){
                                    try {
                                        View view1 = getViewByPosition(9, listview);
                                        y_of_title_wellbeing = view1.getTop() + listview.getTop();
                                    } catch (Exception e) {
                                        y_of_title_wellbeing = 0;
                                    }
                                }
                                else {
                                    try {
                                        View view1 = getViewByPosition(3, listview);
                                        y_of_title_wellbeing = view1.getTop() + listview.getTop();
                                    } catch (Exception e) {
                                        y_of_title_wellbeing = 0;
                                    }
                                }
                                parent.smoothScrollTo(0, y_of_title_wellbeing);
                            }catch (Throwable e)
                            {

                            }
                        }
                    }, 100);
                }
            });
        }
        else
            meteo_layout3.setVisibility(View.INVISIBLE);

        // Redirections last, then an end-of-method log.
        populateAllOthers();

        Log.i(LOG_TAG, "populateMeteoViewTomorrow() END with timestamp=" + System.currentTimeMillis());
    }

    /**
     * Same tiles for the day after tomorrow, reading getaTomorrow. Its taps match the tomorrow
     * page: row 0 for love, rows 3, 6 and 9 for fr and unlisted languages, rows 1, 2 and 3 for the
     * listed ones.
     */
    public void populateMeteoViewATomorrow() {
        meteo_layout0.setVisibility(View.VISIBLE);
        meteo_layout1.setVisibility(View.VISIBLE);
        meteo_layout2.setVisibility(View.VISIBLE);
        meteo_layout3.setVisibility(View.VISIBLE);
        // Day-after love note.
        if (homePageContent.getContent().getaTomorrow().getWeather().getLoveNote() != null) {
            String loveNote = homePageContent.getContent().getaTomorrow().getWeather().getLoveNote();
            ImageView imageLoveView = mainView.findViewById(R.id.meteo_img1);
            Glide.with(HomePage.this)
                    .load(loveNote)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imageLoveView);
            TextViewBenchNineRegular loveNoteText = mainView.findViewById(R.id.meteo_text1);
            loveNoteText.setText(R.string.hp_quot_rub1_titre);
            // The love tap scrolls after 100 ms.
            meteo_layout0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("Horoscope", "onClick() ListView Meteo LOVE");
                    ((MyApplication) getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("HomePage")
                            .setAction("Consultation Today/Tomorrow")
                            .setLabel("LoveMeteoClicked")
                            .build());
                    try
                    {
                        View view1 = getViewByPosition(0, listview);
                        y_of_title_love = view1.getTop() + listview.getTop();
                    }
                    catch(Exception e) {
                        y_of_title_love = 0;
                    }
                    // The target is measured before this post.
                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                parent.smoothScrollTo(0, y_of_title_love);
                            } catch (Throwable e) {
                            }
                        }
                    }, 100);
                }
            });
        }
        else
            meteo_layout0.setVisibility(View.INVISIBLE);
        // Day-after work note.
        if (homePageContent.getContent().getaTomorrow().getWeather().getWorkNote() != null) {
            String workNote = homePageContent.getContent().getaTomorrow().getWeather().getWorkNote();
            ImageView imageCareerView = mainView.findViewById(R.id.meteo_img2);
            Glide.with(HomePage.this)
                    .load(workNote)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imageCareerView);
            TextViewBenchNineRegular workNoteText = mainView.findViewById(R.id.meteo_text2);
            workNoteText.setText(R.string.hp_quot_rub2_titre);
            meteo_layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("Horoscope", "onClick() ListView Meteo WORK");
                    ((MyApplication) getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("HomePage")
                            .setAction("Consultation Today/Tomorrow")
                            .setLabel("WorkMeteoClicked")
                            .build());
                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Inverted language test: its first branch is fr and unlisted
                                // languages.
                                if (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr") ||
                                        !(DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht")))
                                {
                                    try {
                                        View view1 = getViewByPosition(3, listview);
                                        y_of_title_career = view1.getTop() + listview.getTop();
                                    } catch (Exception e) {
                                        y_of_title_career = 0;
                                    }
                                }
                                else {
                                    try {
                                        View view1 = getViewByPosition(1, listview);
                                        y_of_title_career = view1.getTop() + listview.getTop();
                                    } catch (Exception e) {
                                        y_of_title_career = 0;
                                    }

                                }
                                parent.smoothScrollTo(0, y_of_title_career);
                            }
                            catch (Throwable e) {
                            }
                        }
                    }, 100);
                }
            });
        }
        else
            meteo_layout1.setVisibility(View.INVISIBLE);
        // Day-after social life note.
        if (homePageContent.getContent().getaTomorrow().getWeather().getSocialLifeNote() != null) {
            String socialLifeNote = homePageContent.getContent().getaTomorrow().getWeather().getSocialLifeNote();
            ImageView imageSocialView = mainView.findViewById(R.id.meteo_img3);
            Glide.with(HomePage.this)
                    .load(socialLifeNote)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imageSocialView);
            TextViewBenchNineRegular socialNoteText = mainView.findViewById(R.id.meteo_text3);
            socialNoteText.setText(R.string.hp_quot_rub3_titre);
            meteo_layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("Horoscope", "onClick() ListView Meteo SOCIAL");
                    ((MyApplication) getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("HomePage")
                            .setAction("Consultation Today/Tomorrow")
                            .setLabel("SocialMeteoClicked")
                            .build());
                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Row 6 for the first branch and row 2 otherwise.
                                if (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr") ||
                                        !(DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht"))) {
                                    try {
                                        View view1 = getViewByPosition(6, listview);
                                        y_of_title_social_life = view1.getTop() + listview.getTop();
                                    } catch (Exception e) {
                                        y_of_title_social_life = 0;
                                    }
                                }
                                else {
                                    try {
                                        View view1 = getViewByPosition(2, listview);
                                        y_of_title_social_life = view1.getTop() + listview.getTop();
                                    } catch (Exception e) {
                                        y_of_title_social_life = 0;
                                    }
                                }
                                parent.smoothScrollTo(0, y_of_title_social_life);
                            }
                            catch (Throwable e) {
                            }
                        }
                    }, 100);
                }
            });
        }
        else
            meteo_layout2.setVisibility(View.INVISIBLE);
        // Day-after wellness note.
        if (homePageContent.getContent().getaTomorrow().getWeather().getWellnessNote() != null) {
            String wellnessNote = homePageContent.getContent().getaTomorrow().getWeather().getWellnessNote();
            ImageView imageHealthView = mainView.findViewById(R.id.meteo_img4);
            Glide.with(HomePage.this)
                    .load(wellnessNote)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imageHealthView);
            TextViewBenchNineRegular healthNoteText = mainView.findViewById(R.id.meteo_text4);
            healthNoteText.setText(R.string.hp_quot_rub4_titre);
            meteo_layout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("Horoscope", "onClick() ListView Meteo WELLNESS");
                    ((MyApplication) getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("HomePage")
                            .setAction("Consultation Today/Tomorrow")
                            .setLabel("HealthMeteoClicked")
                            .build());
                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Row 9 for the first branch and row 3 otherwise.
                                if (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr") ||
                                        !(DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht"))) {
                                    try {
                                        View view1 = getViewByPosition(9, listview);
                                        y_of_title_wellbeing = view1.getTop() + listview.getTop();
                                    } catch (Exception e) {
                                        y_of_title_wellbeing = 0;
                                    }
                                }
                                else {
                                    try {
                                        View view1 = getViewByPosition(3, listview);
                                        y_of_title_wellbeing = view1.getTop() + listview.getTop();
                                    } catch (Exception e) {
                                        y_of_title_wellbeing = 0;
                                    }
                                }
                                parent.smoothScrollTo(0, y_of_title_wellbeing);
                            }catch (Throwable e)
                            {

                            }
                        }
                    }, 100);
                }
            });
        }
        else
            meteo_layout3.setVisibility(View.INVISIBLE);

        // Redirections are filled last, as on the other pages.
        populateAllOthers();
    }

    /**
     * The week strip uses three tiles, for love, money and luck, and removes the fourth with GONE.
     * Their captions come from the content's texts rather than fixed strings, and no tap listeners
     * are set.
     */
    public void populateMeteoViewWeek(){
        meteo_layout0.setVisibility(View.VISIBLE);
        meteo_layout1.setVisibility(View.VISIBLE);
        meteo_layout2.setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE, so the row closes up around three tiles.
        meteo_layout3.setVisibility(View.GONE);

        // A null love note hides the first tile with INVISIBLE.
        if(this.homePageContent.getContent().getWeek().getLoveNote() != null) {
            String loveNote = homePageContent.getContent().getWeek().getLoveNote();
            ImageView img1 = mainView.findViewById(R.id.meteo_img1);
            Glide.with(this).load(loveNote).transition(DrawableTransitionOptions.withCrossFade(1000)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(img1);
            TextViewBenchNineRegular text1 = mainView.findViewById(R.id.meteo_text1);
            // The caption is the week content's love text.
            text1.setText(homePageContent.getContent().getWeek().getLoveText());
        }else{
            meteo_layout0.setVisibility(View.INVISIBLE);
        }

        // The money note and text fill the second tile.
        if(this.homePageContent.getContent().getWeek().getMoneyNote() != null) {
            String moneyNote = homePageContent.getContent().getWeek().getMoneyNote();
            ImageView img2 = mainView.findViewById(R.id.meteo_img2);
            Glide.with(this).load(moneyNote).transition(DrawableTransitionOptions.withCrossFade(1000)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(img2);
            TextViewBenchNineRegular text2 = mainView.findViewById(R.id.meteo_text2);
            text2.setText(homePageContent.getContent().getWeek().getMoneyText());
        }else{
            meteo_layout1.setVisibility(View.INVISIBLE);
        }

        // The lucky note and text fill the third tile.
        if(this.homePageContent.getContent().getWeek().getLuckyNote() != null) {
            String luckyNote = homePageContent.getContent().getWeek().getLuckyNote();
            ImageView img3 = mainView.findViewById(R.id.meteo_img3);
            Glide.with(this).load(luckyNote).transition(DrawableTransitionOptions.withCrossFade(1000)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(img3);
            TextViewBenchNineRegular text3 = mainView.findViewById(R.id.meteo_text3);
            text3.setText(homePageContent.getContent().getWeek().getLuckyText());
        }else{
            meteo_layout2.setVisibility(View.INVISIBLE);
        }

        // Redirections last.
        populateAllOthers();
    }

    /**
     * The month page removes all four meteo tiles and uses a single month tile, with the month's
     * overview note as its image and a fixed caption.
     */
    public void populateMeteoViewMonth(){
        // GONE removes all four tiles from the layout.
        meteo_layout0.setVisibility(View.GONE);
        meteo_layout1.setVisibility(View.GONE);
        meteo_layout2.setVisibility(View.GONE);
        meteo_layout3.setVisibility(View.GONE);

        // Month tile views, looked up through mainView.
        LinearLayout meteo_month = mainView.findViewById(R.id.meteo_month);
        ImageView img = mainView.findViewById(R.id.meteo_month_img);
        TextView text = mainView.findViewById(R.id.meteo_month_text);

        // A null overview note hides the month tile with INVISIBLE.
        if(this.homePageContent.getContent().getMonth().getOverviewNote() != null) {
            String note = this.homePageContent.getContent().getMonth().getOverviewNote();
            // The tile and its image are both made visible explicitly.
            meteo_month.setVisibility(View.VISIBLE);
            img.setVisibility(View.VISIBLE);
            Glide.with(this).load(note).transition(DrawableTransitionOptions.withCrossFade(1000)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(img);
            // The caption is a string resource, not content text.
            text.setText(R.string.hp_mois_note);
        }else{
            meteo_month.setVisibility(View.INVISIBLE);
        }

        // Redirections last.
        populateAllOthers();
    }
    /**
     * Adds adView into the native ad container. Any failure is logged with its message and stack
     * trace and otherwise ignored, so the page still builds.
     */
    private void configNativeAd(){
        Log.i("Horoscope", "configNativeAd");
        try{
            homepage_fb_native_layout.addView(adView);
            Log.d("Horoscope", "configNativeAd SUCCESS => populateMeteoView");
        }catch(Throwable e) {
            Log.e("Horoscope", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Rows for the week page: one row per key in the week content's key list, in that order, with
     * no extra rows inserted.
     */
    public class HoroscopeAdapterWeek extends RecyclerView.Adapter<ViewHolderHoroscope>{

        /**
         * Replaced by the constructor, which takes the list straight from the content.
         */
        private ArrayList<String> mixed_keys = new ArrayList<>();
        private Context context;

        public HoroscopeAdapterWeek() {
            // The list comes from getArrayListKeys on the week block, and its size is the row
            // count.
            mixed_keys = HomePage.this.homePageContent.getContent().getWeek().getArrayListKeys();
        }

        @NonNull
        @Override
        public ViewHolderHoroscope onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each holder is built from row_horoscope, inflated against the RecyclerView without
            // attaching.
            context = parent.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.row_horoscope, parent, false);
            return new ViewHolderHoroscope(context, view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderHoroscope holder, int position) {

            // Keys are looked up by position in mixed_keys.
            String key = mixed_keys.get(position);

            // Week rows never show the main title, so only four views are sized: 18/22/22/18 sp at
            // step 0, 3 sp larger at step 1 and 6 sp larger at step 2.
            if(HomePage.this.clickZoom%3 == 0){
                holder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,18f);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,22f);
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,22f);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,18f);
            } else if (HomePage.this.clickZoom%3 == 1) {
                holder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,21f);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,25f);
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,25f);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,21f);
            } else if (HomePage.this.clickZoom%3 == 2) {
                holder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,24f);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,28f);
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,28f);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,24f);
            }

            // Keys beginning with week_ show a plain title and text; such a key must have at least
            // five characters for the substring.
            if(key.substring(0,5).equalsIgnoreCase("week_")) {
                // The main title and the icon subtitle are hidden for these rows.
                holder.layout_main_title.setVisibility(View.GONE);
                holder.under_main_title_text.setVisibility(View.GONE);

                holder.layout_subtitle.setVisibility(View.GONE);

                // Visibility is set explicitly because holders are reused across key types.
                holder.under_subtitle_title.setVisibility(View.VISIBLE);
                holder.under_subtitle_text.setVisibility(View.VISIBLE);

                // week_text shows the week text; any other week_ key shows the weekend text.
                if (key.equalsIgnoreCase("week_text")) {
                    holder.under_subtitle_title.setText(R.string.hp_sem_rub1_titre);
                    holder.under_subtitle_text.setText(HomePage.this.homePageContent.getContent().getWeek().getWeekText());
                } else {
                    // Title hp_sem_rub3_titre goes with the weekend text.
                    holder.under_subtitle_title.setText(R.string.hp_sem_rub3_titre);
                    holder.under_subtitle_text.setText(HomePage.this.homePageContent.getContent().getWeek().getWeekEndText());
                }
            }else if(key.equalsIgnoreCase("you_like_text")
                    || key.equalsIgnoreCase("you_dislike_text")
                    || key.equalsIgnoreCase("advice_text")){
                // you_like_text, you_dislike_text and advice_text use the icon subtitle layout
                // instead of the plain title.
                holder.layout_main_title.setVisibility(View.GONE);
                holder.under_main_title_text.setVisibility(View.GONE);

                holder.under_subtitle_title.setVisibility(View.GONE);

                holder.layout_subtitle.setVisibility(View.VISIBLE);

                holder.under_subtitle_text.setVisibility(View.VISIBLE);

                // Advice rows get a turquoise heading, the advices icon and grey body text.
                if(key.equalsIgnoreCase("advice_text")){
                    holder.subtitle_text.setTextColor(getResources().getColor(R.color.turquoise));
                    holder.subtitle_text.setText(R.string.hp_sem_rub4_titre);
                    holder.subtitle_img.setImageResource(R.drawable.advices);
                    holder.under_subtitle_text.setTextColor(getResources().getColor(R.color.gris));
                    holder.under_subtitle_text.setText(HomePage.this.homePageContent.getContent().getWeek().getAdviceText());
                }else if(key.equalsIgnoreCase("you_like_text")){
                    // Like and dislike rows use pink headings with their own icons.
                    holder.subtitle_img.setImageResource(R.drawable.you_like);
                    holder.subtitle_text.setText(R.string.hp_sem_rub21_sstitre);
                    holder.subtitle_text.setTextColor(getResources().getColor(R.color.pink_love));
                    holder.under_subtitle_text.setText(HomePage.this.homePageContent.getContent().getWeek().getYouLikeText());
                }else if(key.equalsIgnoreCase("you_dislike_text")){
                    holder.subtitle_img.setImageResource(R.drawable.you_dislike);
                    holder.subtitle_text.setText(R.string.hp_sem_rub22_sstitre);
                    holder.subtitle_text.setTextColor(getResources().getColor(R.color.pink_love));
                    holder.under_subtitle_text.setText(HomePage.this.homePageContent.getContent().getWeek().getYouDislikeText());
                }
            }
        }

        /**
         * The row count equals the key count.
         */
        @Override
        public int getItemCount() {
            return mixed_keys.size();
        }

        /**
         * Uses the position as the item id.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Rows for the month page, one for each key in the month content's key list. Advice uses the
     * icon layout; every other key gets a plain title and text, or hides both when its text is two
     * characters or shorter.
     */
    public class HoroscopeAdapterMonth extends RecyclerView.Adapter<ViewHolderHoroscope>{

        private ArrayList<String> mixed_keys = new ArrayList<>();
        private Context context;

        /**
         * Key order comes straight from the month content.
         */
        public HoroscopeAdapterMonth() {
            mixed_keys = HomePage.this.homePageContent.getContent().getMonth().getArrayListKeys();
        }

        @NonNull
        @Override
        public ViewHolderHoroscope onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            context = parent.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.row_horoscope, parent, false);
            return new ViewHolderHoroscope(context, view);
        }

        /**
         * Binds one month row.
         */
        @Override
        public void onBindViewHolder(@NonNull ViewHolderHoroscope holder, int position) {

            String key = mixed_keys.get(position);

            // Month rows only size the plain title and text: 22/18 sp, 25/21 sp or 28/24 sp for
            // steps 0, 1 and 2.
            if(HomePage.this.clickZoom%3 == 0){
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,22f);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,18f);
            } else if (HomePage.this.clickZoom%3 == 1) {
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,25f);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,21f);
            } else if (HomePage.this.clickZoom%3 == 2) {
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,28f);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,24f);
            }

            // The advice row: a turquoise heading, the advices icon and a grey body.
            if(key.equalsIgnoreCase("advice_text")){
                holder.layout_main_title.setVisibility(View.GONE);
                holder.under_main_title_text.setVisibility(View.GONE);

                holder.under_subtitle_title.setVisibility(View.GONE);

                holder.layout_subtitle.setVisibility(View.VISIBLE);

                holder.under_subtitle_text.setVisibility(View.VISIBLE);

                // Colours are set on every bind, so a reused holder gets them again.
                holder.subtitle_text.setTextColor(getResources().getColor(R.color.turquoise));
                holder.subtitle_text.setText(R.string.hp_mois_rub7_titre);
                holder.subtitle_img.setImageResource(R.drawable.advices);
                holder.under_subtitle_text.setTextColor(getResources().getColor(R.color.gris));
                holder.under_subtitle_text.setText(HomePage.this.homePageContent.getContent().getMonth().getAdviceText());
            }else{
                // Every other key uses the plain title and text.
                holder.layout_main_title.setVisibility(View.GONE);
                holder.under_main_title_text.setVisibility(View.GONE);

                holder.layout_subtitle.setVisibility(View.GONE);

                holder.under_subtitle_title.setVisibility(View.VISIBLE);
                holder.under_subtitle_text.setVisibility(View.VISIBLE);

                // Each branch shows its text only when it is longer than two characters.
                if(key.equalsIgnoreCase("overview_text")) {
                    // An empty or two-character overview hides both views, leaving the row blank.
                    if(HomePage.this.homePageContent.getContent().getMonth().getOverviewText().length() > 2){
                        holder.under_subtitle_title.setText(R.string.hp_mois_rub1_titre);
                        holder.under_subtitle_text.setText(HomePage.this.homePageContent.getContent().getMonth().getOverviewText());
                    }else{
                        // Hidden rather than removed, so the row still exists and is counted.
                        holder.under_subtitle_title.setVisibility(View.GONE);
                        holder.under_subtitle_text.setVisibility(View.GONE);
                    }
                }else if(key.equalsIgnoreCase("love_text")) {
                    if(HomePage.this.homePageContent.getContent().getMonth().getLoveText().length() > 2){
                        holder.under_subtitle_title.setText(R.string.hp_mois_rub2_titre);
                        holder.under_subtitle_text.setText(HomePage.this.homePageContent.getContent().getMonth().getLoveText());
                    }else{
                        holder.under_subtitle_title.setVisibility(View.GONE);
                        holder.under_subtitle_text.setVisibility(View.GONE);
                    }
                }else if(key.equalsIgnoreCase("work_text")) {
                    if(HomePage.this.homePageContent.getContent().getMonth().getWorkText().length() > 2){
                        holder.under_subtitle_title.setText(R.string.hp_mois_rub3_titre);
                        holder.under_subtitle_text.setText(HomePage.this.homePageContent.getContent().getMonth().getWorkText());
                    }else{
                        holder.under_subtitle_title.setVisibility(View.GONE);
                        holder.under_subtitle_text.setVisibility(View.GONE);
                    }
                }else if(key.equalsIgnoreCase("finance_text")) {
                    if(HomePage.this.homePageContent.getContent().getMonth().getFinanceText().length() > 2){
                        holder.under_subtitle_title.setText(R.string.hp_mois_rub4_titre);
                        holder.under_subtitle_text.setText(HomePage.this.homePageContent.getContent().getMonth().getFinanceText());
                    }else{
                        holder.under_subtitle_title.setVisibility(View.GONE);
                        holder.under_subtitle_text.setVisibility(View.GONE);
                    }
                }else if(key.equalsIgnoreCase("vitality_text")) {
                    if(HomePage.this.homePageContent.getContent().getMonth().getVitalityText().length() > 2){
                        holder.under_subtitle_title.setText(R.string.hp_mois_rub5_titre);
                        holder.under_subtitle_text.setText(HomePage.this.homePageContent.getContent().getMonth().getVitalityText());
                    }else{
                        holder.under_subtitle_title.setVisibility(View.GONE);
                        holder.under_subtitle_text.setVisibility(View.GONE);
                    }
                }else if(key.equalsIgnoreCase("astro_date_text")) {
                    // The astro dates text is treated as HTML.
                    if(HomePage.this.homePageContent.getContent().getMonth().getAstroDateText().length() > 2){
                        holder.under_subtitle_title.setText(R.string.hp_mois_rub6_titre);
                        // Html.fromHtml turns the markup into styled text before it is shown.
                        holder.under_subtitle_text.setText(Html.fromHtml(HomePage.this.homePageContent.getContent().getMonth().getAstroDateText()));
                    }else{
                        holder.under_subtitle_title.setVisibility(View.GONE);
                        holder.under_subtitle_text.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * The row count is the number of month keys.
         */
        @Override
        public int getItemCount() {
            return mixed_keys.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Rows for the year page: twelve possible keys, month_1 to month_12, each showing a month
     * title and that month's text, with title colours alternating by position.
     */
    public class HoroscopeAdapterYear extends RecyclerView.Adapter<ViewHolderHoroscope>{

        private ArrayList<String> mixed_keys = new ArrayList<>();
        private Context context;

        /**
         * Keys come from the year content, in the order it gives.
         */
        public HoroscopeAdapterYear() {
            mixed_keys = HomePage.this.homePageContent.getContent().getYear().getArrayListKeys();
        }

        @NonNull
        @Override
        public ViewHolderHoroscope onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            context = parent.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.row_horoscope, parent, false);
            return new ViewHolderHoroscope(context, view);
        }

        /**
         * Binds one year row.
         */
        @Override
        public void onBindViewHolder(@NonNull ViewHolderHoroscope holder, int position) {

            String key = mixed_keys.get(position);

            // Plain title and text sizes: 22/18 sp, 25/21 sp or 28/24 sp.
            if(HomePage.this.clickZoom%3 == 0){
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,22f);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,18f);
            } else if (HomePage.this.clickZoom%3 == 1) {
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,25f);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,21f);
            } else if (HomePage.this.clickZoom%3 == 2) {
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,28f);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,24f);
            }

            // Only the plain title and text are shown on every year row.
            holder.layout_main_title.setVisibility(View.GONE);
            holder.under_main_title_text.setVisibility(View.GONE);

            holder.layout_subtitle.setVisibility(View.GONE);
            holder.under_subtitle_title.setVisibility(View.VISIBLE);
            holder.under_subtitle_text.setVisibility(View.VISIBLE);

            // Both views are set to white here, and the lines below set new colours for them
            // again.
            holder.under_subtitle_title.setTextColor(Color.WHITE);
            holder.under_subtitle_text.setTextColor(Color.WHITE);

            // Odd positions get a turquoise title and even positions an orange one, so position 0
            // is orange, 1 turquoise and 2 orange.
            if(position%2 == 1) {
                holder.under_subtitle_title.setTextColor(getResources().getColor(R.color.turquoise));
            }else {
                holder.under_subtitle_title.setTextColor(getResources().getColor(R.color.orange));
            }
            // The body text is always grey.
            holder.under_subtitle_text.setTextColor(getResources().getColor(R.color.gris));

            // month_1 gives the first month title and getMonth1, and so on up to month_12. A key
            // outside these keeps the text from the holder's previous use.
            if(key.equalsIgnoreCase("month_1")){
                holder.under_subtitle_title.setText(R.string.hp_an_rub1_titre);
                holder.under_subtitle_text.setText(HomePage.this.homePageContent.getContent().getYear().getMonth1());
            }else if(key.equalsIgnoreCase("month_2")){
                holder.under_subtitle_title.setText(R.string.hp_an_rub2_titre);
                holder.under_subtitle_text.setText(HomePage.this.homePageContent.getContent().getYear().getMonth2());
            }else if(key.equalsIgnoreCase("month_3")){
                holder.under_subtitle_title.setText(R.string.hp_an_rub3_titre);
                holder.under_subtitle_text.setText(HomePage.this.homePageContent.getContent().getYear().getMonth3());
            }else if(key.equalsIgnoreCase("month_4")){
                holder.under_subtitle_title.setText(R.string.hp_an_rub4_titre);
                holder.under_subtitle_text.setText(HomePage.this.homePageContent.getContent().getYear().getMonth4());
            }else if(key.equalsIgnoreCase("month_5")){
                holder.under_subtitle_title.setText(R.string.hp_an_rub5_titre);
                holder.under_subtitle_text.setText(HomePage.this.homePageContent.getContent().getYear().getMonth5());
            }else if(key.equalsIgnoreCase("month_6")){
                holder.under_subtitle_title.setText(R.string.hp_an_rub6_titre);
                holder.under_subtitle_text.setText(HomePage.this.homePageContent.getContent().getYear().getMonth6());
            }else if(key.equalsIgnoreCase("month_7")){
                holder.under_subtitle_title.setText(R.string.hp_an_rub7_titre);
                holder.under_subtitle_text.setText(HomePage.this.homePageContent.getContent().getYear().getMonth7());
            }else if(key.equalsIgnoreCase("month_8")){
                holder.under_subtitle_title.setText(R.string.hp_an_rub8_titre);
                holder.under_subtitle_text.setText(HomePage.this.homePageContent.getContent().getYear().getMonth8());
            }else if(key.equalsIgnoreCase("month_9")){
                holder.under_subtitle_title.setText(R.string.hp_an_rub9_titre);
                holder.under_subtitle_text.setText(HomePage.this.homePageContent.getContent().getYear().getMonth9());
            }else if(key.equalsIgnoreCase("month_10")){
                holder.under_subtitle_title.setText(R.string.hp_an_rub10_titre);
                holder.under_subtitle_text.setText(HomePage.this.homePageContent.getContent().getYear().getMonth10());
            }else if(key.equalsIgnoreCase("month_11")){
                holder.under_subtitle_title.setText(R.string.hp_an_rub11_titre);
                holder.under_subtitle_text.setText(HomePage.this.homePageContent.getContent().getYear().getMonth11());
            }else if(key.equalsIgnoreCase("month_12")){
                // The last month.
                holder.under_subtitle_title.setText(R.string.hp_an_rub12_titre);
                holder.under_subtitle_text.setText(HomePage.this.homePageContent.getContent().getYear().getMonth12());
            }
        }

        @Override
        public int getItemCount() {
            return mixed_keys.size();
        }

        /**
         * Uses the position as the id.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Rows for the day after tomorrow, built the same way as HoroscopeAdapterToday from the
     * getaTomorrow content: horoscope keys in order, with each available extra inserted after the
     * last key of its section.
     */
    public class HoroscopeAdapterATomorrow extends RecyclerView.Adapter<ViewHolderHoroscope>  {

        private Context context;
        private ArrayList<String> mixed_keys = new ArrayList<String>();

        /**
         * Builds mixed_keys once. The adapter does not rebuild it later, so content read after
         * construction does not change the rows.
         */
        public HoroscopeAdapterATomorrow() {

            // Horoscope keys in the order the content gives.
            ArrayList<String> arrayListKeys = homePageContent.getContent().getaTomorrow().getHoroscopes().getArrayListKeys();

            // Starts empty, so when there is no extra block nothing is inserted.
            ArrayList<String> extraKeys = new ArrayList<String>();
            // If reading the extra block fails, the empty list stays. Every extra null check below
            // runs only after contains has succeeded, which means the block was readable.
            try {
                extraKeys = homePageContent.getContent().getaTomorrow().getExtra().getArrayListKeys();
            }
            catch (Throwable t) {
            }

            // Holds the next key while it is compared with the current one.
            String y_;
            String key;
            // Index of the last key. It is -1 for an empty list, which produces no rows.
            int i_last_key = arrayListKeys.size() - 1;

            // The extra entries are inserted after the last key of the section they belong to
            for (int i=0; i < arrayListKeys.size(); i++) {
                // Keys need at least four characters for the prefix test below.
                key = arrayListKeys.get(i);

                // Any key except the last is compared with the key after it.
                if (i < i_last_key) {
                    y_ = arrayListKeys.get(i+1);

                    // A change in the first four characters marks the end of a section, and the
                    // extra is added there. Equal prefixes fall to the final else and add only the
                    // key.
                    if (!key.substring(0,4).equalsIgnoreCase(y_.substring(0,4))) {
                        // Love sections end with naughty_tips when it is listed and not null.
                        if (key.substring(0,4).equalsIgnoreCase("love")) {
                            // The extra must appear in the extra key list.
                            if (extraKeys.contains("naughty_tips")) {
                                // A listed but null tip adds only the key.
                                if (homePageContent.getContent().getaTomorrow().getExtra().getNaughtyTips() != null) {
                                    mixed_keys.add(key);
                                    mixed_keys.add("naughty_tips");
                                }
                                else {
                                    mixed_keys.add(key);
                                }
                            }
                            else {
                                mixed_keys.add(key);
                            }
                        }
                        else if (key.substring(0,4).equalsIgnoreCase("work")) {
                            // Work sections end with lucky_number when its value is zero or more.
                            if (extraKeys.contains("lucky_number")) {
                                // A negative lucky number is treated as absent.
                                if (homePageContent.getContent().getaTomorrow().getExtra().getLuckyNumber() >= 0) {
                                    mixed_keys.add(key);
                                    mixed_keys.add("lucky_number");
                                }
                                else {
                                    mixed_keys.add(key);
                                }
                            }
                            else {
                                mixed_keys.add(key);
                            }
                        }
                        else if (key.equalsIgnoreCase("mood")) {
                            // Only a key exactly equal to mood takes the quotation; other mood
                            // keys fall through.
                            if (extraKeys.contains("quotation")) {
                                if(homePageContent.getContent().getaTomorrow().getExtra().getQuotation() != null) {
                                    mixed_keys.add(key);
                                    mixed_keys.add("quotation");
                                }
                                else {
                                    mixed_keys.add(key);
                                }
                            }
                            else {
                                mixed_keys.add(key);
                            }
                        }
                        else if (key.substring(0,6).equalsIgnoreCase("social")) {
                            // Social sections also take the quotation. If both a mood and a social
                            // section end here, the quotation row appears after each one. A
                            // section-ending key that matches none of these four tests is not
                            // added.
                            if (extraKeys.contains("quotation")) {
                                if(homePageContent.getContent().getaTomorrow().getExtra().getQuotation() != null) {
                                    mixed_keys.add(key);
                                    mixed_keys.add("quotation");
                                }
                                else {
                                    mixed_keys.add(key);
                                }
                            }
                            else {
                                mixed_keys.add(key);
                            }
                        }
                    }
                    else
                        mixed_keys.add(key);
                }
                else {
                    // The last key is added only if it is vitality_wellness or wellness, followed
                    // by personal_color when that is available. Any other last key is left out.
                    if (key.equalsIgnoreCase("vitality_wellness") || key.equalsIgnoreCase("wellness")) {
                        // The personal colour must be listed and non-null.
                        if (extraKeys.contains("personal_color")) {
                            if(homePageContent.getContent().getaTomorrow().getExtra().getPersonalColor() != null) {
                                mixed_keys.add(key);
                                mixed_keys.add("personal_color");
                            }
                            else {
                                mixed_keys.add(key);
                            }
                        }
                        else {
                            mixed_keys.add(key);
                        }
                    }
                }
            }

            // Logs the final key order as a warning.
            Log.w("Horoscope", mixed_keys.toString());
        }

        /**
         * Inflates row_horoscope without attaching it.
         */
        @Override
        public ViewHolderHoroscope onCreateViewHolder(ViewGroup parent, int viewType) {
            // Keeps the parent's context.
            context = parent.getContext();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View parentView = layoutInflater.inflate(R.layout.row_horoscope, parent, false);
            return new ViewHolderHoroscope(context, parentView);
        }

        /**
         * One row layout serves every key; the branches below choose which parts show.
         */
        @Override
        public void onBindViewHolder(final ViewHolderHoroscope horoscope, int position) {

            // Day-page sizes for main title, main text, subtitle, subtitle title and subtitle
            // text: 34/18/22/22/18 sp at step 0, 38/21/25/25/21 at step 1, 42/24/28/28/24 at step
            // 2.
            if ((clickZoom % 3) == 0) {
                horoscope.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34.0f);
                horoscope.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
                horoscope.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
                horoscope.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
                horoscope.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
            }
            else if ((clickZoom % 3) == 1) {
                horoscope.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38.0f);
                horoscope.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21.0f);
                horoscope.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25.0f);
                horoscope.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25.0f);
                horoscope.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21.0f);
            }
            else if ((clickZoom % 3) == 2) {
                horoscope.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42.0f);
                horoscope.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
                horoscope.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28.0f);
                horoscope.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28.0f);
                horoscope.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
            }

            // Made visible on every bind because a reused holder may have hidden it for a short
            // section.
            horoscope.main_title_img.setVisibility(View.VISIBLE);

            // The key list decides the row's type.
            String key = mixed_keys.get(position);

            // Sub-section rows: keys longer than four characters that start with love_, work_ or
            // social_. A key of five or six characters must start with love_ or work_, since the
            // social_ test needs seven.
            if(key.length() > 4 && (key.substring(0,5).equalsIgnoreCase("love_")
                    || key.substring(0,5).equalsIgnoreCase("work_")
                    || key.substring(0,7).equalsIgnoreCase("social_"))) {

                // Sub-section rows hide the main paragraph and the icon subtitle.
                horoscope.under_main_title_text.setVisibility(View.GONE);
                horoscope.layout_subtitle.setVisibility(View.GONE);

                horoscope.under_subtitle_title.setVisibility(View.VISIBLE);
                horoscope.under_subtitle_text.setVisibility(View.VISIBLE);

                // The first love_ row of a run shows the love title, the note image and the couple
                // text; a love_ row right after another shows only the solo text. Two love_ keys
                // therefore read couple, then solo.
                if (key.substring(0, 5).equalsIgnoreCase("love_")) {
                    // Position 0 has no previous key, so it is treated as the first of its run.
                    if (position > 0) {
                        // The previous key must have at least five characters.
                        if (mixed_keys.get(position-1).substring(0, 5).equalsIgnoreCase("love_")) {
                            horoscope.layout_main_title.setVisibility(View.GONE);
                            horoscope.under_subtitle_title.setText(R.string.hp_quot_rub12_sstitre);
                            horoscope.under_subtitle_text.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getLoveSolo());

                        } else {
                            // First of the run: the title and image are shown.
                            horoscope.layout_main_title.setVisibility(View.VISIBLE);
                            horoscope.main_title_text.setText(R.string.hp_quot_rub1_titre);
                            // The title image is the same love note the tile strip uses, without a
                            // cross-fade.
                            Glide.with(HomePage.this).load(homePageContent.getContent().getaTomorrow().getWeather().getLoveNote())
                                    .skipMemoryCache(true).
                                    diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).
                                    into(horoscope.main_title_img);
                            horoscope.under_subtitle_title.setText(R.string.hp_quot_rub11_sstitre);
                            horoscope.under_subtitle_text.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getLoveCouple());
                        }
                    } else {
                        // Row 0 is always the start of a run.
                        horoscope.layout_main_title.setVisibility(View.VISIBLE);
                        horoscope.main_title_text.setText(R.string.hp_quot_rub1_titre);
                        Glide.with(HomePage.this).load(homePageContent.getContent().getaTomorrow().getWeather().getLoveNote())
                                .skipMemoryCache(true).
                                diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).
                                into(horoscope.main_title_img);
                        horoscope.under_subtitle_title.setText(R.string.hp_quot_rub11_sstitre);
                        horoscope.under_subtitle_text.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getLoveCouple());
                    }
                }
                else if (key.substring(0,5).equalsIgnoreCase("work_")) {
                    // The first work_ row shows the work title, its note image and the career text
                    // with no subtitle heading; the next one shows the finance text under its
                    // heading.
                    if (mixed_keys.get(position-1).substring(0,5).equalsIgnoreCase("work_")) {
                        horoscope.layout_main_title.setVisibility(View.GONE);
                        horoscope.under_subtitle_title.setText(R.string.hp_quot_rub21_sstitre);
                        horoscope.under_subtitle_text.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getWorkFinance());

                    } else {
                        // Start of a work run.
                        horoscope.layout_main_title.setVisibility(View.VISIBLE);
                        horoscope.main_title_text.setText(R.string.hp_quot_rub2_titre);

                        Glide.with(HomePage.this).load(homePageContent.getContent().getaTomorrow().getWeather().getWorkNote())
                                .skipMemoryCache(true).
                                diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).
                                into(horoscope.main_title_img);

                        // Hidden here; the next bind of this holder resets it at the top of this
                        // branch.
                        horoscope.under_subtitle_title.setVisibility(View.GONE);
                        horoscope.under_subtitle_text.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getWorkCarreer());
                    }
                }
                else if (key.substring(0,7).equalsIgnoreCase("social_")) {
                    // The first social_ row shows the friends text, and the next shows the family
                    // text.
                    if (mixed_keys.get(position-1).substring(0,7).equalsIgnoreCase("social_")) {
                        horoscope.layout_main_title.setVisibility(View.GONE);
                        horoscope.under_subtitle_title.setText(R.string.hp_quot_rub32_sstitre);
                        horoscope.under_subtitle_text.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getSocialFamily());
                    }
                    else {
                        // Start of a social run.
                        horoscope.layout_main_title.setVisibility(View.VISIBLE);
                        horoscope.main_title_text.setText(R.string.hp_quot_rub3_titre);

                        Glide.with(HomePage.this).load(homePageContent.getContent().getaTomorrow().getWeather().getSocialLifeNote())
                                .skipMemoryCache(true).
                                diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).
                                into(horoscope.main_title_img);

                        horoscope.under_subtitle_title.setText(R.string.hp_quot_rub31_sstitre);
                        horoscope.under_subtitle_text.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getSocialFriends());
                    }
                }

            }
            else if (key.substring(0,4).equalsIgnoreCase("love")
                    || key.substring(0,4).equalsIgnoreCase("work")
                    || key.substring(0,4).equalsIgnoreCase("mood")
                    || key.equalsIgnoreCase("vitality_wellness")
                    || key.equalsIgnoreCase("wellness")) {

                // Section rows (love, work or mood prefixes, vitality_wellness, wellness) show the
                // title, the note image and a paragraph, and hide the subtitle parts.
                horoscope.layout_main_title.setVisibility(View.VISIBLE);
                horoscope.under_main_title_text.setVisibility(View.VISIBLE);
                horoscope.main_title_img.setVisibility(View.VISIBLE);

                horoscope.layout_subtitle.setVisibility(View.GONE);
                horoscope.under_subtitle_title.setVisibility(View.GONE);
                horoscope.under_subtitle_text.setVisibility(View.GONE);

                // Each section's paragraph shows only when it is longer than two characters;
                // otherwise the whole title block is hidden and the row is blank.
                if (key.substring(0,4).equalsIgnoreCase("love")) {
                    // The love paragraph is compared by length.
                    if (homePageContent.getContent().getaTomorrow().getHoroscopes().getLove().length() > 2) {
                        horoscope.main_title_text.setText(R.string.hp_quot_rub1_titre);
                        Glide.with(HomePage.this).load(homePageContent.getContent().getaTomorrow().getWeather().getLoveNote())
                                .skipMemoryCache(true).
                                diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).
                                into(horoscope.main_title_img);

                        horoscope.under_main_title_text.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getLove());
                    } else {
                        // Hiding the layout, the image and the text leaves nothing visible in the
                        // row.
                        horoscope.layout_main_title.setVisibility(View.GONE);
                        horoscope.main_title_img.setVisibility(View.GONE);
                        horoscope.under_main_title_text.setVisibility(View.GONE);
                    }
                }
                else if (key.substring(0,4).equalsIgnoreCase("work")) {
                    if (homePageContent.getContent().getaTomorrow().getHoroscopes().getWork().length() > 2) {
                        horoscope.main_title_text.setText(R.string.hp_quot_rub2_titre);
                        Glide.with(HomePage.this).load(homePageContent.getContent().getaTomorrow().getWeather().getWorkNote())
                                .skipMemoryCache(true).
                                diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).
                                into(horoscope.main_title_img);

                        horoscope.under_main_title_text.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getWork());
                    } else {
                        horoscope.layout_main_title.setVisibility(View.GONE);
                        horoscope.main_title_img.setVisibility(View.GONE);
                        horoscope.under_main_title_text.setVisibility(View.GONE);
                    }
                }
                else if (key.substring(0,4).equalsIgnoreCase("mood")) {
                    // Mood rows use the social title and the social life note image.
                    if (homePageContent.getContent().getaTomorrow().getHoroscopes().getMood().length() > 2) {
                        horoscope.main_title_text.setText(R.string.hp_quot_rub3_titre);
                        // The mood title image comes from the social life note.
                        Glide.with(HomePage.this).load(homePageContent.getContent().getaTomorrow().getWeather().getSocialLifeNote())
                                .skipMemoryCache(true).
                                diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).
                                into(horoscope.main_title_img);

                        horoscope.under_main_title_text.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getMood());
                    } else {
                        horoscope.layout_main_title.setVisibility(View.GONE);
                        horoscope.main_title_img.setVisibility(View.GONE);
                        horoscope.under_main_title_text.setVisibility(View.GONE);
                    }
                }
                else if (key.equalsIgnoreCase("vitality_wellness")) {
                    // vitality_wellness and wellness both use the wellness title and note.
                    if (homePageContent.getContent().getaTomorrow().getHoroscopes().getVitalityWellness().length() > 2) {
                        horoscope.main_title_text.setText(R.string.hp_quot_rub4_titre);
                        Glide.with(HomePage.this).load(homePageContent.getContent().getaTomorrow().getWeather().getWellnessNote())
                                .skipMemoryCache(true).
                                diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).
                                into(horoscope.main_title_img);

                        horoscope.under_main_title_text.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getVitalityWellness());
                    } else {
                        horoscope.layout_main_title.setVisibility(View.GONE);
                        horoscope.main_title_img.setVisibility(View.GONE);
                        horoscope.under_main_title_text.setVisibility(View.GONE);
                    }
                }
                else if (key.equalsIgnoreCase("wellness")) {
                    if (homePageContent.getContent().getaTomorrow().getHoroscopes().getWellness().length() > 2) {
                        horoscope.main_title_text.setText(R.string.hp_quot_rub4_titre);
                        Glide.with(HomePage.this).load(homePageContent.getContent().getaTomorrow().getWeather().getWellnessNote())
                                .skipMemoryCache(true).
                                diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).
                                into(horoscope.main_title_img);

                        horoscope.under_main_title_text.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getWellness());
                    } else {
                        horoscope.layout_main_title.setVisibility(View.GONE);
                        horoscope.main_title_img.setVisibility(View.GONE);
                        horoscope.under_main_title_text.setVisibility(View.GONE);
                    }
                }
            }
            else if(key.equalsIgnoreCase("naughty_tips")
                    || key.equalsIgnoreCase("lucky_number")
                    || key.equalsIgnoreCase("personal_color")
                    || key.equalsIgnoreCase("quotation")){

                // Extra rows show only the icon subtitle and its body.
                horoscope.layout_main_title.setVisibility(View.GONE);
                horoscope.under_main_title_text.setVisibility(View.GONE);
                horoscope.under_subtitle_title.setVisibility(View.GONE);

                horoscope.layout_subtitle.setVisibility(View.VISIBLE);
                horoscope.under_subtitle_text.setVisibility(View.VISIBLE);

                // Extras use a turquoise heading and a grey body on every bind.
                horoscope.subtitle_text.setTextColor(getResources().getColor(R.color.turquoise));
                horoscope.under_subtitle_text.setTextColor(getResources().getColor(R.color.gris));

                // Each extra picks its own icon, heading and text.
                if (key.equalsIgnoreCase("naughty_tips")) {
                    horoscope.subtitle_img.setImageResource(R.drawable.naughty_tips);
                    horoscope.subtitle_text.setText(R.string.hp_quot_rub13_sstitre);
                    horoscope.under_subtitle_text.setText(homePageContent.getContent().getaTomorrow().getExtra().getNaughtyTips());
                }
                else if (key.equalsIgnoreCase("lucky_number")) {
                    horoscope.subtitle_img.setImageResource(R.drawable.lucky_number);
                    horoscope.subtitle_text.setText(R.string.hp_quot_rub22_sstitre);
                    // The lucky number is turned into text by concatenation.
                    horoscope.under_subtitle_text.setText(homePageContent.getContent().getaTomorrow().getExtra().getLuckyNumber()+"");
                }
                else if (key.equalsIgnoreCase("personal_color")) {
                    horoscope.subtitle_img.setImageResource(R.drawable.personal_color);
                    horoscope.subtitle_text.setText(R.string.hp_quot_rub41_sstitre);
                    horoscope.under_subtitle_text.setText(homePageContent.getContent().getaTomorrow().getExtra().getPersonalColor());
                }
                else if (key.equalsIgnoreCase("quotation")) {
                    horoscope.subtitle_img.setImageResource(R.drawable.quotation);
                    horoscope.subtitle_text.setText(R.string.hp_quot_rub33_sstitre);
                    horoscope.under_subtitle_text.setText(homePageContent.getContent().getaTomorrow().getExtra().getQuotation());
                }
            }

        }

        /**
         * The row count is the size of the merged list.
         */
        @Override
        public int getItemCount() {
            return mixed_keys.size();
        }

        /**
         * Uses the position as the id.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    // Adapter for tomorrow's horoscope: builds the ordered list of keys to display,
    // inserting each extra after its rubric, and binds each row's views.
    public class HoroscopeAdapterTomorrow extends RecyclerView.Adapter<ViewHolderHoroscope> {

        /**
         * The merged key list, filled once by the constructor.
         */
        private ArrayList<String> mixed_keys;
        private Context context;

        /**
         * Builds tomorrow's rows with the same section-end insertion as HoroscopeAdapterToday,
         * using the getTomorrow content.
         */
        public HoroscopeAdapterTomorrow() {
            mixed_keys = new ArrayList<String>();
            // Horoscope keys for tomorrow.
            ArrayList<String> arrayListKeys = homePageContent.getContent().getTomorrow().getHoroscopes().getArrayListKeys();
            // Empty by default, so a missing extra block inserts nothing.
            ArrayList<String> arrayListKeysExtra = new ArrayList<String>();
            // A failure while reading the extras leaves the list empty.
            try{
                arrayListKeysExtra = homePageContent.getContent().getTomorrow().getExtra().getArrayListKeys();
            }catch(Throwable e){
            }
            // Walks every key once, in order.
            for (int i = 0; i < arrayListKeys.size(); i++) {
                // Keys need at least four characters.
                String key = arrayListKeys.get(i);
                // Check if the next key start with same first four letters
                if (i<arrayListKeys.size()-1) {
                    // The next key decides whether the current key ends a section.
                    String keyNext = arrayListKeys.get(i + 1);
                    // Equal four-character prefixes mean the same section continues.
                    if (key.substring(0, 4).equalsIgnoreCase(keyNext.substring(0, 4))) {
                        // Then add the current key only
                        mixed_keys.add(key);
                    } else {
                        // Otherwise add the current key and the extra
                        if (key.substring(0, 4).equalsIgnoreCase("love")) {
                            // Love ends with naughty_tips when it is listed and not null.
                            if (arrayListKeysExtra.contains("naughty_tips")){
                                if (homePageContent.getContent().getTomorrow().getExtra().getNaughtyTips() != null) {
                                    mixed_keys.add(key);
                                    mixed_keys.add("naughty_tips");
                                }else{
                                    mixed_keys.add(key);
                                }
                            }else{
                                mixed_keys.add(key);
                            }
                        } else if (key.substring(0, 4).equalsIgnoreCase("work")) {
                            if (arrayListKeysExtra.contains("lucky_number")){
                                // Work ends with lucky_number when it is zero or more.
                                if (homePageContent.getContent().getTomorrow().getExtra().getLuckyNumber() >= 0) {
                                    mixed_keys.add(key);
                                    mixed_keys.add("lucky_number");
                                }else{
                                    mixed_keys.add(key);
                                }
                            }else{
                                mixed_keys.add(key);
                            }
                        } else if (key.equalsIgnoreCase("mood")) {
                            // Exact mood ends with the quotation.
                            if (arrayListKeysExtra.contains("quotation")){
                                if (homePageContent.getContent().getTomorrow().getExtra().getQuotation() != null) {
                                    mixed_keys.add(key);
                                    mixed_keys.add("quotation");
                                }else{
                                    mixed_keys.add(key);
                                }
                            }else{
                                mixed_keys.add(key);
                            }
                        } else if (key.substring(0, 6).equalsIgnoreCase("social")) {
                            // Social also ends with the quotation; the same quotation can appear
                            // twice.
                            if (arrayListKeysExtra.contains("quotation")){
                                if (homePageContent.getContent().getTomorrow().getExtra().getQuotation() != null) {
                                    mixed_keys.add(key);
                                    mixed_keys.add("quotation");
                                }else{
                                    mixed_keys.add(key);
                                }
                            }else{
                                mixed_keys.add(key);
                            }
                        }
                    }
                }else{
                    //ici c'est la dernière...
                    if (key.equalsIgnoreCase("vitality_wellness") || key.equalsIgnoreCase("wellness")){
                        // The last key is kept only if it is a wellness key, followed by
                        // personal_color when that is listed and not null.
                        if (arrayListKeysExtra.contains("personal_color")){
                            if (homePageContent.getContent().getTomorrow().getExtra().getPersonalColor()!=null){
                                mixed_keys.add(key);
                                mixed_keys.add("personal_color");
                            }else{
                                mixed_keys.add(key);
                            }
                        }else{
                            mixed_keys.add(key);
                        }
                    }
                }
            }
            // Logs the merged order.
            Log.w("Horoscope", mixed_keys.toString());
        }

        /**
         * Inflates one row layout for every type.
         */
        @NonNull
        @Override
        public ViewHolderHoroscope onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            context = parent.getContext();
            View mItemView = LayoutInflater.from(context).inflate(R.layout.row_horoscope, parent, false);
            return new ViewHolderHoroscope(context, mItemView);
        }

        /**
         * Binds tomorrow's row for the given key.
         */
        @Override
        public void onBindViewHolder(@NonNull ViewHolderHoroscope holder, int position) {

            // Same three size sets as the other day pages.
            if (clickZoom%3==0) {
                holder.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
                holder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }else if (clickZoom%3==1) {
                holder.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);
                holder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
            }else if (clickZoom%3==2) {
                holder.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);
                holder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            }

            // Populate Horoscope lines on screen

            holder.main_title_img.setVisibility(View.VISIBLE);

            // The row type comes from the key.
            String key = mixed_keys.get(position);

            // Sub-section rows. The same length rule applies: a five- or six-character key must
            // start with love_ or work_.
            if (key.length()>4 && (key.substring(0,5).equalsIgnoreCase("love_") || key.substring(0,5).equalsIgnoreCase("work_") || key.substring(0,7).equalsIgnoreCase("social_"))) {
                holder.under_main_title_text.setVisibility(View.GONE);
                holder.layout_subtitle.setVisibility(View.GONE);

                holder.under_subtitle_title.setVisibility(View.VISIBLE);
                holder.under_subtitle_text.setVisibility(View.VISIBLE);

                if (key.substring(0,5).equalsIgnoreCase("love_")) {
                    // Check if the previous key is also love (to keep only one title)
                    if (position > 0) {
                        // Position 0 skips this lookup.
                        String keyPrevious = mixed_keys.get(position-1);
                        // A love_ row after another love_ row shows the solo text without a title.
                        if (keyPrevious.substring(0,5).equalsIgnoreCase("love_")){
                            holder.layout_main_title.setVisibility(View.GONE);
                            holder.under_subtitle_title.setText(R.string.hp_quot_rub12_sstitre);
                            holder.under_subtitle_text.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getLoveSolo());
                        }else{
                            holder.layout_main_title.setVisibility(View.VISIBLE);
                            holder.main_title_text.setText(R.string.hp_quot_rub1_titre);
                            Glide.with(HomePage.this)
                                    .load(homePageContent.getContent().getTomorrow().getWeather().getLoveNote())
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .into(holder.main_title_img);
                            holder.under_subtitle_title.setText(R.string.hp_quot_rub11_sstitre);
                            holder.under_subtitle_text.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getLoveCouple());
                        }
                    }else{
                        holder.layout_main_title.setVisibility(View.VISIBLE);
                        holder.main_title_text.setText(R.string.hp_quot_rub1_titre);
                        Glide.with(HomePage.this)
                                .load(homePageContent.getContent().getTomorrow().getWeather().getLoveNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(holder.main_title_img);
                        holder.under_subtitle_title.setText(R.string.hp_quot_rub11_sstitre);
                        holder.under_subtitle_text.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getLoveCouple());
                    }
                }
                else if (key.substring(0,5).equalsIgnoreCase("work_")) {
                    // Check if the previous key is also work (to keep only one title)
                    String keyPrevious = mixed_keys.get(position-1);
                    // The previous key is read directly; a work_ row following a work_ row shows
                    // the finance text.
                    if (keyPrevious.substring(0,5).equalsIgnoreCase("work_")){
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.under_subtitle_title.setText(R.string.hp_quot_rub21_sstitre);
                        holder.under_subtitle_text.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getWorkFinance());
                    }else{
                        holder.layout_main_title.setVisibility(View.VISIBLE);
                        holder.main_title_text.setText(R.string.hp_quot_rub2_titre);
                        Glide.with(HomePage.this)
                                .load(homePageContent.getContent().getTomorrow().getWeather().getWorkNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(holder.main_title_img);
                        // The heading is hidden for the career text; the next bind of this holder
                        // shows it again at the branch start.
                        holder.under_subtitle_title.setVisibility(View.GONE);
                        holder.under_subtitle_text.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getWorkCarreer());
                    }
                }
                else if (key.substring(0,7).equalsIgnoreCase("social_")) {
                    // Check if the previous key is also social (to keep only one title)
                    String keyPrevious = mixed_keys.get(position-1);
                    // A social_ row following another social_ row shows the family text.
                    if (keyPrevious.substring(0,7).equalsIgnoreCase("social_")){
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.under_subtitle_title.setText(R.string.hp_quot_rub32_sstitre);
                        holder.under_subtitle_text.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getSocialFamily());
                    }else{
                        holder.layout_main_title.setVisibility(View.VISIBLE);
                        holder.main_title_text.setText(R.string.hp_quot_rub3_titre);
                        Glide.with(HomePage.this)
                                .load(homePageContent.getContent().getTomorrow().getWeather().getSocialLifeNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(holder.main_title_img);
                        holder.under_subtitle_title.setText(R.string.hp_quot_rub31_sstitre);
                        holder.under_subtitle_text.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getSocialFriends());
                    }
                }

            }else if (key.substring(0,4).equalsIgnoreCase("love") || key.substring(0,4).equalsIgnoreCase("work") || key.substring(0,4).equalsIgnoreCase("mood") || key.equalsIgnoreCase("vitality_wellness") || key.equalsIgnoreCase("wellness")){
                // Display the rubric title
                holder.layout_main_title.setVisibility(View.VISIBLE);
                // Section rows show the main paragraph and hide every subtitle part.
                holder.under_main_title_text.setVisibility(View.VISIBLE);
                holder.main_title_img.setVisibility(View.VISIBLE);
                holder.layout_subtitle.setVisibility(View.GONE);
                holder.under_subtitle_title.setVisibility(View.GONE);
                holder.under_subtitle_text.setVisibility(View.GONE);
                if (key.substring(0,4).equalsIgnoreCase("love")) {
                    // Tomorrow's love paragraph shows only when it is longer than two characters.
                    if (homePageContent.getContent().getTomorrow().getHoroscopes().getLove().length()>2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub1_titre);
                        Glide.with(HomePage.this)
                                .load(homePageContent.getContent().getTomorrow().getWeather().getLoveNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getLove());
                    }else{
                        // A short paragraph hides the whole title block.
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                }else if (key.substring(0,4).equalsIgnoreCase("work")) {
                    if (homePageContent.getContent().getTomorrow().getHoroscopes().getWork().length()>2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub2_titre);
                        Glide.with(HomePage.this)
                                .load(homePageContent.getContent().getTomorrow().getWeather().getWorkNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getWork());
                    }else{
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                }else if (key.substring(0,4).equalsIgnoreCase("mood")) {
                    // Mood uses the social title and the social life note.
                    if (homePageContent.getContent().getTomorrow().getHoroscopes().getMood().length()>2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub3_titre);
                        // Image for the mood row.
                        Glide.with(HomePage.this)
                                .load(homePageContent.getContent().getTomorrow().getWeather().getSocialLifeNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getMood());
                    }else{
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                }else if (key.equalsIgnoreCase("vitality_wellness")) {
                    if (homePageContent.getContent().getTomorrow().getHoroscopes().getVitalityWellness().length()>2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub4_titre);
                        Glide.with(HomePage.this)
                                .load(homePageContent.getContent().getTomorrow().getWeather().getWellnessNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getVitalityWellness());
                    }else{
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                }else if (key.equalsIgnoreCase("wellness")) {
                    if (homePageContent.getContent().getTomorrow().getHoroscopes().getWellness().length()>2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub4_titre);
                        Glide.with(HomePage.this)
                                .load(homePageContent.getContent().getTomorrow().getWeather().getWellnessNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getWellness());
                    }else{
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                }
            }else if (key.equalsIgnoreCase("naughty_tips") ||
                    key.equalsIgnoreCase("lucky_number") ||
                    key.equalsIgnoreCase("personal_color") ||
                    key.equalsIgnoreCase("quotation")) {

                // Display the extra
                holder.layout_main_title.setVisibility(View.GONE);
                // Extra rows hide the main block and the plain heading.
                holder.under_main_title_text.setVisibility(View.GONE);
                holder.under_subtitle_title.setVisibility(View.GONE);
                holder.layout_subtitle.setVisibility(View.VISIBLE);
                holder.under_subtitle_text.setVisibility(View.VISIBLE);
                // Colours are set again on every bind of an extra row.
                holder.subtitle_text.setTextColor(getResources().getColor(R.color.turquoise));
                holder.under_subtitle_text.setTextColor(getResources().getColor(R.color.gris));

                if (key.equalsIgnoreCase("naughty_tips")) {
                    holder.subtitle_img.setImageResource(R.drawable.naughty_tips);
                    holder.subtitle_text.setText(R.string.hp_quot_rub13_sstitre);
                    holder.under_subtitle_text.setText(homePageContent.getContent().getTomorrow().getExtra().getNaughtyTips());
                }else if (key.equalsIgnoreCase("lucky_number")) {
                    holder.subtitle_img.setImageResource(R.drawable.lucky_number);
                    holder.subtitle_text.setText(R.string.hp_quot_rub22_sstitre);
                    // The lucky number is shown as text.
                    holder.under_subtitle_text.setText("" + homePageContent.getContent().getTomorrow().getExtra().getLuckyNumber());
                }else if (key.equalsIgnoreCase("personal_color")) {
                    holder.subtitle_img.setImageResource(R.drawable.personal_color);
                    holder.subtitle_text.setText(R.string.hp_quot_rub41_sstitre);
                    holder.under_subtitle_text.setText(homePageContent.getContent().getTomorrow().getExtra().getPersonalColor());
                }else if (key.equalsIgnoreCase("quotation")) {
                    holder.subtitle_img.setImageResource(R.drawable.quotation);
                    holder.subtitle_text.setText(R.string.hp_quot_rub33_sstitre);
                    holder.under_subtitle_text.setText(homePageContent.getContent().getTomorrow().getExtra().getQuotation());
                }
            }
        }

        /**
         * The row count is the merged key count.
         */
        @Override
        public int getItemCount() {
            return mixed_keys.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Rows for today: horoscope keys in order, with each available extra inserted after the last
     * key of its section. Binding then chooses a section, sub-section or extra layout from the
     * key.
     */
    public class HoroscopeAdapterToday extends RecyclerView.Adapter<ViewHolderHoroscope> {
        /**
         * Filled once in the constructor.
         */
        private ArrayList<String> mixed_keys = new ArrayList<String>();

        private Context context;

        /**
         * Builds the merged order. For example, keys love_1, love_2, work, mood, wellness with
         * every extra available give love_1, love_2, naughty_tips, work, lucky_number, mood,
         * quotation, wellness, personal_color.
         */
        public HoroscopeAdapterToday() {
            // Today's horoscope keys.
            ArrayList<String> list = HomePage.this.homePageContent.getContent().getToday().getHoroscopes()
                    .getArrayListKeys();

            // Stays empty when there is no extra block, so no extras are inserted.
            ArrayList<String> list_extra = new ArrayList<String>();

            // A failure while reading the extras is ignored, and the empty list stands.
            try {
                list_extra = HomePage.this.homePageContent.getContent().getToday().getExtra()
                        .getArrayListKeys();
            } catch (Throwable e) {
            }

            // Insert each available extra right after the last key of its horoscope section
            for(int i = 0; i < list.size(); i++) {
                // Keys need at least four characters for the prefix test.
                String temp = list.get(i);

                // Every key except the last is compared with its successor.
                if(i < list.size()-1) {
                    // Next key in the list.
                    String temp_next = list.get(i+1);

                    // In the example, love_1 and love_2 share "love", so only love_1 is added;
                    // love_2 and work differ, so love_2 is followed by naughty_tips.
                    if(!temp.substring(0, 4).equalsIgnoreCase(temp_next.substring(0, 4))) {
                        if(temp.substring(0, 4).equalsIgnoreCase("love")) {
                            if(list_extra.contains("naughty_tips")) {
                                if(HomePage.this.homePageContent.getContent().getToday().getExtra().getNaughtyTips() != null) {
                                    mixed_keys.add(temp);
                                    mixed_keys.add("naughty_tips");
                                } else
                                    mixed_keys.add(temp);
                            } else
                                mixed_keys.add(temp);
                        } else if(temp.substring(0, 4).equalsIgnoreCase("work")) {
                            if(list_extra.contains("lucky_number")) {
                                // work and mood differ, so work is added with lucky_number when
                                // the number is zero or more.
                                if(HomePage.this.homePageContent.getContent().getToday().getExtra().getLuckyNumber() >= 0) {
                                    mixed_keys.add(temp);
                                    mixed_keys.add("lucky_number");
                                } else
                                    mixed_keys.add(temp);
                            } else
                                mixed_keys.add(temp);
                        } else if(temp.equalsIgnoreCase("mood")) {
                            // mood and wellness differ, and mood is followed by the quotation when
                            // it exists.
                            if(list_extra.contains("quotation")) {
                                if(HomePage.this.homePageContent.getContent().getToday().getExtra().getQuotation() != null) {
                                    mixed_keys.add(temp);
                                    mixed_keys.add("quotation");
                                } else
                                    mixed_keys.add(temp);
                            } else
                                mixed_keys.add(temp);
                        } else if(temp.substring(0, 6).equalsIgnoreCase("social")) {
                            // Social section ends also take the quotation. Section-ending keys
                            // that match none of the tests are left out.
                            if(list_extra.contains("quotation")) {
                                if(HomePage.this.homePageContent.getContent().getToday().getExtra().getQuotation() != null) {
                                    mixed_keys.add(temp);
                                    mixed_keys.add("quotation");
                                } else
                                    mixed_keys.add(temp);
                            } else
                                mixed_keys.add(temp);
                        }
                    } else
                        mixed_keys.add(temp);
                } else {
                    // In the example, wellness is last and gets personal_color. A last key that is
                    // not a wellness key is not added.
                    if(temp.equalsIgnoreCase("vitality_wellness") || temp.equalsIgnoreCase("wellness")) {
                        if(list_extra.contains("personal_color")) {
                            if(HomePage.this.homePageContent.getContent().getToday().getExtra().getPersonalColor() != null) {
                                mixed_keys.add(temp);
                                mixed_keys.add("personal_color");
                            } else
                                mixed_keys.add(temp);
                        } else
                            mixed_keys.add(temp);
                    }
                }
            }

            // Logs the merged list.
            Log.w("Horoscope", mixed_keys.toString());
        }

        /**
         * Each holder wraps a fresh row_horoscope.
         */
        @Override
        public ViewHolderHoroscope onCreateViewHolder(ViewGroup viewGroup, int i) {
            this.context = viewGroup.getContext();

            // Inflated against the RecyclerView without attaching.
            return new ViewHolderHoroscope(context, LayoutInflater.from(context).inflate(R.layout.row_horoscope, viewGroup, false));
        }

        /**
         * Binds one row for today.
         */
        @Override
        public void onBindViewHolder(ViewHolderHoroscope viewHolder, int i) {
            // Sizes by zoom step: main title 34, 38 or 42 sp and the other texts 18 to 28 sp.
            if(clickZoom%3 == 0) {
                viewHolder.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
                viewHolder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                viewHolder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                viewHolder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                viewHolder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            } else if(clickZoom%3 == 1) {
                viewHolder.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);
                viewHolder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
                viewHolder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                viewHolder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                viewHolder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
            } else if(clickZoom%3 == 2) {
                viewHolder.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);
                viewHolder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                viewHolder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                viewHolder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                viewHolder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            }

            // Reset to visible because a reused holder may come from a hidden section row.
            viewHolder.main_title_img.setVisibility(View.VISIBLE);

            // The key from the merged list.
            String temp = mixed_keys.get(i);

            // Sub-section row test. Five- or six-character keys must start with love_ or work_.
            if(temp.length() > 4 && (temp.substring(0, 5).equalsIgnoreCase("love_") || temp.substring(0, 5).equalsIgnoreCase("work_")
                    || temp.substring(0, 7).equalsIgnoreCase("social_"))) {
                // Hide main title's non-common items
                viewHolder.under_main_title_text.setVisibility(View.GONE);

                // Hide subtitle's non-common items
                viewHolder.layout_subtitle.setVisibility(View.GONE);

                // Show underneath subtitle common items
                viewHolder.under_subtitle_title.setVisibility(View.VISIBLE);
                // Sub-section rows show the heading and the text under it.
                viewHolder.under_subtitle_text.setVisibility(View.VISIBLE);

                if(temp.substring(0, 5).equalsIgnoreCase("love_")) {
                    // Row 0 has no previous key and always starts a love run.
                    if(i > 0) {
                        String temp_before = mixed_keys.get(i-1);

                        // A love_ row following a love_ row shows the solo text without the main
                        // title.
                        if(temp_before.substring(0, 5).equalsIgnoreCase("love_")) {
                            viewHolder.layout_main_title.setVisibility(View.GONE);
                            viewHolder.under_subtitle_title.setText(R.string.hp_quot_rub12_sstitre);
                            viewHolder.under_subtitle_text.setText(homePageContent.getContent().getToday().getHoroscopes().getLoveSolo());
                        } else {
                            // First love_ row: the love title, the love note and the couple text.
                            viewHolder.layout_main_title.setVisibility(View.VISIBLE);
                            viewHolder.main_title_text.setText(R.string.hp_quot_rub1_titre);
                            Glide.with(HomePage.this).load(homePageContent.getContent().getToday().getWeather().getLoveNote())
                                    .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(viewHolder.main_title_img);
                            viewHolder.under_subtitle_title.setText(R.string.hp_quot_rub11_sstitre);
                            viewHolder.under_subtitle_text.setText(homePageContent.getContent().getToday().getHoroscopes().getLoveCouple());
                        }
                    } else {
                        viewHolder.layout_main_title.setVisibility(View.VISIBLE);
                        viewHolder.main_title_text.setText(R.string.hp_quot_rub1_titre);
                        Glide.with(HomePage.this).load(homePageContent.getContent().getToday().getWeather().getLoveNote())
                                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(viewHolder.main_title_img);
                        viewHolder.under_subtitle_title.setText(R.string.hp_quot_rub11_sstitre);
                        viewHolder.under_subtitle_text.setText(homePageContent.getContent().getToday().getHoroscopes().getLoveCouple());
                    }
                } else if(temp.substring(0, 5).equalsIgnoreCase("work_")) {
                    // The previous key is read directly.
                    String temp_before = mixed_keys.get(i-1);

                    // A work_ row following a work_ row shows the finance text.
                    if(temp_before.substring(0, 5).equalsIgnoreCase("work_")) {
                        viewHolder.layout_main_title.setVisibility(View.GONE);
                        viewHolder.under_subtitle_title.setText(R.string.hp_quot_rub21_sstitre);
                        viewHolder.under_subtitle_text.setText(homePageContent.getContent().getToday().getHoroscopes().getWorkFinance());
                    } else {
                        viewHolder.layout_main_title.setVisibility(View.VISIBLE);
                        viewHolder.main_title_text.setText(R.string.hp_quot_rub2_titre);
                        Glide.with(HomePage.this).load(homePageContent.getContent().getToday().getWeather().getWorkNote())
                                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(viewHolder.main_title_img);
                        // The career row hides its heading.
                        viewHolder.under_subtitle_title.setVisibility(View.GONE);
                        viewHolder.under_subtitle_text.setText(homePageContent.getContent().getToday().getHoroscopes().getWorkCarreer());
                    }
                } else if(temp.substring(0, 7).equalsIgnoreCase("social_")) {
                    // A social_ row after another one shows the family text; otherwise it shows
                    // the friends text.
                    String temp_before = mixed_keys.get(i-1);

                    if(temp_before.substring(0, 7).equalsIgnoreCase("social_")) {
                        viewHolder.layout_main_title.setVisibility(View.GONE);
                        viewHolder.under_subtitle_title.setText(R.string.hp_quot_rub32_sstitre);
                        viewHolder.under_subtitle_text.setText(homePageContent.getContent().getToday().getHoroscopes().getSocialFamily());
                    } else {
                        viewHolder.layout_main_title.setVisibility(View.VISIBLE);
                        viewHolder.main_title_text.setText(R.string.hp_quot_rub3_titre);
                        Glide.with(HomePage.this).load(homePageContent.getContent().getToday().getWeather().getSocialLifeNote())
                                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(viewHolder.main_title_img);
                        viewHolder.under_subtitle_title.setText(R.string.hp_quot_rub31_sstitre);
                        viewHolder.under_subtitle_text.setText(homePageContent.getContent().getToday().getHoroscopes().getSocialFriends());
                    }
                }
            } else if(temp.substring(0, 4).equalsIgnoreCase("love") || temp.substring(0, 4).equalsIgnoreCase("work") ||
                    temp.substring(0, 4).equalsIgnoreCase("mood") || temp.equalsIgnoreCase("vitality_wellness") ||
                    temp.equalsIgnoreCase("wellness")) {
                // Show title grouping
                viewHolder.layout_main_title.setVisibility(View.VISIBLE);
                // Section rows show the main block and hide the subtitle block.
                viewHolder.under_main_title_text.setVisibility(View.VISIBLE);
                viewHolder.main_title_img.setVisibility(View.VISIBLE);

                // Hide subtitle grouping
                viewHolder.layout_subtitle.setVisibility(View.GONE);
                viewHolder.under_subtitle_title.setVisibility(View.GONE);
                viewHolder.under_subtitle_text.setVisibility(View.GONE);

                if(temp.substring(0, 4).equalsIgnoreCase("love")) {
                    // A paragraph longer than two characters is shown; anything shorter hides the
                    // whole row content.
                    if(homePageContent.getContent().getToday().getHoroscopes().getLove().length() > 2) {
                        viewHolder.main_title_text.setText(R.string.hp_quot_rub1_titre);
                        Glide.with(HomePage.this).load(homePageContent.getContent().getToday().getWeather().getLoveNote())
                                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(viewHolder.main_title_img);
                        viewHolder.under_main_title_text.setText(homePageContent.getContent().getToday().getHoroscopes().getLove());
                    } else {
                        // Hides all three main-block views, so the row is blank.
                        viewHolder.layout_main_title.setVisibility(View.GONE);
                        viewHolder.main_title_img.setVisibility(View.GONE);
                        viewHolder.under_main_title_text.setVisibility(View.GONE);
                    }
                } else if(temp.substring(0, 4).equalsIgnoreCase("work")) {
                    if(homePageContent.getContent().getToday().getHoroscopes().getWork().length() > 2) {
                        viewHolder.main_title_text.setText(R.string.hp_quot_rub2_titre);
                        Glide.with(HomePage.this).load(homePageContent.getContent().getToday().getWeather().getWorkNote())
                                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(viewHolder.main_title_img);
                        viewHolder.under_main_title_text.setText(homePageContent.getContent().getToday().getHoroscopes().getWork());
                    } else {
                        viewHolder.layout_main_title.setVisibility(View.GONE);
                        viewHolder.main_title_img.setVisibility(View.GONE);
                        viewHolder.under_main_title_text.setVisibility(View.GONE);
                    }
                } else if(temp.substring(0, 4).equalsIgnoreCase("mood")) {
                    if(homePageContent.getContent().getToday().getHoroscopes().getMood().length() > 2) {
                        viewHolder.main_title_text.setText(R.string.hp_quot_rub3_titre);
                        // The mood row takes its image from the social life note.
                        Glide.with(HomePage.this).load(homePageContent.getContent().getToday().getWeather().getSocialLifeNote())
                                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(viewHolder.main_title_img);
                        viewHolder.under_main_title_text.setText(homePageContent.getContent().getToday().getHoroscopes().getMood());
                    } else {
                        viewHolder.layout_main_title.setVisibility(View.GONE);
                        viewHolder.main_title_img.setVisibility(View.GONE);
                        viewHolder.under_main_title_text.setVisibility(View.GONE);
                    }
                } else if(temp.equalsIgnoreCase("vitality_wellness")) {
                    if(homePageContent.getContent().getToday().getHoroscopes().getVitalityWellness().length() > 2) {
                        viewHolder.main_title_text.setText(R.string.hp_quot_rub4_titre);
                        Glide.with(HomePage.this).load(homePageContent.getContent().getToday().getWeather().getWellnessNote())
                                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(viewHolder.main_title_img);
                        viewHolder.under_main_title_text.setText(homePageContent.getContent().getToday().getHoroscopes().getVitalityWellness());
                    } else {
                        viewHolder.layout_main_title.setVisibility(View.GONE);
                        viewHolder.main_title_img.setVisibility(View.GONE);
                        viewHolder.under_main_title_text.setVisibility(View.GONE);
                    }
                } else if(temp.equalsIgnoreCase("wellness")) {
                    if(homePageContent.getContent().getToday().getHoroscopes().getWellness().length() > 2) {
                        viewHolder.main_title_text.setText(R.string.hp_quot_rub4_titre);
                        Glide.with(HomePage.this).load(homePageContent.getContent().getToday().getWeather().getWellnessNote())
                                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(viewHolder.main_title_img);
                        viewHolder.under_main_title_text.setText(homePageContent.getContent().getToday().getHoroscopes().getWellness());
                    } else {
                        viewHolder.layout_main_title.setVisibility(View.GONE);
                        viewHolder.main_title_img.setVisibility(View.GONE);
                        viewHolder.under_main_title_text.setVisibility(View.GONE);
                    }
                }
            } else if(temp.equalsIgnoreCase("naughty_tips") || temp.equalsIgnoreCase("lucky_number") ||
                    temp.equalsIgnoreCase("personal_color") || temp.equalsIgnoreCase("quotation")) {
                // Hide main title's non-common items
                viewHolder.layout_main_title.setVisibility(View.GONE);
                // Extra rows hide the main block and the plain heading.
                viewHolder.under_main_title_text.setVisibility(View.GONE);

                // Hide underneath subtitle common items
                viewHolder.under_subtitle_title.setVisibility(View.GONE);

                // Show subtitle's non-common items
                viewHolder.layout_subtitle.setVisibility(View.VISIBLE);
                // They show the icon heading and its body text.
                viewHolder.under_subtitle_text.setVisibility(View.VISIBLE);

                // Change text colour
                viewHolder.subtitle_text.setTextColor(getResources().getColor(R.color.turquoise));
                // The body text is grey on every bind.
                viewHolder.under_subtitle_text.setTextColor(getResources().getColor(R.color.gris));

                if(temp.equalsIgnoreCase("naughty_tips")) {
                    viewHolder.subtitle_img.setImageResource(R.drawable.naughty_tips);
                    viewHolder.subtitle_text.setText(R.string.hp_quot_rub13_sstitre);
                    viewHolder.under_subtitle_text.setText(homePageContent.getContent().getToday().getExtra().getNaughtyTips());
                } else if(temp.equalsIgnoreCase("lucky_number")) {
                    viewHolder.subtitle_img.setImageResource(R.drawable.lucky_number);
                    viewHolder.subtitle_text.setText(R.string.hp_quot_rub22_sstitre);
                    // The number is shown as text.
                    viewHolder.under_subtitle_text.setText(homePageContent.getContent().getToday().getExtra().getLuckyNumber() + "");
                } else if(temp.equalsIgnoreCase("personal_color")) {
                    viewHolder.subtitle_img.setImageResource(R.drawable.personal_color);
                    viewHolder.subtitle_text.setText(R.string.hp_quot_rub41_sstitre);
                    viewHolder.under_subtitle_text.setText(homePageContent.getContent().getToday().getExtra().getPersonalColor());
                } else if(temp.equalsIgnoreCase("quotation")) {
                    viewHolder.subtitle_img.setImageResource(R.drawable.quotation);
                    viewHolder.subtitle_text.setText(R.string.hp_quot_rub33_sstitre);
                    viewHolder.under_subtitle_text.setText(homePageContent.getContent().getToday().getExtra().getQuotation());
                }
            }
        }

        @Override
        public int getItemCount() {
            return mixed_keys.size();
        }

        /**
         * Uses the position as the id.
         */
        @Override
        public long getItemId(int i) {
            return i;
        }
    }

    /**
     * Rows for yesterday: the same section-end merging as HoroscopeAdapterToday, read from the
     * getYesterday content. Its binding adds a position > 0 check before every previous-key
     * lookup.
     */
    public class HoroscopeAdapterYesterday extends RecyclerView.Adapter<HomePage.ViewHolderHoroscope> {

        /**
         * Context of the last parent the adapter inflated into.
         */
        private Context context;

        /**
         * The merged key list.
         */
        private ArrayList<String> mixed_keys = new ArrayList<>();

        /**
         * Builds the merged order from yesterday's keys.
         */
        public HoroscopeAdapterYesterday() {
            // Yesterday's horoscope keys.
            ArrayList<String> horo_keys = homePageContent.getContent().getYesterday().getHoroscopes().getArrayListKeys();
            ArrayList<String> extra_keys = new ArrayList<>();
            // The extras are optional.
            try {
                extra_keys = homePageContent.getContent().getYesterday().getExtra().getArrayListKeys();
            } catch (Throwable t) {
                // No extras for yesterday: keep the empty list.
            }
            // Log tag for this adapter, made from the fragment tag.
            String LOG_TAG_BIS = LOG_TAG + " HoroscopeAdapterYesterday";

            // Logs both input lists before merging.
            Log.i(LOG_TAG_BIS, "horo_keys=" + horo_keys);
            Log.i(LOG_TAG_BIS, "extra_keys=" + extra_keys);

            // Insert each extra right after the last key of its matching horoscope section.
            for (int i = 0; i < horo_keys.size(); i++) {
                // Keys need at least four characters.
                String current_key = horo_keys.get(i);
                // Every key except the last is compared with the next.
                if (i < horo_keys.size() -1) {
                    String next_key = horo_keys.get(i +1);
                    // A different four-character prefix ends a section.
                    if (!(current_key.substring(0, 4).equalsIgnoreCase(next_key.substring(0, 4)))) {
                        if (current_key.substring(0, 4).equalsIgnoreCase("love")) {
                            if (extra_keys.contains("naughty_tips")) {
                                if (homePageContent.getContent().getYesterday().getExtra().getNaughtyTips() != null) {
                                    mixed_keys.add(current_key);
                                    mixed_keys.add("naughty_tips");
                                } else {
                                    mixed_keys.add(current_key);
                                }
                            } else {
                                mixed_keys.add(current_key);
                            }
                        } else if (current_key.substring(0, 4).equalsIgnoreCase("work")) {
                            if (extra_keys.contains("lucky_number")) {
                                // A negative lucky number is treated as absent.
                                if (homePageContent.getContent().getYesterday().getExtra().getLuckyNumber() >= 0) {
                                    mixed_keys.add(current_key);
                                    mixed_keys.add("lucky_number");
                                }
                                else {
                                    mixed_keys.add(current_key);
                                }
                            } else {
                                mixed_keys.add(current_key);
                            }
                        } else if (current_key.equalsIgnoreCase("mood")) {
                            // Only an exact mood key takes the quotation.
                            if (extra_keys.contains("quotation")) {
                                if (homePageContent.getContent().getYesterday().getExtra().getQuotation() != null) {
                                    mixed_keys.add(current_key);
                                    mixed_keys.add("quotation");
                                } else {
                                    mixed_keys.add(current_key);
                                }
                            } else {
                                mixed_keys.add(current_key);
                            }
                        } else if (current_key.substring(0, 6).equalsIgnoreCase("social")) {
                            if (extra_keys.contains("quotation")) {
                                if (homePageContent.getContent().getYesterday().getExtra().getQuotation() != null) {
                                    mixed_keys.add(current_key);
                                    mixed_keys.add("quotation");
                                } else {
                                    mixed_keys.add(current_key);
                                }
                            } else {
                                mixed_keys.add(current_key);
                            }
                        }
                    } else {
                        mixed_keys.add(current_key);
                    }
                } else {
                    // The last key survives only as a wellness key, with personal_color appended
                    // when available.
                    if (current_key.equalsIgnoreCase("vitality_wellness") || current_key.equalsIgnoreCase("wellness")) {
                        if (extra_keys.contains("personal_color")) {
                            if (homePageContent.getContent().getYesterday().getExtra().getPersonalColor() != null) {
                                mixed_keys.add(current_key);
                                mixed_keys.add("personal_color");
                            } else {
                                mixed_keys.add(current_key);
                            }
                        } else {
                            mixed_keys.add(current_key);
                        }
                    }
                }
            }

            // Logs the merged order.
            Log.w("Horoscope", mixed_keys.toString());
        }

        /**
         * Inflates row_horoscope for every row type.
         */
        @Override
        public HomePage.ViewHolderHoroscope onCreateViewHolder(ViewGroup parent, int viewType) {
            context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View rowView = inflater.inflate(R.layout.row_horoscope, parent, false);
            return new HomePage.ViewHolderHoroscope(context, rowView);
        }

        /**
         * Binds yesterday's row for the given position.
         */
        @Override
        public void onBindViewHolder(HomePage.ViewHolderHoroscope holder, int position) {
            if (clickZoom % 3 == 0) {
                holder.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
                holder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            } else if (clickZoom % 3 == 1) {
                holder.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);
                holder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
            } else if (clickZoom % 3 == 2) {
                holder.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);
                holder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            }

            holder.main_title_img.setVisibility(View.VISIBLE);

            String key = mixed_keys.get(position);

            // Sub-section test; the same key-length rule applies.
            if (key.length() > 4 && (key.substring(0, 5).equalsIgnoreCase("love_") || key.substring(0, 5).equalsIgnoreCase("work_") || key.substring(0, 7).equalsIgnoreCase("social_"))) {
                holder.under_main_title_text.setVisibility(View.GONE);
                holder.layout_subtitle.setVisibility(View.GONE);
                holder.under_subtitle_title.setVisibility(View.VISIBLE);
                holder.under_subtitle_text.setVisibility(View.VISIBLE);
                if (key.substring(0, 5).equalsIgnoreCase("love_")) {
                    // The position > 0 check makes row 0 the start of a run instead of reading
                    // index -1.
                    if (position > 0 && mixed_keys.get(position - 1).substring(0, 5).equalsIgnoreCase("love_")) {
                        holder.layout_main_title.setVisibility(View.GONE);

                        holder.under_subtitle_title.setText(R.string.hp_quot_rub12_sstitre);
                        holder.under_subtitle_text.setText(homePageContent.getContent().getYesterday().getHoroscopes().getLoveSolo());
                    } else {
                        holder.layout_main_title.setVisibility(View.VISIBLE);

                        holder.main_title_text.setText(R.string.hp_quot_rub1_titre);
                        Glide.with(HomePage.this)
                                .load(homePageContent.getContent().getYesterday().getWeather().getLoveNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(holder.main_title_img);
                        holder.under_subtitle_title.setText(R.string.hp_quot_rub11_sstitre);
                        holder.under_subtitle_text.setText(homePageContent.getContent().getYesterday().getHoroscopes().getLoveCouple());
                    }
                } else if (key.substring(0, 5).equalsIgnoreCase("work_")) {
                    // The same guard for work_: the first row shows the career text and the next
                    // one the finance text.
                    if (position > 0 && mixed_keys.get(position - 1).substring(0, 5).equalsIgnoreCase("work_")) {
                        holder.layout_main_title.setVisibility(View.GONE);

                        holder.under_subtitle_title.setText(R.string.hp_quot_rub21_sstitre);
                        holder.under_subtitle_text.setText(homePageContent.getContent().getYesterday().getHoroscopes().getWorkFinance());
                    } else {
                        holder.layout_main_title.setVisibility(View.VISIBLE);

                        holder.main_title_text.setText(R.string.hp_quot_rub2_titre);
                        Glide.with(HomePage.this)
                                .load(homePageContent.getContent().getYesterday().getWeather().getWorkNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(holder.main_title_img);
                        // The career row hides its heading; the branch start shows it again when
                        // the holder is reused.
                        holder.under_subtitle_title.setVisibility(View.GONE);
                        holder.under_subtitle_text.setText(homePageContent.getContent().getYesterday().getHoroscopes().getWorkCarreer());
                    }
                } else if (key.substring(0, 7).equalsIgnoreCase("social_")) {
                    // The same guard for social_: friends first, then family.
                    if (position > 0 && mixed_keys.get(position - 1).substring(0, 7).equalsIgnoreCase("social_")) {
                        holder.layout_main_title.setVisibility(View.GONE);

                        holder.under_subtitle_title.setText(R.string.hp_quot_rub32_sstitre);
                        holder.under_subtitle_text.setText(homePageContent.getContent().getYesterday().getHoroscopes().getSocialFamily());
                    } else {
                        holder.layout_main_title.setVisibility(View.VISIBLE);

                        holder.main_title_text.setText(R.string.hp_quot_rub3_titre);
                        Glide.with(HomePage.this)
                                .load(homePageContent.getContent().getYesterday().getWeather().getSocialLifeNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(holder.main_title_img);
                        holder.under_subtitle_title.setText(R.string.hp_quot_rub31_sstitre);
                        holder.under_subtitle_text.setText(homePageContent.getContent().getYesterday().getHoroscopes().getSocialFriends());
                    }
                }
            } else if (key.substring(0, 4).equalsIgnoreCase("love") || key.substring(0, 4).equalsIgnoreCase("work") || key.substring(0, 4).equalsIgnoreCase("mood") || key.equalsIgnoreCase("vitality_wellness") || key.equalsIgnoreCase("wellness")) {
                // Section rows show the title block only.
                holder.layout_main_title.setVisibility(View.VISIBLE);
                holder.under_main_title_text.setVisibility(View.VISIBLE);
                holder.main_title_img.setVisibility(View.VISIBLE);
                holder.layout_subtitle.setVisibility(View.GONE);
                holder.under_subtitle_title.setVisibility(View.GONE);
                holder.under_subtitle_text.setVisibility(View.GONE);

                if (key.substring(0, 4).equalsIgnoreCase("love")) {
                    // Shown only when the text is longer than two characters.
                    if (homePageContent.getContent().getYesterday().getHoroscopes().getLove().length() > 2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub1_titre);
                        Glide.with(HomePage.this)
                                .load(homePageContent.getContent().getYesterday().getWeather().getLoveNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getYesterday().getHoroscopes().getLove());
                    } else {
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                } else if (key.substring(0, 4).equalsIgnoreCase("work")) {
                    if (homePageContent.getContent().getYesterday().getHoroscopes().getWork().length() > 2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub2_titre);
                        Glide.with(HomePage.this)
                                .load(homePageContent.getContent().getYesterday().getWeather().getWorkNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getYesterday().getHoroscopes().getWork());
                    } else {
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                } else if (key.substring(0, 4).equalsIgnoreCase("mood")) {
                    if (homePageContent.getContent().getYesterday().getHoroscopes().getMood().length() > 2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub3_titre);
                        // Mood uses the social life note image.
                        Glide.with(HomePage.this)
                                .load(homePageContent.getContent().getYesterday().getWeather().getSocialLifeNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getYesterday().getHoroscopes().getMood());
                    } else {
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                } else if (key.equalsIgnoreCase("vitality_wellness")) {
                    if (homePageContent.getContent().getYesterday().getHoroscopes().getVitalityWellness().length() > 2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub4_titre);
                        Glide.with(HomePage.this)
                                .load(homePageContent.getContent().getYesterday().getWeather().getWellnessNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getYesterday().getHoroscopes().getVitalityWellness());
                    } else {
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                } else if (key.equalsIgnoreCase("wellness")) {
                    if (homePageContent.getContent().getYesterday().getHoroscopes().getWellness().length() > 2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub4_titre);
                        Glide.with(HomePage.this)
                                .load(homePageContent.getContent().getYesterday().getWeather().getWellnessNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getYesterday().getHoroscopes().getWellness());
                    } else {
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                }
            } else if (key.equalsIgnoreCase("naughty_tips") || key.equalsIgnoreCase("lucky_number") || key.equalsIgnoreCase("personal_color") || key.equalsIgnoreCase("quotation")) {
                // Extra rows show the icon heading and the body only.
                holder.layout_main_title.setVisibility(View.GONE);
                holder.under_main_title_text.setVisibility(View.GONE);
                holder.under_subtitle_title.setVisibility(View.GONE);
                holder.layout_subtitle.setVisibility(View.VISIBLE);
                holder.under_subtitle_text.setVisibility(View.VISIBLE);
                holder.subtitle_text.setTextColor(getResources().getColor(R.color.turquoise));
                holder.under_subtitle_text.setTextColor(getResources().getColor(R.color.gris));

                if (key.equalsIgnoreCase("naughty_tips")) {
                    holder.subtitle_img.setImageResource(R.drawable.naughty_tips);
                    holder.subtitle_text.setText(R.string.hp_quot_rub13_sstitre);
                    holder.under_subtitle_text.setText(homePageContent.getContent().getYesterday().getExtra().getNaughtyTips());
                } else if (key.equalsIgnoreCase("lucky_number")) {
                    holder.subtitle_img.setImageResource(R.drawable.lucky_number);
                    holder.subtitle_text.setText(R.string.hp_quot_rub22_sstitre);
                    // The lucky number is shown as text.
                    holder.under_subtitle_text.setText(homePageContent.getContent().getYesterday().getExtra().getLuckyNumber() + "");
                } else if (key.equalsIgnoreCase("personal_color")) {
                    holder.subtitle_img.setImageResource(R.drawable.personal_color);
                    holder.subtitle_text.setText(R.string.hp_quot_rub41_sstitre);
                    holder.under_subtitle_text.setText(homePageContent.getContent().getYesterday().getExtra().getPersonalColor());
                } else if (key.equalsIgnoreCase("quotation")) {
                    holder.subtitle_img.setImageResource(R.drawable.quotation);
                    holder.subtitle_text.setText(R.string.hp_quot_rub33_sstitre);
                    holder.under_subtitle_text.setText(homePageContent.getContent().getYesterday().getExtra().getQuotation());
                }
            }
        }

        @Override
        public int getItemCount() {
            return mixed_keys.size();
        }

        /**
         * Uses the position as the id.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Holder shared by all seven adapters. It finds the nine views of row_horoscope once, and each
     * adapter switches their visibility per key.
     */
    public static class ViewHolderHoroscope extends RecyclerView.ViewHolder {

        /**
         * Main block: title layout, note image, title text and paragraph.
         */
        public LinearLayout layout_main_title;
        public ImageView main_title_img;
        public TextViewBenchNineLight main_title_text;
        public TextViewSourceSansProLight under_main_title_text;

        /**
         * Subtitle block: icon heading, plus a plain heading and text underneath.
         */
        public LinearLayout layout_subtitle;
        public ImageView subtitle_img;
        public TextViewBenchNineRegular subtitle_text;
        public TextViewBenchNineRegular under_subtitle_title;
        public TextViewSourceSansProLight under_subtitle_text;

        /**
         * Looks every view up once, so binding does no further findViewById calls.
         */
        public ViewHolderHoroscope(Context context, View itemView) {
            // The item view must be passed to super before any lookup.
            super(itemView);
            layout_main_title = itemView.findViewById(R.id.layout_main_title);
            main_title_img = itemView.findViewById(R.id.main_title_img);
            main_title_text = itemView.findViewById(R.id.main_title_text);
            under_main_title_text = itemView.findViewById(R.id.under_main_title_text);

            layout_subtitle = itemView.findViewById(R.id.layout_subtitle);
            subtitle_img = itemView.findViewById(R.id.subtitle_img);
            subtitle_text = itemView.findViewById(R.id.subtitle_text);
            under_subtitle_title = itemView.findViewById(R.id.under_subtitle_title);
            under_subtitle_text = itemView.findViewById(R.id.under_subtitle_text);
        }
    }

} // HomePage
