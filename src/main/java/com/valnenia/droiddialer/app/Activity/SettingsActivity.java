/*
 * Shows and edits the call-blocking and call-recording preferences held by AppSettings. onCreate
 * reads the current block mode, block type and switch states into the views, then binds each
 * switch to the matching setter. Tapping the block-mode or block-type row opens a context menu:
 * onCreateContextMenu picks the menu by the row's id, and onContextItemSelected stores the choice
 * and updates that row's label. The two recording switches first check RECORD_AUDIO; without it
 * they request it with code 125 or 126, and onRequestPermissionsResult turns on the matching
 * setting when the permission is granted.
 */
package com.valnenia.droiddialer.app.Activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.valnenia.AdHelper;
import com.valnenia.droiddialer.app.R;
import com.valnenia.droiddialer.app.data.AppSettings;
import com.suke.widget.SwitchButton;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Labels for the current mode and type, found in onCreate and rewritten by
     * onContextItemSelected, so menu choices always land on views that already exist.
     */
    private TextView blockModeView;
    private TextView blockTypeView;

    /**
     * Cached in onCreate for the switch listeners and the permission callback; other code calls
     * getInstance again instead of using this field.
     */
    AppSettings blockSettings;

    /**
     * Each branch sets one label and stores one setting: mode items touch only blockModeView and
     * type items only blockTypeView. Any other item id returns false so the event is left
     * unhandled.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.block_mode_all) {
            blockModeView.setText(R.string.block_mode_all);
            AppSettings.getInstance(this).setBlockMode(AppSettings.BlockMode.BLOCK_ALL);
        } else if (item.getItemId() == R.id.block_mode_unknown) {
            blockModeView.setText(R.string.block_mode_unknown);
            AppSettings.getInstance(this).setBlockMode(AppSettings.BlockMode.BLOCK_UNKNOWN);
        } else if (item.getItemId() == R.id.block_mode_blockList) {
            blockModeView.setText(R.string.block_mode_blocklist);
            AppSettings.getInstance(this).setBlockMode(AppSettings.BlockMode.BLOCK_LIST);
        } else if (item.getItemId() == R.id.block_type_hangup) {
            blockTypeView.setText(R.string.block_type_hangup);
            AppSettings.getInstance(this).setBlockType(AppSettings.BlockType.HANGUP);
        } else if (item.getItemId() == R.id.block_type_mute) {
            blockTypeView.setText(R.string.block_type_mute);
            AppSettings.getInstance(this).setBlockType(AppSettings.BlockType.MUTE);
        } else if (item.getItemId() == R.id.block_type_answer_hangup) {
            blockTypeView.setText(R.string.block_type_answer_hangup);
            AppSettings.getInstance(this).setBlockType(AppSettings.BlockType.ANSWER_AND_HANGUP);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        AdHelper.loadInterstitial(getApplicationContext());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_title);
        toolbar.setTitle("Settings");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow only closes this screen; settings were already stored
                // as each control changed.
                SettingsActivity.this.finish();
            }
        });
        blockSettings = AppSettings.getInstance(this);

        blockModeView = (TextView) findViewById(R.id.block_mode);
        blockTypeView = (TextView) findViewById(R.id.block_type_description);
        // A mode outside these three cases leaves the label with whatever text the layout gave it;
        // the same holds for the block type below.
        switch (AppSettings.getInstance(this).getBlockMode()) {
            case BLOCK_ALL:
                blockModeView.setText(R.string.block_mode_all);
                break;
            case BLOCK_UNKNOWN:
                blockModeView.setText(R.string.block_mode_unknown);
                break;
            case BLOCK_LIST:
                blockModeView.setText(R.string.block_mode_blocklist);
                break;
        }
        switch (AppSettings.getInstance(this).getBlockType()) {
            case HANGUP:
                blockTypeView.setText(R.string.block_type_hangup);
                break;
            case MUTE:
                blockTypeView.setText(R.string.block_type_mute);
                break;
            case ANSWER_AND_HANGUP:
                blockTypeView.setText(R.string.block_type_answer_hangup);
                break;
        }
        SwitchButton switchButton = (SwitchButton) findViewById(R.id.checkBox);
        // The checked state is set before the listener is attached, so loading the stored value
        // does not call the setter back.
        switchButton.setChecked(blockSettings.isBlockingEnabled());
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                blockSettings.setBlockingEnabled(isChecked);
            }
        });

        SwitchButton switchButtonNotification = (SwitchButton) findViewById(R.id.checkBox_notification);
        switchButtonNotification.setChecked(blockSettings.isNotificationEnabled());
        switchButtonNotification.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                blockSettings.setNotificationEnabled(isChecked);
            }
        });

        SwitchButton switchButtonIncoming = (SwitchButton) findViewById(R.id.checkBox_incoming);
        switchButtonIncoming.setChecked(blockSettings.isIncomingEnabled());
        switchButtonIncoming.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                blockSettings.setIncomingEnabled(isChecked);
            }
        });

        SwitchButton switchButtonOutgoing = (SwitchButton) findViewById(R.id.checkBox_outgoing);
        switchButtonOutgoing.setChecked(blockSettings.isOutgoingEnabled());
        switchButtonOutgoing.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                blockSettings.setOutgoingEnabled(isChecked);
            }
        });


        SwitchButton switchButtonRecordingIncoming = (SwitchButton) findViewById(R.id.checkBox_re_in);
        switchButtonRecordingIncoming.setChecked(blockSettings.isRecordingIncomingEnabled());
        switchButtonRecordingIncoming.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Without RECORD_AUDIO the new switch state is not stored here, and unchecking
                // asks for the permission too. Below Android M no request is made and nothing is
                // stored.
                if (ActivityCompat.checkSelfPermission(SettingsActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Request code 125 is the one matched in onRequestPermissionsResult for
                        // this switch; the outgoing switch uses 126.
                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 125);
                    }
                } else {
                    // With the permission held, both checking and unchecking are stored directly.
                    blockSettings.setRecordingIncomingEnabled(isChecked);
                }
            }
        });

        SwitchButton switchButtonRecordingOutgoing = (SwitchButton) findViewById(R.id.checkBox_re_out);
        switchButtonRecordingOutgoing.setChecked(blockSettings.isRecordingOutgoingEnabled());
        switchButtonRecordingOutgoing.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Same permission gate as the incoming switch, with its own request code 126.
                if (ActivityCompat.checkSelfPermission(SettingsActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 126);
                    }
                } else {
                    blockSettings.setRecordingOutgoingEnabled(isChecked);
                }
            }
        });


        // Registering, opening and then unregistering lets a plain tap open the menu, and the row
        // is not left with a context-menu long-press listener afterwards.
        findViewById(R.id.layout_block_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registerForContextMenu(view);
                openContextMenu(view);
                unregisterForContextMenu(view);
            }
        });

        findViewById(R.id.layout_block_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registerForContextMenu(view);
                openContextMenu(view);
                unregisterForContextMenu(view);
            }
        });
    }

    /**
     * The clicked row's id decides which menu is inflated; a view with any other id gets an empty
     * menu besides what the superclass adds.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (v.getId() == R.id.layout_block_mode) {
            getMenuInflater().inflate(R.menu.menu_block_mode_context, menu);
            menu.setHeaderTitle("Block Mode");
        } else if (v.getId() == R.id.layout_block_type) {
            getMenuInflater().inflate(R.menu.menu_block_type_context, menu);
            menu.setHeaderTitle("Block Type");
            // From Android M on, mute and answer-and-hangup stay in the block-type menu but cannot
            // be chosen.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                menu.findItem(R.id.block_type_answer_hangup).setEnabled(false);
                menu.findItem(R.id.block_type_mute).setEnabled(false);
            }
        }
    }

    /**
     * Results for code 125 arrive from the incoming recording switch and for 126 from the outgoing
     * one. A grant turns on the recording of the switch that asked. A denial, or a cancel with
     * empty arrays, stores nothing and is not asked again until the switch is tapped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Any request code other than 125 or 126 falls through the switch and is ignored.
        switch (requestCode) {
            case 125:
            case 126: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only true is ever stored from here; which setting gets it depends on the
                    // request code the switch used.
                    if (requestCode == 125)
                        blockSettings.setRecordingIncomingEnabled(true);
                    else
                        blockSettings.setRecordingOutgoingEnabled(true);
                }
                return;
            }
        }
    }
}
