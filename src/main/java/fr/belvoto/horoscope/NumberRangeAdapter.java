/*
 * Supplies a wheel widget with the numbers from min to max. getItemsCount gives the span, and
 * getItem builds a centered label showing min + index, with one position set in bold.
 */
package fr.belvoto.horoscope;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/*
 * Wheel of the numbers min..max (days of a month, years); item `current` is drawn in bold.
 */
public class NumberRangeAdapter implements WheelViewAdapter {

	private final Context context;
	private final int min;
	private final int max;
	private final int current;

	public NumberRangeAdapter(Context context, Activity activity, int min, int max, int current) {
		this.context = context;
		this.min = min;
		this.max = max;
		this.current = current;
	}

	@Override
	public int getItemsCount() {
		// Both ends count, so min 1 and max 31 give 31 items, indexes 0 to 30.
		return max - min + 1;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// A new view is built on every call, and convertView is not reused.
		TextView text = new TextView(context);
		text.setText(String.valueOf(min + index));
		text.setGravity(Gravity.CENTER);
		text.setTextSize(18);
		// current is compared with the index, not with the number shown, so with min 1900 a
		// current of 90 bolds 1990.
		text.setTypeface(index == current ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		return text;
	}
}
