/*
 * Shows the contact edit screen by placing one EditContactFragment in the frame_contact_edit
 * container and handing it the launching intent's extras as its arguments. The fragment is added
 * only on a fresh start, and after recreation the fragment manager puts the restored one back.
 * Back runs the default handling and then finishes the activity.
 */
package com.valnenia.droiddialer.app.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.valnenia.droiddialer.app.Fragment.EditContactFragment;
import com.valnenia.droiddialer.app.R;

public class ContactEditActivity extends AppCompatActivity {

    EditContactFragment contactEditFragment;
    FragmentTransaction transaction;
    Bundle extras;

    private void showContactEditFragment() {
        transaction = getSupportFragmentManager().beginTransaction();
        // The null check makes a later call show the same instance instead of adding a second one.
        if (contactEditFragment == null) {
            contactEditFragment = new EditContactFragment();
            contactEditFragment.setArguments(extras);
            transaction.add(R.id.frame_contact_edit, contactEditFragment);
            transaction.setCustomAnimations(R.anim.grow_fade_in_from_bottom, 0);
            transaction.addToBackStack("contactsave");
        } else {
            transaction.show(contactEditFragment);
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
        setContentView(R.layout.activity_contact_edit);
        if(savedInstanceState == null) {
            extras = getIntent().getExtras();
            showContactEditFragment();
        }
    }
}
