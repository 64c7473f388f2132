package fr.belvoto.horoscope;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class HomePageTab extends Fragment
{
	private final String LOG_TAG = "Horoscope-" + getClass().getSimpleName();

    private OldHoroscope homePageContent;
    private View mainView;

	private LinearLayout meteo_layout0;
	private LinearLayout meteo_layout1;
	private LinearLayout meteo_layout2;
	private LinearLayout meteo_layout3;

	private View adView = null;
	private NestedScrollView parent;
	private RecyclerView listview;

	private RelativeLayout homepage_fb_native_layout;

    private int y_of_title_love;
    private int y_of_title_career;
    private int y_of_title_social_life;
    private int y_of_title_wellbeing;

    public void populateMeteoViewATomorrow()
    {
        meteo_layout0.setVisibility(View.VISIBLE);
        meteo_layout1.setVisibility(View.VISIBLE);
        meteo_layout2.setVisibility(View.VISIBLE);
        meteo_layout3.setVisibility(View.VISIBLE);

        if ( this.homePageContent.getContent().getaTomorrow().getWeather().getLoveNote() != null )
        {
            String img = this.homePageContent.getContent().getaTomorrow().getWeather().getLoveNote();
            ImageView icon = mainView.findViewById(R.id.meteo_img1);
            Glide
                .with(this)
                .load(img)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
						.skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(icon);
            TextViewBenchNineRegular text = mainView.findViewById(R.id.meteo_text1);
            text.setText(R.string.hp_quot_rub1_titre);
            meteo_layout0.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Log.i("Horoscope", "onClick() ListView Meteo LOVE");

                    MyApplication application = (MyApplication) getActivity().getApplication();
                    Tracker mTracker = application.getDefaultTracker();
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("HomePage")
                            .setAction("Consultation Today/Tomorrow")
                            .setLabel("LoveMeteoClicked")
                            .build());

                    try
                    {
                        View view = getViewByPosition(0, listview);
                        y_of_title_love =  view.getTop() + listview.getTop();
                    }
                    catch (Exception e)
                    {
                        y_of_title_love = 0;
                    }

                    listview.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                parent.smoothScrollTo(0, y_of_title_love);
                            }
                            catch (Throwable ignored) {}
                        }
                    }, 100);
                }
            });
        }
        else
        {
            meteo_layout0.setVisibility(View.INVISIBLE);
        }

        if ( this.homePageContent.getContent().getaTomorrow().getWeather().getWorkNote() != null )
        {
            String img = this.homePageContent.getContent().getaTomorrow().getWeather().getWorkNote();
            ImageView icon = mainView.findViewById(R.id.meteo_img2);
            Glide
                .with(this)
                .load(img)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
						.skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(icon);
            TextViewBenchNineRegular text = mainView.findViewById(R.id.meteo_text2);
            text.setText(R.string.hp_quot_rub2_titre);
            meteo_layout1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Log.i("Horoscope", "onClick() ListView Meteo WORK");

                    MyApplication application = (MyApplication) getActivity().getApplication();
                    Tracker mTracker = application.getDefaultTracker();
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("HomePage")
                            .setAction("Consultation Today/Tomorrow")
                            .setLabel("WorkMeteoClicked")
                            .build());

                    listview.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                // The position of each section title in the list depends on the device language
                                if ( !DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr") &&
                                        (
                                            DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") ||
                                            DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") ||
                                            DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") ||
                                            DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de") ||
                                            DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") ||
                                            DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht")
                                        )
                                )
                                {
                                    try
                                    {
                                        View view = getViewByPosition(1, listview);
                                        y_of_title_career =  view.getTop() + listview.getTop();
                                    }
                                    catch (Exception e)
                                    {
                                        y_of_title_career = 0;
                                    }
                                }
                                else
                                {
                                    try
                                    {
                                        View view = getViewByPosition(2, listview);
                                        y_of_title_career =  view.getTop() + listview.getTop();
                                    }
                                    catch (Exception e)
                                    {
                                        y_of_title_career = 0;
                                    }
                                }

                                parent.smoothScrollTo(0, y_of_title_career);
                            }
                            catch (Throwable ignored) {}
                        }
                    }, 100);
                }
            });
        }
        else
        {
            meteo_layout1.setVisibility(View.INVISIBLE);
        }

        if ( this.homePageContent.getContent().getaTomorrow().getWeather().getSocialLifeNote() != null )
        {
            String img = this.homePageContent.getContent().getaTomorrow().getWeather().getSocialLifeNote();
            ImageView icon = mainView.findViewById(R.id.meteo_img3);
            Glide
                .with(this)
                .load(img)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
						.skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(icon);
            TextViewBenchNineRegular text = mainView.findViewById(R.id.meteo_text3);
            text.setText(R.string.hp_quot_rub3_titre);
            meteo_layout2.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Log.i("Horoscope", "onClick() ListView Meteo SOCIAL");

                    MyApplication application = (MyApplication) getActivity().getApplication();
                    Tracker mTracker = application.getDefaultTracker();
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("HomePage")
                            .setAction("Consultation Today/Tomorrow")
                            .setLabel("SocialMeteoClicked")
                            .build());

                    listview.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                if ( !DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr") &&
                                        (
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht")
                                        )
                                )
                                {
                                    try
                                    {
                                        View view = getViewByPosition(2, listview);
                                        y_of_title_social_life =  view.getTop() + listview.getTop();
                                    }
                                    catch (Exception e)
                                    {
                                        y_of_title_social_life = 0;
                                    }
                                }
                                else
                                {
                                    try
                                    {
                                        View view = getViewByPosition(4, listview);
                                        y_of_title_social_life =  view.getTop() + listview.getTop();
                                    }
                                    catch (Exception e)
                                    {
                                        y_of_title_social_life = 0;
                                    }
                                }

                                parent.smoothScrollTo(0, y_of_title_social_life);
                            }
                            catch (Throwable ignored) {}
                        }
                    }, 100);
                }
            });
        }
        else
        {
            meteo_layout2.setVisibility(View.INVISIBLE);
        }

        if ( this.homePageContent.getContent().getaTomorrow().getWeather().getWellnessNote() != null )
        {
            String img = this.homePageContent.getContent().getaTomorrow().getWeather().getWellnessNote();
            ImageView icon = mainView.findViewById(R.id.meteo_img4);
            Glide
                .with(this)
                .load(img)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
						.skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(icon);
            TextViewBenchNineRegular text = mainView.findViewById(R.id.meteo_text4);
            text.setText(R.string.hp_quot_rub4_titre);
            meteo_layout3.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Log.i("Horoscope", "onClick() ListView Meteo WELLNESS");

                    MyApplication application = (MyApplication) getActivity().getApplication();
                    Tracker mTracker = application.getDefaultTracker();
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("HomePage")
                            .setAction("Consultation Today/Tomorrow")
                            .setLabel("HealthMeteoClicked")
                            .build());

                    listview.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                if ( !DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr") &&
                                        (
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") ||
                                                DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht")
                                        )
                                )
                                {
                                    try
                                    {
                                        View view = getViewByPosition(3, listview);
                                        y_of_title_wellbeing =  view.getTop() + listview.getTop();
                                    }
                                    catch (Exception e)
                                    {
                                        y_of_title_wellbeing = 0;
                                    }
                                }
                                else
                                {
                                    try
                                    {
                                        View view = getViewByPosition(6, listview);
                                        y_of_title_wellbeing =  view.getTop() + listview.getTop();
                                    }
                                    catch (Exception e)
                                    {
                                        y_of_title_wellbeing = 0;
                                    }
                                }

                                parent.smoothScrollTo(0, y_of_title_wellbeing);
                            }
                            catch (Throwable ignored) {}
                        }
                    }, 100);
                }
            });
        }
        else
        {
            meteo_layout3.setVisibility(View.INVISIBLE);
        }
        populateAllOthers();
        Log.i(LOG_TAG, "populateMeteoViewTomorrow() END with timestamp=" + System.currentTimeMillis());
    }

	public void populateMeteoViewWeek()
	{
		Log.i(LOG_TAG, "populateMeteoViewWeek() BEGIN" + " with timestamp=" + System.currentTimeMillis());

		meteo_layout0.setVisibility(View.VISIBLE);
		meteo_layout1.setVisibility(View.VISIBLE);
		meteo_layout2.setVisibility(View.VISIBLE);
		meteo_layout3.setVisibility(View.GONE);

		if ( this.homePageContent.getContent().getWeek().getLoveNote() != null )
		{
			String img = this.homePageContent.getContent().getWeek().getLoveNote();
			ImageView icon = mainView.findViewById(R.id.meteo_img1);
			Glide
				.with(this)
				.load(img)
					.transition(DrawableTransitionOptions.withCrossFade(1000))
						.skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
				.into(icon);
			TextViewBenchNineRegular text = mainView.findViewById(R.id.meteo_text1);
			text.setText(this.homePageContent.getContent().getWeek().getLoveText());
		}
		else
		{
			meteo_layout0.setVisibility(View.INVISIBLE);
		}

		if ( this.homePageContent.getContent().getWeek().getMoneyNote() != null )
		{
			String img = this.homePageContent.getContent().getWeek().getMoneyNote();
			ImageView icon = mainView.findViewById(R.id.meteo_img2);
			Glide
				.with(this)
				.load(img)
					.transition(DrawableTransitionOptions.withCrossFade(1000))
						.skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
				.into(icon);
			TextViewBenchNineRegular text = mainView.findViewById(R.id.meteo_text2);
			text.setText(this.homePageContent.getContent().getWeek().getMoneyText());
		}
		else
		{
			meteo_layout1.setVisibility(View.INVISIBLE);
		}

		if ( this.homePageContent.getContent().getWeek().getLuckyNote() != null )
		{
			String img = this.homePageContent.getContent().getWeek().getLuckyNote();
			ImageView icon = mainView.findViewById(R.id.meteo_img3);
			Glide
				.with(this)
				.load(img)
					.transition(DrawableTransitionOptions.withCrossFade(1000))
						.skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
				.into(icon);
			TextViewBenchNineRegular text = mainView.findViewById(R.id.meteo_text3);
			text.setText(this.homePageContent.getContent().getWeek().getLuckyText());
		}
		else
		{
			meteo_layout2.setVisibility(View.INVISIBLE);
		}
		populateAllOthers();
	}

	public void populateMeteoViewMonth()
	{
		meteo_layout0.setVisibility(View.GONE);
		meteo_layout1.setVisibility(View.GONE);
		meteo_layout2.setVisibility(View.GONE);
		meteo_layout3.setVisibility(View.GONE);

		LinearLayout mois = mainView.findViewById(R.id.meteo_month);
		ImageView img = mainView.findViewById(R.id.meteo_month_img);
		TextView month_txt = mainView.findViewById(R.id.meteo_month_text);
		if ( this.homePageContent.getContent().getMonth().getOverviewNote() != null )
		{
			String img_url = this.homePageContent.getContent().getMonth().getOverviewNote();
			mois.setVisibility(View.VISIBLE);
			Glide
				.with(this)
				.load(img_url)
					.transition(DrawableTransitionOptions.withCrossFade(1000))
						.skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
				.into(img);
			month_txt.setText(R.string.hp_mois_note);
		}
		else
		{
			meteo_layout0.setVisibility(View.INVISIBLE);
		}
		populateAllOthers();
	}

	private void configNativeAd()
	{
		Log.i("Horoscope", "configNativeAd");

		try
		{
			homepage_fb_native_layout.addView(adView);
            Log.d("Horoscope", "configNativeAd SUCCESS => populateMeteoView");
		}
		catch (Throwable e)
		{
			Log.e("Horoscope", e.getMessage());
			e.printStackTrace();
		}
	}
}
