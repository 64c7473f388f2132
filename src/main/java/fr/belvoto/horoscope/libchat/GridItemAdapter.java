/*
 * Adapts a list of label/value items to a grid, one TextView per cell showing "label: value".
 */
package fr.belvoto.horoscope.libchat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** Cells of the profile grid. */
public class GridItemAdapter extends BaseAdapter {
    private final Context context;
    private final List<GridItem> items;

    GridItemAdapter(Context context, List<GridItem> items) {
        this.context = context;
        // The list is held by reference, so any change to it is seen by the adapter on the next
        // redraw.
        this.items = items;
    }

    @Override
    public int getCount() { return items.size(); }

    @Override
    public Object getItem(int position) { return items.get(position); }

    /**
     * The position is used as the id.
     */
    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call builds a new TextView instead of reusing convertView, so nothing from an
        // earlier row carries over.
        TextView cell = new TextView(context);
        cell.setText(items.get(position).label + ": " + items.get(position).value);
        return cell;
    }
}
