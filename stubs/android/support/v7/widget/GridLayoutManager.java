// Stand-in for the support library's GridLayoutManager: rows of spanCount items, scrolling
// vertically.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class GridLayoutManager extends RecyclerView.LayoutManager {

    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        this.spanCount = spanCount;
    }

    /**
     * Every item takes one span here; the support library's SpanSizeLookup can widen items.
     */
    @Override
    ViewGroup layOut(RecyclerView recyclerView, LinearLayout items) {
        Context context = recyclerView.getContext();
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        while (items.getChildCount() > 0) {
            View item = items.getChildAt(0);
            items.removeViewAt(0);
            if (row == null || row.getChildCount() == spanCount) {
                row = new LinearLayout(context);
                rows.addView(row);
            }
            row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        ScrollView scroller = new ScrollView(context);
        scroller.addView(rows);
        return scroller;
    }
}
