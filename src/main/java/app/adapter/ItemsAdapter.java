/*
 * Feeds a list of scores to a RecyclerView. It inflates one item_score row per view holder and
 * fills its four text views from the Items at that position. The list is held by reference, and
 * its size is the item count.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import zalvaro.numberpuzzle.R;
import zalvaro.numberpuzzle.model.Items;

/**
 * One row per score, under the Name, Moves, Time and Date columns.
 */
public class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.ViewHolder> {

    private final Context context;

    private final List<Items> items;

    public ItemsAdapter(Context context, List<Items> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_score, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Items item = items.get(position);
        holder.name.setText(item.getName());
        // Moves is turned into a String first, because setText(int) would treat the number as a
        // string resource id and fail to find it.
        holder.moves.setText(String.valueOf(item.getMoves()));
        holder.time.setText(item.getTime());
        holder.date.setText(item.getDate());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the four text views once, when the row is created, so that each rebind only sets
     * text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView name;
        final TextView moves;
        final TextView time;
        final TextView date;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            moves = view.findViewById(R.id.moves);
            time = view.findViewById(R.id.time);
            date = view.findViewById(R.id.date);
        }
    }
}
