// Stand-in for the support library's AlertDialog builder: setView(View) content,
// setNegativeButton(String, listener) the cancel button, create() the dialog.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertDialog {

    public static class Builder {

        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        public Builder setView(View view) {
            builder.setView(view);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        /**
         * Returns the framework dialog, not the support library's AlertDialog.
         */
        public android.app.AlertDialog create() {
            return builder.create();
        }
    }
}
