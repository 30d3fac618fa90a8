// Stand-in for the support library's FragmentTransaction: the operations run in order when
// commit() runs them.
package android.support.v4.app;

import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {

    private final FragmentManager manager;
    private final List<Runnable> operations = new ArrayList<>();
    private int enterAnimation;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(final int containerId, final Fragment fragment) {
        operations.add(new Runnable() {
            public void run() {
                manager.add(containerId, fragment);
                animate(fragment);
            }
        });
        return this;
    }

    public FragmentTransaction replace(final int containerId, final Fragment fragment) {
        operations.add(new Runnable() {
            public void run() {
                manager.replace(containerId, fragment);
                animate(fragment);
            }
        });
        return this;
    }

    public FragmentTransaction hide(final Fragment fragment) {
        operations.add(new Runnable() {
            public void run() {
                FragmentManager.setVisible(fragment, false);
            }
        });
        return this;
    }

    public FragmentTransaction show(final Fragment fragment) {
        operations.add(new Runnable() {
            public void run() {
                FragmentManager.setVisible(fragment, true);
                animate(fragment);
            }
        });
        return this;
    }

    /**
     * exit is ignored, unlike the support library.
     */
    public FragmentTransaction setCustomAnimations(int enter, int exit) {
        enterAnimation = enter;
        return this;
    }

    /** The back stack is not kept: the screens that name one finish on Back. */
    public FragmentTransaction addToBackStack(String name) {
        return this;
    }

    /**
     * Runs the operations now and returns 0; the support library runs them later on the main
     * thread and returns the back-stack id, or a negative number without one.
     */
    public int commit() {
        for (Runnable operation : operations)
            operation.run();
        return 0;
    }

    private void animate(Fragment fragment) {
        if (enterAnimation != 0 && fragment.view != null)
            fragment.view.startAnimation(AnimationUtils.loadAnimation(manager.host, enterAnimation));
    }
}
