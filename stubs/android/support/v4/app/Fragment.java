// Stand-in for the support library's Fragment (obfuscated build): the members the app calls,
// under both of their names, run by the FragmentManager stand-in on top of the framework.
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

    public final FragmentActivity l() {
        return getActivity();
    }

    public Context getContext() {
        return host;
    }

    public final Context j() {
        return getContext();
    }

    public View getView() {
        return view;
    }

    public final View u() {
        return getView();
    }

    public void g(Bundle args) {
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

    public void d(Bundle savedInstanceState) {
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

    public void startActivityForResult(Intent intent, int requestCode) {
        host.getSupportFragmentManager().resultFragments.put(requestCode, this);
        host.startActivityForResult(intent, requestCode);
    }
}
