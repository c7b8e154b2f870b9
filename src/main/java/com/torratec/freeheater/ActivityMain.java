/*
 * Main screen for choosing CPU and GPU use and a heating level, and for starting and stopping
 * ServiceMain. Every change to those controls is written straight to shared preferences. Start
 * goes through the inherited interstitial ad flow, and ServiceMain is started only from
 * onInterstitialAdClosed. The running or stopped look is driven by local broadcasts: RUNNING locks
 * the controls and STOPPED unlocks them. onResume first forces the stopped look and then asks the
 * service for its status, so the screen shows running only after a RUNNING broadcast arrives.
 */
package com.torratec.freeheater;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torratec.freeheater.libs.SQZActivity;
import com.torratec.freeheater.libs.SQZInterfaceCommandReceiver;
import com.torratec.freeheater.libs.SQZInterfaceMessageHandler;

import java.util.HashMap;

public class ActivityMain extends SQZActivity {
    /**
     * Opaque ARGB colours (alpha byte FF) used for the background and status image in each state.
     */
    private final int SCREEN_COLOR_RUNNING = 0xFFFF6347;
    private final int SCREEN_COLOR_STOPPED = 0xFFA9A9A9;

    /**
     * Key under which the display-update handler is registered in onGetMessageHandlers.
     */
    final int HANDLER_COMMAND_UPDATE_DISPLAY = 0;

    LinearLayout mLinearLayoutBackground;

    ImageView mImageViewStatus;
    TextView mTextViewStatus;

    Button mButtonStart;
    Button mButtonStop;
    CheckBox mCheckBoxCPU;
    CheckBox mCheckBoxGPU;

    RadioGroup mRadioGroupHeatingTemperature;
    RadioButton mRadioButtonLow;
    RadioButton mRadioButtonMiddle;
    RadioButton mRadioButtonHigh;

    /**
     * Must run after setContentView, since every findViewById here would otherwise return null.
     */
    void getUIControls() {
        getSupportActionBar().setTitle(R.string.app_name);

        mTextViewStatus = findViewById(R.id.textViewStatus);

        mImageViewStatus=findViewById(R.id.imageViewStatus);


        mButtonStart = findViewById(R.id.buttonStart);
        mButtonStop = findViewById(R.id.buttonStop);
        // Initial state matches the stopped look; setStatusStopped in onResume sets the same
        // values again.
        mButtonStart.setEnabled(true);
        mButtonStop.setEnabled(false);

        mCheckBoxCPU=findViewById(R.id.checkBoxCPU);
        mCheckBoxGPU=findViewById(R.id.checkBoxGPU);

        // An absent key defaults to true, so both sources are on at first launch. The values are
        // restored before the listeners are attached, so this restore does not write back to
        // preferences.
        mCheckBoxCPU.setChecked(mSharedPreferences.getBoolean(AppCommon.PREFERENCE_CPU, true));
        mCheckBoxGPU.setChecked(mSharedPreferences.getBoolean(AppCommon.PREFERENCE_GPU, true));

        mCheckBoxCPU.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // commit() writes synchronously on every toggle, so the saved value always matches
                // the checkbox.
                mSharedPreferencesEditor.putBoolean(AppCommon.PREFERENCE_CPU, b);
                mSharedPreferencesEditor.commit();
            }
        });
        mCheckBoxGPU.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mSharedPreferencesEditor.putBoolean(AppCommon.PREFERENCE_GPU, b);
                mSharedPreferencesEditor.commit();
            }
        });

        mRadioButtonLow = findViewById(R.id.radioButtonLow);
        mRadioButtonMiddle = findViewById(R.id.radioButtonMiddle);
        mRadioButtonHigh = findViewById(R.id.radioButtonHigh);
        // Any stored value but the PREFERENCE_VALUE_TEMPERATURE_* constants shows as middle.
        int ftemp = mSharedPreferences.getInt(AppCommon.PREFERENCE_HEATING_TEMPREATURE, AppCommon.PREFERENCE_VALUE_TEMPERATURE_MIDDLE);
        // The checked button is set before the group listener exists, so restoring does not
        // trigger a write.
        switch (ftemp) {
            case AppCommon.PREFERENCE_VALUE_TEMPERATURE_LOW:
                mRadioButtonLow.setChecked(true);
                break;
            case AppCommon.PREFERENCE_VALUE_TEMPERATURE_MIDDLE:
                mRadioButtonMiddle.setChecked(true);
                break;
            case AppCommon.PREFERENCE_VALUE_TEMPERATURE_HIGH:
                mRadioButtonHigh.setChecked(true);
                break;
            default:
                mRadioButtonMiddle.setChecked(true);
                break;
        }
        mRadioGroupHeatingTemperature = findViewById(R.id.radioGroupHeatingTemperature);
        mRadioGroupHeatingTemperature.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The id is read back from the group instead of using i. If no listed button
                // matches (for example -1 when nothing is checked), middle is stored, which
                // mirrors the restore default above.
                int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
                if (checkedRadioButtonId == R.id.radioButtonLow) {
                    mSharedPreferencesEditor.putInt(AppCommon.PREFERENCE_HEATING_TEMPREATURE, AppCommon.PREFERENCE_VALUE_TEMPERATURE_LOW);
                    mSharedPreferencesEditor.commit();
                } else if (checkedRadioButtonId == R.id.radioButtonMiddle) {
                    mSharedPreferencesEditor.putInt(AppCommon.PREFERENCE_HEATING_TEMPREATURE, AppCommon.PREFERENCE_VALUE_TEMPERATURE_MIDDLE);
                    mSharedPreferencesEditor.commit();
                } else if (checkedRadioButtonId == R.id.radioButtonHigh) {
                    mSharedPreferencesEditor.putInt(AppCommon.PREFERENCE_HEATING_TEMPREATURE, AppCommon.PREFERENCE_VALUE_TEMPERATURE_HIGH);
                    mSharedPreferencesEditor.commit();
                } else {
                    mSharedPreferencesEditor.putInt(AppCommon.PREFERENCE_HEATING_TEMPREATURE, AppCommon.PREFERENCE_VALUE_TEMPERATURE_MIDDLE);
                    mSharedPreferencesEditor.commit();
                }
            }
        });
    }

    /**
     * Finds the background layout that both status methods recolour; it must run before onResume
     * calls setStatusStopped.
     */
    public void initVars() {
        mLinearLayoutBackground = findViewById(R.id.linearLayoutBackground);
    }

    private SQZInterfaceMessageHandler mSQZInterfaceMessageHandlerUpdateDisplay = new SQZInterfaceMessageHandler() {

        @Override
        public void onMessage(Message message) {
        }
    };

    @Override
    protected HashMap<Integer, SQZInterfaceMessageHandler> onGetMessageHandlers() {
        // Double-brace initialisation creates an anonymous HashMap subclass with one entry, code 0
        // mapped to the display handler.
        HashMap<Integer, SQZInterfaceMessageHandler> handlerMap = new HashMap<Integer, SQZInterfaceMessageHandler>() {{
            put(HANDLER_COMMAND_UPDATE_DISPLAY, mSQZInterfaceMessageHandlerUpdateDisplay);
        }};
        return handlerMap;
    }

    protected SQZInterfaceCommandReceiver mILocalBroadcastHandlerServiceStatusCurrent = new SQZInterfaceCommandReceiver() {

        @Override
        public void onCommandReceived(Context context, Intent intent) {
            // Runs when the service reports it is running: it shows the heating colour and text,
            // and then locks every setting.
            mLinearLayoutBackground.setBackgroundColor(SCREEN_COLOR_RUNNING);
            mImageViewStatus.setBackgroundColor(SCREEN_COLOR_RUNNING);
            mTextViewStatus.setText(getString(R.string.activity_main_heating));
            mbFlagServiceRunning = true;

            mButtonStart.setEnabled(false);
            mButtonStop.setEnabled(true);
            mCheckBoxCPU.setEnabled(false);
            mCheckBoxGPU.setEnabled(false);
            // Disabling a RadioGroup does not disable its children, so each radio button is
            // disabled separately as well.
            mRadioGroupHeatingTemperature.setEnabled(false);
            mRadioButtonLow.setEnabled(false);
            mRadioButtonMiddle.setEnabled(false);
            mRadioButtonHigh.setEnabled(false);
        }
    };

    protected SQZInterfaceCommandReceiver mILocalBroadcastHandlerServiceStopped = new SQZInterfaceCommandReceiver() {

        @Override
        public void onCommandReceived(Context context, Intent intent) {
            setStatusStopped();
        }
    };

    @Override
    protected HashMap<String, SQZInterfaceCommandReceiver> onGetLocalBroadcastReceivers() {

        // Maps the service's two status actions to their receivers; the action strings must match
        // the ones the service sends.
        HashMap<String, SQZInterfaceCommandReceiver> handlerMap = new HashMap<String, SQZInterfaceCommandReceiver>() {{
            put(AppCommon.LOCAL_MESSAGE_SERVICE_STATUS_RUNNING, mILocalBroadcastHandlerServiceStatusCurrent);
            put(AppCommon.LOCAL_MESSAGE_SERVICE_STATUS_STOPPED, mILocalBroadcastHandlerServiceStopped);
        }};
        return handlerMap;
    }

    @Override
    protected void onInterstitialAdClosed() {
        Intent intent = new Intent();
        intent.setClass(ActivityMain.this, ServiceMain.class);
        // From API 26 a background start must use startForegroundService, and Android then
        // requires the service to call startForeground soon after.
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    /**
     * Resets the screen to the idle look and unlocks every control that the RUNNING receiver
     * locked.
     */
    void setStatusStopped() {
        mLinearLayoutBackground.setBackgroundColor(SCREEN_COLOR_STOPPED);
        mImageViewStatus.setBackgroundColor(SCREEN_COLOR_STOPPED);
        mbFlagServiceRunning = false;
        mTextViewStatus.setText("");
        mButtonStart.setEnabled(true);
        mButtonStop.setEnabled(false);
        mCheckBoxCPU.setEnabled(true);
        mCheckBoxGPU.setEnabled(true);
        mRadioGroupHeatingTemperature.setEnabled(true);
        mRadioButtonLow.setEnabled(true);
        mRadioButtonMiddle.setEnabled(true);
        mRadioButtonHigh.setEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Keeps the display on while this activity is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getUIControls();
        initVars();
        // Order matters: getUIControls and initVars fill the view fields that the status methods
        // use later.
        initAds();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shows stopped by default; only a RUNNING reply to the status request below switches the
        // screen to heating.
        setStatusStopped();

        notifyService(AppCommon.LOCAL_MESSAGE_SERVICE_GET_STATUS, null);
    }

    public void onClickAbout(View view) {
        Intent intent = new Intent();
        intent.setClass(this, ActivityAbout.class);
        startActivity(intent);
    }

    /**
     * Does not start the service itself; the start happens in onInterstitialAdClosed.
     */
    public void onClickStart(View view) {
        enterInterstitialAdFlow();
    }

    public void onClickStop(View view) {
        // The UI is not changed here; it switches only when a STOPPED broadcast arrives.
        notifyService(AppCommon.LOCAL_MESSAGE_SERVICE_STOP, null);
    }
}
