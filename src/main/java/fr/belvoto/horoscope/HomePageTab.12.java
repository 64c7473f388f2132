package fr.belvoto.horoscope;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.fragment.app.Fragment;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import fr.belvoto.horoscope.fonts.TextViewBenchNineLight;
import fr.belvoto.horoscope.fonts.TextViewBenchNineRegular;
import fr.belvoto.horoscope.fonts.TextViewSourceSansProLight;

public class HomePageTab extends Fragment {

    // Holds references to the horoscope row's layouts, images and text views, looked up by id.
    static class ViewHolderHoroscope extends RecyclerView.ViewHolder {
        // 主标题栏
        private LinearLayout layout_main_title;
        private ImageView main_title_img;
        private TextViewBenchNineLight main_title_text;
        private TextViewSourceSansProLight under_main_title_text;

        // 副标题区
        private LinearLayout layout_subtitle;
        private ImageView subtitle_img;
        private TextViewBenchNineRegular subtitle_text;

        private PercentRelativeLayout layout_subtitle_2col;

        private LinearLayout layout_subtitle_2col_left;
        private ImageView subtitle_img_2col_left;
        private TextViewBenchNineRegular subtitle_text_2col_left;

        private LinearLayout layout_subtitle_2col_right;
        private ImageView subtitle_img_2col_right;
        private TextViewBenchNineRegular subtitle_text_2col_right;

        // 副标题关键信息
        private LinearLayout under_subtitle_layout;
        private TextViewBenchNineRegular under_subtitle_title;
        private TextViewSourceSansProLight under_subtitle_text;

        // 双栏副标题关键信息
        private PercentRelativeLayout under_subtitle_layout_2col;

        private LinearLayout under_subtitle_layout_2col_left;
        private TextViewBenchNineRegular under_subtitle_title_2col_left;
        private TextViewSourceSansProLight under_subtitle_text_2col_left;

        private LinearLayout under_subtitle_layout_2col_right;
        private TextViewBenchNineRegular under_subtitle_title_2col_right;
        private TextViewSourceSansProLight under_subtitle_text_2col_right;

        public ViewHolderHoroscope(Context context, final View horoscopeRowView) {
            super(horoscopeRowView);

            layout_main_title = horoscopeRowView.findViewById(R.id.layout_main_title);
            main_title_img = horoscopeRowView.findViewById(R.id.main_title_img);
            main_title_text = horoscopeRowView.findViewById(R.id.main_title_text);
            under_main_title_text = horoscopeRowView.findViewById(R.id.under_main_title_text);

            layout_subtitle = horoscopeRowView.findViewById(R.id.layout_subtitle);
            subtitle_img = horoscopeRowView.findViewById(R.id.subtitle_img);
            subtitle_text = horoscopeRowView.findViewById(R.id.subtitle_text);

            layout_subtitle_2col = horoscopeRowView.findViewById(R.id.layout_subtitle_2col);

            layout_subtitle_2col_left = horoscopeRowView.findViewById(R.id.layout_subtitle_2col_left);
            subtitle_img_2col_left = horoscopeRowView.findViewById(R.id.subtitle_img_2col_left);
            subtitle_text_2col_left = horoscopeRowView.findViewById(R.id.subtitle_text_2col_left);

            layout_subtitle_2col_right = horoscopeRowView.findViewById(R.id.layout_subtitle_2col_right);
            subtitle_img_2col_right = horoscopeRowView.findViewById(R.id.subtitle_img_2col_right);
            subtitle_text_2col_right = horoscopeRowView.findViewById(R.id.subtitle_text_2col_right);

            under_subtitle_layout = horoscopeRowView.findViewById(R.id.under_subtitle_layout);
            under_subtitle_title = horoscopeRowView.findViewById(R.id.under_subtitle_title);
            under_subtitle_text = horoscopeRowView.findViewById(R.id.under_subtitle_text);

            under_subtitle_layout_2col = horoscopeRowView.findViewById(R.id.under_subtitle_layout_2col);

            under_subtitle_layout_2col_left = horoscopeRowView.findViewById(R.id.under_subtitle_layout_2col_left);
            under_subtitle_title_2col_left = horoscopeRowView.findViewById(R.id.under_subtitle_title_2col_left);
            under_subtitle_text_2col_left = horoscopeRowView.findViewById(R.id.under_subtitle_text_2col_left);

            under_subtitle_layout_2col_right = horoscopeRowView.findViewById(R.id.under_subtitle_layout_2col_right);
            under_subtitle_title_2col_right = horoscopeRowView.findViewById(R.id.under_subtitle_title_2col_right);
            under_subtitle_text_2col_right = horoscopeRowView.findViewById(R.id.under_subtitle_text_2col_right);
        }
    }
}
