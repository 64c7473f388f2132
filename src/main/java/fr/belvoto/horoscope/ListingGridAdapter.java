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
 * The extra reading button of ChoiceHoroscope: the yearly horoscope in English, the monthly one in
 * the other languages that show it. ChoiceHoroscope handles the tap.
 */
public class ListingGridAdapter extends BaseAdapter {

	private final Context context;

	public ListingGridAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView button = new TextView(context);
		boolean english = AppInfo.getInstance(context, (Activity) context).language.equalsIgnoreCase("en");
		button.setText(english ? R.string.signs_year : R.string.signs_month);
		button.setGravity(Gravity.CENTER);
		button.setBackgroundResource(R.drawable.signs_button);
		return button;
	}
}
