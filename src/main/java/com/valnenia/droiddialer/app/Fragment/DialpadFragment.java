/*
 * Dialpad fragment that fills an EditText from twelve keys, plays DTMF tones with haptic feedback,
 * and places calls. Each key press becomes a synthetic KEYCODE event sent to the digits field, so
 * insertion and deletion happen at the cursor through the field's key listener. The ToneGenerator
 * is created in onStart and released in onStop under toneLock, and playTone/stopTone quietly skip
 * when it is absent. pressedViews records held keys so the tone stops only after the last one is
 * released. Text changes go to the host as a DigitsListener, spacer touches ask it as a
 * SpacerListener, and the call button or Enter builds an ACTION_CALL intent.
 */
package com.valnenia.droiddialer.app.Fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.telecom.PhoneAccount;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.phone.common.dialpad.DialpadKeyButton;
import com.android.phone.common.dialpad.DialpadView;
import com.valnenia.droiddialer.app.Activity.DialpadActivity;
import com.valnenia.droiddialer.app.R;
import com.valnenia.droiddialer.app.data.DialerKeyListener;

import java.util.HashSet;

/**
 * Fragment that displays a twelve-key phone dialpad.
 */
public class DialpadFragment extends Fragment implements
        TextWatcher,
        View.OnClickListener,
        View.OnKeyListener,
        View.OnLongClickListener,
        DialpadKeyButton.OnPressedListener {

    /**
     * Log tag used by every warning in this class.
     */
    private String TAG = "===========>>";
    /**
     * Set of dialpad keys that are currently being pressed
     */
    private final HashSet<View> pressedViews = new HashSet<View>(12);
    /**
     * Guards creation, use and release of toneGenerator, since starting and stopping tones and the
     * lifecycle callbacks all touch the same field.
     */
    private final Object toneLock = new Object();
    private DialpadView dialpadView;
    private EditText digits;
    private View deleteButton;
    private View spacerView;
    private ToneGenerator toneGenerator;
    /**
     * Checked in onStop: when true the digits are cleared once and the flag is reset.
     */
    private boolean clearPending;
    /**
     * Set in onResume from the host activity; afterTextChanged skips the callback while it is
     * null.
     */
    private DigitsListener digitsListener;

    /**
     * Removes the character just before the cursor, but only if it equals c. For example, with
     * "120" and the cursor at 3, c '0' leaves "12"; with c '5' nothing changes. setSelection
     * collapses any selection to the cursor first.
     */
    private void deleteMatchingChar(char c) {
        int start = digits.getSelectionStart();
        if (start > 0) {
            if (c == digits.getText().charAt(start - 1)) {
                digits.setSelection(start);
                digits.getText().delete(start - 1, start);
            }
        }
    }

    /**
     * Stops playing a DTMF tone
     */
    private void stopTone() {
        // The generator is null before onStart, after onStop, or when its creation failed, so the
        // stop is skipped with a warning.
        synchronized (toneLock) {
            if (toneGenerator == null) {
                Log.w(TAG, "stopTone: mToneGenerator == null");
            } else {
                toneGenerator.stopTone();
            }
        }
    }

    private boolean isDigitsEmpty() {
        return digits.length() == 0;
    }

    /**
     * An empty field only shows a toast. Otherwise the call starts only when CALL_PHONE is already
     * granted; without it nothing happens and no request is made.
     */
    private void placeCall() {
        String number = digits.getText().toString();
        if (TextUtils.isEmpty(number)) {
            Toast.makeText(getContext(), "No Dial Number to Make Call", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(buildCallUri(number));
            if (ActivityCompat.checkSelfPermission(this.getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                getContext().startActivity(intent);
            }
        }
    }

    /**
     * No tone plays while the ringer is silent or on vibrate. Callers pass -1, which ToneGenerator
     * treats as playing until stopTone is called.
     */
    private void playTone(int tone, int durationMs) {
        AudioManager audioManager =
                (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
                || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
            return;
        }

        synchronized (toneLock) {
            if (toneGenerator == null) {
                Log.w(TAG, "playTone: mToneGenerator == null, tone: " + tone);
                return;
            }

            // Start the new tone (will stop any playing tone)
            toneGenerator.startTone(tone, durationMs);
        }
    }

    /**
     * All twelve keys report presses to onPressed. One and zero also get long clicks; onLongClick
     * has no case for one, so that long click returns false and is not consumed.
     */
    private void bindDialpadButtons(View fragmentView) {
        final int[] buttonIds = new int[]{
                R.id.one, R.id.two, R.id.three,
                R.id.four, R.id.five, R.id.six,
                R.id.seven, R.id.eight, R.id.nine,
                R.id.star, R.id.zero, R.id.pound
        };

        for (int i = 0; i < buttonIds.length; i++) {
            ((DialpadKeyButton) fragmentView.findViewById(buttonIds[i]))
                    .setOnPressedListener(this);
        }

        final DialpadKeyButton one = (DialpadKeyButton) fragmentView.findViewById(R.id.one);
        one.setOnLongClickListener(this);

        // Long-pressing zero button will enter '+' instead.
        final DialpadKeyButton zero = (DialpadKeyButton) fragmentView.findViewById(R.id.zero);
        zero.setOnLongClickListener(this);
    }

    /**
     * Simulate a keypress on one of the dialpad keys.
     */
    private void handleDialKey(int keyCode) {
        // Ignored until the view exists and while the dialpad is moved vertically. Digit, star and
        // pound keys get a tone; other codes such as DEL or PLUS only get haptic feedback and the
        // key event. The synthetic ACTION_DOWN lets the digits field apply the key at the cursor.
        if (getView() != null)
            if (getView().getTranslationY() == 0) { // Only dialpad with no translation is recognized
                switch (keyCode) {
                    case KeyEvent.KEYCODE_0:
                        playTone(ToneGenerator.TONE_DTMF_0, -1);
                        break;
                    case KeyEvent.KEYCODE_1:
                        playTone(ToneGenerator.TONE_DTMF_1, -1);
                        break;
                    case KeyEvent.KEYCODE_2:
                        playTone(ToneGenerator.TONE_DTMF_2, -1);
                        break;
                    case KeyEvent.KEYCODE_3:
                        playTone(ToneGenerator.TONE_DTMF_3, -1);
                        break;
                    case KeyEvent.KEYCODE_4:
                        playTone(ToneGenerator.TONE_DTMF_4, -1);
                        break;
                    case KeyEvent.KEYCODE_5:
                        playTone(ToneGenerator.TONE_DTMF_5, -1);
                        break;
                    case KeyEvent.KEYCODE_6:
                        playTone(ToneGenerator.TONE_DTMF_6, -1);
                        break;
                    case KeyEvent.KEYCODE_7:
                        playTone(ToneGenerator.TONE_DTMF_7, -1);
                        break;
                    case KeyEvent.KEYCODE_8:
                        playTone(ToneGenerator.TONE_DTMF_8, -1);
                        break;
                    case KeyEvent.KEYCODE_9:
                        playTone(ToneGenerator.TONE_DTMF_9, -1);
                        break;
                    case KeyEvent.KEYCODE_POUND:
                        playTone(ToneGenerator.TONE_DTMF_P, -1);
                        break;
                    case KeyEvent.KEYCODE_STAR:
                        playTone(ToneGenerator.TONE_DTMF_S, -1);
                        break;
                }

                getView().performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
                digits.onKeyDown(keyCode, event);

                // Show the cursor when it sits at the end of the text.
                final int length = digits.length();
                if (length == digits.getSelectionStart() && length == digits.getSelectionEnd()) {
                    digits.setCursorVisible(true);
                }
            }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Keys are bound only if the inflated layout contains key one; the delete button is wired
        // only when DialpadView supplies one.
        final View fragmentView = inflater.inflate(
                R.layout.fragment_dialpad, container, false);
        dialpadView = (DialpadView) fragmentView.findViewById(R.id.dialpad_view);
        dialpadView.setCanDigitsBeEdited(true);
        digits = dialpadView.getDigits();
        digits.setKeyListener(DialerKeyListener.INSTANCE);
        digits.setOnClickListener(this);
        digits.setOnKeyListener(this);
        digits.setOnLongClickListener(this);
        digits.addTextChangedListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            digits.setElegantTextHeight(false);
        }
        if (fragmentView.findViewById(R.id.one) != null) {
            bindDialpadButtons(fragmentView);
        }
        deleteButton = dialpadView.getDeleteButton();
        if (deleteButton != null) {
            deleteButton.setOnClickListener(this);
            deleteButton.setOnLongClickListener(this);
        }

        ImageButton fab = (ImageButton) fragmentView.findViewById(R.id.dialpad_floating_action_button);

        fab.setOnClickListener(this);
        spacerView = fragmentView.findViewById(R.id.spacer);
        spacerView.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The touch is inspected only while the field is empty. The host activity
                        // must implement SpacerListener or the cast fails.
                        if (isDigitsEmpty()) {
                            // With no digits entered, the touch is consumed unless the host
                            // activity declines to handle it.
                            return getActivity() == null
                                    || ((DialpadFragment.SpacerListener) getActivity())
                                            .canHandleSpacerTouch();
                        }
                        return false;
                    }
                });
        return fragmentView;
    }


    /**
     * A press maps the key id to a key code and records the view, even when the id is unexpected.
     * On release the tone stops only once no key is held: holding 1 then 2 and releasing 1 keeps
     * the tone of 2 playing.
     */
    @Override
    public void onPressed(View view, boolean pressed) {

        if (pressed) {
            int resId = view.getId();
            if (resId == R.id.one) {
                handleDialKey(KeyEvent.KEYCODE_1);
            } else if (resId == R.id.two) {
                handleDialKey(KeyEvent.KEYCODE_2);
            } else if (resId == R.id.three) {
                handleDialKey(KeyEvent.KEYCODE_3);
            } else if (resId == R.id.four) {
                handleDialKey(KeyEvent.KEYCODE_4);
            } else if (resId == R.id.five) {
                handleDialKey(KeyEvent.KEYCODE_5);
            } else if (resId == R.id.six) {
                handleDialKey(KeyEvent.KEYCODE_6);
            } else if (resId == R.id.seven) {
                handleDialKey(KeyEvent.KEYCODE_7);
            } else if (resId == R.id.eight) {
                handleDialKey(KeyEvent.KEYCODE_8);
            } else if (resId == R.id.nine) {
                handleDialKey(KeyEvent.KEYCODE_9);
            } else if (resId == R.id.zero) {
                handleDialKey(KeyEvent.KEYCODE_0);
            } else if (resId == R.id.pound) {
                handleDialKey(KeyEvent.KEYCODE_POUND);
            } else if (resId == R.id.star) {
                handleDialKey(KeyEvent.KEYCODE_STAR);
            } else {
                Log.wtf(TAG, "Unexpected onTouch(ACTION_DOWN) event from: " + view);
            }
            pressedViews.add(view);
        } else {
            pressedViews.remove(view);
            if (pressedViews.isEmpty()) {
                stopTone();
            }
        }
    }

    /**
     * digits exists only after onCreateView, so a call made earlier does nothing.
     */
    public void clearDigits() {
        if (digits != null)
            digits.getText().clear();
    }

    /**
     * Sends the whole current text after every edit, including a clear, so the host always gets
     * the full number.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (digitsListener != null) {
            digitsListener.onDigitsChanged(digits.getText().toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * A number containing "@" or "%40" gets a sip URI; anything else gets tel. For example,
     * "user@host" becomes sip and "5551234" becomes tel.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public Uri buildCallUri(String number) {
        if (isSipNumber(number)) {
            return Uri.fromParts(PhoneAccount.SCHEME_SIP, number, null);
        }
        return Uri.fromParts(PhoneAccount.SCHEME_TEL, number, null);
    }

    public EditText getDigits() {
        return digits;
    }

    public boolean isSipNumber(String number) {
        return number != null && (number.contains("@") || number.contains("%40"));
    }

    /**
     * Made at volume 80 on the DTMF stream. If the constructor throws, the field stays null and
     * tones are skipped with a warning until a later onStart succeeds.
     */
    @Override
    public void onStart() {
        super.onStart();
        synchronized (toneLock) {
            if (toneGenerator == null) {
                try {
                    toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
                } catch (RuntimeException e) {
                    Log.w(TAG, "Exception caught while creating local tone generator: " + e);
                    toneGenerator = null;
                }
            }
        }
    }

    /**
     * Releasing and nulling the generator makes playTone and stopTone no-ops until the next
     * onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        synchronized (toneLock) {
            if (toneGenerator != null) {
                toneGenerator.release();
                toneGenerator = null;
            }
        }
        if (clearPending) {
            clearPending = false;
            clearDigits();
        }

    }

    /**
     * The floating button places the call, delete sends KEYCODE_DEL through handleDialKey, and
     * tapping a non-empty field shows the cursor.
     */
    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.dialpad_floating_action_button) {
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            placeCall();
        } else if (resId == R.id.deleteButton) {
            handleDialKey(KeyEvent.KEYCODE_DEL);
        } else if (resId == R.id.digits) {
            if (!isDigitsEmpty()) {
                digits.setCursorVisible(true);
            }
        } else {
            Log.wtf(TAG, "Unexpected onClick() event from: " + v);
            return;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (v.getId() == R.id.digits) {
            // Enter in the digits field places the call on its release and consumes both events.
            // Every other key falls through to normal handling.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.getAction() == KeyEvent.ACTION_UP) placeCall();
                return true;
            }
        }
        return false;
    }

    /**
     * The local digits is the field's Editable, which shadows the field itself. Long-pressing
     * delete clears all the text.
     */
    @Override
    public boolean onLongClick(View view) {
        final Editable digits = this.digits.getText();
        final int id = view.getId();
        switch (id) {
            case R.id.deleteButton: {
                digits.clear();
                return true;
            }
            // While zero is held, its press has already typed '0', so that '0' is removed before
            // '+' is added: the result is "+" rather than "0+". Stopping the tone and dropping the
            // view leave the later release with nothing to stop.
            case R.id.zero: {
                if (pressedViews.contains(view)) {
                    // If a dialpad key is already being pressed, replace the character before the
                    // cursor with the long-pressed character.
                    deleteMatchingChar('0');
                }
                handleDialKey(KeyEvent.KEYCODE_PLUS);
                stopTone();
                pressedViews.remove(view);
                return true;
            }
            // Returning false lets the field's default long-press behaviour run after the cursor
            // is shown.
            case R.id.digits: {
                this.digits.setCursorVisible(true);
                return false;
            }
        }
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Clearing the set drops presses whose release may have been missed while paused. The host
     * activity must be a DialpadActivity or the cast fails.
     */
    @Override
    public void onResume() {
        super.onResume();
        pressedViews.clear();
        digitsListener = (DialpadActivity) getActivity();
    }

    @Override
    public void onPause() {
        super.onPause();
        pressedViews.clear();
    }

    /**
     * Only passes its three constructors through to RelativeLayout and adds no behaviour of its
     * own.
     */
    public static class DialpadSlidingRelativeLayout extends RelativeLayout {

        public DialpadSlidingRelativeLayout(Context context) {
            super(context);
        }

        public DialpadSlidingRelativeLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public DialpadSlidingRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }
    }

    /**
     * Gets the full digits text after every change; in this fragment the listener is always the
     * host activity.
     */
    public static interface DigitsListener {
        public void onDigitsChanged(String text);
    }

    /**
     * Asked only while the digits field is empty; its answer becomes the spacer's touch result.
     */
    public static interface SpacerListener {
        /**
         * Find out if the client can handle the spacer taps.
         *
         * @return true if the spacer touch can be handled by the client.
         */
        public boolean canHandleSpacerTouch();
    }
}
