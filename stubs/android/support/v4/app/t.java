// Stand-in for the support library's fragment transaction (obfuscated name t): the operations run
// in order when b() commits them.
package android.support.v4.app;

import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

public class t {

    private final FragmentManager manager;
    private final List<Runnable> operations = new ArrayList<>();
    private int enterAnimation;

    t(FragmentManager manager) {
        this.manager = manager;
    }

    public t a(final int containerId, final Fragment fragment) {
        operations.add(new Runnable() {
            public void run() {
                manager.add(containerId, fragment);
                animate(fragment);
            }
        });
        return this;
    }

    public t b(final int containerId, final Fragment fragment) {
        operations.add(new Runnable() {
            public void run() {
                manager.replace(containerId, fragment);
                animate(fragment);
            }
        });
        return this;
    }

    public t b(final Fragment fragment) {
        operations.add(new Runnable() {
            public void run() {
                FragmentManager.setVisible(fragment, false);
            }
        });
        return this;
    }

    public t c(final Fragment fragment) {
        operations.add(new Runnable() {
            public void run() {
                FragmentManager.setVisible(fragment, true);
                animate(fragment);
            }
        });
        return this;
    }

    public t a(int enter, int exit) {
        enterAnimation = enter;
        return this;
    }

    /** The back stack is not kept: the screens that name one finish on Back. */
    public t a(String name) {
        return this;
    }

    public int b() {
        for (Runnable operation : operations)
            operation.run();
        return 0;
    }

    private void animate(Fragment fragment) {
        if (enterAnimation != 0 && fragment.view != null)
            fragment.view.startAnimation(AnimationUtils.loadAnimation(manager.host, enterAnimation));
    }
}
