/*
 * Each page is a new ImageView added to the container and returned as the page's key, so
 * destroyItem removes that same view and isViewFromObject compares views directly.
 */
package fr.belvoto.horoscope;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** The intro pages of SplashLibChat: one full-page image each, the screen's splashImages in order. */
public class SplashPagerAdapter extends PagerAdapter {

    private final SplashLibChat activity;

    public SplashPagerAdapter(SplashLibChat activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Read on each call, so the page count follows the current array length; an empty array
        // shows no pages.
        return activity.splashImages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(activity);
        // FIT_CENTER keeps the whole image visible and keeps its proportions.
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.setImageResource(activity.splashImages[position]);
        // The pager does not add pages itself; without this addView the page stays blank.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object page) {
        container.removeView((View) page);
    }

    @Override
    public boolean isViewFromObject(View view, Object page) {
        // Identity comparison works because instantiateItem returns the view itself as the key.
        return view == page;
    }
}
