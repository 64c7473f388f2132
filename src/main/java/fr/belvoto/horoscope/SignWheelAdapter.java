/*
 * Supplies the wheel items as new ImageViews, picking the icon by index % 12. The data never
 * changes, so observers are ignored and no empty-item view is supplied.
 */
package fr.belvoto.horoscope;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/*
 * Wheel of the twelve sign icons, repeated so that CompatChoice can start its wheels at 300 and
 * 305 and read the sign as item % 12.
 */
public class SignWheelAdapter implements WheelViewAdapter {

	/**
	 * 50 rounds of 12 give 600 items, so a start at 300 sits in the middle with room to scroll
	 * both ways.
	 */
	private static final int ROUNDS = 50;

	/**
	 * Order matters: position i is sign i+1 for CompatResults, with index 0 first.
	 */
	private final Integer[] signIcons = { R.drawable.belier, R.drawable.totor, R.drawable.gege, R.drawable.cancer,
			R.drawable.lion, R.drawable.vierge, R.drawable.balance, R.drawable.scorpion,
			R.drawable.sagi, R.drawable.cap, R.drawable.verseau, R.drawable.poissons };

	private final Context context;

	public SignWheelAdapter(Context context, Activity activity) {
		this.context = context;
	}

	@Override
	public int getItemsCount() {
		return 12 * ROUNDS;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		ImageView icon = new ImageView(context);
		// index % 12 maps every round back to one icon: index 305 shows signIcons[5], the same
		// icon as index 5.
		icon.setImageResource(signIcons[index % 12]);
		icon.setAdjustViewBounds(true);
		return icon;
	}

	public View getEmptyItem(View convertView, ViewGroup parent) {
		// Returns no view for empty slots.
		return null;
	}

	/**
	 * The items never change, so observers are neither kept nor notified.
	 */
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
