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

/**
 * Home page fragment. Fills the weather ("meteo") panels for yesterday and today, loads their
 * images and labels, and sets up the clicks that scroll the page to the matching section.
 */
public class HomePage extends Fragment {

    private View mainView;

    private RecyclerView listview;

    private LinearLayout meteo_layout0,meteo_layout1,meteo_layout2,meteo_layout3;
    private int y_of_title_love;
    private int y_of_title_career;
    private int y_of_title_social_life;
    private int y_of_title_wellbeing;
    private OldHoroscope homePageContent;
    private NestedScrollView parent;



    public void populateMeteoViewYesterday() {
        meteo_layout0.setVisibility(View.VISIBLE);
        meteo_layout1.setVisibility(View.VISIBLE);
        meteo_layout2.setVisibility(View.VISIBLE);
        meteo_layout3.setVisibility(View.VISIBLE);

        // LOVE
        if(homePageContent.getContent().getYesterday().getWeather().getLoveNote() != null) {
            String loveNote = homePageContent.getContent().getYesterday().getWeather().getLoveNote();
            ImageView imgLove = (ImageView) mainView.findViewById(R.id.meteo_img1);
            Glide.with(this) //context
                    .load(loveNote)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imgLove);
            TextViewBenchNineRegular meteoLoveTitle = (TextViewBenchNineRegular) mainView.findViewById(R.id.meteo_text1);
            meteoLoveTitle.setText(R.string.hp_quot_rub1_titre);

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
                    try {
                        y_of_title_love = getViewByPosition(0,listview).getTop() + listview.getTop();
                    }catch (Exception e){
                        y_of_title_love = 0;
                    }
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
            meteo_layout0.setVisibility(View.INVISIBLE);
        }

        // WORK
        if(homePageContent.getContent().getYesterday().getWeather().getWorkNote() != null) {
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
                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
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
                                parent.smoothScrollTo(0, y_of_title_career);
                            }
                            catch ( Throwable ignored ){}
                        }
                    }, 100);
                }
            });


        } else{
            meteo_layout1.setVisibility(View.INVISIBLE);
        }

        // SOCIAL
        if(homePageContent.getContent().getYesterday().getWeather().getSocialLifeNote() != null) {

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

        populateAllOthers();
    }




    public void populateMeteoViewToday()
    {
        meteo_layout0.setVisibility(View.VISIBLE);
        meteo_layout1.setVisibility(View.VISIBLE);
        meteo_layout2.setVisibility(View.VISIBLE);
        meteo_layout3.setVisibility(View.VISIBLE);

        // LOVE
        if(homePageContent.getContent().getToday().getWeather().getLoveNote() != null) {
            String loveNote = homePageContent.getContent().getToday().getWeather().getLoveNote();
            ImageView imgLove = (ImageView) mainView.findViewById(R.id.meteo_img1);
            Glide.with(this) //context
                    .load(loveNote)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imgLove);
            TextViewBenchNineRegular meteoLoveTitle = (TextViewBenchNineRegular) mainView.findViewById(R.id.meteo_text1);
            meteoLoveTitle.setText(R.string.hp_quot_rub1_titre);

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
                    try {
                        y_of_title_love = getViewByPosition(0,listview).getTop() + listview.getTop();
                    }catch (Exception e){
                        y_of_title_love = 0;
                    }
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
            meteo_layout0.setVisibility(View.INVISIBLE);
        }

        // WORK
        if(homePageContent.getContent().getToday().getWeather().getWorkNote() != null) {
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
                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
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
                                parent.smoothScrollTo(0, y_of_title_career);
                            }
                            catch ( Throwable ignored ){}
                        }
                    }, 100);
                }
            });


        } else{
            meteo_layout1.setVisibility(View.INVISIBLE);
        }

        // SOCIAL
        if(homePageContent.getContent().getToday().getWeather().getSocialLifeNote() != null) {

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

        populateAllOthers();
    }


    private View getViewByPosition(int pos, RecyclerView listView) {
        RecyclerView.ViewHolder holder = listView.findViewHolderForAdapterPosition(pos);
        if (holder == null) {
            return null;
        }
        return holder.itemView;

    }


}
