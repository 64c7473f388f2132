/*
 * Wraps a base adapter and inserts header rows at chosen item positions, mapping each row of the
 * combined list back to the base adapter's position. setSections works out where each header lands
 * once earlier headers are counted and stores the headers in a SparseArray keyed by that combined
 * position; binding, view types and ids then test that array and shift positions by the headers
 * before them. View type 0 is the header and base types are raised by one, and a full change in
 * the base adapter is passed on as a full data-set change.
 */
package fr.belvoto.telechat.views.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

/** Puts titled section headers between the rows of another adapter. */
public class SimpleSectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int SECTION_TYPE = 0;

    private final int sectionResourceId;
    private final int textResourceId;
    private final LayoutInflater layoutInflater;
    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter baseAdapter;
    private final SparseArray<Section> sections = new SparseArray<>();

    @SuppressWarnings("rawtypes")
    public SimpleSectionedRecyclerViewAdapter(Context context, int sectionResourceId, int textResourceId, RecyclerView.Adapter baseAdapter) {
        this.layoutInflater = LayoutInflater.from(context);
        this.sectionResourceId = sectionResourceId;
        this.textResourceId = textResourceId;
        this.baseAdapter = baseAdapter;
        // Only onChanged is overridden; the observer's range methods keep their empty defaults, so
        // range notifications from the base adapter do not reach this adapter.
        baseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public static class Section {
        /**
         * Position in the base adapter before which the header appears; sectionedPosition is
         * filled by setSections.
         */
        int firstPosition;
        int sectionedPosition;
        final CharSequence title;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        SectionViewHolder(View view, int textResourceId) {
            super(view);
            title = view.findViewById(textResourceId);
        }
    }

    public void setSections(Section[] newSections) {
        sections.clear();
        // Sorts the caller's array in place, so each header's offset counts only the headers
        // before it: base positions 0 and 3 give combined positions 0 and 4.
        Arrays.sort(newSections, (a, b) -> Integer.compare(a.firstPosition, b.firstPosition));
        int offset = 0;
        for (Section section : newSections) {
            section.sectionedPosition = section.firstPosition + offset;
            // append suits the ascending keys the sort guarantees.
            sections.append(section.sectionedPosition, section);
            ++offset;
        }
        notifyDataSetChanged();
    }

    private boolean isSectionHeaderPosition(int position) {
        return sections.get(position) != null;
    }

    /**
     * Subtracts one for each header at or before the position, walking the SparseArray's keys in
     * ascending order: with headers at 0 and 4, combined 5 maps to base 3 and combined 1 to base
     * 0.
     */
    private int sectionedPositionToPosition(int sectionedPosition) {
        int offset = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (sections.valueAt(i).sectionedPosition > sectionedPosition) break;
            --offset;
        }
        return sectionedPosition + offset;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int typeView) {
        if (typeView == SECTION_TYPE) {
            return new SectionViewHolder(layoutInflater.inflate(sectionResourceId, parent, false), textResourceId);
        }
        // Base view types were raised by one in getItemViewType, so one is taken off before asking
        // the base adapter.
        return baseAdapter.onCreateViewHolder(parent, typeView - 1);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isSectionHeaderPosition(position)) {
            ((SectionViewHolder) holder).title.setText(sections.get(position).title);
        } else {
            // The holder here came from the base adapter, through onCreateViewHolder's type check.
            baseAdapter.onBindViewHolder(holder, sectionedPositionToPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Adding one keeps base types clear of SECTION_TYPE, which is 0.
        return isSectionHeaderPosition(position) ? SECTION_TYPE : baseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }

    @Override
    public long getItemId(int position) {
        // Header ids count down from Integer.MAX_VALUE by header index: the first header gets
        // 2147483647, the second 2147483646.
        return isSectionHeaderPosition(position) ? Integer.MAX_VALUE - sections.indexOfKey(position)
                : baseAdapter.getItemId(sectionedPositionToPosition(position));
    }

    @Override
    public int getItemCount() {
        // Every header adds one row to the base adapter's count.
        return baseAdapter.getItemCount() + sections.size();
    }
}
