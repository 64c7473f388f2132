/*
 * The adapter holds the list it was given and reads it on each getView, so changes to that list
 * appear once the view refreshes. Each row shows five text fields of a Product and gets a fresh
 * click listener bound to that product. The billing helper and the activity's handler are passed
 * on to PurchaseTask unchanged.
 */
package fr.belvoto.horoscope;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import fr.belvoto.horoscope.billing.BillingHelper;
import fr.belvoto.horoscope.billing.PurchaseTask;

/*
 * Rows of the astro-study list. Tapping a study the user owns (or a free one) opens it in
 * EtudesAstroWebView; any other goes through PurchaseTask, whose answer EtudesAstroProducts shows.
 */
public class ProductAdapter extends BaseAdapter {

	private final EtudesAstroProducts activity;
	private final Context context;
	private final ArrayList<Product> products;
	private final BillingHelper billingHelper;

	public ProductAdapter(EtudesAstroProducts activity, Context context, ArrayList<Product> products, BillingHelper billingHelper) {
		this.activity = activity;
		this.context = context;
		this.products = products;
		this.billingHelper = billingHelper;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when given one; every text and the listener are set again, so
		// nothing from the previous product remains.
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.etudes_astro_row, parent, false);
		final Product product = products.get(position);
		((TextView) row.findViewById(R.id.product_title)).setText(product.getTitle());
		((TextView) row.findViewById(R.id.product_subtitle)).setText(product.getSubtitle());
		((TextView) row.findViewById(R.id.product_details)).setText(product.getDetails());
		((TextView) row.findViewById(R.id.product_footer)).setText(product.getFooter());
		((TextView) row.findViewById(R.id.product_price)).setText(product.getPrice());
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A study opens without purchase when isPurchased is true ("true" in any case, or
				// "1") or when its product id contains the substring ".free.", for example
				// "a.free.b".
				if (product.isPurchased() || product.getProductId().contains(".free.")) {
					Intent intent = new Intent(context, EtudesAstroWebView.class);
					intent.putExtra("urlInside", product.getUrl());
					intent.putExtra("productId", product.getProductId());
					activity.startActivity(intent);
				} else {
					// The purchase result reaches the activity through activity.handler, not
					// through this adapter.
					new PurchaseTask(billingHelper, activity, context, product.getProductId(), false, activity.handler, true, true).start();
				}
			}
		});
		return row;
	}
}
