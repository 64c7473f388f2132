package fr.belvoto.horoscope;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import fr.belvoto.horoscope.contents.OldHoroscope;
import fr.belvoto.horoscope.fonts.TextViewBenchNineLight;
import fr.belvoto.horoscope.fonts.TextViewBenchNineRegular;
import fr.belvoto.horoscope.fonts.TextViewSourceSansProLight;
import java.util.ArrayList;

public class HomePage extends Fragment {

    private final String LOG_TAG = "Horoscope-" + getClass().getSimpleName();

    private OldHoroscope homePageContent;

    private int clickZoom = 0;

    public class HoroscopeAdapterYesterday extends RecyclerView.Adapter<HomePage.ViewHolderHoroscope> {

        private Context context;

        private ArrayList<String> mixed_keys = new ArrayList<>();

        public HoroscopeAdapterYesterday() {
            ArrayList<String> horo_keys = homePageContent.getContent().getYesterday().getHoroscopes().getArrayListKeys();
            ArrayList<String> extra_keys = new ArrayList<>();
            try {
                extra_keys = homePageContent.getContent().getYesterday().getExtra().getArrayListKeys();
            } catch (Throwable t) {
                // No extras for yesterday: keep the empty list.
            }
            String LOG_TAG_BIS = LOG_TAG + " HoroscopeAdapterYesterday";

            Log.i(LOG_TAG_BIS, "horo_keys=" + horo_keys);
            Log.i(LOG_TAG_BIS, "extra_keys=" + extra_keys);

            // Insert each extra right after the last key of its matching horoscope section.
            for (int i = 0; i < horo_keys.size(); i++) {
                String current_key = horo_keys.get(i);
                if (i < horo_keys.size() -1) {
                    String next_key = horo_keys.get(i +1);
                    if (!(current_key.substring(0, 4).equalsIgnoreCase(next_key.substring(0, 4)))) {
                        if (current_key.substring(0, 4).equalsIgnoreCase("love")) {
                            if (extra_keys.contains("naughty_tips")) {
                                if (homePageContent.getContent().getYesterday().getExtra().getNaughtyTips() != null) {
                                    mixed_keys.add(current_key);
                                    mixed_keys.add("naughty_tips");
                                } else {
                                    mixed_keys.add(current_key);
                                }
                            } else {
                                mixed_keys.add(current_key);
                            }
                        } else if (current_key.substring(0, 4).equalsIgnoreCase("work")) {
                            if (extra_keys.contains("lucky_number")) {
                                if (homePageContent.getContent().getYesterday().getExtra().getLuckyNumber() >= 0) {
                                    mixed_keys.add(current_key);
                                    mixed_keys.add("lucky_number");
                                }
                                else {
                                    mixed_keys.add(current_key);
                                }
                            } else {
                                mixed_keys.add(current_key);
                            }
                        } else if (current_key.equalsIgnoreCase("mood")) {
                            if (extra_keys.contains("quotation")) {
                                if (homePageContent.getContent().getYesterday().getExtra().getQuotation() != null) {
                                    mixed_keys.add(current_key);
                                    mixed_keys.add("quotation");
                                } else {
                                    mixed_keys.add(current_key);
                                }
                            } else {
                                mixed_keys.add(current_key);
                            }
                        } else if (current_key.substring(0, 6).equalsIgnoreCase("social")) {
                            if (extra_keys.contains("quotation")) {
                                if (homePageContent.getContent().getYesterday().getExtra().getQuotation() != null) {
                                    mixed_keys.add(current_key);
                                    mixed_keys.add("quotation");
                                } else {
                                    mixed_keys.add(current_key);
                                }
                            } else {
                                mixed_keys.add(current_key);
                            }
                        }
                    } else {
                        mixed_keys.add(current_key);
                    }
                } else {
                    if (current_key.equalsIgnoreCase("vitality_wellness") || current_key.equalsIgnoreCase("wellness")) {
                        if (extra_keys.contains("personal_color")) {
                            if (homePageContent.getContent().getYesterday().getExtra().getPersonalColor() != null) {
                                mixed_keys.add(current_key);
                                mixed_keys.add("personal_color");
                            } else {
                                mixed_keys.add(current_key);
                            }
                        } else {
                            mixed_keys.add(current_key);
                        }
                    }
                }
            }

            Log.w("Horoscope", mixed_keys.toString());
        }

        @Override
        public HomePage.ViewHolderHoroscope onCreateViewHolder(ViewGroup parent, int viewType) {
            context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View rowView = inflater.inflate(R.layout.row_horoscope, parent, false);
            return new HomePage.ViewHolderHoroscope(context, rowView);
        }

        @Override
        public void onBindViewHolder(HomePage.ViewHolderHoroscope holder, int position) {
            if (clickZoom % 3 == 0) {
                holder.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
                holder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            } else if (clickZoom % 3 == 1) {
                holder.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);
                holder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
            } else if (clickZoom % 3 == 2) {
                holder.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);
                holder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            }

            String key = mixed_keys.get(position);

            if (key.length() > 4 && (key.substring(0, 5).equalsIgnoreCase("love_") || key.substring(0, 5).equalsIgnoreCase("work_") || key.substring(0, 7).equalsIgnoreCase("social_"))) {
                holder.under_main_title_text.setVisibility(View.GONE);
                holder.layout_subtitle.setVisibility(View.GONE);
                holder.under_subtitle_title.setVisibility(View.VISIBLE);
                holder.under_subtitle_text.setVisibility(View.VISIBLE);
                if (key.substring(0, 5).equalsIgnoreCase("love_")) {
                    if (position > 0 && mixed_keys.get(position - 1).substring(0, 5).equalsIgnoreCase("love_")) {
                        holder.layout_main_title.setVisibility(View.GONE);

                        holder.under_subtitle_title.setText(R.string.hp_quot_rub12_sstitre);
                        holder.under_subtitle_text.setText(homePageContent.getContent().getYesterday().getHoroscopes().getLoveSolo());
                    } else {
                        holder.layout_main_title.setVisibility(View.VISIBLE);

                        holder.main_title_text.setText(R.string.hp_quot_rub1_titre);
                        Glide.with(HomePage.this)
                                .load(homePageContent.getContent().getYesterday().getWeather().getLoveNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(holder.main_title_img);
                        holder.under_subtitle_title.setText(R.string.hp_quot_rub11_sstitre);
                        holder.under_subtitle_text.setText(homePageContent.getContent().getYesterday().getHoroscopes().getLoveCouple());
                    }
                } else if (key.substring(0, 5).equalsIgnoreCase("work_")) {
                    if (position > 0 && mixed_keys.get(position - 1).substring(0, 5).equalsIgnoreCase("work_")) {
                        holder.layout_main_title.setVisibility(View.GONE);

                        holder.under_subtitle_title.setText(R.string.hp_quot_rub21_sstitre);
                        holder.under_subtitle_text.setText(homePageContent.getContent().getYesterday().getHoroscopes().getWorkFinance());
                    } else {
                        holder.layout_main_title.setVisibility(View.VISIBLE);

                        holder.main_title_text.setText(R.string.hp_quot_rub2_titre);
                        Glide.with(HomePage.this)
                                .load(homePageContent.getContent().getYesterday().getWeather().getWorkNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(holder.main_title_img);
                        holder.under_subtitle_title.setVisibility(View.GONE);
                        holder.under_subtitle_text.setText(homePageContent.getContent().getYesterday().getHoroscopes().getWorkCarreer());
                    }
                } else if (key.substring(0, 7).equalsIgnoreCase("social_")) {
                    if (position > 0 && mixed_keys.get(position - 1).substring(0, 7).equalsIgnoreCase("social_")) {
                        holder.layout_main_title.setVisibility(View.GONE);

                        holder.under_subtitle_title.setText(R.string.hp_quot_rub32_sstitre);
                        holder.under_subtitle_text.setText(homePageContent.getContent().getYesterday().getHoroscopes().getSocialFamily());
                    } else {
                        holder.layout_main_title.setVisibility(View.VISIBLE);

                        holder.main_title_text.setText(R.string.hp_quot_rub3_titre);
                        Glide.with(HomePage.this)
                                .load(homePageContent.getContent().getYesterday().getWeather().getSocialLifeNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(holder.main_title_img);
                        holder.under_subtitle_title.setText(R.string.hp_quot_rub31_sstitre);
                        holder.under_subtitle_text.setText(homePageContent.getContent().getYesterday().getHoroscopes().getSocialFriends());
                    }
                }
            } else if (key.substring(0, 4).equalsIgnoreCase("love") || key.substring(0, 4).equalsIgnoreCase("work") || key.substring(0, 4).equalsIgnoreCase("mood") || key.equalsIgnoreCase("vitality_wellness") || key.equalsIgnoreCase("wellness")) {
                holder.layout_main_title.setVisibility(View.VISIBLE);
                holder.under_main_title_text.setVisibility(View.VISIBLE);
                holder.main_title_img.setVisibility(View.VISIBLE);
                holder.layout_subtitle.setVisibility(View.GONE);
                holder.under_subtitle_title.setVisibility(View.GONE);
                holder.under_subtitle_text.setVisibility(View.GONE);

                if (key.substring(0, 4).equalsIgnoreCase("love")) {
                    if (homePageContent.getContent().getYesterday().getHoroscopes().getLove().length() > 2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub1_titre);
                        Glide.with(HomePage.this)
                                .load(homePageContent.getContent().getYesterday().getWeather().getLoveNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getYesterday().getHoroscopes().getLove());
                    } else {
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                } else if (key.substring(0, 4).equalsIgnoreCase("work")) {
                    if (homePageContent.getContent().getYesterday().getHoroscopes().getWork().length() > 2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub2_titre);
                        Glide.with(HomePage.this)
                                .load(homePageContent.getContent().getYesterday().getWeather().getWorkNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getYesterday().getHoroscopes().getWork());
                    } else {
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                } else if (key.substring(0, 4).equalsIgnoreCase("mood")) {
                    if (homePageContent.getContent().getYesterday().getHoroscopes().getMood().length() > 2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub3_titre);
                        Glide.with(HomePage.this)
                                .load(homePageContent.getContent().getYesterday().getWeather().getSocialLifeNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getYesterday().getHoroscopes().getMood());
                    } else {
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                } else if (key.equalsIgnoreCase("vitality_wellness")) {
                    if (homePageContent.getContent().getYesterday().getHoroscopes().getVitalityWellness().length() > 2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub4_titre);
                        Glide.with(HomePage.this)
                                .load(homePageContent.getContent().getYesterday().getWeather().getWellnessNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getYesterday().getHoroscopes().getVitalityWellness());
                    } else {
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                } else if (key.equalsIgnoreCase("wellness")) {
                    if (homePageContent.getContent().getYesterday().getHoroscopes().getWellness().length() > 2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub4_titre);
                        Glide.with(HomePage.this)
                                .load(homePageContent.getContent().getYesterday().getWeather().getWellnessNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getYesterday().getHoroscopes().getWellness());
                    } else {
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                }
            } else if (key.equalsIgnoreCase("naughty_tips") || key.equalsIgnoreCase("lucky_number") || key.equalsIgnoreCase("personal_color") || key.equalsIgnoreCase("quotation")) {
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
                    holder.under_subtitle_text.setText(homePageContent.getContent().getYesterday().getExtra().getNaughtyTips());
                } else if (key.equalsIgnoreCase("lucky_number")) {
                    holder.subtitle_img.setImageResource(R.drawable.lucky_number);
                    holder.subtitle_text.setText(R.string.hp_quot_rub22_sstitre);
                    holder.under_subtitle_text.setText(homePageContent.getContent().getYesterday().getExtra().getLuckyNumber() + "");
                } else if (key.equalsIgnoreCase("personal_color")) {
                    holder.subtitle_img.setImageResource(R.drawable.personal_color);
                    holder.subtitle_text.setText(R.string.hp_quot_rub41_sstitre);
                    holder.under_subtitle_text.setText(homePageContent.getContent().getYesterday().getExtra().getPersonalColor());
                } else if (key.equalsIgnoreCase("quotation")) {
                    holder.subtitle_img.setImageResource(R.drawable.quotation);
                    holder.subtitle_text.setText(R.string.hp_quot_rub33_sstitre);
                    holder.under_subtitle_text.setText(homePageContent.getContent().getYesterday().getExtra().getQuotation());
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

    public static class ViewHolderHoroscope extends RecyclerView.ViewHolder {

        public LinearLayout layout_main_title;
        public ImageView main_title_img;
        public TextViewBenchNineLight main_title_text;
        public TextViewSourceSansProLight under_main_title_text;

        public LinearLayout layout_subtitle;
        public ImageView subtitle_img;
        public TextViewBenchNineRegular subtitle_text;
        public TextViewBenchNineRegular under_subtitle_title;
        public TextViewSourceSansProLight under_subtitle_text;

        public ViewHolderHoroscope(Context context, View itemView) {
            super(itemView);
            layout_main_title = itemView.findViewById(R.id.layout_main_title);
            main_title_img = itemView.findViewById(R.id.main_title_img);
            main_title_text = itemView.findViewById(R.id.main_title_text);
            under_main_title_text = itemView.findViewById(R.id.under_main_title_text);

            layout_subtitle = itemView.findViewById(R.id.layout_subtitle);
            subtitle_img = itemView.findViewById(R.id.subtitle_img);
            subtitle_text = itemView.findViewById(R.id.subtitle_text);
            under_subtitle_title = itemView.findViewById(R.id.under_subtitle_title);
            under_subtitle_text = itemView.findViewById(R.id.under_subtitle_text);
        }
    }

}
