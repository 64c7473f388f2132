/*
 * Shows the user's astrological profile: a row of three summary items (sign, ascendant, Chinese
 * sign), five detail sections below it, and a panel that leads to the chat. onCreate binds the
 * views, picks the chat-panel strings either from the shared DataStorage content or from the
 * launching Intent's extras, hides the scroll container and calls parsingResults. parsingResults
 * checks connectivity and then requests the AstroProfile through a callback. Its response handler
 * fills views by matching item ids, wires each summary row to scroll to its section, and only then
 * reveals the container. Connection failures open a retry-or-quit dialog that calls parsingResults
 * again, while request errors open a dialog that closes the screen.
 */
package fr.belvoto.horoscope;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.batch.android.Batch;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.CallbackManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.belvoto.horoscope.fonts.TextViewBenchNineRegular;
import fr.belvoto.horoscope.fonts.TextViewSourceSansProLight;
import fr.belvoto.horoscope.model.AstroProfile;
import fr.belvoto.horoscope.model.AstroProfileContent;
import fr.belvoto.horoscope.model.AstroProfileOverview;
import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.toolbox.DeviceInfo;

import java.util.List;

/**
 * Screen that fetches the profile on every creation and never restores it from saved state, so a
 * recreated activity issues a fresh request.
 */
public class AstroProfileActivity extends SuperActivity {

    /**
     * Built from the runtime class name, so for this class it reads
     * "Horoscope-AstroProfileActivity"; only the scroll-click logs use it, while other log calls
     * pass literal tags.
     */
    private final String LOG_TAG = "Horoscope-" + this.getClass().getSimpleName();

    /**
     * Scrolling container for the whole page. It stays INVISIBLE from onCreate until the response
     * handler has filled every view, is hidden again whenever the no-connection dialog appears,
     * and is the target of the summary-row scrolls.
     */
    private NestedScrollView parent;

    /**
     * Summary rows that become clickable only after a successful response; each one scrolls to its
     * matching detail title.
     */
    private LinearLayout meteo_layout_chinois;
    private LinearLayout meteo_layout_ascendant;
    private LinearLayout meteo_layout_sign;

    private ImageView meteo_chinois_img;
    private ImageView meteo_ascendant_img;
    private ImageView meteo_sign_img;

    private TextViewBenchNineRegular meteo_chinois_txt;
    private TextViewBenchNineRegular meteo_ascendant_txt;
    private TextViewBenchNineRegular meteo_sign_txt;

    private LinearLayout astro_profile_title_sign;
    /**
     * Vertical offset of the sign title, read with getTop at click time rather than once at
     * layout, so it reflects the laid-out content after text and images have loaded; the delayed
     * scroll then reads this field.
     */
    private int y_of_title_sign;
    private LinearLayout astro_profile_title_element;
    private LinearLayout astro_profile_title_decan;
    private LinearLayout astro_profile_title_ascendant;
    private int y_of_title_ascendant;
    private LinearLayout astro_profile_title_chinois;
    private int y_of_title_chinois;

    /**
     * Detail-section views, filled from the response's contents list by id; updateFonts resizes
     * the title and body text views but not the images.
     */
    private ImageView sign_img;
    private TextViewBenchNineRegular sign;
    private TextViewSourceSansProLight sign_text;
    private ImageView element_img;
    private TextViewBenchNineRegular element;
    private TextViewSourceSansProLight element_text;
    private ImageView decan_img;
    private TextViewBenchNineRegular decan;
    private TextViewSourceSansProLight decan_text;
    private ImageView ascendant_img;
    private TextViewBenchNineRegular ascendant;
    private TextViewSourceSansProLight ascendant_text;
    private ImageView chinois_img;
    private TextViewBenchNineRegular chinois;
    private TextViewSourceSansProLight chinois_text;

    private ImageView hp_sign;

    private LinearLayout astro_profile_redir_chat_layout;
    private TextViewBenchNineRegular astro_profile_redir_chat_title;
    private TextViewSourceSansProLight astro_profile_redir_chat_text;
    private TextViewBenchNineRegular astro_profile_redir_chat_button_text;

    /**
     * Strings for the chat panel, set in onCreate before parsingResults runs but only copied into
     * the views by the response handler; if DataStorage has no content and the Intent carries no
     * extras, they stay null.
     */
    private String redir_chat_title;
    private String redir_chat_text;
    private String redir_chat_button_text;

    /**
     * Facebook callback manager that receives every onActivityResult forwarded by this activity.
     */
    CallbackManager callbackManager = CallbackManager.Factory.create();

    /**
     * Stays null until launchAdBanner runs; the null check there makes the ad request happen at
     * most once while ads are enabled.
     */
    public AdView bannerView = null;
    private View adView = null;

    /**
     * Counts taps on the font-size button; only its value modulo 3 matters, so 0, 3 and 6 all
     * select the base size step.
     */
    private int clickedZoom = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_astro_profile);
        // Sets up the status bar for this screen with black as the colour argument before any view
        // is looked up.
        MyApplication.setLightStatusBar(getWindow().getDecorView(), getWindow(), 0, Color.BLACK);

        parent = findViewById(R.id.astro_profile_parent);

        // The banner is requested only inside the initialization callback, so no ad request is
        // built before the Mobile Ads SDK reports that it is ready.
        MobileAds.initialize(this, initializationStatus -> {
            launchAdBanner();
        });

        // Shared content takes priority; Intent extras are read only when DataStorage holds no
        // content, which can happen after the no-connection dialog's quit button clears it.
        if(DataStorage.getInstance().getContent() == null) {
            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                // Each key falls back to an empty string when the extras bundle exists but lacks
                // that key.
                redir_chat_title = extras.getString("redir_chat_title", "");
                redir_chat_text = extras.getString("redir_chat_text", "");
                redir_chat_button_text = extras.getString("redir_chat_button_text", "");
            }
        } else {
            // This chain expects the stored content to contain a nested content object with a
            // redirection entry; the three calls read its intro label, intro text and button
            // label.
            redir_chat_title = DataStorage.getInstance().getContent().getContent().getRedirection().getIntrolbl();
            redir_chat_text = DataStorage.getInstance().getContent().getContent().getRedirection().getIntrotxt();
            redir_chat_button_text = DataStorage.getInstance().getContent().getContent().getRedirection().getLabel();
        }

        findViewById(R.id.astro_profile_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.astro_profile_font_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedZoom++;
                // Each tap moves one size step: the first tap makes the counter 1 and picks the
                // middle step, the second picks the largest, and the third wraps back to the base
                // step. Before any tap, the sizes come from the layout, not from updateFonts.
                updateFonts();
            }
        });

        // Hidden so the user never sees empty sections or placeholder text before the response
        // arrives.
        parent.setVisibility(View.INVISIBLE);

        hp_sign = findViewById(R.id.hp_sign);
        ImageView hp_barometre = findViewById(R.id.hp_barometre);
        // SRC_ATOP tints the barometer icon's opaque pixels white and leaves its transparent areas
        // untouched.
        hp_barometre.setColorFilter(ContextCompat.getColor(this, R.color.blanc), PorterDuff.Mode.SRC_ATOP);

        meteo_chinois_img = findViewById(R.id.meteo_chinois_img);
        meteo_chinois_txt = findViewById(R.id.meteo_chinois_txt);
        meteo_ascendant_img = findViewById(R.id.meteo_ascendant_img);
        meteo_ascendant_txt = findViewById(R.id.meteo_ascendant_txt);
        meteo_sign_img = findViewById(R.id.meteo_sign_img);
        meteo_sign_txt = findViewById(R.id.meteo_sign_txt);

        astro_profile_title_sign = findViewById(R.id.astro_profile_title_sign);
        astro_profile_title_element = findViewById(R.id.astro_profile_title_element);
        astro_profile_title_decan = findViewById(R.id.astro_profile_title_decan);
        astro_profile_title_ascendant = findViewById(R.id.astro_profile_title_ascendant);
        astro_profile_title_chinois = findViewById(R.id.astro_profile_title_chinois);

        sign_img = findViewById(R.id.astro_profile_titlimg_sign);
        sign = findViewById(R.id.astro_profile_titltext_sign);
        sign_text = findViewById(R.id.astro_profile_text_sign);
        element_img = findViewById(R.id.astro_profile_titlimg_element);
        element = findViewById(R.id.astro_profile_titltext_element);
        element_text = findViewById(R.id.astro_profile_text_element);
        decan_img = findViewById(R.id.astro_profile_titlimg_decan);
        decan = findViewById(R.id.astro_profile_titltext_decan);
        decan_text = findViewById(R.id.astro_profile_text_decan);
        ascendant_img = findViewById(R.id.astro_profile_titlimg_ascendant);
        ascendant = findViewById(R.id.astro_profile_titltext_ascendant);
        ascendant_text = findViewById(R.id.astro_profile_text_ascendant);
        chinois_img = findViewById(R.id.astro_profile_titlimg_chinois);
        chinois = findViewById(R.id.astro_profile_titltext_chinois);
        chinois_text = findViewById(R.id.astro_profile_text_chinois);

        astro_profile_redir_chat_layout = findViewById(R.id.astro_profile_redir_chat_layout);
        astro_profile_redir_chat_title = findViewById(R.id.astro_profile_redir_chat_title);
        astro_profile_redir_chat_text = findViewById(R.id.astro_profile_redir_chat_text);
        astro_profile_redir_chat_button_text = findViewById(R.id.astro_profile_redir_chat_button_text);

        // The layout ids do not follow the field names: meteo_layout1 is the Chinese row,
        // meteo_layout3 the ascendant row and meteo_layout4 the sign row.
        meteo_layout_chinois = findViewById(R.id.meteo_layout1);
        meteo_layout_ascendant = findViewById(R.id.meteo_layout3);
        meteo_layout_sign = findViewById(R.id.meteo_layout4);

        // Tapping the chat panel first sends an analytics event (category Redirection, action
        // Chat, label FromProfilAstro) on the application's default tracker, then starts the chat
        // through MyApplication.
        astro_profile_redir_chat_layout.setVisibility(View.VISIBLE);
        astro_profile_redir_chat_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication application = ((MyApplication) getApplication());
                Tracker t = application.getDefaultTracker();
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Redirection")
                        .setAction("Chat")
                        .setLabel("FromProfilAstro")
                        .build()
                );
                MyApplication.retrieveChat();
            }
        });

        DataStorage.getInstance().isNo_ads(this);

        // Records a Batch user event whose name comes from a string resource, once for each time
        // the screen is created.
        Batch.User.trackEvent(getString(R.string.BATCH_EVENT_ASTRO_PROFILE_OPENED));

        // Starts the first load; every view it touches must already be bound above, since the
        // response handler writes to them directly.
        parsingResults();
    }

    /**
     * Picks one of three size steps from clickedZoom % 3 and one of two tables depending on
     * whether the device's smallest width is at least 600. Titles/bodies in sp are 22/18, 25/21
     * and 28/24 on narrower devices, and 24/20, 29/24 and 32/26 otherwise. Every detail section
     * gets the same pair, so titles always stay larger than bodies; the summary rows are left
     * unchanged.
     */
    private void updateFonts() {
        if(clickedZoom % 3 == 0) {
            if(DeviceInfo.getInstance(this, this).getSmallestWidth() >= 600) {
                sign.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
                sign_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                element.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
                element_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                decan.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
                decan_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                ascendant.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
                ascendant_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                chinois.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
                chinois_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
            } else {
                sign.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
                sign_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                element.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
                element_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                decan.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
                decan_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                ascendant.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
                ascendant_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                chinois.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
                chinois_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
            }
        } else if(clickedZoom % 3 == 1) {
            if(DeviceInfo.getInstance(this, this).getSmallestWidth() >= 600) {
                sign.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29f);
                sign_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
                element.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29f);
                element_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
                decan.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29f);
                decan_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
                ascendant.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29f);
                ascendant_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
                chinois.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29f);
                chinois_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
            } else {
                sign.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25f);
                sign_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f);
                element.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25f);
                element_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f);
                decan.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25f);
                decan_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f);
                ascendant.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25f);
                ascendant_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f);
                chinois.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25f);
                chinois_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f);
            }
        } else if(clickedZoom % 3 == 2) {
            if(DeviceInfo.getInstance(this, this).getSmallestWidth() >= 600) {
                sign.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f);
                sign_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26f);
                element.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f);
                element_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26f);
                decan.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f);
                decan_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26f);
                ascendant.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f);
                ascendant_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26f);
                chinois.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f);
                chinois_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26f);
            } else {
                sign.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f);
                sign_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
                element.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f);
                element_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
                decan.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f);
                decan_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
                ascendant.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f);
                ascendant_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
                chinois.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f);
                chinois_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
            }
        }
    }

    /**
     * Shared by both connectivity failures in parsingResults. It hides the content and shows a
     * dialog that cannot be dismissed by touch or back, so the user must pick either retry or
     * quit.
     */
    private void launchAlertDialogNoConnection(Context context) {
        parent.setVisibility(View.INVISIBLE);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(getString(R.string.alertview_errconex_titre)).setMessage(getString(R.string.alertview_errconex_msg)).setCancelable(false)
                .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Retrying simply re-runs the whole check-and-request path, so if the
                        // connection is still missing this same dialog appears again.
                        parsingResults();
                    }
                })
                .setNegativeButton(getString(R.string.alertview_kopn_bouton2), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Clearing the shared content before closing means a later launch reads
                        // the chat strings from its Intent extras instead.
                        DataStorage.getInstance().setContent(null);
                        finish();
                    }
                }
                );
        AlertDialog alert = alertDialog.create();

        // Any Throwable thrown while showing the dialog is recorded to Crashlytics instead of
        // ending the app.
        try {
            alert.show();
        } catch (Throwable t) {
	    FirebaseCrashlytics.getInstance().recordException(t);
        }
    }

    /**
     * Runs from onCreate and from the retry button. It first asks DeviceInfo for the connection
     * type, then requires both an internet connection and a type other than -1 or 4; if either
     * check fails, the no-connection dialog is shown and no request is made.
     */
    protected void parsingResults() {

        int flcnx = DeviceInfo.getInstance(this, this).connectionType();
        // Si l'utilisateur possede une connexion internet.
        if (DeviceInfo.haveInternetConnection(this)) {

            // Affiche un message d'erreur si la connexion internet n'est pas active
            if(flcnx != -1 && flcnx != 4) {

                // Asynchronous request: everything that fills the screen and makes it visible
                // happens inside onResponse, and onError closes the screen through a dialog.
                AstroProfile.getAstroProfile(new ActivityCallback<AstroProfile>() {
                    @Override
                    public void onResponse(AstroProfile astroProfile) {

                        Log.i("Horoscope-AstroProfile", astroProfile.toString());

                        // Overview ids are matched case-insensitively against zodiac,
                        // zodiac_ascendant and chinese; other ids are skipped, and if an id
                        // repeats, the later entry overwrites the earlier one in the same views.
                        List<AstroProfileOverview> overviews = astroProfile.getOverviews();
                        for (int i = 0; i < overviews.size(); i++) {
                            AstroProfileOverview overview = overviews.get(i);
                            if (overview.getId().equalsIgnoreCase("zodiac")) {
                                meteo_sign_txt.setText(overview.getTitle());
                                // Glide may reuse an icon from its memory cache but skips the disk
                                // cache, so a new process loads each icon again from its URL.
                                Glide
                                        .with(AstroProfileActivity.this)
                                        .load(overview.getIconUrl())
                                        .skipMemoryCache(false)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(meteo_sign_img);
                            } else if (overview.getId().equalsIgnoreCase("zodiac_ascendant")) {
                                meteo_ascendant_txt.setText(overview.getTitle());
                                Glide
                                        .with(AstroProfileActivity.this)
                                        .load(overview.getIconUrl())
                                        .skipMemoryCache(false)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(meteo_ascendant_img);
                            } else if (overview.getId().equalsIgnoreCase("chinese")) {
                                meteo_chinois_txt.setText(overview.getTitle());
                                Glide
                                        .with(AstroProfileActivity.this)
                                        .load(overview.getIconUrl())
                                        .skipMemoryCache(false)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(meteo_chinois_img);
                            }
                        }

                        // The summary-row listeners are attached only here, after data arrives, so
                        // the scroll targets point at sections that already hold their content.
                        meteo_layout_sign.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                y_of_title_sign = astro_profile_title_sign.getTop();
                                Log.i(LOG_TAG, "onClick() ListView Meteo SIGN - y = " + y_of_title_sign);
                                // The scroll is posted 100 ms later, and any Throwable from
                                // smoothScrollTo is swallowed so a failed scroll leaves the page
                                // where it was.
                                parent.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            parent.smoothScrollTo(0, y_of_title_sign);
                                        } catch (Throwable t) {
                                        }
                                    }
                                }, 100);
                            }
                        });

                        meteo_layout_ascendant.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                y_of_title_ascendant = astro_profile_title_ascendant.getTop();
                                Log.i(LOG_TAG, "onClick() ListView Meteo ASCENDANT - y = " + y_of_title_ascendant);
                                parent.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            parent.smoothScrollTo(0, y_of_title_ascendant);
                                        } catch (Throwable t) {
                                        }
                                    }
                                }, 100);
                            }
                        });

                        meteo_layout_chinois.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                y_of_title_chinois = astro_profile_title_chinois.getTop();
                                Log.i(LOG_TAG, "onClick() ListView Meteo CHINOIS - y = " + y_of_title_chinois);
                                parent.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            parent.smoothScrollTo(0, y_of_title_chinois);
                                        } catch (Throwable t) {
                                        }
                                    }
                                }, 100);
                            }
                        });

                        // Contents are matched the same way as overviews, for five ids: zodiac,
                        // zodiac_ascendant, chinese, decan and element; each match sets its title
                        // from the subtitle, its body from the text, and loads its icon.
                        List<AstroProfileContent> contents = astroProfile.getContents();
                        for (int i = 0; i < contents.size(); i++) {
                            AstroProfileContent content = contents.get(i);
                            if (content.getId().equalsIgnoreCase("zodiac")) {
                                sign.setText(content.getSubtitle());
                                sign_text.setText(content.getText());
                                Glide
                                        .with(AstroProfileActivity.this)
                                        .load(content.getIconUrl())
                                        .skipMemoryCache(false)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(sign_img);
                            } else if (content.getId().equalsIgnoreCase("zodiac_ascendant")) {
                                ascendant.setText(content.getSubtitle());
                                ascendant_text.setText(content.getText());
                                Glide
                                        .with(AstroProfileActivity.this)
                                        .load(content.getIconUrl())
                                        .skipMemoryCache(false)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(ascendant_img);
                            } else if (content.getId().equalsIgnoreCase("chinese")) {
                                chinois.setText(content.getSubtitle());
                                chinois_text.setText(content.getText());
                                Glide
                                        .with(AstroProfileActivity.this)
                                        .load(content.getIconUrl())
                                        .skipMemoryCache(false)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(chinois_img);
                            } else if (content.getId().equalsIgnoreCase("decan")) {
                                decan.setText(content.getSubtitle());
                                decan_text.setText(content.getText());
                                Glide
                                        .with(AstroProfileActivity.this)
                                        .load(content.getIconUrl())
                                        .skipMemoryCache(false)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(decan_img);
                            } else if (content.getId().equalsIgnoreCase("element")) {
                                element.setText(content.getSubtitle());
                                element_text.setText(content.getText());
                                Glide
                                        .with(AstroProfileActivity.this)
                                        .load(content.getIconUrl())
                                        .skipMemoryCache(false)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(element_img);
                            }
                        }

                        astro_profile_redir_chat_layout.setVisibility(View.VISIBLE);
                        // The listener removes itself on the first global layout pass, so it runs
                        // once and then reads the chat panel's measured height.
                        astro_profile_redir_chat_layout.getViewTreeObserver().addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        astro_profile_redir_chat_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        int height = astro_profile_redir_chat_layout.getHeight();
                                    }
                                });

                        // The chat strings chosen in onCreate are applied only now, just before
                        // the page becomes visible.
                        astro_profile_redir_chat_title.setText(redir_chat_title);
                        astro_profile_redir_chat_text.setText(redir_chat_text);
                        astro_profile_redir_chat_button_text.setText(redir_chat_button_text);

                        // The content is revealed last, after every matching section, icon request
                        // and listener has been set.
                        parent.setVisibility(View.VISIBLE);

                    }

                    // Request failures give no retry: the dialog's only button closes the
                    // activity.
                    @Override
                    public void onError(fr.belvoto.telenet.model.Error error) {
                        AlertDialog alertDialog = new AlertDialog.Builder(AstroProfileActivity.this).create();
                        alertDialog.setTitle(getString(R.string.title_error));
                        alertDialog.setMessage(getString(R.string.error_parse));
                        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        alertDialog.show();
                    }
                });

            } else {
                launchAlertDialogNoConnection(this);
            }
        } else {
            launchAlertDialogNoConnection(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Forwards every activity result to the Facebook callback manager after the superclass has
     * handled it.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        callbackManager.onActivityResult(requestCode, responseCode, intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Calls finish explicitly after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Requests the banner only when DataStorage says ads are not disabled and no banner has been
     * set up yet; otherwise it finds the banner view and hides it with GONE, so it takes no layout
     * space.
     */
    public void launchAdBanner() {
        if(!DataStorage.getInstance().isNo_ads(this)) {
            Log.i("Horsocope-AstroProfileActivity", "launchAdBanner()");

            if (bannerView == null) {
                bannerView = (AdView) findViewById(R.id.adView);
                bannerView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                bannerView.loadAd(adRequest);
            }
        } else {
            bannerView = (AdView) findViewById(R.id.adView);
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Only writes log lines: the first always, and the second only when ads are not disabled.
     */
    private void configNativeAd() {
        Log.i("Horoscope", "configNativeAd");
        if(!DataStorage.getInstance().isNo_ads(this)) {
            Log.d("Horoscope", "configNativeAd SUCCESS => populateMeteoView");
        }
    }
}
