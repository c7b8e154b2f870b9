/*
 * Constants shared by the activity and the service: preference keys and their values, local
 * broadcast action strings, result codes, notification channel, service id and ad unit ids. Fields
 * in an interface are implicitly public static final, so the modifiers written here add nothing.
 */
package com.torratec.freeheater;

public interface AppCommon {
    public final boolean SQZ_DEBUG = false;

    public final String APP_NOTIFICATION_CHANNEL = "FreeHeaterChannel";

    public static final String KEY_UI_DATA1 = "KEY_UI_DATA1";
    public static final String KEY_UI_DATA2 = "KEY_UI_DATA2";
    public static final String KEY_UI_DATA3 = "KEY_UI_DATA3";

    /**
     * These codes are this app's own; RESULT_OK is 0 here, while Activity.RESULT_OK is -1.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_YES = 1;
    public static final int RESULT_NO = 2;
    public static final int RESULT_RESTART_ACTIVITY = 197;
    public static final int RESULT_GO_SETTINGS = 199;
    public static final int RESULT_GO_PURCHASE = 201;
    public static final int RESULT_TAKE_PICTURE = 180;
    public static final int RESULT_GALLERY = 181;
    public static final int RESULT_RECORD_VIDEO = 182;
    public static final int RESULT_SAVE_VIDEO = 183;
    public static final int RESULT_EXIT = 200;
    public static final int RESULT_SWITCH_MODE = 198;
    public static final int RESULT_CANCEL = 254;
    public static final int RESULT_ERROR = 255;

    public static final int SERVICE_ID = 1000;

    /**
     * Each action string equals its constant name; ActivityMain sends GET_STATUS and STOP and
     * listens for RUNNING and STOPPED.
     */
    public static final String LOCAL_MESSAGE_SERVICE_START = "LOCAL_MESSAGE_SERVICE_START";
    public static final String LOCAL_MESSAGE_SERVICE_GET_STATUS = "LOCAL_MESSAGE_SERVICE_GET_STATUS";
    public static final String LOCAL_MESSAGE_SERVICE_STOP = "LOCAL_MESSAGE_SERVICE_STOP";
    public static final String LOCAL_MESSAGE_SERVICE_STATUS_RUNNING = "LOCAL_MESSAGE_SERVICE_STATUS_RUNNING";
    public static final String LOCAL_MESSAGE_SERVICE_STATUS_STOPPED = "LOCAL_MESSAGE_SERVICE_STATUS_STOPPED";


    /**
     * These strings are the stored keys, so changing a value orphans the settings users have
     * already saved.
     */
    public static final String PREFERENCE_CPU = "use_cpu";
    public static final String PREFERENCE_GPU = "use_gpu";
    public static final String PREFERENCE_HEATING_TEMPREATURE = "heating_temperature";
    /**
     * The stored value is one of these three; ActivityMain and ServiceMain treat anything else as
     * middle.
     */
    public static final int PREFERENCE_VALUE_TEMPERATURE_LOW = 0;
    public static final int PREFERENCE_VALUE_TEMPERATURE_MIDDLE = 1;
    public static final int PREFERENCE_VALUE_TEMPERATURE_HIGH = 2;



    final String ADMOB_APP_ID="ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
    final String ADMOB_AD_ID_BANNER_DEBUG="ca-app-pub-3940256099942544/6300978111";
    final String ADMOB_AD_ID_BANNER="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    final String ADMOB_AD_ID_INTERSTITIAL_DEBUG="ca-app-pub-3940256099942544/1033173712";
    final String ADMOB_AD_ID_INTERSTITIAL="ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";

}
