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

import fr.belvoto.horoscope.contents.OldHoroscope;
import fr.belvoto.horoscope.fonts.TextViewBenchNineRegular;

public class HomePage extends Fragment {

    private final String LOG_TAG = "Horoscope-" + getClass().getSimpleName();

    private OldHoroscope homePageContent;
    private View mainView;
    private LinearLayout meteo_layout0;
    private LinearLayout meteo_layout1;
    private LinearLayout meteo_layout2;
    private LinearLayout meteo_layout3;
    private NestedScrollView parent;
    private RecyclerView listview;
    private int y_of_title_love;
    private int y_of_title_career;
    private int y_of_title_social_life;
    private int y_of_title_wellbeing;

    public void populateMeteoViewTomorrow() {
        meteo_layout0.setVisibility(View.VISIBLE);
        meteo_layout1.setVisibility(View.VISIBLE);
        meteo_layout2.setVisibility(View.VISIBLE);
        meteo_layout3.setVisibility(View.VISIBLE);
        if (homePageContent.getContent().getTomorrow().getWeather().getLoveNote() != null) {
            String loveNote = homePageContent.getContent().getTomorrow().getWeather().getLoveNote();
            ImageView imageLoveView = mainView.findViewById(R.id.meteo_img1);
            Glide.with(HomePage.this)
                    .load(loveNote)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imageLoveView);
            TextViewBenchNineRegular loveNoteText = mainView.findViewById(R.id.meteo_text1);
            loveNoteText.setText(R.string.hp_quot_rub1_titre);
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
                                if (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr") ||
                                        !(DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht"))) {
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
                            } catch (Throwable e) {
                            }
                        }
                    }, 100);
                }
            });
        }
        else
            meteo_layout1.setVisibility(View.INVISIBLE);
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

        populateAllOthers();

        Log.i(LOG_TAG, "populateMeteoViewTomorrow() END with timestamp=" + System.currentTimeMillis());
    }

    public void populateMeteoViewATomorrow() {
        meteo_layout0.setVisibility(View.VISIBLE);
        meteo_layout1.setVisibility(View.VISIBLE);
        meteo_layout2.setVisibility(View.VISIBLE);
        meteo_layout3.setVisibility(View.VISIBLE);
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

        populateAllOthers();
    }
}
