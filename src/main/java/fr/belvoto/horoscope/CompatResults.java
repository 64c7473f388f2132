/*
 * Shows the love-compatibility result between two zodiac signs, passed in as 1-based positions in
 * the intent extras. onCreate keeps the scroll container invisible, logs analytics events, starts
 * the Mobile Ads SDK, fills in the two sign images and names, wires the buttons and ad layouts,
 * and then calls parsingResults. parsingResults checks connectivity and requests the result. On
 * success it fills the text sections, the percentage ring and the redirection block, then reveals
 * the container. Without a usable connection it shows a retry dialog that calls parsingResults
 * again. The positions must be read from the extras before the request is sent.
 */
package fr.belvoto.horoscope;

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
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.amplitude.api.Amplitude;
import com.batch.android.Batch;
import com.facebook.CallbackManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.analytics.HitBuilders;
import com.ldoublem.ringPregressLibrary.Ring;
import com.ldoublem.ringPregressLibrary.RingProgress;

import fr.belvoto.horoscope.fonts.TextViewBenchNineRegular;
import fr.belvoto.horoscope.fonts.TextViewSourceSansProLight;
import fr.belvoto.horoscope.model.LoveCompatibility;
import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.toolbox.DeviceInfo;
import fr.belvoto.toolbox.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that holds the per-sign view references and the zoom counter, which are shared between
 * onCreate, the font-size button and the network callbacks.
 */
public class CompatResults extends SuperActivity {


    /**
     * Built from the runtime class, so it reads "Horoscope-CompatResults" unless this activity is
     * subclassed.
     */
    private final String LOG_TAG = "Horoscope-" + getClass().getSimpleName();
    /**
     * Root scroll container; it stays invisible until onResponse succeeds, and the no-connection
     * dialog hides it again.
     */
    private NestedScrollView parent;
    private TextViewSourceSansProLight percent;
    private TextViewSourceSansProLight intro;
    private TextViewSourceSansProLight conseil;
    private TextViewBenchNineRegular conseil_title;
    private TextViewSourceSansProLight bref;
    private TextViewBenchNineRegular bref_title;
    private TextViewSourceSansProLight fort;
    private TextViewBenchNineRegular fort_title;
    private TextViewSourceSansProLight faible;
    private TextViewBenchNineRegular faible_title;
    private LinearLayout compat_results_redir_chat_layout;
    private TextViewBenchNineRegular compat_results_redir_chat_title;
    private TextViewSourceSansProLight compat_results_redir_chat_text;
    private TextViewBenchNineRegular compat_results_redir_chat_button_text;
    /**
     * 1-based sign position used in three ways: in the drawable name "s<n>_wh", as signsText[n -
     * 1], and as an argument to the compatibility request. Both positions default to -1 when the
     * extra is missing.
     */
    private int position_me;
    private int position_you;
    /**
     * Assigned only inside onResponse, so it is null until the first successful result.
     */
    RingProgress mRingProgress;

    /**
     * Receives the results forwarded from onActivityResult.
     */
    CallbackManager callbackManager = CallbackManager.Factory.create();

    /**
     * Sign names in zodiac order, indexed by position minus one; for example position 5 gives
     * index 4, which is R.string.leo.
     */
    private Integer[] signsText = {
            R.string.aries, R.string.taurus, R.string.gemini, R.string.cancer,
            R.string.leo, R.string.virgo, R.string.libra, R.string.scorpio, R.string.sagittarius,
            R.string.capricorn, R.string.aquarius, R.string.pisces};

    public AdView bannerView = null;
    private View adView = null;
    private RelativeLayout compat_results_fb_native_layout;
    /**
     * Number of taps on the font-size button; updateFonts uses only its value modulo 3. Before the
     * first tap the sizes from the layout apply. After that, taps give steps 1, 2, 0, 1, and so
     * on.
     */
    private int clickedZoom = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before any findViewById below returns views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compat_results);

        // Colors the status bar to match the compatibility title bar; the same color is passed for
        // both arguments.
        MyApplication.setLightStatusBar(getWindow().getDecorView(), getWindow(), getResources().getColor(R.color.titlebar_compat), getResources().getColor(R.color.titlebar_compat));


        parent = (NestedScrollView) findViewById(R.id.compat_results_parent);
        // Hidden so the empty text sections are not shown while the result is loading.
        parent.setVisibility(View.INVISIBLE);

        // [AMPLITUDE]

        Amplitude.getInstance().logEvent("A fait une compatibilité amoureuse");

        // [/AMPLITUDE]

        // [BATCH]

        Batch.User.trackEvent(getString(R.string.BATCH_EVENT_LOVE_COMPAT_GENERATED));

        // [/BATCH]

        // [ADMOB]
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // The banner is requested only after the ads SDK reports that initialization is
                // complete; launchAdBanner then checks the no-ads setting itself.
                launchAdBanner();
            }
        });
        // [/ADMOB]

        ImageView zodiac_sign_wheel_sign_left_img = (ImageView) findViewById(R.id.compat_results_sign_left_img);

        ImageView zodiac_sign_wheel_sign_right_img = (ImageView) findViewById(R.id.compat_results_sign_right_img);

        TextViewBenchNineRegular zodiac_sign_wheel_sign_left_text = (TextViewBenchNineRegular) findViewById(R.id.compat_results_sign_left_text);

        TextViewBenchNineRegular zodiac_sign_wheel_sign_right_text = (TextViewBenchNineRegular) findViewById(R.id.compat_results_sign_right_text);

        // The extras carry the two chosen signs under the keys "compat_sign_me" and
        // "compat_sign_you".
        final Bundle extras = getIntent().getExtras();

        // finish() does not return from onCreate, so the listeners and views below are still set
        // up when there are no extras.
        if (extras == null) {
            finish();
        } else {

            position_me = extras.getInt("compat_sign_me", -1);

            position_you = extras.getInt("compat_sign_you", -1);

            // The drawable is looked up by a built name; for example position 3 looks up "s3_wh"
            // in this package's drawables.
            zodiac_sign_wheel_sign_left_img.setImageResource(getResources().getIdentifier("s" + position_me + "_wh", "drawable", getPackageName()));

            // setText receives a string resource id here, so the name follows the device language.
            zodiac_sign_wheel_sign_left_text.setText(signsText[position_me - 1]);

            zodiac_sign_wheel_sign_right_img.setImageResource(getResources().getIdentifier("s" + position_you + "_wh", "drawable", getPackageName()));

            zodiac_sign_wheel_sign_right_text.setText(signsText[position_you - 1]);

        }

        // Closes both this screen and the sign-choice screen, unlike the "again" button, which
        // closes only this one.
        findViewById(R.id.compat_results_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any Throwable raised while reaching CompatChoice is ignored, so this screen
                // still closes at the finish() below.
                try {
                    CompatChoice.uniqueInstance.get().finish();
                } catch (Throwable tr) {
                    //NoErrorNeeded
                }
                finish();
            }
        });

        findViewById(R.id.compat_results_font_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Incremented before updateFonts, so the first tap selects step 1, not step 0.
                clickedZoom++;
                updateFonts();
            }
        });

        percent = (TextViewSourceSansProLight) findViewById(R.id.compat_results_percent);

        //intro
        ImageView baro = (ImageView) findViewById(R.id.compat_baro);
        // SRC_ATOP tints only the image's opaque pixels white and keeps its shape.
        baro.setColorFilter(ContextCompat.getColor(this, R.color.blanc), PorterDuff.Mode.SRC_ATOP);
        intro = (TextViewSourceSansProLight) findViewById(R.id.compat_results_top_content);

        //conseil
        conseil_title = (TextViewBenchNineRegular) findViewById(R.id.compat_results_titltext_conseil);
        conseil = (TextViewSourceSansProLight) findViewById(R.id.compat_results_text_conseil);

        //bref
        bref_title = (TextViewBenchNineRegular) findViewById(R.id.compat_results_titltext_enbref);
        bref = (TextViewSourceSansProLight) findViewById(R.id.compat_results_text_enbref);

        //fort
        fort_title = (TextViewBenchNineRegular) findViewById(R.id.compat_results_titltext_pt_fort);
        fort = (TextViewSourceSansProLight) findViewById(R.id.compat_results_text_pt_fort);

        //faible
        faible_title = (TextViewBenchNineRegular) findViewById(R.id.compat_results_titltext_pt_faible);
        faible = (TextViewSourceSansProLight) findViewById(R.id.compat_results_text_pt_faible);

        //redirection
        compat_results_redir_chat_layout = (LinearLayout) findViewById(R.id.compat_results_redir_chat_layout);
        compat_results_redir_chat_title = (TextViewBenchNineRegular) findViewById(R.id.compat_results_redir_chat_title);
        compat_results_redir_chat_text = (TextViewSourceSansProLight) findViewById(R.id.compat_results_redir_chat_text);
        compat_results_redir_chat_button_text = (TextViewBenchNineRegular) findViewById(R.id.compat_results_redir_chat_button_text);
        // Hidden until a result arrives, then shown in onResponse.
        compat_results_redir_chat_layout.setVisibility(View.GONE);
        // A tap sends a Redirection/Chat event labelled FromLoveCompat to the analytics tracker,
        // then calls MyApplication.retrieveChat.
        compat_results_redir_chat_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyApplication) getApplication())
                        .getDefaultTracker()
                        .send(new HitBuilders.EventBuilder()
                                .setCategory("Redirection")
                                .setAction("Chat")
                                .setLabel("FromLoveCompat")
                                .build()
                        );
                MyApplication.retrieveChat();
            }
        });

        compat_results_fb_native_layout = (RelativeLayout) findViewById(R.id.compat_results_fb_native_layout);

        // With ads enabled, the native-ad container is made visible and filled; otherwise it is
        // collapsed with GONE so it takes no space.
        if (!DataStorage.getInstance().isNo_ads(this)) {
            Log.i(LOG_TAG, "ON AFFICHE DES PUBS");
            compat_results_fb_native_layout.setVisibility(View.VISIBLE);
            configNativeAd();
        } else {
            Log.i(LOG_TAG, "ON N'AFFICHE PAS DE PUBS");
            compat_results_fb_native_layout.setVisibility(View.GONE);
        }

        // Sets a bottom margin so the native-ad block clears the banner. With a smallest width of
        // 600 or more, the margin is dpToPx(90) + dpToPx(8); otherwise it is dpToPx(50) +
        // dpToPx(8). Each part is converted separately and the sum is cast to int.
        if (!DataStorage.getInstance().isNo_ads(this)) {


            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) compat_results_fb_native_layout.getLayoutParams();
            if (DeviceInfo.getInstance(this, this).getSmallestWidth() >= 600.0f) {
                params.setMargins(0, (int) Utils.dpToPx(1), 0,
                        (int) (Utils.dpToPx(90) + Utils.dpToPx(8)));
            } else {
                params.setMargins(0, (int) Utils.dpToPx(1), 0,
                        (int) (Utils.dpToPx(50) + Utils.dpToPx(8)));
            }
            // The changed params are set back so the layout picks up the new margins.
            compat_results_fb_native_layout.setLayoutParams(params);
        }

        // Runs after every view field is bound, because the response callbacks write to all of
        // them.
        parsingResults();

        ((RelativeLayout) findViewById(R.id.compat_results_again)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyApplication) getApplication())
                        .getDefaultTracker()
                        .send(new HitBuilders.EventBuilder()
                                .setCategory("LoveCompat")
                                .setAction("Resultat")
                                .setLabel("Clic Recommencer")
                                .build()
                        );
                finish();
            }
        });
    }

    /**
     * Applies one of three text-size steps from clickedZoom % 3 to the intro and the four titled
     * sections; the percentage and redirection texts keep their sizes. Each step has two sets of
     * sizes: one for a smallest width of 600 or more and a smaller one otherwise. Titles are
     * always larger than their bodies; on a phone, for example, step 1 gives 21sp bodies and 25sp
     * titles.
     */
    private void updateFonts() {
        // Step 0, the base sizes, is reached on the third tap and every third tap after it:
        // 20/24sp when wide, 18/22sp otherwise.
        if (clickedZoom % 3 == 0) {
            if (DeviceInfo.getInstance(this, this).getSmallestWidth() >= 600.0f) {
                intro.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                conseil_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                conseil.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                bref_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                bref.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                fort_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                fort.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                faible_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                faible.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            } else {
                intro.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                conseil_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                conseil.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                bref_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                bref.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                fort_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                fort.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                faible_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                faible.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
        } else if (clickedZoom % 3 == 1) {
            // Step 1, medium sizes: 24/29sp when wide, 21/25sp otherwise.
            if (DeviceInfo.getInstance(this, this).getSmallestWidth() >= 600.0f) {
                intro.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                conseil_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                conseil.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                bref_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                bref.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                fort_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                fort.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                faible_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                faible.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            } else {
                intro.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
                conseil_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                conseil.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
                bref_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                bref.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
                fort_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                fort.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
                faible_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                faible.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
            }
        } else if (clickedZoom % 3 == 2) {
            // Step 2, largest sizes: 26/32sp when wide, 24/28sp otherwise.
            if (DeviceInfo.getInstance(this, this).getSmallestWidth() >= 600.0f) {
                intro.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                conseil_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                conseil.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                bref_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                bref.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                fort_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                fort.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                faible_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                faible.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            } else {
                intro.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                conseil_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                conseil.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                bref_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                bref.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                fort_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                fort.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                faible_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                faible.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            }
        }
    }

    /**
     * Hides the content and shows a dialog that cannot be dismissed with back or an outside touch,
     * so the user must pick one of its two buttons.
     */
    private void launchAlertDialogNoConnection(final Context context) {
        parent.setVisibility(View.INVISIBLE);
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(getString(R.string.alertview_errconex_titre))
                .setMessage(getString(R.string.alertview_errconex_msg))
                .setCancelable(false) // Pour empêcher de sortir du dialog avec le bouton retour ou touch hors dialog)
                .setPositiveButton(getString(R.string.retry),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Relance la récupération des données
                                parsingResults();
                            }
                        })
                .setNegativeButton(getString(R.string.alertview_kopn_bouton2),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Clears the content held by DataStorage, which parsingResults
                                // also reads for the redirection texts, before leaving this
                                // screen.
                                DataStorage.getInstance().setContent(null);
                                finish();
                            }
                        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * The request is sent only when haveInternetConnection is true and connectionType is neither
     * -1 nor 4; every other case opens the no-connection dialog. The results arrive in the
     * callbacks below, which fill the views and reveal the container.
     */
    private void parsingResults() {
        DeviceInfo di = DeviceInfo.getInstance(this, this);
        int connectionType = di.connectionType();
        if (DeviceInfo.haveInternetConnection(this)) {
            if (connectionType != -1 && connectionType != 4) {
                // Results come back through this callback object; both of its methods use the view
                // fields bound in onCreate.
                ActivityCallback<LoveCompatibility> activityCallback = new ActivityCallback<LoveCompatibility>() {
                    @Override
                    public void onResponse(LoveCompatibility loveCompatibility) {
                        // The received result is logged before the views are filled.
                        Log.i("Horoscope-LoveCompatibility", loveCompatibility.toString());

                        // The note is multiplied by 10 and followed by "%"; if getNote returns the
                        // integer 7, the text is "70%".
                        String note = "" + loveCompatibility.getNote() * 10 + "%";
                        percent.setText(note);
                        intro.setText(loveCompatibility.getContent());
                        conseil.setText(loveCompatibility.getAdvice());
                        bref.setText(loveCompatibility.getOverview());
                        fort.setText(loveCompatibility.getStrength());
                        faible.setText(loveCompatibility.getWeakness());

                        // Made visible before the redirection texts are chosen below; if those
                        // texts are hidden, the clickable layout still shows.
                        compat_results_redir_chat_layout.setVisibility(View.VISIBLE);
                        compat_results_redir_chat_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The listener removes itself on its first call, so it runs for
                                // one layout pass only.
                                compat_results_redir_chat_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                compat_results_redir_chat_layout.getHeight();
                            }
                        });


                        mRingProgress = ((RingProgress) findViewById(R.id.ring_progress));
                        mRingProgress.setCorner(true);
                        // The ring gets the same value as the percentage text, so both show the
                        // note times 10; the same color is passed for both color arguments.
                        Ring mRing = new Ring(loveCompatibility.getNote() * 10, "", "", Color.parseColor("#ed2264"), Color.parseColor("#ed2264"));
                        // Exactly one ring is placed in the list handed to the progress view.
                        List<Ring> mRing_list = new ArrayList<>(1);
                        mRing_list.add(mRing);
                        mRingProgress.setData(mRing_list, 1500);

                        // Walks down the shared DataStorage content one level at a time; a null at
                        // any level hides the three redirection texts. Only when the redirection
                        // object exists are its intro label, intro text and button label shown.
                        if (DataStorage.getInstance().getContent() != null) {
                            if (DataStorage.getInstance().getContent().getContent() != null) {
                                if (DataStorage.getInstance().getContent().getContent().getRedirection() != null) {
                                    compat_results_redir_chat_title.setText(DataStorage.getInstance().getContent().getContent().getRedirection().getIntrolbl());
                                    compat_results_redir_chat_text.setText(DataStorage.getInstance().getContent().getContent().getRedirection().getIntrotxt());
                                    compat_results_redir_chat_button_text.setText(DataStorage.getInstance().getContent().getContent().getRedirection().getLabel());
                                } else {
                                    compat_results_redir_chat_title.setVisibility(View.GONE);
                                    compat_results_redir_chat_text.setVisibility(View.GONE);
                                    compat_results_redir_chat_button_text.setVisibility(View.GONE);
                                }
                            } else {
                                compat_results_redir_chat_title.setVisibility(View.GONE);
                                compat_results_redir_chat_text.setVisibility(View.GONE);
                                compat_results_redir_chat_button_text.setVisibility(View.GONE);
                            }
                        } else {
                            compat_results_redir_chat_title.setVisibility(View.GONE);
                            compat_results_redir_chat_text.setVisibility(View.GONE);
                            compat_results_redir_chat_button_text.setVisibility(View.GONE);
                        }

                        // Shown only at the end, after every view has its value.
                        parent.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(fr.belvoto.telenet.model.Error error) {
                        // Every request error gets the same generic parse-error dialog; its OK
                        // button closes this screen.
                        android.app.AlertDialog msgBox = new android.app.AlertDialog.Builder(CompatResults.this).create();
                        msgBox.setTitle(getString(R.string.title_error));
                        msgBox.setMessage(getString(R.string.error_parse));
                        msgBox.setIcon(android.R.drawable.ic_dialog_alert);
                        msgBox.setButton(android.app.AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        msgBox.show();
                    }
                };
                // Sends the two stored positions; the answer comes back through activityCallback.
                LoveCompatibility.getLoveCompatibility(position_me, position_you, activityCallback);
            } else {
                launchAlertDialogNoConnection(this);
            }
        } else {
            launchAlertDialogNoConnection(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards each result to callbackManager after the default handling.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The screen is closed once the default back handling has run.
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
     * <b>description :</b> Affiche la bannière Admob<br>
     *
     */
    public void launchAdBanner() {
        // The AdView is looked up and loaded only while bannerView is still null, so repeated
        // calls make at most one ad request. In no-ads mode the view is looked up every time and
        // hidden.
        if (!DataStorage.getInstance().isNo_ads(this)) {
            Log.i("Horsocope-AstroProfileActivity", "launchAdBanner()");
            if (bannerView == null) {
                bannerView = (AdView) findViewById(R.id.adView);

                // The banner is made visible before its ad request is sent.
                bannerView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                bannerView.loadAd(adRequest);
            }
        } else {
            // Looked up here too so the banner can be hidden even if it was never loaded.
            bannerView = (AdView) findViewById(R.id.adView);
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * <b>description :</b> Configure la NativeAd en mode natif<br>
     *
     */
    private void configNativeAd() {
        // Adds adView to the native-ad container when ads are enabled; any Throwable is logged and
        // the container is hidden.
        Log.i(LOG_TAG, "configNativeAd");
        if (!DataStorage.getInstance().isNo_ads(this)) {
            try {
                // ViewGroup.addView throws when it is given a null view or a view that already has
                // a parent; the catch below then collapses the container.
                compat_results_fb_native_layout.addView(adView);
                Log.d(LOG_TAG, "configNativeAd SUCCESS => populateMeteoView");
            } catch (Throwable tr) {
                Log.e(LOG_TAG, tr.getMessage());
                tr.printStackTrace();
                // GONE removes the container from the layout, so the space reserved by its margins
                // is given back as well.
                compat_results_fb_native_layout.setVisibility(View.GONE);
            }
        }
    }
}
