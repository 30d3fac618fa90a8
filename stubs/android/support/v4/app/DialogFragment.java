// Stand-in for the support library's DialogFragment: onCreateDialog(Bundle) builds the dialog,
// show(manager, tag) attaches the fragment to the manager's host and shows it.
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;

public class DialogFragment extends Fragment {

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    /**
     * Ignores the tag, which the support library keeps.
     */
    public void show(FragmentManager manager, String tag) {
        manager.add(0, this);
        onCreateDialog(null).show();
    }
}
