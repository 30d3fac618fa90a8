// Stand-in for the support library's LinearLayoutManager: one line of items, vertical or
// horizontal, scrolling in that direction.
package android.support.v7.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int orientation;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    /**
     * reverseLayout is ignored; the support library lays the items out from the end when it is
     * true.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }

    @Override
    ViewGroup layOut(RecyclerView recyclerView, LinearLayout items) {
        items.setOrientation(orientation == HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        ViewGroup scroller = orientation == HORIZONTAL
                ? new HorizontalScrollView(recyclerView.getContext())
                : new ScrollView(recyclerView.getContext());
        scroller.addView(items);
        return scroller;
    }
}
