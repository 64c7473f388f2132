/*
 * Feeds a RecyclerView with the comments of one psychic, one row per comment, each showing name
 * with time, text and star rating. The adapter holds only the psychic and reads getComments() on
 * every count and bind, so rows follow the psychic's current comments once the adapter is notified
 * of a change.
 */
package fr.belvoto.telechat.views.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.firestore.psychics.TCTPsychic;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class CommentsRecyclerViewAdapter extends RecyclerView.Adapter<CommentsRecyclerViewAdapter.MyViewHolder> {

    private TCTPsychic currentPsychic;

    public CommentsRecyclerViewAdapter(TCTPsychic currentPsychic) {
        this.currentPsychic = currentPsychic;
    }

    /**
     * Looks up the row's three views once when the holder is created, so binding only sets values
     * instead of searching the layout each time.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, comment;
        public MaterialRatingBar rating_bar;


        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            comment = (TextView) view.findViewById(R.id.comment);
            rating_bar = (MaterialRatingBar) view.findViewById(R.id.rating_bar);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                           int viewType) {

        // Passing parent with attachToRoot false gives the row the RecyclerView's layout params
        // while leaving the attaching to the RecyclerView.
        View itemView =   LayoutInflater.from(parent.getContext())
                .inflate(R.layout.comments_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // With username u and at value t the title reads "u (t)"; %s uses each value's string
        // form, so a null prints as "null".
        holder.name.setText(String.format("%s (%s)", currentPsychic.getComments().get(position).getUsername(),
                currentPsychic.getComments().get(position).getAt()));
        holder.comment.setText(currentPsychic.getComments().get(position).getText());
        // The rating bar takes a float, so the rating is cast whatever numeric type getRating
        // returns.
        holder.rating_bar.setRating((float) currentPsychic.getComments().get(position).getRating());

    }

    @Override
    public int getItemCount() {
        // Bind reads the same list this count comes from, so each bound position is a valid index
        // while list and count stay in step.
        return currentPsychic.getComments().size();
    }
}
