package fr.belvoto.horoscope;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.facebook.CallbackManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.belvoto.horoscope.contents.OldHoroscope;
import fr.belvoto.horoscope.fonts.TextViewBenchNineRegular;
import fr.belvoto.horoscope.fonts.TextViewSourceSansProLight;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

public class HomePageTab extends Fragment {
    private final String LOG_TAG = "Horoscope-"+getClass().getSimpleName();

    private Integer[] signsText = {R.string.aries, R.string.taurus, R.string.gemini,
            R.string.cancer, R.string.leo, R.string.virgo,
            R.string.libra, R.string.scorpio, R.string.sagittarius,
            R.string.capricorn,  R.string.aquarius,  R.string.pisces};

    private NestedScrollView parent;
    private LinearLayout meteo_layout0, meteo_layout1, meteo_layout2, meteo_layout3;

    private TextViewBenchNineRegular homepage_recap, homepage_redir_chat_title, homepage_redir_chat_button_text;
    private TextViewSourceSansProLight homepage_redir_chat_text;
    private LinearLayout homepage_redir_chat_layout;
    private LinearLayout homepage_redir_horoperso, homepage_redir_profilastro, homepage_redir_horosaiso, homepage_redir_compat;

    private android.view.View mainView;

    private OldHoroscope homePageContent;
    private RecyclerView listview;
    private RecyclerView.Adapter adapter;

    int position_signe = -1;

    private int y_of_title_love;
    private int y_of_title_career;
    private int y_of_title_social_life;
    private int y_of_title_wellbeing;

    private int clickZoom = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("Horoscope " + labelFragment, "onActivityCreated()");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(LOG_TAG, "onStart() BEGIN with timestamp=" + System.currentTimeMillis());



        clearMeteoAnimations();

        position_signe = DataStorage.getInstance().getPositionSign();


        ImageView image = mainView.findViewById(R.id.hp_sign);
        ContextWrapper contextImage = new ContextWrapper(getActivity());
        image.setImageResource( contextImage.getResources().getIdentifier("s"+ position_signe +"_hp", "drawable", getActivity().getPackageName()));


        String date = "";
        if (labelFragment.equalsIgnoreCase("yesterday") ||
                labelFragment.equalsIgnoreCase("today") ||
                labelFragment.equalsIgnoreCase("tomorrow") ||
                labelFragment.equalsIgnoreCase("atomorrow")
        ) {
            DateFormat df = DateFormat.getDateInstance(DateFormat.FULL, new Locale(
                    DataStorage.getInstance().getDeviceInfo().appLanguage,DataStorage.getInstance().getDeviceInfo().appLanguage));
            long toReduce = 0;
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
            date = date.substring(0,1).toUpperCase() + date.substring(1);
        } else if(labelFragment.equalsIgnoreCase("week")) {
            int dayMonFrom;
            String monthMonFrom;
            int dayMonTo;
            String monthMonTo;

            Calendar cal = Calendar.getInstance();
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
            if(DataStorage.getInstance().getDeviceInfo().appLanguage.equalsIgnoreCase("fr")) {
                if(monthMonFrom.equalsIgnoreCase(monthMonTo)) {
                    date = String.format(getString(R.string.week), dayMonFrom+"", dayMonTo + " " + monthMonTo);
                } else {
                    date = String.format(getString(R.string.week), dayMonFrom + " " + monthMonFrom, dayMonTo + " " + monthMonTo);
                }
            } else {
                date = String.format(getString(R.string.week), monthMonFrom + " " + dayMonFrom, monthMonTo + " " + dayMonTo);
            }

        } else if(labelFragment.equalsIgnoreCase("month")) {
            date = getString(monthsTab[Calendar.getInstance().get(Calendar.MONTH)]);
        }
        homepage_recap = mainView.findViewById(R.id.homepage_recap);

        if(position_signe <= 0) {
            position_signe = DataStorage.getInstance().getPositionSign();
        }
        if(labelFragment.equalsIgnoreCase("year")) {
            if(position_signe > 0 ) {
                homepage_recap.setText(getString(signsText[position_signe - 1]));
            } else {
                homepage_recap.setText("");
            }
        } else  {
            if(position_signe > 0 ) {
                homepage_recap.setText(getString(signsText[position_signe - 1]) + " - " + date);
            } else {
                homepage_recap.setText(date);
            }
        }

        parent.scrollTo(0,0);
        Log.i(LOG_TAG, "onStart() END with timestamp=" + System.currentTimeMillis());
    }

    public void updateFonts(int zoom) {
        clickZoom = zoom;
        try {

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
        clearMeteoAnimations();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("Horoscope " + labelFragment, "onDestroyView()");
        clearMeteoAnimations();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("Horoscope " + labelFragment, "onDestroy()");
        clearMeteoAnimations();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("Horoscope " + labelFragment, "onDetach()");
    }



    public void populateAllOthers() {
        Log.i(LOG_TAG, "populateAllOthers() BEGIN with timestamp=" + System.currentTimeMillis());
        homepage_redir_chat_layout.setVisibility(View.VISIBLE);

        if(DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr")) {
            homepage_redir_horoperso.setVisibility(View.VISIBLE);
        } else {
            homepage_redir_horoperso.setVisibility(View.GONE);
        }

        if(DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de")) {
            homepage_redir_compat.setVisibility(View.GONE);
        } else {
            homepage_redir_compat.setVisibility(View.VISIBLE);
            homepage_redir_horosaiso.setVisibility(View.VISIBLE);
        }
        homepage_redir_profilastro.setVisibility(View.VISIBLE);

        homepage_redir_chat_title.setText(homePageContent.getContent().getRedirection().getIntrolbl());
        homepage_redir_chat_text.setText(homePageContent.getContent().getRedirection().getIntrotxt());
        homepage_redir_chat_button_text.setText(homePageContent.getContent().getRedirection().getLabel());
        Log.i(LOG_TAG, "populateAllOthers() END with timestamp=" + System.currentTimeMillis());
    }

    CallbackManager callbackManager = CallbackManager.Factory.create();




    public View getViewByPosition(int pos, RecyclerView listView) {
        // Only items currently laid out have a view holder; others give null
        RecyclerView.ViewHolder holder = listView.findViewHolderForAdapterPosition(pos);
        return holder == null ? null : holder.itemView;
    }


    private String labelFragment = "";

    public void populateMeteoViewYesterday() {
        meteo_layout0.setVisibility(View.VISIBLE);
        meteo_layout1.setVisibility(View.VISIBLE);
        meteo_layout2.setVisibility(View.VISIBLE);
        meteo_layout3.setVisibility(View.VISIBLE);

        if(homePageContent.getContent().getYesterday().getWeather().getLoveNote() != null) {
            String imageLove = homePageContent.getContent().getYesterday().getWeather().getLoveNote();
            ImageView img_love = (ImageView) mainView.findViewById(R.id.meteo_img1);
            Glide.with(this).load(imageLove).transition(DrawableTransitionOptions.withCrossFade(1000)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(img_love);
            ((TextViewBenchNineRegular)mainView.findViewById(R.id.meteo_text1)).setText(R.string.hp_quot_rub1_titre);
            meteo_layout0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("Horoscope", "onClick() ListView Meteo LOVE");
                    Tracker defaultTracker = ((MyApplication) getActivity().getApplication()).getDefaultTracker();
                    defaultTracker.send(new HitBuilders.EventBuilder().setCategory("HomePage").setAction("Consultation Today/Tomorrow").setLabel("LoveMeteoClicked").build());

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
                                parent.smoothScrollTo(0, y_of_title_love);
                            } catch (Throwable e) {

                            }
                        }
                    }, 100);
                }
            });
        } else {
            meteo_layout0.setVisibility(View.INVISIBLE);
        }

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

        populateAllOthers();
    }




}
