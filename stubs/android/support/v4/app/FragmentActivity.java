// Stand-in for the support library's FragmentActivity: a fragment host with a loader manager.
package android.support.v4.app;

public class FragmentActivity extends k {

    private final LoaderManager loaderManager = new LoaderManager();

    public LoaderManager getSupportLoaderManager() {
        return loaderManager;
    }

    public LoaderManager h() {
        return loaderManager;
    }
}
