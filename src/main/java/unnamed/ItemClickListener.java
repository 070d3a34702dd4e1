/*
 * Click handler for one row of an item list. It finds which entry in the adapter is checked and,
 * unless this row is that entry, passes this row's item to the adapter's listener as the new build
 * environment.
 */
package unnamed;

import android.view.View;

import java.util.Iterator;

import kotlin.Pair;

public final class ItemClickListener implements View.OnClickListener {
    public final ItemAdapter.ViewHolder viewHolder;

    public final Pair<Item, Boolean> item;

    public ItemClickListener(ItemAdapter.ViewHolder viewHolder, Pair<Item, Boolean> item) {
        this.viewHolder = viewHolder;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        Pair<Item, Boolean> found;
        Iterator<Pair<Item, Boolean>> iterator = this.viewHolder.adapter.items.iterator();

        // Finds the first entry that is currently checked.
        while(true) {
            if (iterator.hasNext()) {
                Pair<Item, Boolean> entry = iterator.next();
                if (!entry.getSecond()) {
                    continue;
                }

                found = entry;
                break;
            }

            found = null;
            break;
        }

        Pair<Item, Boolean> checkedItem = found;
        // Clicking the row that is already checked does nothing, while with no checked entry any
        // click selects. indexOf compares with equals, so it yields the position of the first
        // equal pair.
        if (checkedItem == null ||
                this.viewHolder.adapter.items.indexOf(checkedItem) != this.viewHolder.getAdapterPosition()) {
            ItemAdapter adapter = this.viewHolder.adapter;
            adapter.listener.setBuildEnvironment(this.item.getFirst());
        }

    }
}
