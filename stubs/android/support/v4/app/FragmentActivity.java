// Stand-in for the support library's FragmentActivity: keeps the fragment manager and the loader
// manager, and forwards its lifecycle and activity results to the added fragments; a recreated
// host gets back the fragments it had in its containers.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FragmentActivity extends Activity {

    private final FragmentManager fragmentManager = new FragmentManager(this);
    private final LoaderManager loaderManager = new LoaderManager();

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    public LoaderManager getSupportLoaderManager() {
        return loaderManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager.restore(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragmentManager.createRestoredViews();
        fragmentManager.moveTo(FragmentManager.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragmentManager.moveTo(FragmentManager.RESUMED);
    }

    @Override
    protected void onPause() {
        fragmentManager.moveTo(FragmentManager.STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        fragmentManager.moveTo(FragmentManager.CREATED);
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Fragments get no chance to add their own state here, unlike the support library, which
        // calls each fragment's onSaveInstanceState.
        fragmentManager.save(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = fragmentManager.resultFragments.remove(requestCode);
        if (fragment != null)
            fragment.onActivityResult(requestCode, resultCode, data);
    }
}
