/*
 * Shows the darkening view while the slide menu is open and hides it once the menu closes;
 * INVISIBLE keeps its space in the layout.
 */
package fr.belvoto.horoscope;

import android.view.View;
import com.agimind.widget.SlideHolder;

final class MenuDarkenerSlideListener implements SlideHolder.OnSlideListener {
    final MySherlockActivity activity;
    final private View darkener;

    MenuDarkenerSlideListener(MySherlockActivity activity, View darkener) {
        this.activity = activity;
        this.darkener = darkener;
    }

	@Override
	public final void onSlideCompleted(final boolean opened)
	{
		darkener.setVisibility(opened ? View.VISIBLE : View.INVISIBLE);
	}
}
