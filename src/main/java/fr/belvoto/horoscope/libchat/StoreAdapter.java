/*
 * Feeds the Store screen's list from the store's products list, which it reads on each call, so it
 * follows the list's current contents. Each row is a new padded TextView showing "title - price"
 * with the description on a second line; convertView is not reused.
 */
package fr.belvoto.horoscope.libchat;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** Rows of the credit packs of the store: title, description and price. */
public class StoreAdapter extends BaseAdapter {
    private final Store store;
    private final Activity activity;

    public StoreAdapter(Store store, Activity activity) {
        this.store = store;
        this.activity = activity;
    }

    @Override
    public int getCount() { return store.products.size(); }

    @Override
    public Object getItem(int position) { return store.products.get(position); }

    /**
     * The position doubles as the row id.
     */
    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StoreItem pack = store.products.get(position);
        TextView row = new TextView(activity);
        row.setPadding(16, 16, 16, 16);
        row.setText(pack.getTitle() + " - " + pack.getPrice() + "\n" + pack.getDescription());
        return row;
    }
}
