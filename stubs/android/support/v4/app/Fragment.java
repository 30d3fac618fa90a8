// Stand-in for the support library's Fragment: the members the app calls, run by the
// FragmentManager stand-in on top of the framework.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    FragmentActivity host;
    View view;
    int containerId;
    boolean hidden;
    private Bundle arguments;

    public FragmentActivity getActivity() {
        return host;
    }

    public Context getContext() {
        return host;
    }

    public View getView() {
        return view;
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public Resources getResources() {
        return host.getResources();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void startActivity(Intent intent) {
        host.startActivity(intent);
    }

    /**
     * Passes requestCode through unchanged and maps it to this fragment, while the support library
     * checks that it fits in 16 bits and encodes the fragment's index.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        host.getSupportFragmentManager().resultFragments.put(requestCode, this);
        host.startActivityForResult(intent, requestCode);
    }
}
