package fr.belvoto.horoscope;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import fr.belvoto.horoscope.contents.OldHoroscope;
import java.util.ArrayList;

public class HomePageTab extends Fragment{

    private OldHoroscope homePageContent;

    private int clickZoom = 0;



    public class HoroscopeAdapterToday extends RecyclerView.Adapter<ViewHolderHoroscope> {

        private Context context;
        private ArrayList<String> mixed_keys;

        public HoroscopeAdapterToday(){
            ArrayList<String> keys_for_horoscope = homePageContent.getContent().getToday().getHoroscopes().getArrayListKeys();
            ArrayList<String> keys_for_extra = new ArrayList<>();

            mixed_keys = new ArrayList<>();

            try {
                keys_for_extra = homePageContent.getContent().getToday().getExtra().getArrayListKeys();
            }
            catch (Throwable ex){
            }

            for (int i=0; i<keys_for_horoscope.size(); i++){
                String key = keys_for_horoscope.get(i);
                if (i<keys_for_horoscope.size()-1){
                    String next_key = keys_for_horoscope.get(i+1);
                    if ((key.substring(0,4)).equalsIgnoreCase(next_key.substring(0,4))) {
                        mixed_keys.add(key);
                    }
                    else{
                        if (key.substring(0,4).equalsIgnoreCase("love")){
                            if (keys_for_extra.contains("naughty_tips")){
                                if (homePageContent.getContent().getToday().getExtra().getNaughtyTips()!=null){
                                    mixed_keys.add(key);
                                    mixed_keys.add("naughty_tips");
                                }
                                else{
                                    mixed_keys.add(key);
                                }
                            }
                            else {
                                mixed_keys.add(key);
                            }
                        }
                        else if (key.substring(0,4).equalsIgnoreCase("work")){

                            if (keys_for_extra.contains("lucky_number")){
                                if (homePageContent.getContent().getToday().getExtra().getLuckyNumber()>=0){
                                    mixed_keys.add(key);
                                    mixed_keys.add("lucky_number");
                                }
                                else{
                                    mixed_keys.add(key);
                                }
                            }
                            else {
                                mixed_keys.add(key);
                            }
                        }
                        else if (key.equalsIgnoreCase("mood")){

                            if (keys_for_extra.contains("quotation")){
                                if (homePageContent.getContent().getToday().getExtra().getQuotation()!=null){
                                    mixed_keys.add(key);
                                    mixed_keys.add("quotation");
                                }
                                else{
                                    mixed_keys.add(key);
                                }
                            }
                            else {
                                mixed_keys.add(key);
                            }
                        }
                        else if ((key.substring(0,6)).equalsIgnoreCase("social")){

                            if (keys_for_extra.contains("quotation")){
                                if (homePageContent.getContent().getToday().getExtra().getQuotation()!=null){
                                    mixed_keys.add(key);
                                    mixed_keys.add("quotation");
                                }
                                else{
                                    mixed_keys.add(key);
                                }
                            }
                            else {
                                mixed_keys.add(key);
                            }
                        }

                    }
                }
                else {
                    if (key.equalsIgnoreCase("vitality_wellness") || key.equalsIgnoreCase("wellness")){
                        if (keys_for_extra.contains("personal_color")){
                            if (homePageContent.getContent().getToday().getExtra().getPersonalColor()!=null){
                                mixed_keys.add(key);
                                mixed_keys.add("personal_color");
                            }
                            else{
                                mixed_keys.add(key);
                            }
                        }
                        else {
                            mixed_keys.add(key);
                        }
                    }
                }
            }
            Log.w("Horoscope", mixed_keys.toString());

        }

        @Override
        public ViewHolderHoroscope onCreateViewHolder(ViewGroup parent, int viewType) {
            context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);

            // Inflate the custom layout
            View contactView = inflater.inflate(R.layout.row_horoscope, parent, false);

            // Return a new holder instance
            ViewHolderHoroscope viewHolder = new ViewHolderHoroscope(context, contactView);
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            if (!DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr") && (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht"))){
                    return mixed_keys.size();
            }
            else {
                return 8;
            }
        }

        @Override
        public void onBindViewHolder(ViewHolderHoroscope holder, int position) {

            if (clickZoom%3==0){
                holder.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);
                holder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                holder.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                holder.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
            else if (clickZoom%3==1){
                holder.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 44);
                holder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                holder.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                holder.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            }
            else if (clickZoom%3==2){
                holder.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
                holder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                holder.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                holder.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                holder.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                holder.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            }

            String key = "";
            if (!DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr") && (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht"))){
                    key = mixed_keys.get(position);
            }
            else {
                if (position == 0){
                    key = mixed_keys.get(0);
                }
                else if (position == 1){
                    key = mixed_keys.get(2);
                }
                else if (position == 2){
                    key = mixed_keys.get(3);
                }
                else if (position == 3){
                    key = mixed_keys.get(5);
                }
                else if (position == 4){
                    key = mixed_keys.get(6);
                }
                else if (position == 5){
                    key = mixed_keys.get(8);
                }
                else if (position == 6){
                    key = mixed_keys.get(9);
                }
                else if (position == 7){
                    key = mixed_keys.get(10);
                }
            }

            if (key.length()>4 && ((key.substring(0,5)).equalsIgnoreCase("love_") || (key.substring(0,5)).equalsIgnoreCase("work_") || (key.substring(0,7)).equalsIgnoreCase("social_"))){
                holder.layout_main_title.setVisibility(View.VISIBLE);
                holder.under_main_title_text.setVisibility(View.GONE);
                holder.layout_subtitle.setVisibility(View.GONE);
                holder.layout_subtitle_2col.setVisibility(View.GONE);
                holder.under_subtitle_layout.setVisibility(View.GONE);
                holder.under_subtitle_layout_2col.setVisibility(View.VISIBLE);

                holder.under_subtitle_title_2col_left.setVisibility(View.VISIBLE);
                holder.under_subtitle_text_2col_left.setVisibility(View.VISIBLE);
                holder.under_subtitle_title_2col_right.setVisibility(View.VISIBLE);
                holder.under_subtitle_text_2col_right.setVisibility(View.VISIBLE);

                if ((key.substring(0,5)).equalsIgnoreCase("love_")) {
                    holder.layout_main_title.setVisibility(View.VISIBLE);

                    holder.main_title_text.setText(R.string.hp_quot_rub1_titre);
                    Glide.with(HomePageTab.this).load(homePageContent.getContent().getToday().getWeather().getLoveNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);

                    holder.under_subtitle_title_2col_left.setText(R.string.hp_quot_rub11_sstitre);
                    holder.under_subtitle_text_2col_left.setText(homePageContent.getContent().getToday().getHoroscopes().getLoveCouple());

                    holder.under_subtitle_title_2col_right.setText(R.string.hp_quot_rub12_sstitre);
                    holder.under_subtitle_text_2col_right.setText(homePageContent.getContent().getToday().getHoroscopes().getLoveSolo());
                }
                else if ((key.substring(0,5)).equalsIgnoreCase("work_")) {
                    holder.layout_main_title.setVisibility(View.VISIBLE);

                    holder.main_title_text.setText(R.string.hp_quot_rub2_titre);
                    Glide.with(HomePageTab.this).load(homePageContent.getContent().getToday().getWeather().getWorkNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);

                    holder.under_subtitle_title_2col_left.setVisibility(View.INVISIBLE);
                    holder.under_subtitle_text_2col_left.setText(homePageContent.getContent().getToday().getHoroscopes().getWorkCarreer());

                    holder.under_subtitle_title_2col_right.setText(R.string.hp_quot_rub21_sstitre);
                    holder.under_subtitle_text_2col_right.setText(homePageContent.getContent().getToday().getHoroscopes().getWorkFinance());
                }
                else if ((key.substring(0,7)).equalsIgnoreCase("social_")) {
                    holder.layout_main_title.setVisibility(View.VISIBLE);

                    holder.main_title_text.setText(R.string.hp_quot_rub3_titre);
                    Glide.with(HomePageTab.this).load(homePageContent.getContent().getToday().getWeather().getSocialLifeNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);

                    holder.under_subtitle_title_2col_left.setText(R.string.hp_quot_rub31_sstitre);
                    holder.under_subtitle_text_2col_left.setText(homePageContent.getContent().getToday().getHoroscopes().getSocialFriends());

                    holder.under_subtitle_title_2col_right.setText(R.string.hp_quot_rub32_sstitre);
                    holder.under_subtitle_text_2col_right.setText(homePageContent.getContent().getToday().getHoroscopes().getSocialFamily());
                }
            }
            else if ((key.substring(0,4)).equalsIgnoreCase("love") || (key.substring(0,4)).equalsIgnoreCase("work") || (key.substring(0,4)).equalsIgnoreCase("mood") || key.equalsIgnoreCase("vitality_wellness") || key.equalsIgnoreCase("wellness")){
                holder.layout_main_title.setVisibility(View.VISIBLE);
                holder.under_main_title_text.setVisibility(View.VISIBLE);
                holder.layout_subtitle.setVisibility(View.GONE);

                holder.layout_subtitle_2col.setVisibility(View.GONE);
                holder.under_subtitle_layout.setVisibility(View.GONE);
                holder.under_subtitle_layout_2col.setVisibility(View.GONE);

                if ((key.substring(0,4)).equalsIgnoreCase("love")) {
                    if (homePageContent.getContent().getToday().getHoroscopes().getLove().length()>2){
                        holder.main_title_text.setText(R.string.hp_quot_rub1_titre);
                        Glide.with(HomePageTab.this).load(homePageContent.getContent().getToday().getWeather().getLoveNote() ).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getToday().getHoroscopes().getLove());
                    }
                    else{
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                }

                else if ((key.substring(0,4)).equalsIgnoreCase("work")) {
                    if (homePageContent.getContent().getToday().getHoroscopes().getWork().length()>2){
                        holder.main_title_text.setText(R.string.hp_quot_rub2_titre);
                        Glide.with(HomePageTab.this).load(homePageContent.getContent().getToday().getWeather().getWorkNote() ).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getToday().getHoroscopes().getWork());
                    }
                    else{
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                }

                else if ((key.substring(0,4)).equalsIgnoreCase("mood")) {
                    if (homePageContent.getContent().getToday().getHoroscopes().getMood().length()>2){
                        holder.main_title_text.setText(R.string.hp_quot_rub3_titre);
                        Glide.with(HomePageTab.this).load(homePageContent.getContent().getToday().getWeather().getSocialLifeNote() ).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getToday().getHoroscopes().getMood());
                    }
                    else{
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                }

                else if (key.equalsIgnoreCase("vitality_wellness")) {
                    if (homePageContent.getContent().getToday().getHoroscopes().getVitalityWellness().length()>2){
                        holder.main_title_text.setText(R.string.hp_quot_rub4_titre);
                        Glide.with(HomePageTab.this).load(homePageContent.getContent().getToday().getWeather().getWellnessNote() ).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getToday().getHoroscopes().getVitalityWellness());
                    }
                    else{
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                }

                else if (key.equalsIgnoreCase("wellness")) {
                    if (homePageContent.getContent().getToday().getHoroscopes().getWellness().length()>2){
                        holder.main_title_text.setText(R.string.hp_quot_rub4_titre);
                        Glide.with(HomePageTab.this).load(homePageContent.getContent().getToday().getWeather().getWellnessNote() ).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getToday().getHoroscopes().getWellness());
                    }
                    else{
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                }
            }
            else if (key.equalsIgnoreCase("naughty_tips") || key.equalsIgnoreCase("lucky_number") || key.equalsIgnoreCase("personal_color") || key.equalsIgnoreCase("quotation")){

                //Layout main title
                holder.layout_main_title.setVisibility(View.GONE);
                holder.under_main_title_text.setVisibility(View.GONE);

                //Layout subtitle
                holder.layout_subtitle.setVisibility(View.VISIBLE);
                holder.subtitle_img.setVisibility(View.VISIBLE);
                holder.subtitle_text.setVisibility(View.VISIBLE);

                holder.layout_subtitle_2col.setVisibility(View.GONE);

                //Layout under subtitle
                holder.under_subtitle_layout.setVisibility(View.VISIBLE);
                holder.under_subtitle_title.setVisibility(View.GONE);
                holder.under_subtitle_text.setVisibility(View.VISIBLE);

                holder.under_subtitle_layout_2col.setVisibility(View.GONE);

                holder.subtitle_text.setTextColor(getResources().getColor(R.color.turquoise));
                holder.under_subtitle_text.setTextColor(getResources().getColor(R.color.gris));

                if (key.equalsIgnoreCase("naughty_tips")) {

                    holder.subtitle_img.setImageResource(R.drawable.naughty_tips);
                    holder.subtitle_text.setText(R.string.hp_quot_rub13_sstitre);
                    holder.under_subtitle_text.setText(homePageContent.getContent().getToday().getExtra().getNaughtyTips());
                }
                else if (key.equalsIgnoreCase("lucky_number")) {

                    holder.subtitle_img.setImageResource(R.drawable.lucky_number);
                    holder.subtitle_text.setText(R.string.hp_quot_rub22_sstitre);
                    holder.under_subtitle_text.setText("" + homePageContent.getContent().getToday().getExtra().getLuckyNumber());
                }
                else if (key.equalsIgnoreCase("personal_color")) {

                    holder.subtitle_img.setImageResource(R.drawable.personal_color);
                    holder.subtitle_text.setText(R.string.hp_quot_rub41_sstitre);
                    holder.under_subtitle_text.setText(homePageContent.getContent().getToday().getExtra().getPersonalColor());
                }

                else if (key.equalsIgnoreCase("quotation")) {
                    holder.subtitle_img.setImageResource(R.drawable.quotation);
                    holder.subtitle_text.setText(R.string.hp_quot_rub33_sstitre);
                    holder.under_subtitle_text.setText(homePageContent.getContent().getToday().getExtra().getQuotation());
                }
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


    }



}
