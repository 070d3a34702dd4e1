/*
 * Shows a list of FeedbackPoint objects as full-width check boxes and keeps each point's selected
 * flag in step with its box. The list is held by reference: setPoints swaps it and redraws all
 * rows. Each box's listener writes straight into its point object, and getSelectedCategories walks
 * the same list to collect the ticked category names in list order.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** The feedback checklist: one check box a point; ticking it selects the point. */
public final class FeedbackPointsAdapter extends RecyclerView.Adapter<FeedbackPointsAdapter.PointHolder> {
    private List<FeedbackPoint> points;

    public FeedbackPointsAdapter(List<FeedbackPoint> points) {
        this.points = points;
    }

    public void setPoints(List<FeedbackPoint> points) {
        this.points = points;
        // Forces a full refresh, because the new list may differ from the old one in both length
        // and content.
        notifyDataSetChanged();
    }

    /** The names of the ticked points' categories. */
    public List<String> getSelectedCategories() {
        // The result is empty when nothing is ticked.
        List<String> selected = new ArrayList<>();
        for (FeedbackPoint point : points) {
            if (point.selected) {
                selected.add(point.category.name());
            }
        }
        return selected;
    }

    @Override
    public PointHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CheckBox checkBox = new CheckBox(parent.getContext());
        checkBox.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new PointHolder(checkBox);
    }

    @Override
    public void onBindViewHolder(PointHolder holder, int position) {
        FeedbackPoint point = points.get(position);
        CheckBox checkBox = (CheckBox) holder.itemView;
        // The box may be recycled from another row. Dropping its old listener first stops
        // setChecked below from writing this row's state into the previous point.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setText(point.title);
        checkBox.setChecked(point.selected);
        // The lambda captures this position's point, so a tick updates only that point.
        checkBox.setOnCheckedChangeListener((button, checked) -> point.selected = checked);
    }

    @Override
    public int getItemCount() {
        return points.size();
    }

    static final class PointHolder extends RecyclerView.ViewHolder {
        PointHolder(CheckBox checkBox) {
            super(checkBox);
        }
    }
}
