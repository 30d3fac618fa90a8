/*
 * Hosts a dialpad fragment and a contact search fragment in two frames and switches between them
 * by showing and hiding, never removing. The dialpad reports typed digits through onDigitsChanged,
 * which normalizes them and filters the search list once search is active. A touch on the
 * dialpad's spacer hides the dialpad and shows the search fragment, and the floating button brings
 * the dialpad back. Both fragments are created once per screen, and their references are taken
 * back from the fragment manager after recreation so these show and hide calls keep working on the
 * restored instances.
 */
package com.valnenia.droiddialer.app.Activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import com.valnenia.droiddialer.app.Fragment.ContactSearchFragment;
import com.valnenia.droiddialer.app.Fragment.DialpadFragment;
import com.valnenia.droiddialer.app.R;
import com.valnenia.droiddialer.app.data.NameMatcher;

public class DialpadActivity extends AppCompatActivity implements DialpadFragment.SpacerListener,
        DialpadFragment.DigitsListener{

    /**
     * Null until the first showDialpadFragment on a fresh start, or until onCreate looks it up
     * after recreation.
     */
    DialpadFragment dialpadFragment;
    public ContactSearchFragment contactSearchFragment;
    FragmentTransaction transaction;
    ImageButton floatingActionButton;
    private View contactBackView;

    private void showDialpadFragment() {

        // The search fragment's back view is hidden whenever the dialpad comes up, and
        // showContactSearchFragment makes it visible again.
        contactBackView.setVisibility(View.GONE);

        transaction = getSupportFragmentManager().beginTransaction();
        // Only the first call adds the fragment and records a back stack entry; later calls just
        // show the hidden instance, keeping its state.
        if (dialpadFragment == null) {
            dialpadFragment = new DialpadFragment();
            transaction.add(R.id.frame_dialpad_fragment, dialpadFragment);
            transaction.setCustomAnimations(R.anim.grow_fade_in_from_bottom, 0);
            transaction.addToBackStack("dialpad");
        } else {
            transaction.setCustomAnimations(R.anim.grow_fade_in_from_bottom, 0);
            transaction.show(dialpadFragment);
        }
        transaction.commit();
    }

    private void showContactSearchFragment() {
        transaction = getSupportFragmentManager().beginTransaction();
        if (contactSearchFragment == null) {
            contactSearchFragment = new ContactSearchFragment();
            transaction.add(R.id.frame_dialpad_contact_search, contactSearchFragment);
            transaction.setCustomAnimations(R.anim.fade_in, 0);
            transaction.addToBackStack("dialpadSearch");
        } else {
            // The back view becomes visible only when an existing search fragment is shown again,
            // not on its first add.
            contactBackView.setVisibility(View.VISIBLE);
            transaction.show(contactSearchFragment);
        }
        transaction.commit();
    }

    @Override
    public void onDigitsChanged(String digits) {
        // Digits are dropped until the search fragment exists and reports an active search; then
        // they are normalized with the default locale before filtering.
        if (contactSearchFragment != null && contactSearchFragment.isSearchActive()) {
            digits = NameMatcher.normalizeNumber(digits, NameMatcher.DEFAULT_LOCALE);
            contactSearchFragment.filter(digits);
        }

    }

    /**
     * Hides rather than removes the dialpad, so showDialpadFragment can later show the same
     * instance. With animate false the typed digits stay. An IllegalStateException thrown by
     * commit, which happens when the activity has already saved its state, is printed and the
     * dialpad stays visible.
     */
    @SuppressLint("VisibleForTests")
    public void hideDialpadFragment(boolean animate) {
        // Returns early when there is no dialpad fragment yet or it has no view yet.
        if (dialpadFragment == null || dialpadFragment.getView() == null) {
            return;
        }
        if (animate) {
            // Clear the digits without announcing the change to accessibility services
            dialpadFragment.getDigits().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            dialpadFragment.clearDigits();
            dialpadFragment.getDigits().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        }
        try {

            transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(dialpadFragment);
            transaction.commit();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns true, after hiding the dialpad with its digits cleared and bringing up the
     * search fragment.
     */
    @Override
    public boolean canHandleSpacerTouch() {
        hideDialpadFragment(true);
        showContactSearchFragment();
        return true;
    }

    @Override
    public void onBackPressed() {
        // super pops or closes as usual, and finish then ends the screen, so one back press always
        // leaves it.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialpad);

        floatingActionButton = (ImageButton) findViewById(R.id.floating_action_button);
        contactBackView = findViewById(R.id.dialpad_contact_back);

        // On a fresh start the dialpad is added first and then the search fragment, each in its
        // own transaction.
        if (savedInstanceState == null) {
            showDialpadFragment();
            showContactSearchFragment();
        } else {
            // a recreated screen takes back the fragments that the fragment manager restored
            dialpadFragment = (DialpadFragment) getSupportFragmentManager().findFragmentById(R.id.frame_dialpad_fragment);
            contactSearchFragment = (ContactSearchFragment) getSupportFragmentManager().findFragmentById(R.id.frame_dialpad_contact_search);
        }

        // The button only shows the dialpad; the search fragment stays as it is beneath it.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialpadFragment();
            }
        });
    }
}
