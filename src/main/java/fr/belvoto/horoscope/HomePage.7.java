package fr.belvoto.horoscope;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import fr.belvoto.horoscope.contents.OldHoroscope;
import java.util.ArrayList;

public class HomePage extends Fragment {

    // Contents
    private OldHoroscope homePageContent;
    // Styles
    private int clickZoom = 0;

    // Adapter for tomorrow's horoscope: builds the ordered list of keys to display,
    // inserting each extra after its rubric, and binds each row's views.
    public class HoroscopeAdapterTomorrow extends RecyclerView.Adapter<ViewHolderHoroscope> {

        private ArrayList<String> mixed_keys;
        private Context context;

        public HoroscopeAdapterTomorrow() {
            mixed_keys = new ArrayList<String>();
            ArrayList<String> arrayListKeys = homePageContent.getContent().getTomorrow().getHoroscopes().getArrayListKeys();
            ArrayList<String> arrayListKeysExtra = new ArrayList<String>();
            try{
                arrayListKeysExtra = homePageContent.getContent().getTomorrow().getExtra().getArrayListKeys();
            }catch(Throwable e){
            }
            for (int i = 0; i < arrayListKeys.size(); i++) {
                String key = arrayListKeys.get(i);
                // Check if the next key start with same first four letters
                if (i<arrayListKeys.size()-1) {
                    String keyNext = arrayListKeys.get(i + 1);
                    if (key.substring(0, 4).equalsIgnoreCase(keyNext.substring(0, 4))) {
                        // Then add the current key only
                        mixed_keys.add(key);
                    } else {
                        // Otherwise add the current key and the extra
                        if (key.substring(0, 4).equalsIgnoreCase("love")) {
                            if (arrayListKeysExtra.contains("naughty_tips")){
                                if (homePageContent.getContent().getTomorrow().getExtra().getNaughtyTips() != null) {
                                    mixed_keys.add(key);
                                    mixed_keys.add("naughty_tips");
                                }else{
                                    mixed_keys.add(key);
                                }
                            }else{
                                mixed_keys.add(key);
                            }
                        } else if (key.substring(0, 4).equalsIgnoreCase("work")) {
                            if (arrayListKeysExtra.contains("lucky_number")){
                                if (homePageContent.getContent().getTomorrow().getExtra().getLuckyNumber() >= 0) {
                                    mixed_keys.add(key);
                                    mixed_keys.add("lucky_number");
                                }else{
                                    mixed_keys.add(key);
                                }
                            }else{
                                mixed_keys.add(key);
                            }
                        } else if (key.equalsIgnoreCase("mood")) {
                            if (arrayListKeysExtra.contains("quotation")){
                                if (homePageContent.getContent().getTomorrow().getExtra().getQuotation() != null) {
                                    mixed_keys.add(key);
                                    mixed_keys.add("quotation");
                                }else{
                                    mixed_keys.add(key);
                                }
                            }else{
                                mixed_keys.add(key);
                            }
                        } else if (key.substring(0, 6).equalsIgnoreCase("social")) {
                            if (arrayListKeysExtra.contains("quotation")){
                                if (homePageContent.getContent().getTomorrow().getExtra().getQuotation() != null) {
                                    mixed_keys.add(key);
                                    mixed_keys.add("quotation");
                                }else{
                                    mixed_keys.add(key);
                                }
                            }else{
                                mixed_keys.add(key);
                            }
                        }
                    }
                }else{
                    //ici c'est la dernière...
                    if (key.equalsIgnoreCase("vitality_wellness") || key.equalsIgnoreCase("wellness")){
                        if (arrayListKeysExtra.contains("personal_color")){
                            if (homePageContent.getContent().getTomorrow().getExtra().getPersonalColor()!=null){
                                mixed_keys.add(key);
                                mixed_keys.add("personal_color");
                            }else{
                                mixed_keys.add(key);
                            }
                        }else{
                            mixed_keys.add(key);
                        }
                    }
                }
            }
            Log.w("Horoscope", mixed_keys.toString());
        }

        @NonNull
        @Override
        public ViewHolderHoroscope onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            context = parent.getContext();
            View mItemView = LayoutInflater.from(context).inflate(R.layout.row_horoscope, parent, false);
            return new ViewHolderHoroscope(context, mItemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderHoroscope holder, int position) {

            if (clickZoom%3==0) {
                holder.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
                holder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }else if (clickZoom%3==1) {
                holder.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);
                holder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
            }else if (clickZoom%3==2) {
                holder.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);
                holder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            }

            // Populate Horoscope lines on screen

            String key = mixed_keys.get(position);

            if (key.length()>4 && (key.substring(0,5).equalsIgnoreCase("love_") || key.substring(0,5).equalsIgnoreCase("work_") || key.substring(0,7).equalsIgnoreCase("social_"))) {
                holder.under_main_title_text.setVisibility(View.GONE);
                holder.layout_subtitle.setVisibility(View.GONE);

                holder.under_subtitle_title.setVisibility(View.VISIBLE);
                holder.under_subtitle_text.setVisibility(View.VISIBLE);

                if (key.substring(0,5).equalsIgnoreCase("love_")) {
                    // Check if the previous key is also love (to keep only one title)
                    if (position > 0) {
                        String keyPrevious = mixed_keys.get(position-1);
                        if (keyPrevious.substring(0,5).equalsIgnoreCase("love_")){
                            holder.layout_main_title.setVisibility(View.GONE);
                            holder.under_subtitle_title.setText(R.string.hp_quot_rub12_sstitre);
                            holder.under_subtitle_text.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getLoveSolo());
                        }else{
                            holder.layout_main_title.setVisibility(View.VISIBLE);
                            holder.main_title_text.setText(R.string.hp_quot_rub1_titre);
                            Glide.with(HomePage.this)
                                    .load(homePageContent.getContent().getTomorrow().getWeather().getLoveNote())
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .into(holder.main_title_img);
                            holder.under_subtitle_title.setText(R.string.hp_quot_rub11_sstitre);
                            holder.under_subtitle_text.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getLoveCouple());
                        }
                    }else{
                        holder.layout_main_title.setVisibility(View.VISIBLE);
                        holder.main_title_text.setText(R.string.hp_quot_rub1_titre);
                        Glide.with(HomePage.this)
                                .load(homePageContent.getContent().getTomorrow().getWeather().getLoveNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(holder.main_title_img);
                        holder.under_subtitle_title.setText(R.string.hp_quot_rub11_sstitre);
                        holder.under_subtitle_text.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getLoveCouple());
                    }
                }
                else if (key.substring(0,5).equalsIgnoreCase("work_")) {
                    // Check if the previous key is also work (to keep only one title)
                    String keyPrevious = mixed_keys.get(position-1);
                    if (keyPrevious.substring(0,5).equalsIgnoreCase("work_")){
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.under_subtitle_title.setText(R.string.hp_quot_rub21_sstitre);
                        holder.under_subtitle_text.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getWorkFinance());
                    }else{
                        holder.layout_main_title.setVisibility(View.VISIBLE);
                        holder.main_title_text.setText(R.string.hp_quot_rub2_titre);
                        Glide.with(HomePage.this)
                                .load(homePageContent.getContent().getTomorrow().getWeather().getWorkNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(holder.main_title_img);
                        holder.under_subtitle_title.setVisibility(View.GONE);
                        holder.under_subtitle_text.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getWorkCarreer());
                    }
                }
                else if (key.substring(0,7).equalsIgnoreCase("social_")) {
                    // Check if the previous key is also social (to keep only one title)
                    String keyPrevious = mixed_keys.get(position-1);
                    if (keyPrevious.substring(0,7).equalsIgnoreCase("social_")){
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.under_subtitle_title.setText(R.string.hp_quot_rub32_sstitre);
                        holder.under_subtitle_text.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getSocialFamily());
                    }else{
                        holder.layout_main_title.setVisibility(View.VISIBLE);
                        holder.main_title_text.setText(R.string.hp_quot_rub3_titre);
                        Glide.with(HomePage.this)
                                .load(homePageContent.getContent().getTomorrow().getWeather().getSocialLifeNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(holder.main_title_img);
                        holder.under_subtitle_title.setText(R.string.hp_quot_rub31_sstitre);
                        holder.under_subtitle_text.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getSocialFriends());
                    }
                }

            }else if (key.substring(0,4).equalsIgnoreCase("love") || key.substring(0,4).equalsIgnoreCase("work") || key.substring(0,4).equalsIgnoreCase("mood") || key.equalsIgnoreCase("vitality_wellness") || key.equalsIgnoreCase("wellness")){
                // Display the rubric title
                holder.layout_main_title.setVisibility(View.VISIBLE);
                holder.under_main_title_text.setVisibility(View.VISIBLE);
                holder.main_title_img.setVisibility(View.VISIBLE);
                holder.layout_subtitle.setVisibility(View.GONE);
                holder.under_subtitle_title.setVisibility(View.GONE);
                holder.under_subtitle_text.setVisibility(View.GONE);
                if (key.substring(0,4).equalsIgnoreCase("love")) {
                    if (homePageContent.getContent().getTomorrow().getHoroscopes().getLove().length()>2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub1_titre);
                        Glide.with(HomePage.this)
                                .load(homePageContent.getContent().getTomorrow().getWeather().getLoveNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getLove());
                    }else{
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                }else if (key.substring(0,4).equalsIgnoreCase("work")) {
                    if (homePageContent.getContent().getTomorrow().getHoroscopes().getWork().length()>2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub2_titre);
                        Glide.with(HomePage.this)
                                .load(homePageContent.getContent().getTomorrow().getWeather().getWorkNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getWork());
                    }else{
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                }else if (key.substring(0,4).equalsIgnoreCase("mood")) {
                    if (homePageContent.getContent().getTomorrow().getHoroscopes().getMood().length()>2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub3_titre);
                        Glide.with(HomePage.this)
                                .load(homePageContent.getContent().getTomorrow().getWeather().getSocialLifeNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getMood());
                    }else{
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                }else if (key.equalsIgnoreCase("vitality_wellness")) {
                    if (homePageContent.getContent().getTomorrow().getHoroscopes().getVitalityWellness().length()>2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub4_titre);
                        Glide.with(HomePage.this)
                                .load(homePageContent.getContent().getTomorrow().getWeather().getWellnessNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getVitalityWellness());
                    }else{
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                }else if (key.equalsIgnoreCase("wellness")) {
                    if (homePageContent.getContent().getTomorrow().getHoroscopes().getWellness().length()>2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub4_titre);
                        Glide.with(HomePage.this)
                                .load(homePageContent.getContent().getTomorrow().getWeather().getWellnessNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getWellness());
                    }else{
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                }
            }else if (key.equalsIgnoreCase("naughty_tips") ||
                    key.equalsIgnoreCase("lucky_number") ||
                    key.equalsIgnoreCase("personal_color") ||
                    key.equalsIgnoreCase("quotation")) {

                // Display the extra
                holder.layout_main_title.setVisibility(View.GONE);
                holder.under_main_title_text.setVisibility(View.GONE);
                holder.under_subtitle_title.setVisibility(View.GONE);
                holder.layout_subtitle.setVisibility(View.VISIBLE);
                holder.under_subtitle_text.setVisibility(View.VISIBLE);
                holder.subtitle_text.setTextColor(getResources().getColor(R.color.turquoise));
                holder.under_subtitle_text.setTextColor(getResources().getColor(R.color.gris));

                if (key.equalsIgnoreCase("naughty_tips")) {
                    holder.subtitle_img.setImageResource(R.drawable.naughty_tips);
                    holder.subtitle_text.setText(R.string.hp_quot_rub13_sstitre);
                    holder.under_subtitle_text.setText(homePageContent.getContent().getTomorrow().getExtra().getNaughtyTips());
                }else if (key.equalsIgnoreCase("lucky_number")) {
                    holder.subtitle_img.setImageResource(R.drawable.lucky_number);
                    holder.subtitle_text.setText(R.string.hp_quot_rub22_sstitre);
                    holder.under_subtitle_text.setText("" + homePageContent.getContent().getTomorrow().getExtra().getLuckyNumber());
                }else if (key.equalsIgnoreCase("personal_color")) {
                    holder.subtitle_img.setImageResource(R.drawable.personal_color);
                    holder.subtitle_text.setText(R.string.hp_quot_rub41_sstitre);
                    holder.under_subtitle_text.setText(homePageContent.getContent().getTomorrow().getExtra().getPersonalColor());
                }else if (key.equalsIgnoreCase("quotation")) {
                    holder.subtitle_img.setImageResource(R.drawable.quotation);
                    holder.subtitle_text.setText(R.string.hp_quot_rub33_sstitre);
                    holder.under_subtitle_text.setText(homePageContent.getContent().getTomorrow().getExtra().getQuotation());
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
}
