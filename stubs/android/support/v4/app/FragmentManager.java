// Stand-in for the support library's fragment manager: adds, replaces, hides and shows fragments
// in their containers, and keeps each added fragment in step with its host's lifecycle.
package android.support.v4.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentManager {

    static final int CREATED = 0;
    static final int STARTED = 1;
    static final int RESUMED = 2;

    final k host;
    final List<Fragment> added = new ArrayList<>();
    final Map<Integer, Fragment> resultFragments = new HashMap<>();
    private int state = CREATED;

    FragmentManager(k host) {
        this.host = host;
    }

    public t a() {
        return new t(this);
    }

    void add(int containerId, Fragment fragment) {
        fragment.host = host;
        fragment.containerId = containerId;
        added.add(fragment);
        ViewGroup container = containerId == 0 ? null : (ViewGroup) host.findViewById(containerId);
        fragment.view = fragment.onCreateView(LayoutInflater.from(host), container, null);
        if (container != null && fragment.view != null)
            container.addView(fragment.view);
        fragment.d(null);
        fragment.onActivityCreated(null);
        if (state >= STARTED)
            fragment.onStart();
        if (state >= RESUMED)
            fragment.onResume();
    }

    void remove(Fragment fragment) {
        if (!added.remove(fragment))
            return;
        if (state >= RESUMED)
            fragment.onPause();
        if (state >= STARTED)
            fragment.onStop();
        if (fragment.view != null && fragment.view.getParent() != null)
            ((ViewGroup) fragment.view.getParent()).removeView(fragment.view);
    }

    void replace(int containerId, Fragment fragment) {
        for (Fragment old : new ArrayList<>(added))
            if (old.containerId == containerId)
                remove(old);
        add(containerId, fragment);
    }

    void moveTo(int newState) {
        for (Fragment fragment : new ArrayList<>(added)) {
            if (newState > state) {
                if (state < STARTED && newState >= STARTED)
                    fragment.onStart();
                if (newState == RESUMED)
                    fragment.onResume();
            } else {
                if (state == RESUMED && newState < RESUMED)
                    fragment.onPause();
                if (state >= STARTED && newState == CREATED)
                    fragment.onStop();
            }
        }
        state = newState;
    }

    static void setVisible(Fragment fragment, boolean visible) {
        if (fragment.view != null)
            fragment.view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
