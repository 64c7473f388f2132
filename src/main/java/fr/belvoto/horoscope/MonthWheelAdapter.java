/*
 * Builds a new centered TextView for each item and never reuses convertView. The item count is the
 * length of the month array.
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
 * Wheel of month names; the current month is drawn in bold.
 */
public class MonthWheelAdapter implements WheelViewAdapter {

	private final Context context;
	private final String[] months;
	private final int currentMonth;

	public MonthWheelAdapter(Context context, Activity activity, String[] months, int current) {
		this.context = context;
		this.months = months;
		this.currentMonth = current;
	}

	@Override
	public int getItemsCount() {
		return months.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView text = new TextView(context);
		text.setText(months[index]);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(18);
		// Only the index equal to current is bold, so current 0 bolds months[0].
		text.setTypeface(index == currentMonth ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		return text;
	}
}
