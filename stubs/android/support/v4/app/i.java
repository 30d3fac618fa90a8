// Stand-in for the support library's DialogFragment (obfuscated name i): c(Bundle) builds the
// dialog, a(manager, tag) attaches the fragment to the manager's host and shows it.
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;

public class i extends Fragment {

    public Dialog c(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    public void a(FragmentManager manager, String tag) {
        manager.add(0, this);
        c(null).show();
    }
}
