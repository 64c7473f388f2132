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
    private OldHoroscope homePageContent;

    private int clickZoom = 0;

    public class HoroscopeAdapterToday extends RecyclerView.Adapter<ViewHolderHoroscope> {
        private ArrayList<String> mixed_keys = new ArrayList<String>();

        private Context context;

        public HoroscopeAdapterToday() {
            ArrayList<String> list = HomePage.this.homePageContent.getContent().getToday().getHoroscopes()
                    .getArrayListKeys();

            ArrayList<String> list_extra = new ArrayList<String>();

            try {
                list_extra = HomePage.this.homePageContent.getContent().getToday().getExtra()
                        .getArrayListKeys();
            } catch (Throwable e) {
            }

            // Insert each available extra right after the last key of its horoscope section
            for(int i = 0; i < list.size(); i++) {
                String temp = list.get(i);

                if(i < list.size()-1) {
                    String temp_next = list.get(i+1);

                    if(!temp.substring(0, 4).equalsIgnoreCase(temp_next.substring(0, 4))) {
                        if(temp.substring(0, 4).equalsIgnoreCase("love")) {
                            if(list_extra.contains("naughty_tips")) {
                                if(HomePage.this.homePageContent.getContent().getToday().getExtra().getNaughtyTips() != null) {
                                    mixed_keys.add(temp);
                                    mixed_keys.add("naughty_tips");
                                } else
                                    mixed_keys.add(temp);
                            } else
                                mixed_keys.add(temp);
                        } else if(temp.substring(0, 4).equalsIgnoreCase("work")) {
                            if(list_extra.contains("lucky_number")) {
                                if(HomePage.this.homePageContent.getContent().getToday().getExtra().getLuckyNumber() >= 0) {
                                    mixed_keys.add(temp);
                                    mixed_keys.add("lucky_number");
                                } else
                                    mixed_keys.add(temp);
                            } else
                                mixed_keys.add(temp);
                        } else if(temp.equalsIgnoreCase("mood")) {
                            if(list_extra.contains("quotation")) {
                                if(HomePage.this.homePageContent.getContent().getToday().getExtra().getQuotation() != null) {
                                    mixed_keys.add(temp);
                                    mixed_keys.add("quotation");
                                } else
                                    mixed_keys.add(temp);
                            } else
                                mixed_keys.add(temp);
                        } else if(temp.substring(0, 6).equalsIgnoreCase("social")) {
                            if(list_extra.contains("quotation")) {
                                if(HomePage.this.homePageContent.getContent().getToday().getExtra().getQuotation() != null) {
                                    mixed_keys.add(temp);
                                    mixed_keys.add("quotation");
                                } else
                                    mixed_keys.add(temp);
                            } else
                                mixed_keys.add(temp);
                        }
                    } else
                        mixed_keys.add(temp);
                } else {
                    if(temp.equalsIgnoreCase("vitality_wellness") || temp.equalsIgnoreCase("wellness")) {
                        if(list_extra.contains("personal_color")) {
                            if(HomePage.this.homePageContent.getContent().getToday().getExtra().getPersonalColor() != null) {
                                mixed_keys.add(temp);
                                mixed_keys.add("personal_color");
                            } else
                                mixed_keys.add(temp);
                        } else
                            mixed_keys.add(temp);
                    }
                }
            }

            Log.w("Horoscope", mixed_keys.toString());
        }

        @Override
        public ViewHolderHoroscope onCreateViewHolder(ViewGroup viewGroup, int i) {
            this.context = viewGroup.getContext();

            return new ViewHolderHoroscope(context, LayoutInflater.from(context).inflate(R.layout.row_horoscope, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(ViewHolderHoroscope viewHolder, int i) {
            if(clickZoom%3 == 0) {
                viewHolder.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
                viewHolder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                viewHolder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                viewHolder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                viewHolder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            } else if(clickZoom%3 == 1) {
                viewHolder.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);
                viewHolder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
                viewHolder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                viewHolder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                viewHolder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
            } else if(clickZoom%3 == 2) {
                viewHolder.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);
                viewHolder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                viewHolder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                viewHolder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                viewHolder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            }

            String temp = mixed_keys.get(i);

            if(temp.length() > 4 && (temp.substring(0, 5).equalsIgnoreCase("love_") || temp.substring(0, 5).equalsIgnoreCase("work_")
                    || temp.substring(0, 7).equalsIgnoreCase("social_"))) {
                // Hide main title's non-common items
                viewHolder.under_main_title_text.setVisibility(View.GONE);

                // Hide subtitle's non-common items
                viewHolder.layout_subtitle.setVisibility(View.GONE);

                // Show underneath subtitle common items
                viewHolder.under_subtitle_title.setVisibility(View.VISIBLE);
                viewHolder.under_subtitle_text.setVisibility(View.VISIBLE);

                if(temp.substring(0, 5).equalsIgnoreCase("love_")) {
                    if(i > 0) {
                        String temp_before = mixed_keys.get(i-1);

                        if(temp_before.substring(0, 5).equalsIgnoreCase("love_")) {
                            viewHolder.layout_main_title.setVisibility(View.GONE);
                            viewHolder.under_subtitle_title.setText(R.string.hp_quot_rub12_sstitre);
                            viewHolder.under_subtitle_text.setText(homePageContent.getContent().getToday().getHoroscopes().getLoveSolo());
                        } else {
                            viewHolder.layout_main_title.setVisibility(View.VISIBLE);
                            viewHolder.main_title_text.setText(R.string.hp_quot_rub1_titre);
                            Glide.with(HomePage.this).load(homePageContent.getContent().getToday().getWeather().getLoveNote())
                                    .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(viewHolder.main_title_img);
                            viewHolder.under_subtitle_title.setText(R.string.hp_quot_rub11_sstitre);
                            viewHolder.under_subtitle_text.setText(homePageContent.getContent().getToday().getHoroscopes().getLoveCouple());
                        }
                    } else {
                        viewHolder.layout_main_title.setVisibility(View.VISIBLE);
                        viewHolder.main_title_text.setText(R.string.hp_quot_rub1_titre);
                        Glide.with(HomePage.this).load(homePageContent.getContent().getToday().getWeather().getLoveNote())
                                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(viewHolder.main_title_img);
                        viewHolder.under_subtitle_title.setText(R.string.hp_quot_rub11_sstitre);
                        viewHolder.under_subtitle_text.setText(homePageContent.getContent().getToday().getHoroscopes().getLoveCouple());
                    }
                } else if(temp.substring(0, 5).equalsIgnoreCase("work_")) {
                    String temp_before = mixed_keys.get(i-1);

                    if(temp_before.substring(0, 5).equalsIgnoreCase("work_")) {
                        viewHolder.layout_main_title.setVisibility(View.GONE);
                        viewHolder.under_subtitle_title.setText(R.string.hp_quot_rub21_sstitre);
                        viewHolder.under_subtitle_text.setText(homePageContent.getContent().getToday().getHoroscopes().getWorkFinance());
                    } else {
                        viewHolder.layout_main_title.setVisibility(View.VISIBLE);
                        viewHolder.main_title_text.setText(R.string.hp_quot_rub2_titre);
                        Glide.with(HomePage.this).load(homePageContent.getContent().getToday().getWeather().getWorkNote())
                                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(viewHolder.main_title_img);
                        viewHolder.under_subtitle_title.setVisibility(View.GONE);
                        viewHolder.under_subtitle_text.setText(homePageContent.getContent().getToday().getHoroscopes().getWorkCarreer());
                    }
                } else if(temp.substring(0, 7).equalsIgnoreCase("social_")) {
                    String temp_before = mixed_keys.get(i-1);

                    if(temp_before.substring(0, 7).equalsIgnoreCase("social_")) {
                        viewHolder.layout_main_title.setVisibility(View.GONE);
                        viewHolder.under_subtitle_title.setText(R.string.hp_quot_rub32_sstitre);
                        viewHolder.under_subtitle_text.setText(homePageContent.getContent().getToday().getHoroscopes().getSocialFamily());
                    } else {
                        viewHolder.layout_main_title.setVisibility(View.VISIBLE);
                        viewHolder.main_title_text.setText(R.string.hp_quot_rub3_titre);
                        Glide.with(HomePage.this).load(homePageContent.getContent().getToday().getWeather().getSocialLifeNote())
                                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(viewHolder.main_title_img);
                        viewHolder.under_subtitle_title.setText(R.string.hp_quot_rub31_sstitre);
                        viewHolder.under_subtitle_text.setText(homePageContent.getContent().getToday().getHoroscopes().getSocialFriends());
                    }
                }
            } else if(temp.substring(0, 4).equalsIgnoreCase("love") || temp.substring(0, 4).equalsIgnoreCase("work") ||
                    temp.substring(0, 4).equalsIgnoreCase("mood") || temp.equalsIgnoreCase("vitality_wellness") ||
                    temp.equalsIgnoreCase("wellness")) {
                // Show title grouping
                viewHolder.layout_main_title.setVisibility(View.VISIBLE);
                viewHolder.under_main_title_text.setVisibility(View.VISIBLE);
                viewHolder.main_title_img.setVisibility(View.VISIBLE);

                // Hide subtitle grouping
                viewHolder.layout_subtitle.setVisibility(View.GONE);
                viewHolder.under_subtitle_title.setVisibility(View.GONE);
                viewHolder.under_subtitle_text.setVisibility(View.GONE);

                if(temp.substring(0, 4).equalsIgnoreCase("love")) {
                    if(homePageContent.getContent().getToday().getHoroscopes().getLove().length() > 2) {
                        viewHolder.main_title_text.setText(R.string.hp_quot_rub1_titre);
                        Glide.with(HomePage.this).load(homePageContent.getContent().getToday().getWeather().getLoveNote())
                                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(viewHolder.main_title_img);
                        viewHolder.under_main_title_text.setText(homePageContent.getContent().getToday().getHoroscopes().getLove());
                    } else {
                        viewHolder.layout_main_title.setVisibility(View.GONE);
                        viewHolder.main_title_img.setVisibility(View.GONE);
                        viewHolder.under_main_title_text.setVisibility(View.GONE);
                    }
                } else if(temp.substring(0, 4).equalsIgnoreCase("work")) {
                    if(homePageContent.getContent().getToday().getHoroscopes().getWork().length() > 2) {
                        viewHolder.main_title_text.setText(R.string.hp_quot_rub2_titre);
                        Glide.with(HomePage.this).load(homePageContent.getContent().getToday().getWeather().getWorkNote())
                                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(viewHolder.main_title_img);
                        viewHolder.under_main_title_text.setText(homePageContent.getContent().getToday().getHoroscopes().getWork());
                    } else {
                        viewHolder.layout_main_title.setVisibility(View.GONE);
                        viewHolder.main_title_img.setVisibility(View.GONE);
                        viewHolder.under_main_title_text.setVisibility(View.GONE);
                    }
                } else if(temp.substring(0, 4).equalsIgnoreCase("mood")) {
                    if(homePageContent.getContent().getToday().getHoroscopes().getMood().length() > 2) {
                        viewHolder.main_title_text.setText(R.string.hp_quot_rub3_titre);
                        Glide.with(HomePage.this).load(homePageContent.getContent().getToday().getWeather().getSocialLifeNote())
                                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(viewHolder.main_title_img);
                        viewHolder.under_main_title_text.setText(homePageContent.getContent().getToday().getHoroscopes().getMood());
                    } else {
                        viewHolder.layout_main_title.setVisibility(View.GONE);
                        viewHolder.main_title_img.setVisibility(View.GONE);
                        viewHolder.under_main_title_text.setVisibility(View.GONE);
                    }
                } else if(temp.equalsIgnoreCase("vitality_wellness")) {
                    if(homePageContent.getContent().getToday().getHoroscopes().getVitalityWellness().length() > 2) {
                        viewHolder.main_title_text.setText(R.string.hp_quot_rub4_titre);
                        Glide.with(HomePage.this).load(homePageContent.getContent().getToday().getWeather().getWellnessNote())
                                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(viewHolder.main_title_img);
                        viewHolder.under_main_title_text.setText(homePageContent.getContent().getToday().getHoroscopes().getVitalityWellness());
                    } else {
                        viewHolder.layout_main_title.setVisibility(View.GONE);
                        viewHolder.main_title_img.setVisibility(View.GONE);
                        viewHolder.under_main_title_text.setVisibility(View.GONE);
                    }
                } else if(temp.equalsIgnoreCase("wellness")) {
                    if(homePageContent.getContent().getToday().getHoroscopes().getWellness().length() > 2) {
                        viewHolder.main_title_text.setText(R.string.hp_quot_rub4_titre);
                        Glide.with(HomePage.this).load(homePageContent.getContent().getToday().getWeather().getWellnessNote())
                                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(viewHolder.main_title_img);
                        viewHolder.under_main_title_text.setText(homePageContent.getContent().getToday().getHoroscopes().getWellness());
                    } else {
                        viewHolder.layout_main_title.setVisibility(View.GONE);
                        viewHolder.main_title_img.setVisibility(View.GONE);
                        viewHolder.under_main_title_text.setVisibility(View.GONE);
                    }
                }
            } else if(temp.equalsIgnoreCase("naughty_tips") || temp.equalsIgnoreCase("lucky_number") ||
                    temp.equalsIgnoreCase("personal_color") || temp.equalsIgnoreCase("quotation")) {
                // Hide main title's non-common items
                viewHolder.layout_main_title.setVisibility(View.GONE);
                viewHolder.under_main_title_text.setVisibility(View.GONE);

                // Hide underneath subtitle common items
                viewHolder.under_subtitle_title.setVisibility(View.GONE);

                // Show subtitle's non-common items
                viewHolder.layout_subtitle.setVisibility(View.VISIBLE);
                viewHolder.under_subtitle_text.setVisibility(View.VISIBLE);

                // Change text colour
                viewHolder.subtitle_text.setTextColor(getResources().getColor(R.color.turquoise));
                viewHolder.under_subtitle_text.setTextColor(getResources().getColor(R.color.gris));

                if(temp.equalsIgnoreCase("naughty_tips")) {
                    viewHolder.subtitle_img.setImageResource(R.drawable.naughty_tips);
                    viewHolder.subtitle_text.setText(R.string.hp_quot_rub13_sstitre);
                    viewHolder.under_subtitle_text.setText(homePageContent.getContent().getToday().getExtra().getNaughtyTips());
                } else if(temp.equalsIgnoreCase("lucky_number")) {
                    viewHolder.subtitle_img.setImageResource(R.drawable.lucky_number);
                    viewHolder.subtitle_text.setText(R.string.hp_quot_rub22_sstitre);
                    viewHolder.under_subtitle_text.setText(homePageContent.getContent().getToday().getExtra().getLuckyNumber() + "");
                } else if(temp.equalsIgnoreCase("personal_color")) {
                    viewHolder.subtitle_img.setImageResource(R.drawable.personal_color);
                    viewHolder.subtitle_text.setText(R.string.hp_quot_rub41_sstitre);
                    viewHolder.under_subtitle_text.setText(homePageContent.getContent().getToday().getExtra().getPersonalColor());
                } else if(temp.equalsIgnoreCase("quotation")) {
                    viewHolder.subtitle_img.setImageResource(R.drawable.quotation);
                    viewHolder.subtitle_text.setText(R.string.hp_quot_rub33_sstitre);
                    viewHolder.under_subtitle_text.setText(homePageContent.getContent().getToday().getExtra().getQuotation());
                }
            }
        }

        @Override
        public int getItemCount() {
            return mixed_keys.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
    }
}
