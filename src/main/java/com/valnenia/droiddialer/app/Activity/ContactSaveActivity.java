/*
 * Opens the contact save screen by adding one ContactSaveFragment to frame_contact_save on a fresh
 * start, with a grow-and-fade entry animation and a back stack entry. After recreation the
 * fragment manager restores it. A back press pops through super and then finishes the activity
 * either way.
 */
package com.valnenia.droiddialer.app.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.valnenia.droiddialer.app.Fragment.ContactSaveFragment;
import com.valnenia.droiddialer.app.R;

public class ContactSaveActivity extends AppCompatActivity{

    ContactSaveFragment saveFragment;
    FragmentTransaction transaction;

    private void showSaveFragment() {
        transaction = getSupportFragmentManager().beginTransaction();
        if (saveFragment == null) {
            saveFragment = new ContactSaveFragment();
            transaction.add(R.id.frame_contact_save, saveFragment);
            transaction.setCustomAnimations(R.anim.grow_fade_in_from_bottom, 0);
            transaction.addToBackStack("contactsave");
        } else {
            transaction.show(saveFragment);
        }
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_save);
        // A restored screen already has its fragment back, so adding it again would stack a second
        // copy.
        if(savedInstanceState == null)
            showSaveFragment();
    }
}
