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

// Home page tab to display the horoscope
public class HomePageTab extends Fragment {

    private OldHoroscope homePageContent;   // collection of horoscope
    private int clickZoom=0;


    /**
     * Constructs a list of view horoscope available
     */
    public class HoroscopeAdapterATomorrow extends RecyclerView.Adapter<ViewHolderHoroscope> {

        private Context context;
        private ArrayList<String> mixed_keys= new ArrayList<>();

        public HoroscopeAdapterATomorrow() {

            ArrayList<String> short_keys= homePageContent.getContent().getaTomorrow().getHoroscopes().getArrayListKeys();
            ArrayList<String> quiz_keys= new ArrayList<>();
            try {  quiz_keys=homePageContent.getContent().getaTomorrow().getExtra().getArrayListKeys(); } catch (Throwable t) { }

            // an extra key is inserted after the last key of its rubric
            for (int i=0; i<short_keys.size();i++){

                String one=short_keys.get(i);

                //compare with next
                if (i<short_keys.size()-1) {

                    String one_next = short_keys.get(i + 1);
                    if (one.substring(0, 4).equalsIgnoreCase(one_next.substring(0, 4))) mixed_keys.add(one);
                    else {
                        if (one.substring(0, 4).equalsIgnoreCase("love")) {
                            if (quiz_keys.contains("naughty_tips")) {
                                if (homePageContent.getContent().getaTomorrow().getExtra().getNaughtyTips() != null) {
                                    mixed_keys.add(one);
                                    mixed_keys.add("naughty_tips");
                                } else mixed_keys.add(one);
                            }
                            else mixed_keys.add(one);
                        }
                        else if (one.substring(0, 4).equalsIgnoreCase("work")) {
                            if (quiz_keys.contains("lucky_number")) {
                                if (homePageContent.getContent().getaTomorrow().getExtra().getLuckyNumber() >= 0) {
                                    mixed_keys.add(one);
                                    mixed_keys.add("lucky_number");
                                } else mixed_keys.add(one);
                            }
                            else mixed_keys.add(one);
                        }
                        else if (one.equalsIgnoreCase("mood")) {
                            if (quiz_keys.contains("quotation")) {
                                if (homePageContent.getContent().getaTomorrow().getExtra().getQuotation() != null) {
                                    mixed_keys.add(one);
                                    mixed_keys.add("quotation");
                                } else mixed_keys.add(one);
                            }
                            else mixed_keys.add(one);
                        }
                        else if (one.substring(0, 6).equalsIgnoreCase("social")) {
                            if (quiz_keys.contains("quotation")) {
                                if (homePageContent.getContent().getaTomorrow().getExtra().getQuotation() != null) {
                                    mixed_keys.add(one);
                                    mixed_keys.add("quotation");
                                } else mixed_keys.add(one);
                            }
                            else mixed_keys.add(one);
                        }
                    }
                }
                //last key
                else{ if (one.equalsIgnoreCase("vitality_wellness") || one.equalsIgnoreCase("wellness")) {
                        if (quiz_keys.contains("personal_color")) {
                            if (homePageContent.getContent().getaTomorrow().getExtra().getPersonalColor() != null) {
                                mixed_keys.add(one);
                                mixed_keys.add("personal_color");
                            } else mixed_keys.add(one);
                        } else mixed_keys.add(one);
                    }
                }

            }
            Log.w("Horoscope", mixed_keys.toString());
        }

        @Override
        public ViewHolderHoroscope onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            context = viewGroup.getContext();
            return new ViewHolderHoroscope(context,LayoutInflater.from(context).inflate(R.layout.row_horoscope, viewGroup, false));

        }

        @Override
        public int getItemCount() {
            if (!DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr")) {
                if (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") 
                    || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru")
                    || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es")
                    || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de")
                    || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh")
                    || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht")) {
                    return mixed_keys.size();
                } else {
                    return 8;
                }
            } else {
                return 8;
            }
        }

        @Override
        public void onBindViewHolder(ViewHolderHoroscope holder, int position) {

            if (clickZoom%3==0) {

                holder.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38.0f);
                holder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
                holder.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
                holder.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
                holder.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
                holder.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);

            } else if (clickZoom%3==1) {

                holder.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 44.0f);
                holder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29.0f);
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29.0f);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
                holder.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29.0f);
                holder.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
                holder.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29.0f);
                holder.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);

            } else if (clickZoom%3==2) {

                holder.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50.0f);
                holder.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26.0f);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32.0f);
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32.0f);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26.0f);
                holder.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32.0f);
                holder.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26.0f);
                holder.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32.0f);
                holder.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26.0f);
            }

            String main_key="";

            if (!DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr")) {
                if (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") 
                || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru")
                || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es")
                || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de")
                || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh")
                || DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht")) {
                    main_key=mixed_keys.get(position);
                } else {
                    // fixed rows picked out of the mixed keys
                    switch(position) {
                        case 0:
                            main_key=mixed_keys.get(0);
                            break;
                        case 1:
                            main_key=mixed_keys.get(2);
                            break;
                        case 2:
                            main_key=mixed_keys.get(3);
                            break;
                        case 3:
                            main_key=mixed_keys.get(5);
                            break;
                        case 4:
                            main_key=mixed_keys.get(6);
                            break;
                        case 5:
                            main_key=mixed_keys.get(8);
                            break;
                        case 6:
                            main_key=mixed_keys.get(9);
                            break;
                        case 7:
                            main_key=mixed_keys.get(10);
                    }
                }
            } else {
            switch(position) {
                case 0:
                    main_key=mixed_keys.get(0);
                    break;
                case 1:
                    main_key=mixed_keys.get(2);
                    break;
                case 2:
                    main_key=mixed_keys.get(3);
                    break;
                case 3:
                    main_key=mixed_keys.get(5);
                    break;
                case 4:
                    main_key=mixed_keys.get(6);
                    break;
                case 5:
                    main_key=mixed_keys.get(8);
                    break;
                case 6:
                    main_key=mixed_keys.get(9);
                    break;
                case 7:
                    main_key=mixed_keys.get(10);
            }
        }

            //Special case: ROW with 2 col
            if (main_key.length()>4 && (main_key.substring(0, 5).equalsIgnoreCase("love_") || main_key.substring(0, 5).equalsIgnoreCase("work_") || main_key.substring(0, 7).equalsIgnoreCase("social_"))) {

                holder.layout_main_title.setVisibility(View.VISIBLE);    //main-title zone
                holder.under_main_title_text.setVisibility(View.GONE);

                holder.layout_subtitle.setVisibility(View.GONE);    //small-sub-title zone
                holder.layout_subtitle_2col.setVisibility(View.GONE);  //small-sub-title zone

                holder.under_subtitle_layout.setVisibility(View.GONE);    //under-sub-title zone
                holder.under_subtitle_layout_2col.setVisibility(View.VISIBLE);  //2 col zone
                holder.under_subtitle_title_2col_left.setVisibility(View.VISIBLE);
                holder.under_subtitle_text_2col_left.setVisibility(View.VISIBLE);

                holder.under_subtitle_title_2col_right.setVisibility(View.VISIBLE);
                holder.under_subtitle_text_2col_right.setVisibility(View.VISIBLE);

                if (main_key.substring(0, 5).equalsIgnoreCase("love_")) {
                    holder.main_title_text.setText(R.string.hp_quot_rub1_titre);
                    Glide.with(HomePageTab.this).load(homePageContent.getContent().getaTomorrow().getWeather().getLoveNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);

                    holder.under_subtitle_title_2col_left.setText(R.string.hp_quot_rub11_sstitre);
                    holder.under_subtitle_text_2col_left.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getLoveCouple());

                    holder.under_subtitle_title_2col_right.setText(R.string.hp_quot_rub12_sstitre);
                    holder.under_subtitle_text_2col_right.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getLoveSolo());

                } else if (main_key.substring(0, 5).equalsIgnoreCase("work_")) {
                    holder.main_title_text.setText(R.string.hp_quot_rub2_titre);
                    Glide.with(HomePageTab.this).load(homePageContent.getContent().getaTomorrow().getWeather().getWorkNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);

                    holder.under_subtitle_title_2col_left.setVisibility(View.INVISIBLE);  //no title in this case
                    holder.under_subtitle_text_2col_left.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getWorkCarreer());

                    holder.under_subtitle_title_2col_right.setText(R.string.hp_quot_rub21_sstitre);
                    holder.under_subtitle_text_2col_right.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getWorkFinance());
                }
                else if (main_key.substring(0, 7).equalsIgnoreCase("social_")) {
                    holder.main_title_text.setText(R.string.hp_quot_rub3_titre);
                    Glide.with(HomePageTab.this).load(homePageContent.getContent().getaTomorrow().getWeather().getSocialLifeNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);

                    holder.under_subtitle_title_2col_left.setText(R.string.hp_quot_rub31_sstitre);
                    holder.under_subtitle_text_2col_left.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getSocialFriends());

                    holder.under_subtitle_title_2col_right.setText(R.string.hp_quot_rub32_sstitre);
                    holder.under_subtitle_text_2col_right.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getSocialFamily());
                }
            }
            //Case: normal, shown if longer than 2 chars
            else if (main_key.substring(0, 4).equalsIgnoreCase("love") || main_key.substring(0, 4).equalsIgnoreCase("work") || main_key.substring(0, 4).equalsIgnoreCase("mood") || main_key.equalsIgnoreCase("vitality_wellness") || main_key.equalsIgnoreCase("wellness")) {

                holder.layout_main_title.setVisibility(View.VISIBLE);    //main-title zone
                holder.under_main_title_text.setVisibility(View.VISIBLE);

                holder.layout_subtitle.setVisibility(View.GONE);    //small-sub-title zone
                holder.layout_subtitle_2col.setVisibility(View.GONE);  //small-sub-title zone

                holder.under_subtitle_layout.setVisibility(View.GONE);    //under-sub-title zone
                holder.under_subtitle_layout_2col.setVisibility(View.GONE);  //2 col zone

                //layout rows
                if (main_key.substring(0, 4).equalsIgnoreCase("love")) {
                    if (homePageContent.getContent().getaTomorrow().getHoroscopes().getLove().length() > 2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub1_titre);
                        Glide.with(HomePageTab.this).load(homePageContent.getContent().getaTomorrow().getWeather().getLoveNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getLove());
                    } else {    //HIDE ROW
                        holder.layout_main_title.setVisibility(View.GONE);    //main-title zone
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                } else if (main_key.substring(0, 4).equalsIgnoreCase("work")) {
                    if (homePageContent.getContent().getaTomorrow().getHoroscopes().getWork().length() > 2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub2_titre);
                        Glide.with(HomePageTab.this).load(homePageContent.getContent().getaTomorrow().getWeather().getWorkNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getWork());
                    } else {    //HIDE ROW
                        holder.layout_main_title.setVisibility(View.GONE);    //main-title zone
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                } else if (main_key.substring(0, 4).equalsIgnoreCase("mood")) {
                    if (homePageContent.getContent().getaTomorrow().getHoroscopes().getMood().length() > 2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub3_titre);
                        Glide.with(HomePageTab.this).load(homePageContent.getContent().getaTomorrow().getWeather().getSocialLifeNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getMood());
                    } else {    //HIDE ROW
                        holder.layout_main_title.setVisibility(View.GONE);    //main-title zone
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                }

                else if (main_key.equalsIgnoreCase("vitality_wellness")) {
                    if (homePageContent.getContent().getaTomorrow().getHoroscopes().getVitalityWellness().length() > 2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub4_titre);
                        Glide.with(HomePageTab.this).load(homePageContent.getContent().getaTomorrow().getWeather().getWellnessNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getVitalityWellness());
                    } else {    //HIDE ROW
                        holder.layout_main_title.setVisibility(View.GONE);    //main-title zone
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                }


                else if (main_key.equalsIgnoreCase("wellness")) {
                    if (homePageContent.getContent().getaTomorrow().getHoroscopes().getWellness().length() > 2) {
                        holder.main_title_text.setText(R.string.hp_quot_rub4_titre);
                        Glide.with(HomePageTab.this).load(homePageContent.getContent().getaTomorrow().getWeather().getWellnessNote()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.main_title_img);
                        holder.under_main_title_text.setText(homePageContent.getContent().getaTomorrow().getHoroscopes().getWellness());
                    } else {    //HIDE ROW
                        holder.layout_main_title.setVisibility(View.GONE);    //main-title zone
                        holder.main_title_img.setVisibility(View.GONE);
                        holder.under_main_title_text.setVisibility(View.GONE);
                    }
                }
            }

            //Case: special keys
            else if (
                    main_key.equalsIgnoreCase("naughty_tips")
                            || main_key.equalsIgnoreCase("lucky_number")
                            || main_key.equalsIgnoreCase("personal_color")
                            || main_key.equalsIgnoreCase("quotation")
            ) {
                //layout rows
                holder.layout_main_title.setVisibility(View.GONE);    //main-title zone
                holder.under_main_title_text.setVisibility(View.GONE);

                holder.layout_subtitle.setVisibility(View.VISIBLE);    //small-sub-title zone
                holder.subtitle_img.setVisibility(View.VISIBLE);
                holder.subtitle_text.setVisibility(View.VISIBLE);

                holder.layout_subtitle_2col.setVisibility(View.GONE);  //small-sub-title zone

                holder.under_subtitle_layout.setVisibility(View.VISIBLE);    //under-sub-title zone
                holder.under_subtitle_title.setVisibility(View.GONE);
                holder.under_subtitle_text.setVisibility(View.VISIBLE);

                holder.under_subtitle_layout_2col.setVisibility(View.GONE);  //2 col zone

                holder.subtitle_text.setTextColor(getResources().getColor(R.color.turquoise));
                holder.under_subtitle_text.setTextColor(getResources().getColor(R.color.gris));

                if (main_key.equalsIgnoreCase("naughty_tips")) {
                    holder.subtitle_img.setImageResource(R.drawable.naughty_tips);
                    holder.subtitle_text.setText(R.string.hp_quot_rub13_sstitre);
                    holder.under_subtitle_text.setText(homePageContent.getContent().getaTomorrow().getExtra().getNaughtyTips());
                }

                else if (main_key.equalsIgnoreCase("lucky_number")) {
                    holder.subtitle_img.setImageResource(R.drawable.lucky_number);
                    holder.subtitle_text.setText(R.string.hp_quot_rub22_sstitre);
                    holder.under_subtitle_text.setText(""+homePageContent.getContent().getaTomorrow().getExtra().getLuckyNumber());
                }

                else if (main_key.equalsIgnoreCase("personal_color")) {
                    holder.subtitle_img.setImageResource(R.drawable.personal_color);
                    holder.subtitle_text.setText(R.string.hp_quot_rub41_sstitre);
                    holder.under_subtitle_text.setText(homePageContent.getContent().getaTomorrow().getExtra().getPersonalColor());
                }

                else if (main_key.equalsIgnoreCase("quotation")) {
                    holder.subtitle_img.setImageResource(R.drawable.quotation);
                    holder.subtitle_text.setText(R.string.hp_quot_rub33_sstitre);
                    holder.under_subtitle_text.setText(homePageContent.getContent().getaTomorrow().getExtra().getQuotation());
                }
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

}
