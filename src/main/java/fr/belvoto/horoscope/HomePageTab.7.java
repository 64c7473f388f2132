package fr.belvoto.horoscope;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import fr.belvoto.horoscope.contents.OldHoroscope;
import java.util.ArrayList;

public class HomePageTab extends Fragment {

    // The Horoscope Content Object
    private OldHoroscope homePageContent;

    // Click on button to resize text
    private int clickZoom = 0;

    // Adapter for the weekly horoscope content
    public class HoroscopeAdapterWeek extends RecyclerView.Adapter<HomePageTab.ViewHolderHoroscope> {
        private ArrayList<String> mixed_keys = new ArrayList<>();
        private Context context;

        // Default constructor
        public HoroscopeAdapterWeek() {
            this.mixed_keys = homePageContent.getContent().getWeek().getArrayListKeys();
        }

        // Create new views - invoked by the layout manager
        @Override
        public ViewHolderHoroscope onCreateViewHolder(ViewGroup parent, int viewType) {

            final Context context = parent.getContext();
            this.context = context;

            // create a new view
            final View sv = LayoutInflater.from(context).inflate(R.layout.row_horoscope, parent, false);
            // Viewholder et ses identificateurs
            ViewHolderHoroscope mViewHolder = new ViewHolderHoroscope(context, sv);
            return mViewHolder;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ViewHolderHoroscope holder, int position) {

            // Row 2 shows the key at index 3 and row 3 the key at index 4
            String weekKey = "";
            if (position == 0) {
                weekKey = mixed_keys.get(position);
            } else if (position == 1) {
                weekKey = mixed_keys.get(1);
            } else if (position == 2) {
                weekKey = mixed_keys.get(3);
            } else if (position == 3) {
                weekKey = mixed_keys.get(4);
            } else {
                weekKey = "";
            }

            if(clickZoom % 3 == 0) {
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                holder.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                holder.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                holder.subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            } else if(clickZoom % 3 == 1){
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                holder.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                holder.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                holder.subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
            } else if(clickZoom % 3 == 2){
                holder.under_subtitle_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                holder.under_subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                holder.under_subtitle_title_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                holder.under_subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                holder.under_subtitle_title_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                holder.under_subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                holder.subtitle_text_2col_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                holder.subtitle_text_2col_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                holder.subtitle_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            }

            if(weekKey.substring(0, 5).equalsIgnoreCase("week_")) {
                // Texte de la semaine ou du week-end
                holder.layout_main_title.setVisibility(View.GONE);
                holder.under_main_title_text.setVisibility(View.GONE);
                holder.layout_subtitle.setVisibility(View.GONE);
                holder.layout_subtitle_2col.setVisibility(View.GONE);
                holder.under_subtitle_layout.setVisibility(View.VISIBLE);
                holder.under_subtitle_title.setVisibility(View.VISIBLE);
                holder.under_subtitle_text.setVisibility(View.VISIBLE);
                holder.under_subtitle_layout_2col.setVisibility(View.GONE);
                if (weekKey.equalsIgnoreCase("week_text")) {
                    holder.under_subtitle_title.setText(R.string.hp_sem_rub1_titre);
                    holder.under_subtitle_text.setText(homePageContent.getContent().getWeek().getWeekText());
                } else {
                    holder.under_subtitle_title.setText(R.string.hp_sem_rub3_titre);
                    holder.under_subtitle_text.setText(homePageContent.getContent().getWeek().getWeekEndText());
                }
            }
            else if((weekKey.equalsIgnoreCase("you_like_text"))||
                (weekKey.equalsIgnoreCase("advice_text"))) {

                if (weekKey.equalsIgnoreCase("advice_text")) {
                    // Conseils
                    holder.layout_main_title.setVisibility(View.GONE);
                    holder.under_main_title_text.setVisibility(View.GONE);
                    holder.under_subtitle_title.setVisibility(View.GONE);
                    holder.layout_subtitle.setVisibility(View.VISIBLE);
                    holder.under_subtitle_layout.setVisibility(View.VISIBLE);
                    holder.under_subtitle_title.setVisibility(View.GONE);
                    holder.under_subtitle_text.setVisibility(View.VISIBLE);
                    // Title
                    holder.subtitle_text.setTextColor(getResources().getColor(R.color.turquoise));
                    holder.subtitle_text.setText(R.string.hp_sem_rub4_titre);
                    // Logo turquoise
                    holder.subtitle_img.setImageResource(R.drawable.advices);
                    // Text
                    holder.under_subtitle_text.setTextColor(getResources().getColor(R.color.gris));
                    holder.under_subtitle_text.setText(homePageContent.getContent().getWeek().getAdviceText());
                }
                else {
                    // J'aime / J'aime pas
                    holder.layout_main_title.setVisibility(View.GONE);
                    holder.under_main_title_text.setVisibility(View.GONE);
                    // Titres sur deux colonnes
                    holder.layout_subtitle.setVisibility(View.GONE);
                    holder.layout_subtitle_2col.setVisibility(View.VISIBLE);
                    holder.layout_subtitle_2col_left.setVisibility(View.VISIBLE);
                    holder.subtitle_img_2col_left.setVisibility(View.VISIBLE);
                    holder.subtitle_text_2col_left.setVisibility(View.VISIBLE);
                    holder.layout_subtitle_2col_right.setVisibility(View.VISIBLE);
                    // Titre droit
                    holder.subtitle_img_2col_right.setVisibility(View.VISIBLE);
                    holder.subtitle_text_2col_right.setVisibility(View.VISIBLE);
                    // Textes sur deux colonnes
                    holder.under_subtitle_layout.setVisibility(View.GONE);
                    holder.under_subtitle_layout_2col.setVisibility(View.VISIBLE);
                    holder.under_subtitle_layout_2col_left.setVisibility(View.VISIBLE);
                    holder.under_subtitle_title_2col_left.setVisibility(View.GONE);
                    holder.under_subtitle_text_2col_left.setVisibility(View.VISIBLE);
                    // Layout à droite
                    holder.under_subtitle_layout_2col_right.setVisibility(View.VISIBLE);
                    holder.under_subtitle_title_2col_right.setVisibility(View.GONE);
                    holder.under_subtitle_text_2col_right.setVisibility(View.VISIBLE);

                    if (weekKey.equalsIgnoreCase("you_like_text")) {
                        // J'aime
                        // Logo rose
                        holder.subtitle_img_2col_left.setImageResource(R.drawable.you_like);
                        // Title
                        holder.subtitle_text_2col_left.setText(R.string.hp_sem_rub21_sstitre);
                        holder.subtitle_text_2col_left.setTextColor(getResources().getColor(R.color.pink_love));
                        // Text
                        holder.under_subtitle_text_2col_left.setText(homePageContent.getContent().getWeek().getYouLikeText());
                        // J'aime pas
                        // Logo pink
                        holder.subtitle_img_2col_right.setImageResource(R.drawable.you_dislike);
                        // Title
                        holder.subtitle_text_2col_right.setText(R.string.hp_sem_rub22_sstitre);
                        holder.subtitle_text_2col_right.setTextColor(getResources().getColor(R.color.pink_love));
                        // Text
                        holder.under_subtitle_text_2col_right.setText(homePageContent.getContent().getWeek().getYouDislikeText());
                    }
                }
            }
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // Attention itemCount = 4 => 0,1,2,3
            return 4;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
