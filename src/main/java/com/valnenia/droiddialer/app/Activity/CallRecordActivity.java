/*
 * Shows the list of call recordings through a RecordingAdapter and keeps it in step with local
 * broadcasts. One ChangeNotifier built around the adapter is registered for both RECORD_UPDATE and
 * CALL_LOG_UPDATE in onCreate and removed in onDestroy. When a network is available a native ad is
 * loaded into the ad container, filled the same way as in BlockActivity; otherwise the container
 * is hidden. The activity field is set in onCreate, and onDestroy uses it to reach the broadcast
 * manager.
 */
package com.valnenia.droiddialer.app.Activity;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.valnenia.AdHelper;
import com.valnenia.droiddialer.app.R;
import com.valnenia.droiddialer.app.adapter.RecordingAdapter;
import com.valnenia.droiddialer.app.data.BroadcastActions;
import com.valnenia.droiddialer.app.data.ChangeNotifier;

import java.util.ArrayList;
import java.util.List;

public class CallRecordActivity extends AppCompatActivity
{

    /**
     * Holds this activity once onCreate assigns it; it must be set before the network check and
     * before onDestroy runs.
     */
    Activity activity;
    private LinearLayout adContainer;
    private NativeAd nativeAd;
    private LinearLayout nativeAdView;
    RecyclerView recordList;
    RecordingAdapter recordAdapter;
    ChangeNotifier recordReceiver;

    public CallRecordActivity()
    {
    }

    /**
     * The listener is attached first and loadAd is called after it, so the fill-in callback is in
     * place before the load can finish.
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
                    // adContainer is assigned in onCreate only on the offline path, so the online
                    // path finds it here.
                    adContainer = (LinearLayout)findViewById(R.id.native_ad_container);
                    LayoutInflater inflater = LayoutInflater.from(CallRecordActivity.this);
                    // Inflated with the container for layout parameters but not attached to it,
                    // which is why addView follows.
                    nativeAdView = (LinearLayout)inflater.inflate(R.layout.native_ad_layout, adContainer, false);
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
                    ((LinearLayout)findViewById(R.id.ad_choices_container)).addView(new AdChoicesView(CallRecordActivity.this, nativeAd, true));
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(titleView);
                    clickableViews.add(button);
                    // Only the title and the call-to-action button are registered as clickable
                    // parts of the ad.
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

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy()
    {
        // One unregister call removes this receiver from both filters it was registered with.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(recordReceiver);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_call_record);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar_title);
        toolbar.setTitle("Recorded Call");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                finish();
            }

        });
        recordList = (RecyclerView)findViewById(R.id.call_record_list);
        activity = this;
        // Only the ad setup is guarded, so the list is still built if it fails.
        try
        {
            if (AdHelper.isNetworkConnected(activity))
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
        // Recordings are shown as a single-column list.
        recordList.setLayoutManager(new LinearLayoutManager(activity));
        recordAdapter = new RecordingAdapter(activity);
        recordReceiver = new ChangeNotifier(recordAdapter);
        // The same receiver gets two registrations, each with its own IntentFilter, so either
        // action reaches it.
        LocalBroadcastManager.getInstance(activity).registerReceiver(recordReceiver, new IntentFilter(BroadcastActions.RECORD_UPDATE));
        LocalBroadcastManager.getInstance(activity).registerReceiver(recordReceiver, new IntentFilter(BroadcastActions.CALL_LOG_UPDATE));
        recordList.setAdapter(recordAdapter);
    }
}
