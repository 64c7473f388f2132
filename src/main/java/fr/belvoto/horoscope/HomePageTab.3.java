package fr.belvoto.horoscope;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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

    private final String LOG_TAG = "Horoscope-" + this.getClass().getSimpleName();

	private OldHoroscope homePageContent;

	private RecyclerView listview;
	private View mainView;
    private NestedScrollView parent;

    private LinearLayout meteo_layout0;
    private LinearLayout meteo_layout1;
    private LinearLayout meteo_layout2;
    private LinearLayout meteo_layout3;
    private int y_of_title_love;
    private int y_of_title_career;
    private int y_of_title_social_life;
    private int y_of_title_wellbeing;

    public void populateMeteoViewToday() {
        Log.i(LOG_TAG, "populateMeteoViewToday() BEGIN with timestamp=" + System.currentTimeMillis());

        meteo_layout0.setVisibility(View.VISIBLE);
        meteo_layout1.setVisibility(View.VISIBLE);
        meteo_layout2.setVisibility(View.VISIBLE);
        meteo_layout3.setVisibility(View.VISIBLE);

        if(homePageContent.getContent().getToday().getWeather().getLoveNote()!=null){
            String loveImageUrl = homePageContent.getContent().getToday().getWeather().getLoveNote();
            ImageView iv = (ImageView) mainView.findViewById(R.id.meteo_img1);
            Glide.with(this).load(loveImageUrl).transition(DrawableTransitionOptions.withCrossFade(1000)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(iv);
            TextView tv = (TextViewBenchNineRegular) mainView.findViewById(R.id.meteo_text1);
            tv.setText(R.string.hp_quot_rub1_titre);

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
                        y_of_title_love = getViewByPosition(0, listview).getTop() + listview.getTop();
                    } catch (Exception e) {
                        y_of_title_love = 0;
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
        }else meteo_layout0.setVisibility(View.INVISIBLE);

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
                                parent.smoothScrollTo(0, y_of_title_career);
                            } catch (Throwable t) {
                            }
                        }
                    }, 100);
                }
            });
        }else meteo_layout1.setVisibility(View.INVISIBLE);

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

                                parent.smoothScrollTo(0, y_of_title_social_life);
                            } catch (Throwable t) {
                            }
                        }
                    }, 100);
                }
            });
        }else meteo_layout2.setVisibility(View.INVISIBLE);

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
                                parent.smoothScrollTo(0, y_of_title_wellbeing);
                            } catch (Throwable t) {
                            }
                        }
                    }, 100);
                }
            });
        }else meteo_layout3.setVisibility(View.INVISIBLE);

       populateAllOthers();

        Log.i(LOG_TAG, "populateMeteoViewToday() END with timestamp=" + System.currentTimeMillis());
    }
}
