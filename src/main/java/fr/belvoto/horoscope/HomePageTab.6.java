package fr.belvoto.horoscope;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import fr.belvoto.horoscope.contents.OldHoroscope;
import java.util.ArrayList;

public class HomePageTab extends Fragment {

    private OldHoroscope homePageContent;
    private int clickZoom = 0;

    public class HoroscopeAdapterYear extends RecyclerView.Adapter<ViewHolderHoroscope> {
        private Context context;
        private ArrayList<String> mixed_keys = new ArrayList<String>();

        public HoroscopeAdapterYear() {
            this.mixed_keys = homePageContent.getContent().getYear().getArrayListKeys();
        }

        @NonNull
        @Override
        public ViewHolderHoroscope onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            context = parent.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.row_horoscope, parent, false);
            ViewHolderHoroscope viewHolderHoroscope = new ViewHolderHoroscope(context, view);
            return viewHolderHoroscope;
        }

        @Override
        public int getItemCount() {
            return this.mixed_keys.size()/2 ;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderHoroscope holder, int position) {
            String key1 = mixed_keys.get(2*position);
            String key2 = mixed_keys.get(2*position+1);

            /*************************** Zoom du texte *****************************/

            if((clickZoom % 3) == 0){
                holder.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                holder.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
            else if((clickZoom % 3) == 1){
                holder.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                holder.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                holder.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            }
            else if((clickZoom % 3) == 2){
                holder.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                holder.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                holder.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                holder.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            }

            /*************************** Fin Zoom du texte *****************************/

            holder.layout_main_title.setVisibility(View.GONE);
            holder.under_main_title_text.setVisibility(View.GONE);
            holder.layout_subtitle.setVisibility(View.GONE);
            holder.layout_subtitle_2col.setVisibility(View.GONE);
            holder.under_subtitle_layout.setVisibility(View.GONE);

            holder.under_subtitle_layout_2col.setVisibility(View.VISIBLE);

            holder.under_subtitle_text_2col_left.setTextColor(getResources().getColor(R.color.gris));
            holder.under_subtitle_text_2col_right.setTextColor(getResources().getColor(R.color.gris));

            if(key1.equalsIgnoreCase("month_1") && key2.equalsIgnoreCase("month_2")){
                holder.under_subtitle_title_2col_left.setText(R.string.hp_an_rub1_titre);
                holder.under_subtitle_title_2col_left.setTextColor(getResources().getColor(R.color.orange));
                holder.under_subtitle_text_2col_left.setText(homePageContent.getContent().getYear().getMonth1());

                holder.under_subtitle_title_2col_right.setText(R.string.hp_an_rub2_titre);
                holder.under_subtitle_text_2col_right.setText(homePageContent.getContent().getYear().getMonth2());
                holder.under_subtitle_title_2col_right.setTextColor(getResources().getColor(R.color.turquoise));
            }
            else if(key1.equalsIgnoreCase("month_3") && key2.equalsIgnoreCase("month_4")){
                holder.under_subtitle_title_2col_left.setText(R.string.hp_an_rub3_titre);
                holder.under_subtitle_text_2col_left.setText(homePageContent.getContent().getYear().getMonth3());
                holder.under_subtitle_title_2col_left.setTextColor(getResources().getColor(R.color.turquoise));

                holder.under_subtitle_title_2col_right.setText(R.string.hp_an_rub4_titre);
                holder.under_subtitle_title_2col_right.setTextColor(getResources().getColor(R.color.orange));
                holder.under_subtitle_text_2col_right.setText(homePageContent.getContent().getYear().getMonth4());
            }
            else if(key1.equalsIgnoreCase("month_5") && key2.equalsIgnoreCase("month_6")){

                holder.under_subtitle_title_2col_left.setText(R.string.hp_an_rub5_titre);
                holder.under_subtitle_title_2col_left.setTextColor(getResources().getColor(R.color.orange));
                holder.under_subtitle_text_2col_left.setText(homePageContent.getContent().getYear().getMonth5());

                holder.under_subtitle_title_2col_right.setText(R.string.hp_an_rub6_titre);
                holder.under_subtitle_title_2col_right.setTextColor(getResources().getColor(R.color.turquoise));
                holder.under_subtitle_text_2col_right.setText(homePageContent.getContent().getYear().getMonth6());
            }
            else if(key1.equalsIgnoreCase("month_7") && key2.equalsIgnoreCase("month_8")){
                holder.under_subtitle_title_2col_left.setText(R.string.hp_an_rub7_titre);
                holder.under_subtitle_title_2col_left.setTextColor(getResources().getColor(R.color.turquoise));
                holder.under_subtitle_text_2col_left.setText(homePageContent.getContent().getYear().getMonth7());

                holder.under_subtitle_title_2col_right.setText(R.string.hp_an_rub8_titre);
                holder.under_subtitle_title_2col_right.setTextColor(getResources().getColor(R.color.orange));
                holder.under_subtitle_text_2col_right.setText(homePageContent.getContent().getYear().getMonth8());
            }
            else if(key1.equalsIgnoreCase("month_9") && key2.equalsIgnoreCase("month_10")){

                holder.under_subtitle_title_2col_left.setText(R.string.hp_an_rub9_titre);
                holder.under_subtitle_title_2col_left.setTextColor(getResources().getColor(R.color.orange));
                holder.under_subtitle_text_2col_left.setText(homePageContent.getContent().getYear().getMonth9());

                holder.under_subtitle_title_2col_right.setText(R.string.hp_an_rub10_titre);
                holder.under_subtitle_title_2col_right.setTextColor(getResources().getColor(R.color.turquoise));
                holder.under_subtitle_text_2col_right.setText(homePageContent.getContent().getYear().getMonth10());
            }
            else if(key1.equalsIgnoreCase("month_11") && key2.equalsIgnoreCase("month_12")){

                holder.under_subtitle_title_2col_left.setText(R.string.hp_an_rub11_titre);
                holder.under_subtitle_title_2col_left.setTextColor(getResources().getColor(R.color.turquoise));
                holder.under_subtitle_text_2col_left.setText(homePageContent.getContent().getYear().getMonth11());

                holder.under_subtitle_title_2col_right.setText(R.string.hp_an_rub12_titre);
                holder.under_subtitle_title_2col_right.setTextColor(getResources().getColor(R.color.orange));
                holder.under_subtitle_text_2col_right.setText(homePageContent.getContent().getYear().getMonth12());
            }

        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }



    public class HoroscopeAdapterMonth extends RecyclerView.Adapter<ViewHolderHoroscope> {
        private Context context;
        private ArrayList<String> mixed_keys = new ArrayList<String>();

        public HoroscopeAdapterMonth() {
            this.mixed_keys = homePageContent.getContent().getMonth().getArrayListKeys();
        }

        @NonNull
        @Override
        public ViewHolderHoroscope onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            context = parent.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.row_horoscope, parent, false);
            ViewHolderHoroscope viewHolderHoroscope = new ViewHolderHoroscope(context, view);
            return viewHolderHoroscope;
        }

        @Override
        public int getItemCount() {
            if(homePageContent.getContent().getMonth().getVitalityText() != null && homePageContent.getContent().getMonth().getVitalityText().length() > 0){
                return 5;
            }
            return 4;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderHoroscope holder, int position) {
            String key1 = "";

            if (position == 0) {
                key1 = mixed_keys.get(0);
            } else if (position == 1) {
                key1 = mixed_keys.get(1);
            } else if (position == 2) {
                key1 = mixed_keys.get(3);
            } else if (position == 3) {
                key1 = mixed_keys.get(5);
            } else if (position == 4) {
                key1 = mixed_keys.get( mixed_keys.size()-1 );
            }

            /*************************** Zoom du texte *****************************/

            if((clickZoom % 3) == 0){
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                holder.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                holder.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            }
            else if((clickZoom % 3) == 1){
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                holder.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                holder.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
            }
            else if((clickZoom % 3) == 2){
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                holder.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                holder.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                holder.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                holder.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            }

            /*************************** Fin Zoom du texte *****************************/

            //**************************** Advice_text *****************************//

            if (key1.equalsIgnoreCase("advice_text")) {
                holder.layout_main_title.setVisibility(View.GONE);
                holder.under_main_title_text.setVisibility(View.GONE);
                holder.under_subtitle_title.setVisibility(View.GONE);

                holder.layout_subtitle.setVisibility(View.VISIBLE);
                holder.under_subtitle_text.setVisibility(View.VISIBLE);

                // advice_text
                if (key1.equalsIgnoreCase("advice_text")) {
                    holder.subtitle_text.setTextColor(getResources().getColor(R.color.turquoise));
                    holder.subtitle_text.setText(R.string.hp_mois_rub7_titre);
                    holder.subtitle_img.setImageResource(R.drawable.advices);
                    holder.under_subtitle_text.setTextColor(getResources().getColor(R.color.gris));
                    holder.under_subtitle_text.setText(homePageContent.getContent().getMonth().getAdviceText());
                }
            }

            // overview_text
            else if (key1.equalsIgnoreCase("overview_text")) {

                holder.layout_main_title.setVisibility(View.GONE);
                holder.under_main_title_text.setVisibility(View.GONE);
                holder.layout_subtitle.setVisibility(View.GONE);

                holder.under_subtitle_layout.setVisibility(View.VISIBLE);
                holder.under_subtitle_title.setVisibility(View.VISIBLE);
                holder.under_subtitle_text.setVisibility(View.VISIBLE);

                holder.under_subtitle_layout_2col.setVisibility(View.GONE);

                // overview_text
                if(homePageContent.getContent().getMonth().getOverviewText().length() > 2) {
                    holder.under_subtitle_title.setText(R.string.hp_mois_rub1_titre);
                    holder.under_subtitle_text.setText(homePageContent.getContent().getMonth().getOverviewText());
                }
                else{
                    holder.under_subtitle_title.setVisibility(View.GONE);
                    holder.under_subtitle_text.setVisibility(View.GONE);
                }
            }
            // love_text et work_text
            else if (key1.equalsIgnoreCase("love_text") && ( mixed_keys.get(position+1).equalsIgnoreCase("work_text") )) {
                holder.layout_main_title.setVisibility(View.GONE);
                holder.under_main_title_text.setVisibility(View.GONE);
                holder.layout_subtitle.setVisibility(View.GONE);
                holder.layout_subtitle_2col.setVisibility(View.GONE);
                holder.under_subtitle_layout.setVisibility(View.GONE);

                holder.under_subtitle_layout_2col.setVisibility(View.VISIBLE);
                holder.under_subtitle_title_2col_left.setVisibility(View.VISIBLE);
                holder.under_subtitle_text_2col_left.setVisibility(View.VISIBLE);
                holder.under_subtitle_title_2col_right.setVisibility(View.VISIBLE);
                holder.under_subtitle_text_2col_right.setVisibility(View.VISIBLE);

                // love_text
                if(homePageContent.getContent().getMonth().getLoveText().length() > 2) {

                    holder.under_subtitle_title_2col_left.setText(R.string.hp_mois_rub2_titre);
                    holder.under_subtitle_text_2col_left.setText(homePageContent.getContent().getMonth().getLoveText());
                }
                else{
                    holder.under_subtitle_title_2col_left.setVisibility(View.GONE);
                    holder.under_subtitle_text_2col_left.setVisibility(View.GONE);
                }

                // work_text
                if(homePageContent.getContent().getMonth().getWorkText().length() > 2) {

                    holder.under_subtitle_title_2col_right.setText(R.string.hp_mois_rub3_titre);
                    holder.under_subtitle_text_2col_right.setText(homePageContent.getContent().getMonth().getWorkText());
                }
                else{
                    holder.under_subtitle_title_2col_right.setVisibility(View.GONE);
                    holder.under_subtitle_text_2col_right.setVisibility(View.GONE);
                }
            }
            // finance_text et vitality_text
            else if (key1.equalsIgnoreCase("finance_text")) {
                if(homePageContent.getContent().getMonth().getVitalityText() != null && homePageContent.getContent().getMonth().getVitalityText().length() > 0){
                    holder.layout_main_title.setVisibility(View.GONE);
                    holder.under_main_title_text.setVisibility(View.GONE);
                    holder.layout_subtitle.setVisibility(View.GONE);
                    holder.layout_subtitle_2col.setVisibility(View.GONE);
                    holder.under_subtitle_layout.setVisibility(View.GONE);

                    holder.under_subtitle_layout_2col.setVisibility(View.VISIBLE);
                    holder.under_subtitle_title_2col_left.setVisibility(View.VISIBLE);
                    holder.under_subtitle_text_2col_left.setVisibility(View.VISIBLE);
                    holder.under_subtitle_title_2col_right.setVisibility(View.VISIBLE);
                    holder.under_subtitle_text_2col_right.setVisibility(View.VISIBLE);

                    // finance_text
                    if (homePageContent.getContent().getMonth().getFinanceText().length() > 2) {

                        holder.under_subtitle_title_2col_left.setText(R.string.hp_mois_rub4_titre);
                        holder.under_subtitle_text_2col_left.setText(homePageContent.getContent().getMonth().getFinanceText());
                    } else {
                        holder.under_subtitle_title_2col_left.setVisibility(View.GONE);
                        holder.under_subtitle_text_2col_left.setVisibility(View.GONE);
                    }

                    // vitality_text
                    if (homePageContent.getContent().getMonth().getVitalityText().length() > 2) {

                        holder.under_subtitle_title_2col_right.setText(R.string.hp_mois_rub5_titre);
                        holder.under_subtitle_text_2col_right.setText(homePageContent.getContent().getMonth().getVitalityText());
                    } else {
                        holder.under_subtitle_title_2col_right.setVisibility(View.GONE);
                        holder.under_subtitle_text_2col_right.setVisibility(View.GONE);
                    }
                }
                else {
                    holder.layout_main_title.setVisibility(View.GONE);
                    holder.under_main_title_text.setVisibility(View.GONE);
                    holder.layout_subtitle.setVisibility(View.GONE);

                    holder.under_subtitle_layout.setVisibility(View.VISIBLE);
                    holder.under_subtitle_title.setVisibility(View.VISIBLE);
                    holder.under_subtitle_text.setVisibility(View.VISIBLE);

                    holder.under_subtitle_layout_2col.setVisibility(View.GONE);

                    // finance_text
                    if(homePageContent.getContent().getMonth().getFinanceText().length() > 2) {
                        holder.under_subtitle_title.setText(R.string.hp_mois_rub4_titre);
                        holder.under_subtitle_text.setText(homePageContent.getContent().getMonth().getFinanceText());
                    }
                    else{
                        holder.under_subtitle_title.setVisibility(View.GONE);
                        holder.under_subtitle_text.setVisibility(View.GONE);
                    }
                }
            }
            // astro_date_text
            else if (key1.equalsIgnoreCase("astro_date_text")) {

                holder.layout_main_title.setVisibility(View.GONE);
                holder.under_main_title_text.setVisibility(View.GONE);
                holder.layout_subtitle.setVisibility(View.GONE);

                holder.under_subtitle_layout.setVisibility(View.VISIBLE);
                holder.under_subtitle_title.setVisibility(View.VISIBLE);
                holder.under_subtitle_text.setVisibility(View.VISIBLE);

                holder.under_subtitle_layout_2col.setVisibility(View.GONE);

                // Dates
                if(homePageContent.getContent().getMonth().getAstroDateText().length() > 2) {

                    holder.under_subtitle_title.setText(R.string.hp_mois_rub6_titre);
                    holder.under_subtitle_text.setText(Html.fromHtml(homePageContent.getContent().getMonth().getAstroDateText()));
                }
                else{
                    holder.under_subtitle_title.setVisibility(View.GONE);
                    holder.under_subtitle_text.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
