/*
 * A GridView that, while expanded, measures itself tall enough to show every row instead of
 * scrolling, then writes that height into its layout params. setExpanded(false) switches it back
 * to normal measuring.
 */
package fr.belvoto.horoscope.libchat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class ExpandableHeightGridView extends GridView {

	boolean expanded = true;

	public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ExpandableHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandableHeightGridView(Context context) {
		super(context);
	}

	// Hauteur auto-etendue
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measuring against an AT_MOST bound this large lets the grid report the full height of
		// all its rows.
		if (expanded) {
			// Calculate entire height by providing a very large height hint.
			// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);

			ViewGroup.LayoutParams params = getLayoutParams();
			// Storing the measured height in the layout params keeps later layout passes at that
			// full height.
			params.height = getMeasuredHeight();
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

}
