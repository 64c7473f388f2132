/*
 * A grid adapter that builds one plain labeled button per cell. The language, read once when the
 * adapter is made, fixes how many of the labels are shown.
 */
package fr.belvoto.horoscope;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.belvoto.common.AppInfo;

/*
 * The reading buttons of ChoiceHoroscope (today, tomorrow, week, month, year, personalized), as many
 * as the language offers: fr 6, en 4, any other 2. ChoiceHoroscope handles the taps.
 */
public class SignGridAdapter3 extends BaseAdapter {

	/**
	 * Labels in display order. getCount only ever exposes the first entries: six for fr, four for
	 * en, two for any other language.
	 */
	private final Integer[] labels = { R.string.signs_today, R.string.signs_tomorrow, R.string.signs_week,
			R.string.signs_month, R.string.signs_year, R.string.signs_personalized };

	private final Context context;
	private final int count;

	public SignGridAdapter3(Activity activity, Context context) {
		this.context = context;
		String language = AppInfo.getInstance(context, activity).language;
		// The comparison ignores case: "FR" gives 6 cells, "en" gives 4, and "de" gives 2. The
		// count does not change if the language changes later.
		count = language.equalsIgnoreCase("fr") ? 6 : language.equalsIgnoreCase("en") ? 4 : 2;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the label resource id; positions stay below count, so they stay within the
		// array.
		return labels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, and no listener is set here, so cell taps go through the grid's
		// own item click handling.
		TextView button = new TextView(context);
		button.setText(labels[position]);
		button.setGravity(Gravity.CENTER);
		button.setBackgroundResource(R.drawable.signs_button);
		return button;
	}
}
