/*
 * Lists every Item constant, in declaration order, as a padded text row showing the constant's
 * name. Each entry pairs an Item with a Boolean flag, and all flags are false at construction.
 * Binding attaches an ItemClickListener built from the holder and that pair. The holder carries a
 * reference back to this adapter, which exposes the listener that receives the chosen build.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/** The build picker's rows, one per Item with its checked flag; a tap (ItemClickListener) hands the Item to the listener. */
public final class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void setBuildEnvironment(Item build);
    }

    public final List<Pair<Item, Boolean>> items = new ArrayList<>();
    public final OnItemClickListener listener;

    public ItemAdapter(OnItemClickListener listener) {
        this.listener = listener;
        // Filled once from Item.values(), so row positions follow the enum's declaration order.
        for (Item item : Item.values()) {
            items.add(new Pair<>(item, false));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        // Converts 16 density-independent pixels to pixels, with the cast truncating. Example: a
        // density of 2.0 gives 32 px on each side.
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        return new ViewHolder(this, row);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Pair<Item, Boolean> item = items.get(position);
        ((TextView) holder.itemView).setText(item.getFirst().name());
        // Set again on every bind, so a recycled row's listener refers to its current holder and
        // pair.
        holder.itemView.setOnClickListener(new ItemClickListener(holder, item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final ItemAdapter adapter;

        ViewHolder(ItemAdapter adapter, TextView row) {
            super(row);
            this.adapter = adapter;
        }
    }
}
