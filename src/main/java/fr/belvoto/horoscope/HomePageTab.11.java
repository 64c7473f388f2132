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

public class HomePageTab extends Fragment {

    private OldHoroscope homePageContent;
    private int clickZoom=0;

    public class HoroscopeAdapterYesterday extends RecyclerView.Adapter<ViewHolderHoroscope> {

        private Context context;

        private ArrayList<String> mixed_keys = new ArrayList<>();

        public HoroscopeAdapterYesterday() {
            ArrayList<String> my_keys = homePageContent.getContent().getYesterday().getHoroscopes().getArrayListKeys();
            ArrayList<String> skip_keys = new ArrayList<>();
            try{
                skip_keys = homePageContent.getContent().getYesterday().getExtra().getArrayListKeys();
            }catch (Throwable th){
                // extra keys are optional
            }

            // Insert each extra entry right after the last key of its section
            for (int i=0; i<my_keys.size(); i++) {

                String temp = my_keys.get(i);

                if (i<my_keys.size()-1) {

                    String nextItem = my_keys.get(i+1);

                    if (!temp.substring(0,4).equalsIgnoreCase(nextItem.substring(0,4))) {
                        if (temp.substring(0,4).equalsIgnoreCase("love")) {
                            if (skip_keys.contains("naughty_tips")) {
                                if (homePageContent.getContent().getYesterday().getExtra().getNaughtyTips()!=null) {
                                    mixed_keys.add( temp );
                                    mixed_keys.add( "naughty_tips" );
                                } else
                                    mixed_keys.add( temp );
                            } else
                                mixed_keys.add( temp );
                        } else if (temp.substring(0,4).equalsIgnoreCase("work")) {
                            if (skip_keys.contains("lucky_number")) {
                                if (homePageContent.getContent().getYesterday().getExtra().getLuckyNumber()>=0) {
                                    mixed_keys.add( temp );
                                    mixed_keys.add( "lucky_number" );
                                } else
                                    mixed_keys.add( temp );
                            } else
                                mixed_keys.add( temp );
                        } else if (temp.equalsIgnoreCase("mood")) {
                            if (skip_keys.contains("quotation")) {
                                if (homePageContent.getContent().getYesterday().getExtra().getQuotation()!=null) {
                                    mixed_keys.add( temp );
                                    mixed_keys.add( "quotation" );
                                } else
                                    mixed_keys.add( temp );
                            } else
                                mixed_keys.add( temp );
                        } else if (temp.substring(0,6).equalsIgnoreCase("social")) {
                            if (skip_keys.contains("quotation")) {
                                if (homePageContent.getContent().getYesterday().getExtra().getQuotation()!=null) {
                                    mixed_keys.add( temp );
                                    mixed_keys.add( "quotation" );
                                } else
                                    mixed_keys.add( temp );
                            } else
                                mixed_keys.add( temp );
                        }
                    } else {
                        mixed_keys.add( temp );
                    }

                } else {

                    if (temp.equalsIgnoreCase("vitality_wellness") || temp.equalsIgnoreCase("wellness")) {
                        if (skip_keys.contains("personal_color")) {
                            if (homePageContent.getContent().getYesterday().getExtra().getPersonalColor()!=null) {
                                mixed_keys.add( temp );
                                mixed_keys.add( "personal_color" );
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
        public ViewHolderHoroscope onCreateViewHolder(ViewGroup parent, int viewType) {
            context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);

            View mainTab = inflater.inflate(R.layout.row_horoscope, parent, false);

            return new ViewHolderHoroscope(context, mainTab);
        }

        @Override
        public void onBindViewHolder(ViewHolderHoroscope holder, int position) {

            if (clickZoom % 3 == 0) {
                holder.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);
                holder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                holder.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                holder.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            } else if (clickZoom % 3 == 1) {
                holder.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 44);
                holder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                holder.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                holder.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            } else if (clickZoom % 3 == 2) {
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

            String myKey = "";

            if (!DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr") &&
                    (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") ||
                     DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") ||
                     DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") ||
                     DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de") ||
                     DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") ||
                     DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht")))
            {
                myKey = mixed_keys.get(position);
            } else {
                if (position == 0) {
                    myKey = mixed_keys.get(0);
                } else if (position == 1) {
                    myKey = mixed_keys.get(2);
                } else if (position == 2) {
                    myKey = mixed_keys.get(3);
                } else if (position == 3) {
                    myKey = mixed_keys.get(5);
                } else if (position == 4) {
                    myKey = mixed_keys.get(6);
                } else if (position == 5) {
                    myKey = mixed_keys.get(8);
                } else if (position == 6) {
                    myKey = mixed_keys.get(9);
                } else if (position == 7) {
                    myKey = mixed_keys.get(10);
                }
            }

            if ((myKey.length()>4) && (myKey.substring(0,5).equalsIgnoreCase("love_") || myKey.substring(0,5).equalsIgnoreCase("work_") || (myKey.substring(0,7).equalsIgnoreCase("social_")))) {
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
                if (myKey.substring(0,5).equalsIgnoreCase("love_")) {
                    holder.layout_main_title.setVisibility(View.VISIBLE);
                    holder.main_title_text.setText(R.string.hp_quot_rub1_titre);
                    Glide.with(HomePageTab.this).load(homePageContent.getContent().getYesterday().getWeather().getLoveNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);
                    holder.under_subtitle_title_2col_left.setText(R.string.hp_quot_rub11_sstitre);
                    holder.under_subtitle_text_2col_left.setText(homePageContent.getContent().getYesterday().getHoroscopes().getLoveCouple());
                    holder.under_subtitle_title_2col_right.setText(R.string.hp_quot_rub12_sstitre);
                    holder.under_subtitle_text_2col_right.setText(homePageContent.getContent().getYesterday().getHoroscopes().getLoveSolo());
                } else if (myKey.substring(0,5).equalsIgnoreCase("work_")) {
                    holder.layout_main_title.setVisibility(View.VISIBLE);
                    holder.main_title_text.setText(R.string.hp_quot_rub2_titre);
                    Glide.with(HomePageTab.this).load(homePageContent.getContent().getYesterday().getWeather().getWorkNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);
                    holder.under_subtitle_title_2col_left.setVisibility(View.INVISIBLE);
                    holder.under_subtitle_text_2col_left.setText(homePageContent.getContent().getYesterday().getHoroscopes().getWorkCarreer());
                    holder.under_subtitle_title_2col_right.setText(R.string.hp_quot_rub21_sstitre);
                    holder.under_subtitle_text_2col_right.setText(homePageContent.getContent().getYesterday().getHoroscopes().getWorkFinance());
                } else if (myKey.substring(0,7).equalsIgnoreCase("social_")) {
                    holder.layout_main_title.setVisibility(View.VISIBLE);
                    holder.main_title_text.setText(R.string.hp_quot_rub3_titre);
                    Glide.with(HomePageTab.this).load(homePageContent.getContent().getYesterday().getWeather().getSocialLifeNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);
                    holder.under_subtitle_title_2col_left.setText(R.string.hp_quot_rub31_sstitre);
                    holder.under_subtitle_text_2col_left.setText(homePageContent.getContent().getYesterday().getHoroscopes().getSocialFriends());
                    holder.under_subtitle_title_2col_right.setText(R.string.hp_quot_rub32_sstitre);
                    holder.under_subtitle_text_2col_right.setText(homePageContent.getContent().getYesterday().getHoroscopes().getSocialFamily());
                }
            } else if (myKey.substring(0,4).equalsIgnoreCase("love") || (myKey.substring(0,4).equalsIgnoreCase("work")) || (myKey.substring(0,4).equalsIgnoreCase("mood")) || (myKey.equalsIgnoreCase("vitality_wellness")) || myKey.equalsIgnoreCase("wellness")) {
                holder.layout_main_title.setVisibility(View.VISIBLE);
                holder.under_main_title_text.setVisibility(View.VISIBLE);
                holder.layout_subtitle.setVisibility(View.GONE);
                holder.layout_subtitle_2col.setVisibility(View.GONE);
                holder.under_subtitle_layout.setVisibility(View.GONE);
                holder.under_subtitle_layout_2col.setVisibility(View.GONE);
                // Sections with almost no text are hidden
                if (myKey.substring(0,4).equalsIgnoreCase("love")) {
                    if (homePageContent.getContent().getYesterday().getHoroscopes().getLove().length() > 2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub1_titre);
                        Glide.with(HomePageTab.this).load(homePageContent.getContent().getYesterday().getWeather().getLoveNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getYesterday().getHoroscopes().getLove());
                    } else {
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                } else if (myKey.substring(0,4).equalsIgnoreCase("work")) {
                    if (homePageContent.getContent().getYesterday().getHoroscopes().getWork().length() > 2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub2_titre);
                        Glide.with(HomePageTab.this).load(homePageContent.getContent().getYesterday().getWeather().getWorkNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getYesterday().getHoroscopes().getWork());
                    } else {
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                } else if (myKey.substring(0,4).equalsIgnoreCase("mood")) {
                    if (homePageContent.getContent().getYesterday().getHoroscopes().getMood().length() > 2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub3_titre);
                        Glide.with(HomePageTab.this).load(homePageContent.getContent().getYesterday().getWeather().getSocialLifeNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getYesterday().getHoroscopes().getMood());
                    } else {
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                } else if (myKey.equalsIgnoreCase("vitality_wellness")) {
                    if (homePageContent.getContent().getYesterday().getHoroscopes().getVitalityWellness().length() > 2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub4_titre);
                        Glide.with(HomePageTab.this).load(homePageContent.getContent().getYesterday().getWeather().getWellnessNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getYesterday().getHoroscopes().getVitalityWellness());
                    } else {
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                } else if (myKey.equalsIgnoreCase("wellness")) {
                    if (homePageContent.getContent().getYesterday().getHoroscopes().getWellness().length() > 2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub4_titre);
                        Glide.with(HomePageTab.this).load(homePageContent.getContent().getYesterday().getWeather().getWellnessNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getYesterday().getHoroscopes().getWellness());
                    } else {
                        holder.layout_main_title.setVisibility(View.GONE);
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                }
            } else if (myKey.equalsIgnoreCase("naughty_tips") || myKey.equalsIgnoreCase("lucky_number") || myKey.equalsIgnoreCase("personal_color") || myKey.equalsIgnoreCase("quotation")) {
                holder.layout_main_title.setVisibility(View.GONE);
                holder.under_main_title_text.setVisibility(View.GONE);
                holder.layout_subtitle.setVisibility(View.VISIBLE);
                holder.subtitle_img.setVisibility(View.VISIBLE);
                holder.subtitle_text.setVisibility(View.VISIBLE);
                holder.layout_subtitle_2col.setVisibility(View.GONE);
                holder.under_subtitle_layout.setVisibility(View.VISIBLE);
                holder.under_subtitle_title.setVisibility(View.GONE);
                holder.under_subtitle_text.setVisibility(View.VISIBLE);
                holder.under_subtitle_layout_2col.setVisibility(View.GONE);

                holder.subtitle_text.setTextColor(getResources().getColor(R.color.turquoise));
                holder.under_subtitle_text.setTextColor(getResources().getColor(R.color.gris));

                if (myKey.equalsIgnoreCase("naughty_tips")) {
                    holder.subtitle_img.setImageResource(R.drawable.naughty_tips);
                    holder.subtitle_text.setText(R.string.hp_quot_rub13_sstitre);
                    holder.under_subtitle_text.setText(homePageContent.getContent().getYesterday().getExtra().getNaughtyTips());
                } else if (myKey.equalsIgnoreCase("lucky_number")) {
                    holder.subtitle_img.setImageResource(R.drawable.lucky_number);
                    holder.subtitle_text.setText(R.string.hp_quot_rub22_sstitre);
                    holder.under_subtitle_text.setText(""+homePageContent.getContent().getYesterday().getExtra().getLuckyNumber());
                } else if (myKey.equalsIgnoreCase("personal_color")) {
                    holder.subtitle_img.setImageResource(R.drawable.personal_color);
                    holder.subtitle_text.setText(R.string.hp_quot_rub41_sstitre);
                    holder.under_subtitle_text.setText(homePageContent.getContent().getYesterday().getExtra().getPersonalColor());
                } else if (myKey.equalsIgnoreCase("quotation")) {
                    holder.subtitle_img.setImageResource(R.drawable.quotation);
                    holder.subtitle_text.setText(R.string.hp_quot_rub33_sstitre);
                    holder.under_subtitle_text.setText(homePageContent.getContent().getYesterday().getExtra().getQuotation());
                }

            }
        }

        @Override
        public int getItemCount() {
            if (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr") ||
                    !(DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") ||
                     DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") ||
                     DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") ||
                     DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de") ||
                     DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") ||
                     DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht")))
                return 8;
            else {
                return mixed_keys.size();
            }
        }

        @Override
        public long getItemId(int position) {
            return position; 
        }

    }

}
