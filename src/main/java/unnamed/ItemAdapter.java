package unnamed;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** The build picker's rows, one per Item; a tap hands the Item to the listener. */
public final class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.Holder> {

    public interface OnItemClickListener {
        void setBuildEnvironment(Item build);
    }

    private final OnItemClickListener listener;
    private final Runnable onPicked;

    public ItemAdapter(OnItemClickListener listener, Runnable onPicked) {
        this.listener = listener;
        this.onPicked = onPicked;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Item item = Item.values()[position];
        ((TextView) holder.itemView).setText(item.name());
        holder.itemView.setOnClickListener(view -> {
            listener.setBuildEnvironment(item);
            onPicked.run();
        });
    }

    @Override
    public int getItemCount() {
        return Item.values().length;
    }

    static final class Holder extends RecyclerView.ViewHolder {
        Holder(TextView row) {
            super(row);
        }
    }
}
