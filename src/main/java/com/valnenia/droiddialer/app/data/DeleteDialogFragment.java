/*
 * Shows a full-screen confirmation with delete and no buttons, and passes each tap, with the
 * dialog, to a DeleteDialogListener given at construction. The fragment does not dismiss the
 * dialog for either button; the listener decides. The exception is a fragment restored without a
 * listener, which closes the dialog itself.
 */
package com.valnenia.droiddialer.app.data;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.valnenia.droiddialer.app.R;

/**
 * The suppression allows the listener constructor, which Android does not call when it restores a
 * fragment.
 */
@SuppressLint("ValidFragment")
public class DeleteDialogFragment extends android.support.v4.app.DialogFragment implements View.OnClickListener {

    DeleteDialogListener listener;
    Dialog dialog;

    // The system rebuilds a restored fragment through this one, without the listener.
    public DeleteDialogFragment() {
    }

    public DeleteDialogFragment(DeleteDialogListener pListener) {
        listener = pListener;
    }

    // Builds the full-screen delete confirmation dialog.
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A transparent background lets the layout draw its own background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.delete_dialog);
        // Copying the current attributes first keeps everything except width and height, which
        // become MATCH_PARENT so the dialog covers the screen.
        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        lWindowParams.copyFrom(dialog.getWindow().getAttributes());
        lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        lWindowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lWindowParams);

        ImageView noBtn = (ImageView) dialog.findViewById(R.id.delete_dialog_no_btn);
        // setImageTintList exists only from API 21, so older releases keep the image's own colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            noBtn.setImageTintList(ColorStateList.valueOf(Color.BLACK));
        }
        noBtn.setOnClickListener(this);

        ImageView deleteBtn = (ImageView) dialog.findViewById(R.id.delete_dialog_delete_btn);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            deleteBtn.setImageTintList(ColorStateList.valueOf(Color.BLACK));
        }
        deleteBtn.setOnClickListener(this);
        dialog.show();

        return dialog;
    }


    @Override
    public void onClick(View pView) {
        // Restored without its listener, the dialog can only close; the user asks again.
        if (listener == null) {
            dialog.dismiss();
            return;
        }
        // Two separate checks: a view with neither id is ignored.
        if (pView.getId() == R.id.delete_dialog_delete_btn) {
            listener.onDeleteClicked(pView, dialog);
        }
        if (pView.getId() == R.id.delete_dialog_no_btn) {
            listener.onNoClicked(pView, dialog);
        }
    }

    /**
     * Each callback receives the tapped view and the dialog, so it can dismiss the dialog itself.
     */
    public interface DeleteDialogListener {
        public void onDeleteClicked(final View pView, final Dialog pDialog);
        public void onNoClicked(final View pView, final Dialog pDialog);
    }
}
