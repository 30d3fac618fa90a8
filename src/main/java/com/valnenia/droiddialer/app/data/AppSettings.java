/*
 * Stores the app's user settings in a private SharedPreferences file named after the package plus
 * "_preferences", behind one shared instance that getInstance creates on first use. Enum settings
 * are saved by constant name and turned back with valueOf, and booleans are saved directly. Each
 * getter supplies its own default when its key is absent. Every setter writes synchronously with
 * commit, so a getter called right after it sees the new value.
 */
package com.valnenia.droiddialer.app.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

public class AppSettings {

    /**
     * Opened once in the constructor from the application context and used by every getter and
     * setter.
     */
    private SharedPreferences preferences;

    private AppSettings(final Context pContext) {

        preferences = pContext.getSharedPreferences(pContext.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
    }

    private static AppSettings instance = null;

    /**
     * Only the first call needs a non-null Context; later calls return the existing instance and
     * ignore the argument, even when it is null.
     */
    public static AppSettings getInstance(final Context pContext) {

        if (instance == null) {

            if (pContext == null)
                throw new IllegalStateException(AppSettings.class.getSimpleName() + " is "
                        + "not initialized, call getInstance(Context) with a VALID Context "
                        + "first.");

            // The application context is kept instead of the caller's, so an Activity passed in is
            // not held for the life of the process.
            instance = new AppSettings(pContext.getApplicationContext());
        } // if

        return instance;
    }

    ////////////////////  ENUMS  ////////////////////

    public static enum BlockMode {
        BLOCK_ALL,
        BLOCK_UNKNOWN,
        BLOCK_LIST,
    }

    public static enum BlockType {
        HANGUP,
        MUTE,
        ANSWER_AND_HANGUP
    }


    public static enum RingerMode {
        RINGING,
        SILENT,
        VIBRATE
    }

    public static enum AudioSource {
        MIC,
        VOICE_CALL,
        CAMCORDER,
        VOICE_COMMUNICATION,
        VOICE_RECOGNITION,
        VOICE_UPLINK,
        VOICE_DOWNLINK
    }
    /**
     * Saves the constant's name, for example "BLOCK_UNKNOWN", which getBlockMode turns back into
     * the constant with valueOf.
     */
    public void setBlockMode(BlockMode val) {
        preferences.edit().putString("BlockMode", val.name()).commit();
    }

    public void setBlockType(BlockType val) {
        preferences.edit().putString("BlockType", val.name()).commit();
    }

    public void setRingerMode(RingerMode val) {
        preferences.edit().putString("RingerMode", val.name()).commit();
    }

    public void setBlockingEnabled(boolean val) {
        preferences.edit().putBoolean("BlockingEnabled", val).commit();
    }


    public boolean isBlockingEnabled() {
        return preferences.getBoolean("BlockingEnabled", true);
    }


    public void setNotificationEnabled(boolean val) {
        preferences.edit().putBoolean("NotificationEnabled", val).commit();
    }


    public boolean isNotificationEnabled() {
        return preferences.getBoolean("NotificationEnabled", true);
    }


    /**
     * The key "IncomingEnable" must match the one in isIncomingEnabled exactly; changing either
     * string loses the saved value.
     */
    public void setIncomingEnabled(boolean val) {
        preferences.edit().putBoolean("IncomingEnable", val).commit();
    }


    public boolean isIncomingEnabled() {
        return preferences.getBoolean("IncomingEnable", true);
    }


    /**
     * Shares the key "OutGoingEnable", with its capital G, with isOutgoingEnabled.
     */
    public void setOutgoingEnabled(boolean val) {
        preferences.edit().putBoolean("OutGoingEnable", val).commit();
    }


    public boolean isOutgoingEnabled() {
        return preferences.getBoolean("OutGoingEnable", true);
    }

    /**
     * With nothing saved this returns BLOCK_LIST; a saved string that names no constant makes
     * valueOf throw IllegalArgumentException.
     */
    public BlockMode getBlockMode() {
        return BlockMode.valueOf(preferences.getString("BlockMode", BlockMode.BLOCK_LIST.name()));
    }


    public void setRecordingIncomingEnabled(boolean val) {
        preferences.edit().putBoolean("RecordingIncomingEnabled", val).commit();
    }

    public BlockType getBlockType() {
        return BlockType.valueOf(preferences.getString("BlockType", BlockType.HANGUP.name()));
    }

    public void setRecordingOutgoingEnabled(boolean val) {
        preferences.edit().putBoolean("RecordingOutgoingEnabled", val).commit();
    }

    public RingerMode getRingerMode() {
        return RingerMode.valueOf(preferences.getString("RingerMode", RingerMode.RINGING.name()));
    }

    /**
     * Reads the key "AudSource" and defaults to MIC.
     */
    public AudioSource getAudioSource() {
        return AudioSource.valueOf(preferences.getString("AudSource", AudioSource.MIC.name()));
    }

    public boolean isRecordingEnabled() {
        return preferences.getBoolean("RecordingEnabled", true);
    }


    /**
     * Recording for each direction defaults to off, while isRecordingEnabled defaults to on.
     */
    public boolean isRecordingIncomingEnabled() {
        return preferences.getBoolean("RecordingIncomingEnabled", false);
    }


    public boolean isRecordingOutgoingEnabled() {
        return preferences.getBoolean("RecordingOutgoingEnabled", false);
    }

    /**
     * Builds the directory from the saved path, defaulting to a "calls" folder under external
     * storage, and creates it with any missing parents before returning it.
     */
    public File getFilesDirectory() {
        File filesDirectory;


        String path = preferences.getString("FilesDirectory", Environment.getExternalStorageDirectory().getAbsolutePath() + "/calls/");

        filesDirectory = new File(path);

        if (!filesDirectory.exists())
            filesDirectory.mkdirs();
        return filesDirectory;
    }

}
