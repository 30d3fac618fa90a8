/*
 * Hosts the call lists in one container and routes taps to them. Six tabs each replace the list in
 * frame_container with a new fragment, and five buttons open the other screens. onCreate registers
 * the activity as the one click listener for all eleven views, and onClick picks the action by
 * view id. The ads flag is kept in the default shared preferences, where the list fragments read
 * and flip it through the two static methods.
 */
package com.valnenia.droiddialer.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.valnenia.droiddialer.app.Fragment.CallLogFragment;
import com.valnenia.droiddialer.app.Fragment.ContactFragment;
import com.valnenia.droiddialer.app.Fragment.FavoritesFragment;
import com.valnenia.droiddialer.app.Fragment.IncomingCallFragment;
import com.valnenia.droiddialer.app.Fragment.MissedCallFragment;
import com.valnenia.droiddialer.app.Fragment.OutgoingCallFragment;
import com.valnenia.droiddialer.app.R;

/**
 * The main screen: a row of tabs that swap the lists in frame_container, and entries to the
 * other screens.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Key in the default shared preferences; it is read and written only through the two static
     * methods below.
     */
    private static final String ADS_ENABLED = "AdsEnabled";

    /**
     * The lists read this flag to alternate between their two ad sources; true until first set.
     */
    public static boolean areAdsEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ADS_ENABLED, true);
    }

    /**
     * Writes at once with commit, so a fragment created right after reads the new value;
     * IncomingCallFragment calls this once per view creation to flip the flag.
     */
    public static void setAdsEnabled(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(ADS_ENABLED, enabled).commit();
    }

    /**
     * replace removes whatever fragment is in frame_container, so only one list shows at a time;
     * each tab tap builds a new instance instead of reusing the old one.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Every id must exist in activity_main, because a null from findViewById would throw on
        // setOnClickListener.
        for (int id : new int[]{R.id.tab_all_calls, R.id.tab_incoming, R.id.tab_missed, R.id.tab_outgoing,
                R.id.tab_contacts, R.id.tab_favourites, R.id.open_backup, R.id.open_dialpad, R.id.open_block,
                R.id.open_recordings, R.id.open_settings})
            findViewById(id).setOnClickListener(this);
        // Only a fresh start shows the all-calls list; after recreation the fragment manager
        // restores the list that was showing, and a new one here would replace the restored tab.
        if (savedInstanceState == null)
            showFragment(new CallLogFragment());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tab_all_calls)
            showFragment(new CallLogFragment());
        else if (id == R.id.tab_incoming)
            showFragment(new IncomingCallFragment());
        else if (id == R.id.tab_missed)
            showFragment(new MissedCallFragment());
        else if (id == R.id.tab_outgoing)
            showFragment(new OutgoingCallFragment());
        else if (id == R.id.tab_contacts)
            showFragment(ContactFragment.newInstance());
        else if (id == R.id.tab_favourites)
            showFragment(FavoritesFragment.newInstance());
        else if (id == R.id.open_backup)
            startActivity(new Intent(this, DriveUploadActivity.class));
        else if (id == R.id.open_dialpad)
            startActivity(new Intent(this, DialpadActivity.class));
        else if (id == R.id.open_block)
            startActivity(new Intent(this, BlockActivity.class));
        else if (id == R.id.open_recordings)
            startActivity(new Intent(this, CallRecordActivity.class));
        else if (id == R.id.open_settings)
            startActivity(new Intent(this, SettingsActivity.class));
    }
}
