package unnamed;

import android.view.View;

import java.util.Iterator;
import java.util.List;

import kotlin.Pair;

public final class ItemClickListener implements View.OnClickListener {
    public final ItemAdapter.ViewHolder viewHolder;

    public final Pair item;

    public ItemClickListener(ItemAdapter.ViewHolder viewHolder, Pair item) {
        this.viewHolder = viewHolder;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        Object found;
        Iterator<Pair<Item, Boolean>> iterator = this.viewHolder.this$0.items.iterator();

        // Finds the first entry that is currently checked.
        while(true) {
            if (iterator.hasNext()) {
                Object element = iterator.next();
                Pair it = (Pair)element;
                if (!((Boolean)it.getSecond()).booleanValue()) {
                    continue;
                }

                found = element;
                break;
            }

            found = null;
            break;
        }

        Pair checkedParsingAnswer = (Pair)found;
        if (checkedParsingAnswer == null ||
                this.viewHolder.this$0.items.indexOf(checkedParsingAnswer) != this.viewHolder.getAdapterPosition()) {
            ItemAdapter adapter = this.viewHolder.this$0;
            List<Pair<Item, Boolean>> answers = adapter.items;
            adapter.listener.setBuildEnvironment((Item)this.item.getFirst());
        }

    }
}
