package fr.belvoto.horoscope;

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
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import fr.belvoto.horoscope.contents.OldHoroscope;
import fr.belvoto.horoscope.fonts.TextViewBenchNineRegular;

public class HomePageTab extends Fragment {
    private int y_of_title_love;
    private int y_of_title_career;
    private int y_of_title_social_life;
    private int y_of_title_wellbeing;

    private RecyclerView listview;
    private LinearLayout meteo_layout0, meteo_layout1, meteo_layout2, meteo_layout3;
    private NestedScrollView parent;

    private View mainView;
    private OldHoroscope homePageContent;


    private final String LOG_TAG = "Horoscope-"+getClass().getSimpleName();


    /**
     * fill LOVE, WORK, SOCIAL LIFE, WELLNESS layout of TOMORROW meteo.
     */
    public void populateMeteoViewTomorrow() {
        Log.i(LOG_TAG, "populateMeteoViewTomorrow() BEGIN with timestamp=" + System.currentTimeMillis());

        meteo_layout0.setVisibility(View.VISIBLE);
        meteo_layout1.setVisibility(View.VISIBLE);
        meteo_layout2.setVisibility(View.VISIBLE);
        meteo_layout3.setVisibility(View.VISIBLE);

        if (homePageContent.getContent().getTomorrow().getWeather().getLoveNote() != null) {
            String loveNote = homePageContent.getContent().getTomorrow().getWeather().getLoveNote();

            final ImageView imageWall = mainView.findViewById(R.id.meteo_img1);
            Glide.with(this)
                    .load(loveNote)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imageWall);

            TextViewBenchNineRegular text2 = mainView.findViewById(R.id.meteo_text1);
            text2.setText(R.string.hp_quot_rub1_titre);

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

        populateAllOthers();

        Log.i(LOG_TAG, "populateMeteoViewTomorrow() END with timestamp=" + System.currentTimeMillis());
    }



}
