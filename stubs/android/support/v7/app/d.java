// Stand-in for the support library's AlertDialog (obfuscated name d) and its builder a_2:
// b(View) content, b(String, listener) the cancel button, b() creates the dialog.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class d {

    public static class a_2 {

        private final AlertDialog.Builder builder;

        public a_2(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public a_2 b(View view) {
            builder.setView(view);
            return this;
        }

        public a_2 b(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public AlertDialog b() {
            return builder.create();
        }
    }
}
