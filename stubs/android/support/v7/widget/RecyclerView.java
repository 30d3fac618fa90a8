// Stand-in for the support library's RecyclerView: creates and binds one holder view per item of
// its adapter (a_2) and lays them out through its layout manager, in a scrolling container.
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
    private a_2 adapter;
    private final List<x> holders = new ArrayList<>();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        populate();
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(a_2 adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerViews.add(this);
            adapter.a(this);
        }
        populate();
    }

    @SuppressWarnings("unchecked")
    void populate() {
        removeAllViews();
        for (x holder : holders)
            holder.owner.c(holder);
        holders.clear();
        if (adapter == null || layoutManager == null)
            return;
        LinearLayout items = new LinearLayout(getContext());
        for (int position = 0; position < adapter.a(); position++) {
            x holder = adapter.a(this, 0);
            holder.owner = adapter;
            holder.position = position;
            adapter.a(holder, position);
            holders.add(holder);
            items.addView(holder.itemView);
        }
        addView(layoutManager.layOut(this, items));
    }

    public abstract static class LayoutManager {
        abstract ViewGroup layOut(RecyclerView recyclerView, LinearLayout items);
    }

    public abstract static class a_2<VH extends x> {

        final List<RecyclerView> recyclerViews = new ArrayList<>();

        public abstract int a();

        public abstract VH a(ViewGroup parent, int viewType);

        public abstract void a(VH holder, int position);

        public void a(RecyclerView recyclerView) {
        }

        public void c(VH holder) {
        }

        /** Creates and binds the rows again, after the adapter's data has changed. */
        public void notifyDataSetChanged() {
            for (RecyclerView recyclerView : recyclerViews)
                if (recyclerView.adapter == this)
                    recyclerView.populate();
        }
    }

    public abstract static class x {

        public final View itemView;
        a_2 owner;
        int position;

        public x(View itemView) {
            this.itemView = itemView;
        }

        public final int e() {
            return position;
        }
    }
}
