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
    private int clickZoom = 0;


    public class HoroscopeAdapterTomorrow extends RecyclerView.Adapter<ViewHolderHoroscope> {


        private Context context;

        private ArrayList<String> mixed_keys = new ArrayList<>();


        // Builds the row keys: each extra entry is placed after the last horoscope key of its group.
        public HoroscopeAdapterTomorrow() {
            ArrayList<String> test=  homePageContent.getContent().getTomorrow().getHoroscopes().getArrayListKeys();

            ArrayList<String> test_2 = new ArrayList<>();
            try {
            test_2 =  homePageContent.getContent().getTomorrow().getExtra().getArrayListKeys();
            }catch (Throwable e){

            }



            for(int i =0; i < test.size(); i++){
                String ok = test.get(i);

                if( i < test.size() -1) {
                    String ok_2 = test.get(i + 1);

                    if (ok.substring(0,4).equalsIgnoreCase(ok_2.substring(0,4))){
                        mixed_keys.add(ok);


                    }else{

                        if(ok.substring(0,4).equalsIgnoreCase("love")){


                            if(  test_2.contains("naughty_tips")  ){

                                if( homePageContent.getContent().getTomorrow().getExtra().getNaughtyTips() != null){
                                    mixed_keys.add(ok);
                                    mixed_keys.add("naughty_tips");
                                }else{
                                    mixed_keys.add(ok);
                                }
                            }else{
                                mixed_keys.add(ok);
                            }
                        }else if(ok.substring(0,4).equalsIgnoreCase("work")){



                            if (  test_2.contains("lucky_number")) {

                                if (homePageContent.getContent().getTomorrow().getExtra().getLuckyNumber() >=0) {
                                    mixed_keys.add(ok);
                                    mixed_keys.add("lucky_number");
                                }else{
                                    mixed_keys.add(ok);
                                }
                            }else{
                                mixed_keys.add(ok);
                            }
                        }else if(ok.equalsIgnoreCase("mood")){

                            if(test_2.contains("quotation")) {

                                if (homePageContent.getContent().getTomorrow().getExtra().getQuotation() != null) {
                                    mixed_keys.add(ok);
                                    mixed_keys.add("quotation");
                                }else{
                                    mixed_keys.add(ok);
                                }
                            }else{
                                mixed_keys.add(ok);
                            }
                        }

                        else if(ok.substring(0,6).equalsIgnoreCase("social")){


                            if(  test_2.contains("quotation")  ){

                                if( homePageContent.getContent().getTomorrow().getExtra().getQuotation() != null){
                                    mixed_keys.add(ok);
                                    mixed_keys.add("quotation");
                                }else{
                                    mixed_keys.add(ok);
                                }
                            }else{
                                mixed_keys.add(ok);
                            }

                        }
                    }
                }else{

                    if(ok.equalsIgnoreCase("vitality_wellness") || ok.equalsIgnoreCase("wellness") ){


                        if(  test_2.contains("personal_color")  ){

                            if( homePageContent.getContent().getTomorrow().getExtra().getPersonalColor() != null){
                                mixed_keys.add(ok);
                                mixed_keys.add("personal_color");
                            }else{
                                mixed_keys.add(ok);
                            }
                        }else{
                            mixed_keys.add(ok);
                        }

                    }
                }
            }
            Log.w("Horoscope", mixed_keys.toString());

        }

        @Override
        public ViewHolderHoroscope onCreateViewHolder(ViewGroup parent, int viewType) {
            context = parent.getContext();
            View v = LayoutInflater.from(context).inflate(R.layout.row_horoscope, parent, false);
            ViewHolderHoroscope vh = new ViewHolderHoroscope(context, v);
            return vh;
        }

        @Override
        public int getItemCount() {
            if (!DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr")) {

                if (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") ||
                        DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") ||
                        DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") ||
                        DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de") ||
                        DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") ||
                        DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht")) {

                    return mixed_keys.size();

                } else {
                    return 8;
                }

            } else {

                return 8;
            }


        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public void onBindViewHolder(ViewHolderHoroscope viewHolderHoroscope, int position) {
            if (clickZoom % 3 == 0) {

                viewHolderHoroscope.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);
                viewHolderHoroscope.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

                viewHolderHoroscope.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                viewHolderHoroscope.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                viewHolderHoroscope.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

                viewHolderHoroscope.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                viewHolderHoroscope.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

                viewHolderHoroscope.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                viewHolderHoroscope.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

            } else if (clickZoom % 3 == 1) {

                viewHolderHoroscope.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 44);
                viewHolderHoroscope.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

                viewHolderHoroscope.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                viewHolderHoroscope.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                viewHolderHoroscope.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

                viewHolderHoroscope.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                viewHolderHoroscope.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

                viewHolderHoroscope.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                viewHolderHoroscope.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

            } else if (clickZoom % 3 == 2) {

                viewHolderHoroscope.main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
                viewHolderHoroscope.under_main_title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);

                viewHolderHoroscope.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                viewHolderHoroscope.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                viewHolderHoroscope.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);

                viewHolderHoroscope.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                viewHolderHoroscope.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);

                viewHolderHoroscope.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                viewHolderHoroscope.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);


            }


            String key = "";

            if (!DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr")) {

                if (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("pt") ||
                        DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("ru") ||
                        DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("es") ||
                        DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de") ||
                        DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zh") ||
                        DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("zht")) {

                    key = mixed_keys.get(position);

                } else {

                    if (position == 0) {
                        key = mixed_keys.get(0);
                    } else if (position == 1) {
                        key = mixed_keys.get(2);

                    } else if (position == 2) {
                        key = mixed_keys.get(3);

                    } else if (position == 3) {
                        key = mixed_keys.get(5);

                    } else if (position == 4) {
                        key = mixed_keys.get(6);

                    } else if (position == 5) {
                        key = mixed_keys.get(8);

                    } else if (position == 6) {
                        key = mixed_keys.get(9);

                    } else if (position == 7) {
                        key = mixed_keys.get(10);

                    }
                }

            } else {
                if (position == 0) {
                    key = mixed_keys.get(0);
                } else if (position == 1) {
                    key = mixed_keys.get(2);

                } else if (position == 2) {
                    key = mixed_keys.get(3);

                } else if (position == 3) {
                    key = mixed_keys.get(5);

                } else if (position == 4) {
                    key = mixed_keys.get(6);

                } else if (position == 5) {
                    key = mixed_keys.get(8);

                } else if (position == 6) {
                    key = mixed_keys.get(9);

                } else if (position == 7) {
                    key = mixed_keys.get(10);

                }

            }

            //==========================================
            // Love - Work - Social
            //==========================================
            if (key.length() > 4 && (key.substring(0, 5).equalsIgnoreCase("love_") ||
                    key.substring(0, 5).equalsIgnoreCase("work_") ||
                    key.substring(0, 7).equalsIgnoreCase("social_"))) {

                viewHolderHoroscope.layout_main_title.setVisibility(View.VISIBLE);
                viewHolderHoroscope.under_main_title_text.setVisibility(View.GONE);

                viewHolderHoroscope.layout_subtitle.setVisibility(View.GONE);
                viewHolderHoroscope.layout_subtitle_2col.setVisibility(View.GONE);

                viewHolderHoroscope.under_subtitle_layout.setVisibility(View.GONE);
                viewHolderHoroscope.under_subtitle_layout_2col.setVisibility(View.VISIBLE);


                viewHolderHoroscope.under_subtitle_title_2col_left.setVisibility(View.VISIBLE);

                viewHolderHoroscope.under_subtitle_text_2col_left.setVisibility(View.VISIBLE);

                viewHolderHoroscope.under_subtitle_title_2col_right.setVisibility(View.VISIBLE);

                viewHolderHoroscope.under_subtitle_text_2col_right.setVisibility(View.VISIBLE);


                if (key.substring(0, 5).equalsIgnoreCase("love_")) {

                    viewHolderHoroscope.main_title_text.setText(R.string.hp_quot_rub1_titre);

                    Glide.with(HomePageTab.this)
                            .load(homePageContent.getContent().getTomorrow().getWeather().getLoveNote())
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .into(viewHolderHoroscope.main_title_img);


                    viewHolderHoroscope.under_subtitle_title_2col_left.setText(R.string.hp_quot_rub11_sstitre);

                    viewHolderHoroscope.under_subtitle_text_2col_left.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getLoveCouple());


                    viewHolderHoroscope.under_subtitle_title_2col_right.setText(R.string.hp_quot_rub12_sstitre);

                    viewHolderHoroscope.under_subtitle_text_2col_right.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getLoveSolo());

                } else if (key.substring(0, 5).equalsIgnoreCase("work_")) {


                    viewHolderHoroscope.main_title_text.setText(R.string.hp_quot_rub2_titre);

                    Glide.with(HomePageTab.this)
                            .load(homePageContent.getContent().getTomorrow().getWeather().getWorkNote())
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .into(viewHolderHoroscope.main_title_img);


                    viewHolderHoroscope.under_subtitle_title_2col_left.setVisibility(View.INVISIBLE);

                    viewHolderHoroscope.under_subtitle_text_2col_left.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getWorkCarreer());


                    viewHolderHoroscope.under_subtitle_title_2col_right.setText(R.string.hp_quot_rub21_sstitre);

                    viewHolderHoroscope.under_subtitle_text_2col_right.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getWorkFinance());

                } else if (key.substring(0, 7).equalsIgnoreCase("social_")) {


                    viewHolderHoroscope.main_title_text.setText(R.string.hp_quot_rub3_titre);

                    Glide.with(HomePageTab.this)
                            .load(homePageContent.getContent().getTomorrow().getWeather().getSocialLifeNote())
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .into(viewHolderHoroscope.main_title_img);


                    viewHolderHoroscope.under_subtitle_title_2col_left.setText(R.string.hp_quot_rub31_sstitre);

                    viewHolderHoroscope.under_subtitle_text_2col_left.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getSocialFriends());


                    viewHolderHoroscope.under_subtitle_title_2col_right.setText(R.string.hp_quot_rub32_sstitre);

                    viewHolderHoroscope.under_subtitle_text_2col_right.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getSocialFamily());


                }
                //==========================================
                // LOVE - WORK - MOOD - VITALITY_WELLNESS - WELLNESS
                //==========================================

            } else if (key.substring(0, 4).equalsIgnoreCase("love") ||
                    key.substring(0, 4).equalsIgnoreCase("work") ||
                    key.substring(0, 4).equalsIgnoreCase("mood") ||
                    key.equalsIgnoreCase("vitality_wellness") ||
                    key.equalsIgnoreCase("wellness")) {

                viewHolderHoroscope.layout_main_title.setVisibility(View.VISIBLE);
                viewHolderHoroscope.under_main_title_text.setVisibility(View.VISIBLE);

                viewHolderHoroscope.layout_subtitle.setVisibility(View.GONE);
                viewHolderHoroscope.layout_subtitle_2col.setVisibility(View.GONE);

                viewHolderHoroscope.under_subtitle_layout.setVisibility(View.GONE);
                viewHolderHoroscope.under_subtitle_layout_2col.setVisibility(View.GONE);


                if (key.substring(0, 4).equalsIgnoreCase("love")) {

                    if (homePageContent.getContent().getTomorrow().getHoroscopes().getLove().length() > 2) {
                        viewHolderHoroscope.main_title_text.setText(R.string.hp_quot_rub1_titre);

                        Glide.with(HomePageTab.this)
                                .load(homePageContent.getContent().getTomorrow().getWeather().getLoveNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(viewHolderHoroscope.main_title_img);

                        viewHolderHoroscope.under_main_title_text.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getLove());
                    } else {
                        viewHolderHoroscope.layout_main_title.setVisibility(View.GONE);
                        viewHolderHoroscope.main_title_img.setVisibility(View.GONE);
                        viewHolderHoroscope.under_main_title_text.setVisibility(View.GONE);
                    }

                } else if (key.substring(0, 4).equalsIgnoreCase("work")) {
                    if (homePageContent.getContent().getTomorrow().getHoroscopes().getWork().length() > 2) {

                        viewHolderHoroscope.main_title_text.setText(R.string.hp_quot_rub2_titre);

                        Glide.with(HomePageTab.this)
                                .load(homePageContent.getContent().getTomorrow().getWeather().getWorkNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(viewHolderHoroscope.main_title_img);

                        viewHolderHoroscope.under_main_title_text.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getWork());

                    } else {
                        viewHolderHoroscope.layout_main_title.setVisibility(View.GONE);
                        viewHolderHoroscope.main_title_img.setVisibility(View.GONE);
                        viewHolderHoroscope.under_main_title_text.setVisibility(View.GONE);
                    }
                } else if (key.substring(0, 4).equalsIgnoreCase("mood")) {
                    if (homePageContent.getContent().getTomorrow().getHoroscopes().getMood().length() > 2) {

                        viewHolderHoroscope.main_title_text.setText(R.string.hp_quot_rub3_titre);

                        Glide.with(HomePageTab.this)
                                .load(homePageContent.getContent().getTomorrow().getWeather().getSocialLifeNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(viewHolderHoroscope.main_title_img);

                        viewHolderHoroscope.under_main_title_text.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getMood());

                    } else {
                        viewHolderHoroscope.layout_main_title.setVisibility(View.GONE);
                        viewHolderHoroscope.main_title_img.setVisibility(View.GONE);
                        viewHolderHoroscope.under_main_title_text.setVisibility(View.GONE);
                    }
                } else if (key.equalsIgnoreCase("vitality_wellness")) {
                    if (homePageContent.getContent().getTomorrow().getHoroscopes().getVitalityWellness().length() > 2) {

                        viewHolderHoroscope.main_title_text.setText(R.string.hp_quot_rub4_titre);

                        Glide.with(HomePageTab.this)
                                .load(homePageContent.getContent().getTomorrow().getWeather().getWellnessNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(viewHolderHoroscope.main_title_img);

                        viewHolderHoroscope.under_main_title_text.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getVitalityWellness());

                    } else {
                        viewHolderHoroscope.layout_main_title.setVisibility(View.GONE);
                        viewHolderHoroscope.main_title_img.setVisibility(View.GONE);
                        viewHolderHoroscope.under_main_title_text.setVisibility(View.GONE);
                    }
                } else if (key.equalsIgnoreCase("wellness")) {
                    if (homePageContent.getContent().getTomorrow().getHoroscopes().getWellness().length() > 2) {

                        viewHolderHoroscope.main_title_text.setText(R.string.hp_quot_rub4_titre);

                        Glide.with(HomePageTab.this)
                                .load(homePageContent.getContent().getTomorrow().getWeather().getWellnessNote())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(viewHolderHoroscope.main_title_img);

                        viewHolderHoroscope.under_main_title_text.setText(homePageContent.getContent().getTomorrow().getHoroscopes().getWellness());
                    } else {
                        viewHolderHoroscope.layout_main_title.setVisibility(View.GONE);
                        viewHolderHoroscope.main_title_img.setVisibility(View.GONE);
                        viewHolderHoroscope.under_main_title_text.setVisibility(View.GONE);
                    }
                }


                //==========================================
                // NAUGHTY TIPS - LUCKY NUMBER - PERSONAL COLOR - QUOTATION
                //==========================================
            } else if (key.equalsIgnoreCase("naughty_tips") ||
                    key.equalsIgnoreCase("lucky_number") ||
                    key.equalsIgnoreCase("personal_color") ||
                    key.equalsIgnoreCase("quotation")) {

                viewHolderHoroscope.layout_main_title.setVisibility(View.GONE);
                viewHolderHoroscope.under_main_title_text.setVisibility(View.GONE);

                viewHolderHoroscope.layout_subtitle.setVisibility(View.VISIBLE);
                viewHolderHoroscope.subtitle_img.setVisibility(View.VISIBLE);
                viewHolderHoroscope.subtitle_text.setVisibility(View.VISIBLE);
                viewHolderHoroscope.layout_subtitle_2col.setVisibility(View.GONE);

                viewHolderHoroscope.under_subtitle_layout.setVisibility(View.VISIBLE);
                viewHolderHoroscope.under_subtitle_title.setVisibility(View.GONE);
                viewHolderHoroscope.under_subtitle_text.setVisibility(View.VISIBLE);

                viewHolderHoroscope.under_subtitle_layout_2col.setVisibility(View.GONE);

                viewHolderHoroscope.subtitle_text.setTextColor(getResources().getColor(R.color.turquoise));
                viewHolderHoroscope.under_subtitle_text.setTextColor(getResources().getColor(R.color.gris));

                if (key.equalsIgnoreCase("naughty_tips")) {

                    viewHolderHoroscope.subtitle_img.setImageResource(R.drawable.naughty_tips);
                    viewHolderHoroscope.subtitle_text.setText(R.string.hp_quot_rub13_sstitre);

                    viewHolderHoroscope.under_subtitle_text.setText(homePageContent.getContent().getTomorrow().getExtra().getNaughtyTips());
                } else if (key.equalsIgnoreCase("lucky_number")) {

                    viewHolderHoroscope.subtitle_img.setImageResource(R.drawable.lucky_number);
                    viewHolderHoroscope.subtitle_text.setText(R.string.hp_quot_rub22_sstitre);

                    viewHolderHoroscope.under_subtitle_text.setText(homePageContent.getContent().getTomorrow().getExtra().getLuckyNumber() + "");

                } else if (key.equalsIgnoreCase("personal_color")) {

                    viewHolderHoroscope.subtitle_img.setImageResource(R.drawable.personal_color);
                    viewHolderHoroscope.subtitle_text.setText(R.string.hp_quot_rub41_sstitre);

                    viewHolderHoroscope.under_subtitle_text.setText(homePageContent.getContent().getTomorrow().getExtra().getPersonalColor());

                } else if (key.equalsIgnoreCase("quotation")) {


                    viewHolderHoroscope.subtitle_img.setImageResource(R.drawable.quotation);
                    viewHolderHoroscope.subtitle_text.setText(R.string.hp_quot_rub33_sstitre);

                    viewHolderHoroscope.under_subtitle_text.setText(homePageContent.getContent().getTomorrow().getExtra().getQuotation());

                }
            }
        }
    }
}
