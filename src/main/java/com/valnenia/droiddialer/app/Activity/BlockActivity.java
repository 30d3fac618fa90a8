/*
 * Shows the list of blocked numbers and lets the user add to it in two ways: picking a phone entry
 * from contacts, which returns through onActivityResult with request code 7, or choosing an entry
 * from a call log dialog. Both paths save a Contact holding only the number and send a
 * BLOCK_UPDATE local broadcast, which reaches the ChangeNotifier registered in onCreate and built
 * around the list's adapter. When a network is available a native ad is loaded into the ad
 * container; otherwise the container is hidden. The context field is set in onCreate before it is
 * first read.
 */
package com.valnenia.droiddialer.app.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.valnenia.AdHelper;
import com.valnenia.droiddialer.app.R;
import com.valnenia.droiddialer.app.adapter.BlockListAdapter;
import com.valnenia.droiddialer.app.adapter.CallLogDialogAdapter;
import com.valnenia.droiddialer.app.data.BroadcastActions;
import com.valnenia.droiddialer.app.data.ChangeNotifier;
import com.valnenia.droiddialer.app.data.Contact;

import java.util.ArrayList;
import java.util.List;

public class BlockActivity extends AppCompatActivity
{

    BlockListAdapter blockAdapter;
    RecyclerView blockList;
    /**
     * Registered for BLOCK_UPDATE in onCreate; onDestroy must unregister this same instance.
     */
    ChangeNotifier blockReceiver;
    FloatingActionButton addFab;
    /**
     * Holds this activity. It is assigned in onCreate just before the network check, the first
     * place it is read.
     */
    Context context;
    FloatingActionsMenu fabMenu;
    FloatingActionButton listFab;
    private LinearLayout adContainer;
    private NativeAd nativeAd;
    private LinearLayout nativeAdView;
    /**
     * Set to 1 in the constructor and not changed here, so onCreate picks a LinearLayoutManager; a
     * value above 1 would give a grid with that many columns.
     */
    private int spanCount;

    public BlockActivity()
    {
        spanCount = 1;
    }

    /**
     * Creates the native ad, attaches the listener that fills the layout, and only then starts the
     * load, so the loaded callback is in place before loading begins.
     */
    private void loadNativeAd()
    {
        nativeAd = new NativeAd(this, "YOUR_NATIVE_PLACEMENT_ID");
        nativeAd.setAdListener(new AdListener() {

            // fills the native ad layout once the ad has loaded
            @Override
            public void onAdLoaded(Ad ad)
            {
                try
                {
                    // On the online path onCreate does not assign adContainer, so it is first
                    // looked up here.
                    adContainer = (LinearLayout)findViewById(R.id.native_ad_container);
                    LayoutInflater inflater = LayoutInflater.from(BlockActivity.this);
                    nativeAdView = (LinearLayout)inflater.inflate(R.layout.native_ad_layout, adContainer, false);
                    // The inflated layout is attached to the container here because inflate was
                    // given the container only for layout parameters, with attaching turned off.
                    adContainer.addView(nativeAdView);
                    ImageView iconView = (ImageView)nativeAdView.findViewById(R.id.native_ad_icon);
                    TextView titleView = (TextView)nativeAdView.findViewById(R.id.native_ad_title);
                    MediaView mediaView = (MediaView)nativeAdView.findViewById(R.id.native_ad_media);
                    TextView socialContextView = (TextView)nativeAdView.findViewById(R.id.native_ad_social_context);
                    TextView bodyView = (TextView)nativeAdView.findViewById(R.id.native_ad_body);
                    Button button = (Button)nativeAdView.findViewById(R.id.native_ad_call_to_action);
                    titleView.setText(nativeAd.getAdTitle());
                    socialContextView.setText(nativeAd.getAdSocialContext());
                    bodyView.setText(nativeAd.getAdBody());
                    button.setText(nativeAd.getAdCallToAction());
                    NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), iconView);
                    mediaView.setNativeAd(nativeAd);
                    ((LinearLayout)findViewById(R.id.ad_choices_container)).addView(new AdChoicesView(BlockActivity.this, nativeAd, true));
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(titleView);
                    clickableViews.add(button);
                    // Only the title and the call-to-action button respond to clicks on the ad;
                    // the rest of the container does not.
                    nativeAd.registerViewForInteraction(adContainer, clickableViews);
                    return;
                }
                catch (Exception exception)
                {
                    return;
                }
            }

            @Override
            public void onError(Ad ad, AdError error)
            {
            }

            @Override
            public void onAdClicked(Ad ad)
            {
            }

            @Override
            public void onLoggingImpression(Ad ad)
            {
            }
        });
        nativeAd.loadAd();
    }

    /**
     * Reads the phone number from the contact row whose Uri came back in the picker result and
     * saves it as a blocked Contact. It then broadcasts BLOCK_UPDATE so the registered
     * ChangeNotifier hears of it, and confirms with a toast. A null intent or Uri, or a failed
     * query, ends in the outer catch with nothing saved.
     */
    private void saveContactToBlocklist(Intent intent)
    {
        try
        {
            Uri data = intent.getData();
            // A null projection returns every column, so NUMBER and DISPLAY_NAME can both be
            // looked up by name below.
            Cursor cursor = context.getContentResolver().query(data, null, null, null, null);
            String number;
            try
            {
                // A null or empty cursor throws here, and the catch below leaves the blocklist
                // unchanged; the cursor is closed either way.
                cursor.moveToFirst();
                int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                number = cursor.getString(numberIndex);
                cursor.getString(nameIndex);
            }
            finally
            {
                if (cursor != null)
                    cursor.close();
            }
            // The Contact is given only the phone number before it is saved.
            Contact contact = new Contact();
            contact.setPhoneNumber(number);
            contact.save(context);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BroadcastActions.BLOCK_UPDATE));
            Toast.makeText(context, "Added to Blocklist", Toast.LENGTH_SHORT).show();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Opens a dialog listing call log entries from CallLogDialogAdapter. Tapping one blocks its
     * number, broadcasts BLOCK_UPDATE and closes the dialog, while Cancel closes it without
     * change.
     */
    private void showBlockDialog()
    {
        // One Contact is made per dialog, and it is filled and saved only when an entry is tapped.
        final Contact quickContact = new Contact();
        ListView listView = new ListView(context);
        final CallLogDialogAdapter adapter = new CallLogDialogAdapter(context);
        listView.setAdapter(adapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(listView);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.dismiss();
            }

        });
        // The dialog is created before the item listener so the listener can dismiss it through
        // this final reference.
        final Dialog dialog = builder.create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // blocks the number of the picked entry
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                CallLogDialogAdapter.CallLogEntry item = (CallLogDialogAdapter.CallLogEntry)adapter.getItem(position);
                quickContact.setPhoneNumber(item.number);
                quickContact.save(context);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BroadcastActions.BLOCK_UPDATE));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick is logged as a failure.
        if (resultCode == RESULT_OK)
        {
            // Only request code 7, the one the add button uses, leads to a save; other codes
            // return without action.
            switch (requestCode)
            {
            default:
                return;

            case 7:
                saveContactToBlocklist(intent);
                break;
            }
            return;
        } else
        {
            Log.e(MainActivity.class.getSimpleName(), "Failed to pick contactapp");
            return;
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy()
    {
        // Uses the receiver instance registered in onCreate; unregistering it stops BLOCK_UPDATE
        // broadcasts from reaching this destroyed screen.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(blockReceiver);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_block);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar_title);
        toolbar.setTitle("Blocked Contact");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                finish();
            }

        });
        blockList = (RecyclerView)findViewById(R.id.r_block_list);
        fabMenu = (FloatingActionsMenu)findViewById(R.id.fabmenu);
        addFab = (FloatingActionButton)findViewById(R.id.fabbutton);
        listFab = (FloatingActionButton)findViewById(R.id.fabbutton2);
        context = this;
        // The try guards only the ad setup, so a failure there still lets the list and buttons be
        // set up below.
        try
        {
            if (AdHelper.isNetworkConnected(context))
            {
                loadNativeAd();
            } else
            {
                adContainer = (LinearLayout)findViewById(R.id.native_ad_container);
                // The empty ad area takes no space when offline.
                adContainer.setVisibility(View.GONE);
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        if (spanCount <= 1)
        {
            blockList.setLayoutManager(new LinearLayoutManager(context));
        } else
        {
            blockList.setLayoutManager(new GridLayoutManager(context, spanCount));
        }
        blockAdapter = new BlockListAdapter(context);
        blockReceiver = new ChangeNotifier(blockAdapter);
        LocalBroadcastManager.getInstance(context).registerReceiver(blockReceiver, new IntentFilter(BroadcastActions.BLOCK_UPDATE));
        blockList.setAdapter(blockAdapter);
        addFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                // Picking from Phone.CONTENT_URI returns the Uri of one phone data row, which
                // saveContactToBlocklist queries for its NUMBER column.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(intent, 7);
                fabMenu.collapse();
            }

        });
        listFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                showBlockDialog();
                fabMenu.collapse();
            }

        });
    }
}
