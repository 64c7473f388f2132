package fr.belvoto.horoscope;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import fr.belvoto.horoscope.contents.OldHoroscope;
import fr.belvoto.horoscope.fonts.TextViewBenchNineRegular;
import java.util.ArrayList;

public class HomePage extends Fragment{

    private int clickZoom = 0;

    private View adView = null;

    private OldHoroscope homePageContent;

    private View mainView;
    private LinearLayout meteo_layout0;
    private LinearLayout meteo_layout1;
    private LinearLayout meteo_layout2;
    private LinearLayout meteo_layout3;

    public void populateMeteoViewWeek(){
        meteo_layout0.setVisibility(View.VISIBLE);
        meteo_layout1.setVisibility(View.VISIBLE);
        meteo_layout2.setVisibility(View.VISIBLE);
        meteo_layout3.setVisibility(View.GONE);

        if(this.homePageContent.getContent().getWeek().getLoveNote() != null) {
            String loveNote = homePageContent.getContent().getWeek().getLoveNote();
            ImageView img1 = mainView.findViewById(R.id.meteo_img1);
            Glide.with(this).load(loveNote).transition(DrawableTransitionOptions.withCrossFade(1000)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(img1);
            TextViewBenchNineRegular text1 = mainView.findViewById(R.id.meteo_text1);
            text1.setText(homePageContent.getContent().getWeek().getLoveText());
        }else{
            meteo_layout0.setVisibility(View.INVISIBLE);
        }

        if(this.homePageContent.getContent().getWeek().getMoneyNote() != null) {
            String moneyNote = homePageContent.getContent().getWeek().getMoneyNote();
            ImageView img2 = mainView.findViewById(R.id.meteo_img2);
            Glide.with(this).load(moneyNote).transition(DrawableTransitionOptions.withCrossFade(1000)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(img2);
            TextViewBenchNineRegular text2 = mainView.findViewById(R.id.meteo_text2);
            text2.setText(homePageContent.getContent().getWeek().getMoneyText());
        }else{
            meteo_layout1.setVisibility(View.INVISIBLE);
        }

        if(this.homePageContent.getContent().getWeek().getLuckyNote() != null) {
            String luckyNote = homePageContent.getContent().getWeek().getLuckyNote();
            ImageView img3 = mainView.findViewById(R.id.meteo_img3);
            Glide.with(this).load(luckyNote).transition(DrawableTransitionOptions.withCrossFade(1000)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(img3);
            TextViewBenchNineRegular text3 = mainView.findViewById(R.id.meteo_text3);
            text3.setText(homePageContent.getContent().getWeek().getLuckyText());
        }else{
            meteo_layout2.setVisibility(View.INVISIBLE);
        }

        populateAllOthers();
    }

    public void populateMeteoViewMonth(){
        meteo_layout0.setVisibility(View.GONE);
        meteo_layout1.setVisibility(View.GONE);
        meteo_layout2.setVisibility(View.GONE);
        meteo_layout3.setVisibility(View.GONE);

        LinearLayout meteo_month = mainView.findViewById(R.id.meteo_month);
        ImageView img = mainView.findViewById(R.id.meteo_month_img);
        TextView text = mainView.findViewById(R.id.meteo_month_text);

        if(this.homePageContent.getContent().getMonth().getOverviewNote() != null) {
            String note = this.homePageContent.getContent().getMonth().getOverviewNote();
            meteo_month.setVisibility(View.VISIBLE);
            img.setVisibility(View.VISIBLE);
            Glide.with(this).load(note).transition(DrawableTransitionOptions.withCrossFade(1000)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(img);
            text.setText(R.string.hp_mois_note);
        }else{
            meteo_month.setVisibility(View.INVISIBLE);
        }

        populateAllOthers();
    }

    private RelativeLayout homepage_fb_native_layout;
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

    public class HoroscopeAdapterWeek extends RecyclerView.Adapter<ViewHolderHoroscope>{

        private ArrayList<String> mixed_keys = new ArrayList<>();
        private Context context;

        public HoroscopeAdapterWeek() {
            mixed_keys = HomePage.this.homePageContent.getContent().getWeek().getArrayListKeys();
        }

        @NonNull
        @Override
        public ViewHolderHoroscope onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            context = parent.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.row_horoscope, parent, false);
            return new ViewHolderHoroscope(context, view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderHoroscope holder, int position) {

            String key = mixed_keys.get(position);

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

            if(key.substring(0,5).equalsIgnoreCase("week_")) {
                holder.layout_main_title.setVisibility(View.GONE);
                holder.under_main_title_text.setVisibility(View.GONE);

                holder.layout_subtitle.setVisibility(View.GONE);

                holder.under_subtitle_title.setVisibility(View.VISIBLE);
                holder.under_subtitle_text.setVisibility(View.VISIBLE);

                if (key.equalsIgnoreCase("week_text")) {
                    holder.under_subtitle_title.setText(R.string.hp_sem_rub1_titre);
                    holder.under_subtitle_text.setText(HomePage.this.homePageContent.getContent().getWeek().getWeekText());
                } else {
                    holder.under_subtitle_title.setText(R.string.hp_sem_rub3_titre);
                    holder.under_subtitle_text.setText(HomePage.this.homePageContent.getContent().getWeek().getWeekEndText());
                }
            }else if(key.equalsIgnoreCase("you_like_text")
                    || key.equalsIgnoreCase("you_dislike_text")
                    || key.equalsIgnoreCase("advice_text")){
                holder.layout_main_title.setVisibility(View.GONE);
                holder.under_main_title_text.setVisibility(View.GONE);

                holder.under_subtitle_title.setVisibility(View.GONE);

                holder.layout_subtitle.setVisibility(View.VISIBLE);

                holder.under_subtitle_text.setVisibility(View.VISIBLE);

                if(key.equalsIgnoreCase("advice_text")){
                    holder.subtitle_text.setTextColor(getResources().getColor(R.color.turquoise));
                    holder.subtitle_text.setText(R.string.hp_sem_rub4_titre);
                    holder.subtitle_img.setImageResource(R.drawable.advices);
                    holder.under_subtitle_text.setTextColor(getResources().getColor(R.color.gris));
                    holder.under_subtitle_text.setText(HomePage.this.homePageContent.getContent().getWeek().getAdviceText());
                }else if(key.equalsIgnoreCase("you_like_text")){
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

        @Override
        public int getItemCount() {
            return mixed_keys.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    public class HoroscopeAdapterMonth extends RecyclerView.Adapter<ViewHolderHoroscope>{

        private ArrayList<String> mixed_keys = new ArrayList<>();
        private Context context;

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

        @Override
        public void onBindViewHolder(@NonNull ViewHolderHoroscope holder, int position) {

            String key = mixed_keys.get(position);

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

            if(key.equalsIgnoreCase("advice_text")){
                holder.layout_main_title.setVisibility(View.GONE);
                holder.under_main_title_text.setVisibility(View.GONE);

                holder.under_subtitle_title.setVisibility(View.GONE);

                holder.layout_subtitle.setVisibility(View.VISIBLE);

                holder.under_subtitle_text.setVisibility(View.VISIBLE);

                holder.subtitle_text.setTextColor(getResources().getColor(R.color.turquoise));
                holder.subtitle_text.setText(R.string.hp_mois_rub7_titre);
                holder.subtitle_img.setImageResource(R.drawable.advices);
                holder.under_subtitle_text.setTextColor(getResources().getColor(R.color.gris));
                holder.under_subtitle_text.setText(HomePage.this.homePageContent.getContent().getMonth().getAdviceText());
            }else{
                holder.layout_main_title.setVisibility(View.GONE);
                holder.under_main_title_text.setVisibility(View.GONE);

                holder.layout_subtitle.setVisibility(View.GONE);

                holder.under_subtitle_title.setVisibility(View.VISIBLE);
                holder.under_subtitle_text.setVisibility(View.VISIBLE);

                if(key.equalsIgnoreCase("overview_text")) {
                    if(HomePage.this.homePageContent.getContent().getMonth().getOverviewText().length() > 2){
                        holder.under_subtitle_title.setText(R.string.hp_mois_rub1_titre);
                        holder.under_subtitle_text.setText(HomePage.this.homePageContent.getContent().getMonth().getOverviewText());
                    }else{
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
                    if(HomePage.this.homePageContent.getContent().getMonth().getAstroDateText().length() > 2){
                        holder.under_subtitle_title.setText(R.string.hp_mois_rub6_titre);
                        holder.under_subtitle_text.setText(Html.fromHtml(HomePage.this.homePageContent.getContent().getMonth().getAstroDateText()));
                    }else{
                        holder.under_subtitle_title.setVisibility(View.GONE);
                        holder.under_subtitle_text.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return mixed_keys.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    public class HoroscopeAdapterYear extends RecyclerView.Adapter<ViewHolderHoroscope>{

        private ArrayList<String> mixed_keys = new ArrayList<>();
        private Context context;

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

        @Override
        public void onBindViewHolder(@NonNull ViewHolderHoroscope holder, int position) {

            String key = mixed_keys.get(position);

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

            holder.layout_main_title.setVisibility(View.GONE);
            holder.under_main_title_text.setVisibility(View.GONE);

            holder.layout_subtitle.setVisibility(View.GONE);
            holder.under_subtitle_title.setVisibility(View.VISIBLE);
            holder.under_subtitle_text.setVisibility(View.VISIBLE);

            holder.under_subtitle_title.setTextColor(Color.WHITE);
            holder.under_subtitle_text.setTextColor(Color.WHITE);

            if(position%2 == 1) {
                holder.under_subtitle_title.setTextColor(getResources().getColor(R.color.turquoise));
            }else {
                holder.under_subtitle_title.setTextColor(getResources().getColor(R.color.orange));
            }
            holder.under_subtitle_text.setTextColor(getResources().getColor(R.color.gris));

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
                holder.under_subtitle_title.setText(R.string.hp_an_rub12_titre);
                holder.under_subtitle_text.setText(HomePage.this.homePageContent.getContent().getYear().getMonth12());
            }
        }

        @Override
        public int getItemCount() {
            return mixed_keys.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

}
