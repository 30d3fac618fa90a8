// Stand-in for the support library's Loader: loadInBackground() produces the data that the
// LoaderManager stand-in delivers.
package android.support.v4.content;

public abstract class Loader<D> {

    public abstract D loadInBackground();
}
