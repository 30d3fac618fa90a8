// Stand-in for the support library's LoaderManager: initLoader(id, args, callbacks) creates the loader,
// runs its load and hands the result to onLoadFinished on the main thread.
package android.support.v4.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.Loader;

public class LoaderManager {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public <D> Loader<D> initLoader(int id, Bundle args, final LoaderCallbacks<D> callbacks) {
        final Loader<D> loader = callbacks.onCreateLoader(id, args);
        if (loader == null)
            return null;
        // Loads here on the calling thread, not in the background as in the support library.
        final D data = loader.loadInBackground();
        handler.post(new Runnable() {
            public void run() {
                callbacks.onLoadFinished(loader, data);
            }
        });
        return loader;
    }

    public interface LoaderCallbacks<D> {
        Loader<D> onCreateLoader(int id, Bundle args);

        void onLoadFinished(Loader<D> loader, D data);

        void onLoaderReset(Loader<D> loader);
    }
}
