// Stand-in for the support library's RecyclerView: creates and binds one holder view per item of
// its adapter and lays them out through its layout manager, in a scrolling container.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends FrameLayout {

    private LayoutManager layoutManager;
    private Adapter adapter;
    private final List<ViewHolder> holders = new ArrayList<>();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        populate();
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerViews.add(this);
            adapter.onAttachedToRecyclerView(this);
        }
        populate();
    }

    @SuppressWarnings("unchecked")
    void populate() {
        removeAllViews();
        for (ViewHolder holder : holders)
            holder.owner.onViewRecycled(holder);
        holders.clear();
        if (adapter == null || layoutManager == null)
            return;
        LinearLayout items = new LinearLayout(getContext());
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // Every item gets its own holder, all at once, and viewType is always 0; the support
            // library creates only the visible ones, recycles them and passes
            // getItemViewType(position).
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            holder.owner = adapter;
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            holders.add(holder);
            items.addView(holder.itemView);
        }
        addView(layoutManager.layOut(this, items));
    }

    public abstract static class LayoutManager {
        abstract ViewGroup layOut(RecyclerView recyclerView, LinearLayout items);
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        final List<RecyclerView> recyclerViews = new ArrayList<>();

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onViewRecycled(VH holder) {
        }

        /** Creates and binds the rows again, after the adapter's data has changed. */
        public void notifyDataSetChanged() {
            // The rebuild runs at once here; the support library rebinds on its next layout.
            for (RecyclerView recyclerView : recyclerViews)
                if (recyclerView.adapter == this)
                    recyclerView.populate();
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;
        Adapter owner;
        int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }
}
