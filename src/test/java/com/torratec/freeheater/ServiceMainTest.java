/*
 * Robolectric tests of ServiceMain, started from the main screen or built directly with saved
 * settings. The main looper is pumped with short real sleeps until a condition holds, since
 * workers run on their own threads while broadcasts and screen updates arrive on that looper.
 * Workers are counted by the nested classes on thread stacks, and after each test the service is
 * stopped by its local broadcast and the test waits until no worker is left.
 */
package com.torratec.freeheater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ServiceMainTest {

    /**
     * The service of the running test, or null when none was built, in which case teardown only
     * waits for workers.
     */
    private ServiceController<ServiceMain> controller;

    @Before
    public void knowTheSound() {
        // Gives every data source a known length of 1000 ms so the player can be prepared for the
        // service's sound.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void stopHeating() {
        if (controller != null) {
            LocalBroadcastManager.getInstance(controller.get()).sendBroadcast(new Intent(AppCommon.LOCAL_MESSAGE_SERVICE_STOP));
            // Destroy only after the service has stopped itself in answer to the broadcast.
            idleUntil(() -> shadowOf(controller.get()).isStoppedBySelf());
            controller.destroy();
        }
        idleUntil(() -> workers("HighCPULoad") + workers("HighGPULoad") == 0);
    }

    /** Threads that are running the given ServiceMain worker. */
    static int workers(String worker) {
        // Counts threads with any frame in the nested class ServiceMain$<worker>, such as
        // ServiceMain$HighCPULoad, that is, threads still running that worker.
        return (int) Thread.getAllStackTraces().values().stream()
                .filter(stack -> Arrays.stream(stack).anyMatch(frame -> frame.getClassName().equals(ServiceMain.class.getName() + "$" + worker)))
                .count();
    }

    static void idleUntil(BooleanSupplier condition) {
        // Up to 1000 rounds of 20 ms, about 20 s of real time, before the test fails.
        for (int i = 0; i < 1000; i++) {
            // Runs the main-looper tasks that are due, which is where local broadcasts and screen
            // updates are delivered.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(20);
        }
        fail("timed out");
    }

    static void sleep(long milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private ActivityMain startFromScreen() {
        ActivityMain main = ActivityMainTest.open();
        main.findViewById(R.id.buttonStart).performClick();
        // The click only records the start intent; the service is then built with it, created and
        // given a start command.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        controller = Robolectric.buildService(ServiceMain.class, intent).create().startCommand(0, 1);
        idleUntil(() -> main.findViewById(R.id.buttonStop).isEnabled());
        return main;
    }

    private static boolean showsHeating(ActivityMain main) {
        return ((ColorDrawable) main.findViewById(R.id.linearLayoutBackground).getBackground()).getColor() == 0xFFFF6347
                && main.getString(R.string.activity_main_heating).equals(((TextView) main.findViewById(R.id.textViewStatus)).getText().toString());
    }

    /**
     * Every control but Stop, which flips the other way: disabled while idle, enabled while
     * heating.
     */
    private static final int[] CONTROLS = {R.id.buttonStart, R.id.checkBoxCPU, R.id.checkBoxGPU, R.id.radioGroupHeatingTemperature,
            R.id.radioButtonLow, R.id.radioButtonMiddle, R.id.radioButtonHigh};

    @Test
    public void startHeatsInTheForeground() {
        ActivityMain main = startFromScreen();
        ServiceMain service = controller.get();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(main.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.ic_notification, notification.getSmallIcon().getResId());
        // The wake lock's flags have no getter, so the field is read by reflection.
        assertEquals(PowerManager.PARTIAL_WAKE_LOCK, (int) ReflectionHelpers.getField(ShadowPowerManager.getLatestWakeLock(), "mFlags"));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(service.mMediaPlayer.isPlaying() && service.mMediaPlayer.isLooping());
        // Waits for miMaxThreads CPU workers and exactly one GPU worker.
        idleUntil(() -> workers("HighCPULoad") == service.miMaxThreads && workers("HighGPULoad") == 1);

        assertTrue(showsHeating(main));
        assertTrue(main.findViewById(R.id.buttonStop).isEnabled());
        for (int id : CONTROLS) {
            assertFalse(main.findViewById(id).isEnabled());
        }
    }

    @Test
    public void stopEndsWorkersAndReleasesTheService() {
        ActivityMain main = startFromScreen();
        ServiceMain service = controller.get();
        // Kept before stopping so their state can be checked after the service is destroyed.
        MediaPlayer player = service.mMediaPlayer;
        PowerManager.WakeLock wakeLock = service.mWakeLock;

        main.findViewById(R.id.buttonStop).performClick();
        idleUntil(() -> main.findViewById(R.id.buttonStart).isEnabled());
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        controller = null;

        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(wakeLock.isHeld());
        assertTrue(shadowOf(service).isForegroundStopped());
        idleUntil(() -> workers("HighCPULoad") + workers("HighGPULoad") == 0);
        assertEquals(0xFFA9A9A9, ((ColorDrawable) main.findViewById(R.id.linearLayoutBackground).getBackground()).getColor());
        for (int id : CONTROLS) {
            assertTrue(main.findViewById(id).isEnabled());
        }
        assertFalse(main.findViewById(R.id.buttonStop).isEnabled());
    }

    @Test
    public void reopenedScreenShowsTheServiceHeating() {
        startFromScreen();

        ActivityMain again = ActivityMainTest.open();
        idleUntil(() -> showsHeating(again));
    }

    @Test
    public void watchdogStopsAStarvedService() {
        ActivityMain main = startFromScreen();
        // Waits until the main looper holds a task due later, which the test takes to be the
        // watchdog check.
        idleUntil(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);

        // The main thread is kept busy for 5 s of real time, then its due watchdog check runs.
        sleep(5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The toast must carry the unable-to-run message, and the service must have stopped itself
        // so the screen enables Start again.
        assertEquals(main.getString(R.string.service_main_unable_to_run), ShadowToast.getTextOfLatestToast());
        idleUntil(() -> main.findViewById(R.id.buttonStart).isEnabled());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void cpuWorkersFollowTheSettings() {
        int cores = Runtime.getRuntime().availableProcessors();
        // Expected CPU workers: cores squared times two, or 4 on one core, then a quarter, half or
        // all of it for low, middle and high; 4 cores give 32, so 8, 16 and 32.
        int all = cores == 1 ? 4 : cores * cores * 2;
        int[][] cases = {{0, all / 4}, {1, all / 2}, {2, all}};
        for (int[] temperatureAndThreads : cases) {
            assertEquals(temperatureAndThreads[1], runningCpuWorkers(true, temperatureAndThreads[0]));
        }
        // With CPU off no CPU worker runs, even at the highest temperature.
        assertEquals(0, runningCpuWorkers(false, 2));
    }

    private int runningCpuWorkers(boolean useCpu, int temperature) {
        // Settings are written before the service is created so it reads them; GPU is off so only
        // CPU workers run.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.torratec.freeheater", 0).edit()
                .putBoolean(AppCommon.PREFERENCE_CPU, useCpu).putBoolean(AppCommon.PREFERENCE_GPU, false)
                .putInt(AppCommon.PREFERENCE_HEATING_TEMPREATURE, temperature).commit();
        boolean[] running = {false};
        // Registered before the service is created so its running status is not missed.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        running[0] = true;
                    }
                }, new IntentFilter(AppCommon.LOCAL_MESSAGE_SERVICE_STATUS_RUNNING));
        // Only create is run, with no start command; the test then waits for the running status.
        controller = Robolectric.buildService(ServiceMain.class).create();
        idleUntil(() -> running[0]);
        int count = workers("HighCPULoad");
        // Stops this case and waits for its workers to end before the next; null keeps teardown
        // from stopping it twice.
        stopHeating();
        controller = null;
        return count;
    }
}
