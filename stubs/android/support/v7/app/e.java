// Stand-in for the support library's AppCompatActivity base (obfuscated name e): a FragmentActivity.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class e extends FragmentActivity {
}
