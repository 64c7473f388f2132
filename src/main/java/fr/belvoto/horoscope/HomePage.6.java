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

public class HomePage extends Fragment {

    private int clickZoom = 0;
    private OldHoroscope homePageContent;

    public class HoroscopeAdapterATomorrow extends RecyclerView.Adapter<ViewHolderHoroscope>  {

        private Context context;
        private ArrayList<String> mixed_keys = new ArrayList<String>();

        public HoroscopeAdapterATomorrow() {

            ArrayList<String> arrayListKeys = homePageContent.getContent().getaTomorrow().getHoroscopes().getArrayListKeys();

            ArrayList<String> extraKeys = new ArrayList<String>();
            try {
                extraKeys = homePageContent.getContent().getaTomorrow().getExtra().getArrayListKeys();
            }
            catch (Throwable t) {
            }

            String y_;
            String key;
            int i_last_key = arrayListKeys.size() - 1;

            // The extra entries are inserted after the last key of the section they belong to
            for (int i=0; i < arrayListKeys.size(); i++) {
                key = arrayListKeys.get(i);

                if (i < i_last_key) {
                    y_ = arrayListKeys.get(i+1);

                    if (!key.substring(0,4).equalsIgnoreCase(y_.substring(0,4))) {
                        if (key.substring(0,4).equalsIgnoreCase("love")) {
                            if (extraKeys.contains("naughty_tips")) {
                                if (homePageContent.getContent().getaTomorrow().getExtra().getNaughtyTips() != null) {
                                    mixed_keys.add(key);
                                    mixed_keys.add("naughty_tips");
                                }
                                else {
                                    mixed_keys.add(key);
                                }
                            }
                            else {
                                mixed_keys.add(key);
                            }
                        }
                        else if (key.substring(0,4).equalsIgnoreCase("work")) {
                            if (extraKeys.contains("lucky_number")) {
                                if (homePageContent.getContent().getaTomorrow().getExtra().getLuckyNumber() >= 0) {
                                    mixed_keys.add(key);
                                    mixed_keys.add("lucky_number");
                                }
                                else {
                                    mixed_keys.add(key);
                                }
                            }
                            else {
                                mixed_keys.add(key);
                            }
                        }
                        else if (key.equalsIgnoreCase("mood")) {
                            if (extraKeys.contains("quotation")) {
                                if(homePageContent.getContent().getaTomorrow().getExtra().getQuotation() != null) {
                                    mixed_keys.add(key);
                                    mixed_keys.add("quotation");
                                }
                                else {
                                    mixed_keys.add(key);
                                }
                            }
                            else {
                                mixed_keys.add(key);
                            }
                        }
                        else if (key.substring(0,6).equalsIgnoreCase("social")) {
                            if (extraKeys.contains("quotation")) {
                                if(homePageContent.getContent().getaTomorrow().getExtra().getQuotation() != null) {
                                    mixed_keys.add(key);
                                    mixed_keys.add("quotation");
                                }
                                else {
                                    mixed_keys.add(key);
                                }
                            }
                            else {
                                mixed_keys.add(key);
                            }
                        }
                    }
                    else
                        mixed_keys.add(key);
                }
                else {
                    if (key.equalsIgnoreCase("vitality_wellness") || key.equalsIgnoreCase("wellness")) {
                        if (extraKeys.contains("personal_color")) {
                            if(homePageContent.getContent().getaTomorrow().getExtra().getPersonalColor() != null) {
                                mixed_keys.add(key);
                                mixed_keys.add("personal_color");
                            }
                            else {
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
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View parentView = layoutInflater.inflate(R.layout.row_horoscope, parent, false);
            return new ViewHolderHoroscope(context, parentView);
        }

        @Override
        public void onBindViewHolder(final ViewHolderHoroscope horoscope, int position) {

            if ((clickZoom % 3) == 0) {
                horoscope.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34.0f);
                horoscope.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
                horoscope.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
                horoscope.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
                horoscope.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
            }
            else if ((clickZoom % 3) == 1) {
                horoscope.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38.0f);
                horoscope.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21.0f);
                horoscope.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25.0f);
                horoscope.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25.0f);
                horoscope.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21.0f);
            }
            else if ((clickZoom % 3) == 2) {
                horoscope.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42.0f);
                horoscope.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
                horoscope.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28.0f);
                horoscope.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28.0f);
                horoscope.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
            }

            String key = mixed_keys.get(position);

            if(key.length() > 4 && (key.substring(0,5).equalsIgnoreCase("love_")
                    || key.substring(0,5).equalsIgnoreCase("work_")
                    || key.substring(0,7).equalsIgnoreCase("social_"))) {

                horoscope.under_main_title_text.setVisibility(View.GONE);
                horoscope.layout_subtitle.setVisibility(View.GONE);

                horoscope.under_subtitle_title.setVisibility(View.VISIBLE);
                horoscope.under_subtitle_text.setVisibility(View.VISIBLE);


                if (key.substring(0, 5).equalsIgnoreCase("love_")) {
                    if (position > 0) {
                        if (mixed_keys.get(position-1).substring(0, 5).equalsIgnoreCase("love_")) {
                            horoscope.layout_main_title.setVisibility(View.GONE);
                            horoscope.under_subtitle_title.setText(R.string.hp_quot_rub12_sstitre);
                            horoscope.under_subtitle_text.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getLoveSolo());

                        } else {
                            horoscope.layout_main_title.setVisibility(View.VISIBLE);
                            horoscope.main_title_text.setText(R.string.hp_quot_rub1_titre);
                            Glide.with(HomePage.this).load(homePageContent.getContent().getaTomorrow().getWeather().getLoveNote())
                                    .skipMemoryCache(true).
                                    diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).
                                    into(horoscope.main_title_img);
                            horoscope.under_subtitle_title.setText(R.string.hp_quot_rub11_sstitre);
                            horoscope.under_subtitle_text.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getLoveCouple());
                        }
                    } else {
                        horoscope.layout_main_title.setVisibility(View.VISIBLE);
                        horoscope.main_title_text.setText(R.string.hp_quot_rub1_titre);
                        Glide.with(HomePage.this).load(homePageContent.getContent().getaTomorrow().getWeather().getLoveNote())
                                .skipMemoryCache(true).
                                diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).
                                into(horoscope.main_title_img);
                        horoscope.under_subtitle_title.setText(R.string.hp_quot_rub11_sstitre);
                        horoscope.under_subtitle_text.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getLoveCouple());
                    }
                }
                else if (key.substring(0,5).equalsIgnoreCase("work_")) {
                    if (mixed_keys.get(position-1).substring(0,5).equalsIgnoreCase("work_")) {
                        horoscope.layout_main_title.setVisibility(View.GONE);
                        horoscope.under_subtitle_title.setText(R.string.hp_quot_rub21_sstitre);
                        horoscope.under_subtitle_text.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getWorkFinance());

                    } else {
                        horoscope.layout_main_title.setVisibility(View.VISIBLE);
                        horoscope.main_title_text.setText(R.string.hp_quot_rub2_titre);

                        Glide.with(HomePage.this).load(homePageContent.getContent().getaTomorrow().getWeather().getWorkNote())
                                .skipMemoryCache(true).
                                diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).
                                into(horoscope.main_title_img);

                        horoscope.under_subtitle_title.setVisibility(View.GONE);
                        horoscope.under_subtitle_text.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getWorkCarreer());
                    }
                }
                else if (key.substring(0,7).equalsIgnoreCase("social_")) {
                    if (mixed_keys.get(position-1).substring(0,7).equalsIgnoreCase("social_")) {
                        horoscope.layout_main_title.setVisibility(View.GONE);
                        horoscope.under_subtitle_title.setText(R.string.hp_quot_rub32_sstitre);
                        horoscope.under_subtitle_text.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getSocialFamily());
                    }
                    else {
                        horoscope.layout_main_title.setVisibility(View.VISIBLE);
                        horoscope.main_title_text.setText(R.string.hp_quot_rub3_titre);

                        Glide.with(HomePage.this).load(homePageContent.getContent().getaTomorrow().getWeather().getSocialLifeNote())
                                .skipMemoryCache(true).
                                diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).
                                into(horoscope.main_title_img);

                        horoscope.under_subtitle_title.setText(R.string.hp_quot_rub31_sstitre);
                        horoscope.under_subtitle_text.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getSocialFriends());
                    }
                }

            }
            else if (key.substring(0,4).equalsIgnoreCase("love")
                    || key.substring(0,4).equalsIgnoreCase("work")
                    || key.substring(0,4).equalsIgnoreCase("mood")
                    || key.equalsIgnoreCase("vitality_wellness")
                    || key.equalsIgnoreCase("wellness")) {

                horoscope.layout_main_title.setVisibility(View.VISIBLE);
                horoscope.under_main_title_text.setVisibility(View.VISIBLE);
                horoscope.main_title_img.setVisibility(View.VISIBLE);

                horoscope.layout_subtitle.setVisibility(View.GONE);
                horoscope.under_subtitle_title.setVisibility(View.GONE);
                horoscope.under_subtitle_text.setVisibility(View.GONE);

                if (key.substring(0,4).equalsIgnoreCase("love")) {
                    if (homePageContent.getContent().getaTomorrow().getHoroscopes().getLove().length() > 2) {
                        horoscope.main_title_text.setText(R.string.hp_quot_rub1_titre);
                        Glide.with(HomePage.this).load(homePageContent.getContent().getaTomorrow().getWeather().getLoveNote())
                                .skipMemoryCache(true).
                                diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).
                                into(horoscope.main_title_img);

                        horoscope.under_main_title_text.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getLove());
                    } else {
                        horoscope.layout_main_title.setVisibility(View.GONE);
                        horoscope.main_title_img.setVisibility(View.GONE);
                        horoscope.under_main_title_text.setVisibility(View.GONE);
                    }
                }
                else if (key.substring(0,4).equalsIgnoreCase("work")) {
                    if (homePageContent.getContent().getaTomorrow().getHoroscopes().getWork().length() > 2) {
                        horoscope.main_title_text.setText(R.string.hp_quot_rub2_titre);
                        Glide.with(HomePage.this).load(homePageContent.getContent().getaTomorrow().getWeather().getWorkNote())
                                .skipMemoryCache(true).
                                diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).
                                into(horoscope.main_title_img);

                        horoscope.under_main_title_text.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getWork());
                    } else {
                        horoscope.layout_main_title.setVisibility(View.GONE);
                        horoscope.main_title_img.setVisibility(View.GONE);
                        horoscope.under_main_title_text.setVisibility(View.GONE);
                    }
                }
                else if (key.substring(0,4).equalsIgnoreCase("mood")) {
                    if (homePageContent.getContent().getaTomorrow().getHoroscopes().getMood().length() > 2) {
                        horoscope.main_title_text.setText(R.string.hp_quot_rub3_titre);
                        Glide.with(HomePage.this).load(homePageContent.getContent().getaTomorrow().getWeather().getSocialLifeNote())
                                .skipMemoryCache(true).
                                diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).
                                into(horoscope.main_title_img);

                        horoscope.under_main_title_text.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getMood());
                    } else {
                        horoscope.layout_main_title.setVisibility(View.GONE);
                        horoscope.main_title_img.setVisibility(View.GONE);
                        horoscope.under_main_title_text.setVisibility(View.GONE);
                    }
                }
                else if (key.equalsIgnoreCase("vitality_wellness")) {
                    if (homePageContent.getContent().getaTomorrow().getHoroscopes().getVitalityWellness().length() > 2) {
                        horoscope.main_title_text.setText(R.string.hp_quot_rub4_titre);
                        Glide.with(HomePage.this).load(homePageContent.getContent().getaTomorrow().getWeather().getWellnessNote())
                                .skipMemoryCache(true).
                                diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).
                                into(horoscope.main_title_img);

                        horoscope.under_main_title_text.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getVitalityWellness());
                    } else {
                        horoscope.layout_main_title.setVisibility(View.GONE);
                        horoscope.main_title_img.setVisibility(View.GONE);
                        horoscope.under_main_title_text.setVisibility(View.GONE);
                    }
                }
                else if (key.equalsIgnoreCase("wellness")) {
                    if (homePageContent.getContent().getaTomorrow().getHoroscopes().getWellness().length() > 2) {
                        horoscope.main_title_text.setText(R.string.hp_quot_rub4_titre);
                        Glide.with(HomePage.this).load(homePageContent.getContent().getaTomorrow().getWeather().getWellnessNote())
                                .skipMemoryCache(true).
                                diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).
                                into(horoscope.main_title_img);

                        horoscope.under_main_title_text.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getWellness());
                    } else {
                        horoscope.layout_main_title.setVisibility(View.GONE);
                        horoscope.main_title_img.setVisibility(View.GONE);
                        horoscope.under_main_title_text.setVisibility(View.GONE);
                    }
                }
            }
            else if(key.equalsIgnoreCase("naughty_tips")
                    || key.equalsIgnoreCase("lucky_number")
                    || key.equalsIgnoreCase("personal_color")
                    || key.equalsIgnoreCase("quotation")){

                horoscope.layout_main_title.setVisibility(View.GONE);
                horoscope.under_main_title_text.setVisibility(View.GONE);
                horoscope.under_subtitle_title.setVisibility(View.GONE);

                horoscope.layout_subtitle.setVisibility(View.VISIBLE);
                horoscope.under_subtitle_text.setVisibility(View.VISIBLE);

                horoscope.subtitle_text.setTextColor(getResources().getColor(R.color.turquoise));
                horoscope.under_subtitle_text.setTextColor(getResources().getColor(R.color.gris));

                if (key.equalsIgnoreCase("naughty_tips")) {
                    horoscope.subtitle_img.setImageResource(R.drawable.naughty_tips);
                    horoscope.subtitle_text.setText(R.string.hp_quot_rub13_sstitre);
                    horoscope.under_subtitle_text.setText(homePageContent.getContent().getaTomorrow().getExtra().getNaughtyTips());
                }
                else if (key.equalsIgnoreCase("lucky_number")) {
                    horoscope.subtitle_img.setImageResource(R.drawable.lucky_number);
                    horoscope.subtitle_text.setText(R.string.hp_quot_rub22_sstitre);
                    horoscope.under_subtitle_text.setText(homePageContent.getContent().getaTomorrow().getExtra().getLuckyNumber()+"");
                }
                else if (key.equalsIgnoreCase("personal_color")) {
                    horoscope.subtitle_img.setImageResource(R.drawable.personal_color);
                    horoscope.subtitle_text.setText(R.string.hp_quot_rub41_sstitre);
                    horoscope.under_subtitle_text.setText(homePageContent.getContent().getaTomorrow().getExtra().getPersonalColor());
                }
                else if (key.equalsIgnoreCase("quotation")) {
                    horoscope.subtitle_img.setImageResource(R.drawable.quotation);
                    horoscope.subtitle_text.setText(R.string.hp_quot_rub33_sstitre);
                    horoscope.under_subtitle_text.setText(homePageContent.getContent().getaTomorrow().getExtra().getQuotation());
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
