// Stand-in for the support library's fragment manager: adds, replaces, hides and shows fragments
// in their containers, keeps each added fragment in step with its host's lifecycle, and rebuilds
// the fragments in containers when the host is recreated.
package android.support.v4.app;

import android.os.Bundle;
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
    private static final String SAVED_FRAGMENTS = "android:support:fragments";

    final FragmentActivity host;
    final List<Fragment> added = new ArrayList<>();
    final Map<Integer, Fragment> resultFragments = new HashMap<>();
    private final List<Fragment> restored = new ArrayList<>();
    private int state = CREATED;

    FragmentManager(FragmentActivity host) {
        this.host = host;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /** The last fragment added to this container, or null. */
    public Fragment findFragmentById(int containerId) {
        for (int i = added.size() - 1; i >= 0; i--)
            if (added.get(i).containerId == containerId)
                return added.get(i);
        return null;
    }

    void add(int containerId, Fragment fragment) {
        attach(containerId, fragment);
        createView(fragment);
    }

    private void attach(int containerId, Fragment fragment) {
        fragment.host = host;
        fragment.containerId = containerId;
        added.add(fragment);
    }

    private void createView(Fragment fragment) {
        int containerId = fragment.containerId;
        ViewGroup container = containerId == 0 ? null : (ViewGroup) host.findViewById(containerId);
        // onCreateView gets a null saved state, and no onAttach or onCreate runs first, unlike the
        // support library.
        fragment.view = fragment.onCreateView(LayoutInflater.from(host), container, null);
        if (container != null && fragment.view != null)
            container.addView(fragment.view);
        if (fragment.hidden && fragment.view != null)
            fragment.view.setVisibility(View.GONE);
        fragment.onActivityCreated(null);
        if (state >= STARTED)
            fragment.onStart();
        if (state >= RESUMED)
            fragment.onResume();
    }

    /**
     * This only pauses, stops and unhooks the view; the support library goes on through
     * onDestroyView, onDestroy and onDetach.
     */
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

    /** Keeps the class, container, arguments and hidden state of each fragment in a container. */
    void save(Bundle outState) {
        ArrayList<Bundle> saved = new ArrayList<>();
        for (Fragment fragment : added) {
            // Fragments with no container are not kept, so they are lost on recreation, while the
            // support library saves all active fragments.
            if (fragment.containerId == 0)
                continue;
            Bundle state = new Bundle();
            state.putString("class", fragment.getClass().getName());
            state.putInt("container", fragment.containerId);
            state.putBundle("arguments", fragment.getArguments());
            state.putBoolean("hidden", fragment.hidden);
            saved.add(state);
        }
        outState.putParcelableArrayList(SAVED_FRAGMENTS, saved);
    }

    /** Brings back the saved fragments through their public no-argument constructors. */
    void restore(Bundle savedState) {
        ArrayList<Bundle> saved = savedState == null ? null : savedState.<Bundle>getParcelableArrayList(SAVED_FRAGMENTS);
        if (saved == null)
            return;
        for (Bundle state : saved) {
            Fragment fragment;
            try {
                fragment = (Fragment) Class.forName(state.getString("class")).getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                // The support library throws Fragment.InstantiationException here rather than
                // IllegalStateException.
                throw new IllegalStateException("Unable to instantiate fragment " + state.getString("class"), e);
            }
            fragment.setArguments(state.getBundle("arguments"));
            fragment.hidden = state.getBoolean("hidden");
            attach(state.getInt("container"), fragment);
            restored.add(fragment);
        }
    }

    /** Creates the views of restored fragments once the host has its content. */
    void createRestoredViews() {
        for (Fragment fragment : restored)
            if (added.contains(fragment))
                createView(fragment);
        restored.clear();
    }

    /**
     * Only the view's visibility changes; the support library also calls onHiddenChanged on the
     * fragment.
     */
    static void setVisible(Fragment fragment, boolean visible) {
        fragment.hidden = !visible;
        if (fragment.view != null)
            fragment.view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
