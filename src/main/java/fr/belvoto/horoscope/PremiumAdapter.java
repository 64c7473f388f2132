/*
 * One list row per entry of the premium_offer_ids array. getView binds the matching title by
 * position, so the titles array must be at least as long as the ids array. buy connects a fresh
 * billing helper, purchases synchronously and releases the helper before reporting.
 */
package fr.belvoto.horoscope;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import fr.belvoto.horoscope.billing.BillingConfig;
import fr.belvoto.horoscope.billing.BillingHelper;

/**
 * The premium offers of PremiumEntrance (titles and product ids from resources). A tap buys the offer through
 * billing; a paid purchase is reported to PremiumEntrance.instance.handler as message 111.
 */
public class PremiumAdapter extends BaseAdapter {

	private final PremiumEntrance activity;
	private final String[] titles;
	private final String[] productIds;

	public PremiumAdapter(PremiumEntrance activity) {
		this.activity = activity;
		titles = activity.getResources().getStringArray(R.array.premium_offer_titles);
		productIds = activity.getResources().getStringArray(R.array.premium_offer_ids);
	}

	@Override
	public int getCount() {
		return productIds.length;
	}

	@Override
	public Object getItem(int position) {
		return productIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused, and its click listener is replaced on each bind, so a tap
		// always buys the offer at the current position.
		View cell = convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.premium_offer_cell, parent, false);
		((TextView) cell.findViewById(R.id.premium_offer_title)).setText(titles[position]);
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buy(productIds[position]);
			}
		});
		return cell;
	}

	void buy(String productId) {
		BillingHelper billing = new BillingHelper(activity, BillingConfig.getConfig());
		billing.connect(false);
		boolean paid = billing.purchase(productId);
		billing.release();
		if (paid) {
			// Sends message what 111 with obj "1" to the handler of PremiumEntrance's static
			// instance, which must be set while this adapter is in use.
			Message.obtain(PremiumEntrance.instance.handler, 111, "1").sendToTarget();
		} else {
			// A false purchase result shows this same toast, whether the purchase was refused or
			// failed.
			Toast.makeText(activity, activity.getString(R.string.premium_purchase_failed), Toast.LENGTH_SHORT).show();
		}
	}
}
