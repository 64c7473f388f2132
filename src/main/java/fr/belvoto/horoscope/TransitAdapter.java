/*
 * Feeds a grid with the cells of one transit, read from AppManager's premium data when the adapter
 * is built; first picks the first or the second transit. Each cell pairs the icon at an index with
 * the text at the same index, and the icon is turned into a drawable by
 * PremiumContentResults.getTransitDrawable.
 */
package fr.belvoto.horoscope;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/** The grid of one transit of the opened premium reading: planet, its sign, aspect, target planet, its sign. */
public class TransitAdapter extends BaseAdapter {

	private final Context context;
	private final String[] icons;
	private final String[] names;

	public TransitAdapter(Context context, boolean first) {
		this.context = context;
		HoroscopeData data = AppManager.getInstance().getPremiumData();
		icons = first ? data.getFirstIcons() : data.getSecondIcons();
		names = first
				? new String[] {data.getFirstPlanet(), data.getFirstPlanetSign(), data.getFirstAspect(), data.getFirstTargetPlanet(), data.getFirstTargetSign()}
				: new String[] {data.getSecondPlanet(), data.getSecondPlanetSign(), data.getSecondAspect(), data.getSecondTargetPlanet(), data.getSecondTargetSign()};
	}

	@Override
	public int getCount() {
		// Only indexes present in both arrays get a cell: with four icons, the fifth text (the
		// target sign) is not shown.
		return Math.min(icons.length, names.length);
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused, and both its image and its text are overwritten, so no value
		// from an earlier row stays.
		View cell = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.premium_transit_cell, parent, false);
		((ImageView) cell.findViewById(R.id.premium_transit_cell_image)).setImageResource(PremiumContentResults.getTransitDrawable(icons[position]));
		((TextView) cell.findViewById(R.id.premium_transit_cell_text)).setText(names[position]);
		return cell;
	}
}
