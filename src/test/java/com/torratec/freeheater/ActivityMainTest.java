/*
 * Robolectric tests of the main screen: each test builds a resumed ActivityMain through open(),
 * clicks its views, and checks the widgets, the preferences file the screen saves into, and the
 * intents it starts. Saved settings are read from that file and from a second screen that must
 * show them again.
 */
package com.torratec.freeheater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    /**
     * The same private preferences file the screen writes to, opened here so each assertion can
     * read what a click just stored.
     */
    private final SharedPreferences preferences =
            RuntimeEnvironment.getApplication().getSharedPreferences("com.torratec.freeheater", 0);

    /**
     * setup() takes the activity through create, start, resume and becoming visible, so its views
     * are laid out and accept clicks.
     */
    static ActivityMain open() {
        return Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    @Test
    public void launchShowsStoppedScreenWithDefaults() {
        ActivityMain main = open();

        assertEquals(main.getString(R.string.app_name), main.getSupportActionBar().getTitle().toString());
        // Opaque grey is the stopped-state background; ServiceMainTest expects this same value
        // again after a stop.
        assertEquals(0xFFA9A9A9, ((ColorDrawable) main.findViewById(R.id.linearLayoutBackground).getBackground()).getColor());
        assertEquals("", ((TextView) main.findViewById(R.id.textViewStatus)).getText().toString());
        assertTrue(main.findViewById(R.id.buttonStart).isEnabled());
        assertFalse(main.findViewById(R.id.buttonStop).isEnabled());
        assertTrue(((CheckBox) main.findViewById(R.id.checkBoxCPU)).isChecked());
        assertTrue(((CheckBox) main.findViewById(R.id.checkBoxGPU)).isChecked());
        assertTrue(((RadioButton) main.findViewById(R.id.radioButtonMiddle)).isChecked());
    }

    @Test
    public void settingsAreSavedAndShownAgain() {
        ActivityMain main = open();

        // Each click is read back from the file at once, so the screen must store a setting as
        // soon as it changes.
        main.findViewById(R.id.checkBoxCPU).performClick();
        assertFalse(preferences.getBoolean(AppCommon.PREFERENCE_CPU, true));
        main.findViewById(R.id.checkBoxGPU).performClick();
        assertFalse(preferences.getBoolean(AppCommon.PREFERENCE_GPU, true));
        main.findViewById(R.id.checkBoxGPU).performClick();
        assertTrue(preferences.getBoolean(AppCommon.PREFERENCE_GPU, false));
        main.findViewById(R.id.radioButtonHigh).performClick();
        // Temperature is kept as an index: low 0, middle 1, high 2.
        assertEquals(2, preferences.getInt(AppCommon.PREFERENCE_HEATING_TEMPREATURE, -1));
        main.findViewById(R.id.radioButtonMiddle).performClick();
        assertEquals(1, preferences.getInt(AppCommon.PREFERENCE_HEATING_TEMPREATURE, -1));
        main.findViewById(R.id.radioButtonLow).performClick();
        assertEquals(0, preferences.getInt(AppCommon.PREFERENCE_HEATING_TEMPREATURE, -1));

        // A new screen must show the last saved state: CPU off, GPU on again after its two clicks,
        // and low temperature.
        ActivityMain again = open();
        assertFalse(((CheckBox) again.findViewById(R.id.checkBoxCPU)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.checkBoxGPU)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.radioButtonLow)).isChecked());
    }

    @Test
    public void adAreaHoldsBannerAndPlaceholderOpensStore() {
        ActivityMain main = open();

        // The banner view is expected as the ad frame's second child, with the not-loaded
        // placeholder showing.
        assertTrue(((FrameLayout) main.findViewById(R.id.frameLayoutAd)).getChildAt(1) instanceof AdView);
        View placeholder = main.findViewById(R.id.linearLayoutAdNotLoaded);
        assertEquals(View.VISIBLE, placeholder.getVisibility());

        // Robolectric does not yet check whether an activity resolves, so the first intent tried,
        // a VIEW for the store app's package, is recorded.
        placeholder.performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("com.android.vending", store.getComponent().getPackageName());
        assertEquals(Intent.ACTION_VIEW, store.getAction());
    }

    @Test
    public void placeholderFallsBackToBrowserThenToMessage() {
        ActivityMain main = open();
        View placeholder = main.findViewById(R.id.linearLayoutAdNotLoaded);
        // From here startActivity throws when nothing resolves the intent, so neither the store
        // nor a browser opens, nothing starts, and the web address appears as a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        placeholder.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("http://www.developer.example", ShadowToast.getTextOfLatestToast());

        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.developer.example"));
        ResolveInfo resolveInfo = new ResolveInfo();
        // Registering a browser activity for exactly that address makes the next click open it
        // while the store still fails.
        resolveInfo.activityInfo = shadowOf(main.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("org.example.browser", "org.example.browser.Browser"));
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(browser, resolveInfo);
        placeholder.performClick();
        assertEquals(browser.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void safeGettersApplyTheirDefaults() {
        ActivityMain main = open();
        preferences.edit().putString("empty", "").putString("number", "12").putString("text", "abc").commit();

        assertEquals("fallback", main.safeGetString("empty", "fallback"));
        assertEquals("12", main.safeGetString("number", "fallback"));
        assertEquals(12, main.safeGetInt("number", "5"));
        // safeGetInt falls back to the default when the stored text is not a number: abc gives 5,
        // a missing key gives 7, and an unparsable default too gives 0.
        assertEquals(5, main.safeGetInt("text", "5"));
        assertEquals(7, main.safeGetInt("missing", "7"));
        assertEquals(0, main.safeGetInt("text", "xyz"));
    }

    @Test
    public void aboutShowsNameAndVersion() {
        ActivityMain main = open();

        main.findViewById(R.id.buttonAbout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The About screen is built from the exact intent the button started, as the system would
        // launch it.
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class, intent).setup().get();

        assertEquals(ActivityAbout.class.getName(), intent.getComponent().getClassName());
        assertEquals("1.0", ((TextView) about.findViewById(R.id.textViewVersion)).getText().toString());
        // The content frame's first child is the inflated layout root, whose first child must hold
        // the app name.
        ViewGroup screen = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(about.getString(R.string.app_name), ((TextView) screen.getChildAt(0)).getText().toString());
    }
}
