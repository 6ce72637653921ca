/*
 * Drives CameraScreenNormal through Robolectric, job by job, with the camera shadowed by
 * PhoneCamera and toasts by PhoneToast; the back camera gives 800x600 shots of four coloured
 * quarters. AsyncTask work runs inline, so idling the main looper finishes a save. Each test seeds
 * the default preferences through returning() to skip the first-run screens, and then start()
 * builds the activity. restart() destroys it and builds a new one on the same preferences, so what
 * survives a restart is what the screen stored there. Saved photos are read back with latestPhoto
 * and checked by where each colour lands.
 */
package com.cysano.android.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.cysano.android.Phone.assertColour;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cysano.android.Phone;
import com.cysano.android.Phone.PhoneCamera;
import com.cysano.android.R;
import com.cysano.android.preview.CameraPreview;
import com.cysano.android.util.CameraUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaActionSound;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The main camera screen's jobs, each from its start. The back camera gives 800x600 pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PhoneCamera.class, CameraScreenNormalTest.PhoneToast.class})
public class CameraScreenNormalTest {

    /** A toast as a device at targetSdk 22 makes it: a LinearLayout holding its TextView. */
    @Implements(Toast.class)
    public static class PhoneToast extends ShadowToast {
        /**
         * The layout is built on the first getView and kept, so every later call returns the same
         * layout with its one TextView.
         */
        private LinearLayout view;

        @Implementation
        protected View getView() {
            if (view == null) {
                view = new LinearLayout(RuntimeEnvironment.getApplication());
                view.addView(new TextView(RuntimeEnvironment.getApplication()));
            }
            return view;
        }
    }

    // Colours are written as 0xRRGGBB for assertColour, which allows each channel an error under
    // 60 after JPEG compression.
    private static final int RED = 0xFF0000, GREEN = 0x00FF00, BLUE = 0x0000FF, YELLOW = 0xFFFF00;

    private SharedPreferences prefs;
    // Set by start() and replaced on each restart, so the helpers always act on the newest screen.
    private ActivityController<CameraScreenNormal> controller;
    private CameraScreenNormal screen;

    @Before
    public void phone() {
        Phone.setUp();
        // AsyncTasks run on the thread that executes them, so no pool thread is left over and a
        // save's work is done once the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The preferences persist across restarts within a test, which is how modes and types come
        // back.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** A user who has run the app before, last with the given picture type. */
    private SharedPreferences.Editor returning(int type) {
        // Marks the first run, the preference update and the shortcut as done, so the screen opens
        // without coach marks or a shortcut request.
        SharedPreferences.Editor ed = prefs.edit().putBoolean("needs_preference_update", false)
                .putBoolean("isAppOpeningFirstTime", false).putBoolean("is_shortcut_created", true)
                .putInt("lastUsedCameraType", type);
        ed.commit();
        // The editor is handed back so that a test can add keys and commit again.
        return ed;
    }

    private CameraScreenNormal start(Intent intent) throws InterruptedException {
        controller = Robolectric.buildActivity(CameraScreenNormal.class, intent).setup();
        screen = controller.get();
        // Waits for any ThumbnailLoaderThread with no time limit, so the gallery thumbnail is set
        // before the test looks at it.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof ThumbnailLoaderThread)
                t.join();
        idle();
        return screen;
    }

    private void restart() throws InterruptedException {
        // The old activity is torn down fully first, so the new one starts from the preferences
        // alone.
        controller.pause().stop().destroy();
        start(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets camera parameters as the phone's camera reports them. */
    private static void camera(int id, String... keyValues) {
        // keyValues holds keys and values in turn and must have an even length, or an index error
        // is thrown; callers set them before start() so they are in place when the screen opens
        // the camera.
        Camera.Parameters p = Camera.open(id).getParameters();
        for (int i = 0; i < keyValues.length; i += 2)
            p.set(keyValues[i], keyValues[i + 1]);
    }

    private View click(int id) {
        View v = screen.findViewById(id);
        // performClick returns true only when a click listener ran, so this also checks that the
        // view is wired.
        assertTrue(v.performClick());
        return v;
    }

    private void shoot() {
        click(R.id.shutter_button_normal);
        idle();
    }

    private void touch(float fromX, float fromY, float toX, float toY) {
        View preview = screen.findViewById(R.id.mPreviewLayoutNormal);
        // Down and up are 100 ms apart; equal start and end points make a tap, and different ones
        // make a swipe.
        long now = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, toY, 0));
        idle();
    }

    private static BufferedImage latestPhoto(String type) throws Exception {
        File saved = CameraUtils.getLatestFile();
        // If the name does not match, the file name itself is the failure message.
        assertTrue(saved.getName(), saved.getName().matches(type + "_\\d{8}_\\d{6}\\.jpg"));
        return ImageIO.read(saved);
    }

    private String latestHelpTitle() {
        // Reads the title of the most recent dialog, which is where the mode tips appear.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_help)).getText().toString();
    }

    private int shortcutRequests() {
        int count = 0;
        // Counts every broadcast sent so far with the launcher's install-shortcut action.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()))
                count++;
        return count;
    }

    // Job 1
    @Test
    public void firstRunOpensTypePanelWithTwoPageCoachMarksAndAsksForTheShortcutOnce() throws Exception {
        start(null);
        // On a first run the type panel is open with camera_type_whatsapp_textview selected, and a
        // coach-mark dialog shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.camera_spinner_layout).getVisibility());
        assertTrue(screen.findViewById(R.id.camera_type_whatsapp_textview).isSelected());
        Dialog coach = ShadowDialog.getLatestDialog();
        assertTrue(coach.isShowing());
        // Closing the first page early still leads to the second.
        coach.findViewById(R.id.coach_root).performClick();
        idle();
        assertTrue(coach.isShowing());
        // The second page replaces the first: setting_help is gone and filter_help shows.
        assertEquals(View.GONE, coach.findViewById(R.id.setting_help).getVisibility());
        assertEquals(View.VISIBLE, coach.findViewById(R.id.filter_help).getVisibility());
        coach.findViewById(R.id.dismiss_help2).performClick();
        idle();
        // dismiss_help2 closes the dialog, and the app has asked for its home shortcut exactly
        // once.
        assertFalse(coach.isShowing());
        assertEquals(1, shortcutRequests());
        restart();
        // After a restart the latest dialog is still the old coach dialog, and the shortcut count
        // stays at 1.
        assertSame(coach, ShadowDialog.getLatestDialog());
        assertEquals(1, shortcutRequests());
    }

    // Job 1
    @Test
    public void lastUsedCameraTypeAndModesComeBack() throws Exception {
        // Starts in type 0, then picks square, the front camera, and the timer, zoom and touch
        // modes before restarting.
        returning(0);
        start(null);
        click(R.id.camera_spinner_normal);
        click(R.id.camera_type_square_textview);
        click(R.id.switch_camera_normal);
        click(R.id.menu_normal);
        click(R.id.timer_mode);
        click(R.id.zoom_mode);
        click(R.id.touch_mode);
        restart();
        // All of it is back after the restart: front camera id 1, the square frame, the zoom bar,
        // and the countdown at its first value of 3.
        assertTrue(screen.frontCamera);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.inner_square_normal).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.zoom_bar_normal).getVisibility());
        assertEquals(View.VISIBLE, screen.countdownText.getVisibility());
        assertEquals("3", screen.countdownText.getText().toString());
        // Touch mode is back too: a tap on the preview shoots.
        touch(100, 200, 100, 200);
        // In touch mode one tap on the preview takes exactly one shot.
        assertEquals(1, PhoneCamera.shots);
    }

    // Job 2
    @Test
    public void shutterSavesTheTurnedPhotoScansItAndShowsItsThumbnail() throws Exception {
        returning(0);
        start(null);
        click(R.id.shutter_button_normal);
        // While the save runs the spinner shows and the shutter is locked; idling finishes the
        // save.
        assertEquals(View.VISIBLE, screen.progressView.getVisibility());
        assertFalse(screen.canCapture);
        idle();
        assertEquals(View.INVISIBLE, screen.progressView.getVisibility());
        assertTrue(screen.canCapture);
        File saved = CameraUtils.getLatestFile();
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.toString()));
        BufferedImage photo = latestPhoto("Normal");
        // The back camera's orientation of 90, set in Phone.setUp, turns the 800x600 shot
        // clockwise into 600x800: blue from the bottom left goes to the top left, red to the top
        // right and yellow to the bottom left.
        assertEquals(600, photo.getWidth());
        assertEquals(800, photo.getHeight());
        assertColour(BLUE, photo, 100, 100);
        assertColour(RED, photo, 500, 100);
        assertColour(YELLOW, photo, 100, 700);
        Bitmap thumbnail = ((BitmapDrawable) screen.galleryButton.getDrawable()).getBitmap();
        // The normal screen's thumbnail is 36 dp wide.
        assertEquals(CameraUtils.dpToPx(36), thumbnail.getWidth());
        // Held sideways, a volume key shoots again and the photo is turned by the tracked quarter.
        for (int i = 0; i < 5; i++)
            screen.orientationListener.onOrientationChanged(90);
        screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        idle();
        // The volume key took a second shot.
        assertEquals(2, PhoneCamera.shots);
        photo = latestPhoto("Normal");
        // The camera's 90 plus the device's 90 turn the shot by 180 degrees, so it stays 800 wide
        // and yellow moves from the bottom right to the top left.
        assertEquals(800, photo.getWidth());
        assertColour(YELLOW, photo, 100, 100);
    }

    // Job 2
    @Test
    public void frontSquareShotIsMirroredUnlessSelfieFlipAndWhatsAppOpensTheProfile() throws Exception {
        // Type 3 with the front camera, which is id 1 with orientation 270.
        returning(3).putInt("lastUsedCamera", 1).commit();
        start(null);
        shoot();
        BufferedImage photo = latestPhoto("WhatsApp");
        // The shot is turned by 270 and cropped to 600x600; turning alone puts green at the top
        // left, and the left-right mirror then brings yellow there and blue to the bottom left.
        assertEquals(600, photo.getWidth());
        assertEquals(600, photo.getHeight());
        assertColour(YELLOW, photo, 100, 100);
        assertColour(BLUE, photo, 100, 500);
        // After a type 3 shot the screen starts WhatsAppProfile with the saved file's path.
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(WhatsAppProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals(CameraUtils.getLatestFile().toString(), profile.getStringExtra("whatsapp_profile_image_path"));
        prefs.edit().putBoolean("isSelfieFlipEnabled", true).commit();
        shoot();
        // With selfie flip on the mirror is skipped, which leaves green at the top left.
        assertColour(GREEN, latestPhoto("WhatsApp"), 100, 100);
    }

    // Job 3
    @Test
    public void captureForAnotherAppGoesBackToTheCallerAndSavesNothing() throws Exception {
        returning(0);
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out.jpg");
        // With EXTRA_OUTPUT the photo is written to that file, and the screen finishes with
        // RESULT_OK.
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out)));
        shoot();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The file holds the turned photo, 600 wide.
        assertEquals(600, ImageIO.read(out).getWidth());
        // Without EXTRA_OUTPUT the result carries a small bitmap in the "data" extra instead.
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        shoot();
        Bitmap inline = shadowOf(screen).getResultIntent().getParcelableExtra("data");
        // 3 × height = 4 × width is the 3:4 portrait shape of the turned 600x800 photo, for
        // example 360x480.
        assertEquals(3 * inline.getHeight(), 4 * inline.getWidth());
        assertTrue(Phone.fitsABinderTransaction(shadowOf(screen).getResultIntent()));
        // Neither capture leaves a file in the gallery folder.
        assertNull(CameraUtils.getLatestFile());
    }

    // Job 4
    @Test
    public void typeMenuRelaysPreviewAndCropAndCoverReplacesTheScreen() throws Exception {
        returning(0);
        start(null);
        View square = screen.findViewById(R.id.inner_square_normal);
        // In the normal type the square frame is hidden and the capture width is the full 800.
        assertEquals(View.INVISIBLE, square.getVisibility());
        assertEquals(800, screen.coverWidth);
        click(R.id.camera_spinner_normal);
        click(R.id.camera_type_square_textview);
        // Choosing a type closes the panel.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.camera_spinner_layout).getVisibility());
        assertEquals(View.VISIBLE, square.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.coverdown_normal).getVisibility());
        // The square type shows a square frame and its covers, and the capture size becomes square
        // too.
        assertEquals(square.getLayoutParams().width, square.getLayoutParams().height);
        assertEquals(screen.coverHeight, screen.coverWidth);
        click(R.id.camera_spinner_normal);
        click(R.id.camera_type_normal_textview);
        // Going back to the normal type hides the frame and restores the width of 800.
        assertEquals(View.INVISIBLE, square.getVisibility());
        assertEquals(800, screen.coverWidth);
        click(R.id.camera_spinner_normal);
        click(R.id.camera_type_facebook_cover_textview);
        // The cover type hands over to CameraScreenCover, and this screen finishes.
        assertEquals(CameraScreenCover.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    // Job 4
    @Test
    public void afterTheCoverTypeTheNextStartIsInTheTypeUsedBefore() throws Exception {
        returning(0);
        start(null);
        click(R.id.camera_spinner_normal);
        click(R.id.camera_type_square_textview);
        click(R.id.camera_spinner_normal);
        click(R.id.camera_type_facebook_cover_textview);
        // The cover type does not come back as the last type: the restart returns in square, the
        // type used before it.
        restart();
        click(R.id.camera_spinner_normal);
        assertTrue(screen.findViewById(R.id.camera_type_square_textview).isSelected());
        shoot();
        BufferedImage photo = latestPhoto("SQUARE");
        // The square shot is the turned 600-wide photo cut to 600x600 and named with the SQUARE
        // prefix.
        assertEquals(600, photo.getWidth());
        assertEquals(600, photo.getHeight());
    }

    // Job 5
    @Test
    public void switchButtonTogglesBackAndFrontCameraOnANewPreview() throws Exception {
        returning(0);
        start(null);
        Camera back = screen.camera;
        click(R.id.switch_camera_normal);
        // Switching releases the back camera before it opens id 1.
        assertTrue(shadowOf(back).isReleased());
        assertTrue(screen.frontCamera);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(screen.canCapture);
        ViewGroup preview = (ViewGroup) screen.findViewById(R.id.mPreviewLayoutNormal);
        // The old preview is replaced rather than added to, so there is only one child.
        assertEquals(1, preview.getChildCount());
        SurfaceHolder holder = ((SurfaceView) preview.getChildAt(0)).getHolder();
        // The fake holder does not create a surface by itself, so the test fires surfaceCreated on
        // each registered callback to start the preview.
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks())
            callback.surfaceCreated(holder);
        // The new camera previews on exactly that holder.
        assertTrue(shadowOf(screen.camera).isPreviewing());
        assertSame(holder, shadowOf(screen.camera).getPreviewDisplay());
        click(R.id.switch_camera_normal);
        assertFalse(screen.frontCamera);
        // A second switch goes back to id 0 with a fresh CameraPreview.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(preview.getChildAt(0) instanceof CameraPreview);
    }

    // Job 6
    @Test
    public void flashSpinnerSetsASupportedModeAndRemembersIt() throws Exception {
        returning(0);
        start(null);
        Spinner flash = (Spinner) screen.findViewById(R.id.flash_normal);
        // Position 2 sets the flash mode to auto.
        flash.setSelection(2);
        idle();
        assertEquals("auto", screen.camera.getParameters().getFlashMode());
        // Position 3 leaves the mode at auto.
        flash.setSelection(3);
        idle();
        assertEquals("auto", screen.camera.getParameters().getFlashMode());
        // Position 1 sets the flash to off, which is remembered.
        flash.setSelection(1);
        idle();
        assertEquals("off", screen.camera.getParameters().getFlashMode());
        controller.pause().stop().destroy();
        // The camera forgets its settings when released.
        Camera.open(0).getParameters().setFlashMode("auto");
        start(null);
        // The reopened camera said auto, so off comes from the stored choice, and the spinner is
        // back at position 1.
        assertEquals("off", screen.camera.getParameters().getFlashMode());
        assertEquals(1, ((Spinner) screen.findViewById(R.id.flash_normal)).getSelectedItemPosition());
    }

    // Job 7
    @Test
    public void zoomModeRangesTheBarToTheMaxZoomAndMovingItZooms() throws Exception {
        returning(0);
        // The camera reports zoom support with a maximum of 30, starting at zoom 0.
        camera(0, "zoom-supported", "true", "max-zoom", "30", "zoom", "0", "effect-values", "none,mono", "effect", "none");
        start(null);
        click(R.id.menu_normal);
        click(R.id.zoom_mode);
        SeekBar bar = (SeekBar) screen.findViewById(R.id.zoom_bar_normal);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar's range 0..30 equals max-zoom, so progress maps one to one: 12 sets zoom 12.
        assertEquals(30, bar.getMax());
        bar.setProgress(12);
        assertEquals(12, screen.camera.getParameters().getZoom());
    }

    // Job 8
    @Test
    public void timerTapsCycleTheSecondsAndTheShutterCountsDownThenShoots() throws Exception {
        returning(0);
        start(null);
        click(R.id.menu_normal);
        click(R.id.timer_mode);
        TextView count = screen.countdownText;
        // The countdown starts at 3, and each tap steps to 5, 15 and 30 and then wraps back to 3.
        assertEquals("3", count.getText().toString());
        for (String seconds : new String[] {"5", "15", "30", "3"}) {
            count.performClick();
            assertEquals(seconds, count.getText().toString());
        }
        click(R.id.shutter_button_normal);
        // Once counting, the seconds can't be changed and no shot has been taken yet.
        assertFalse(count.isClickable());
        assertEquals(0, PhoneCamera.shots);
        // The ticking countdown's animations carry the host's clock along until the shot.
        long started = SystemClock.uptimeMillis();
        idle();
        // At least 4000 ms of looper time passed for a 3 s countdown, so the shot was not fired
        // early.
        assertTrue(SystemClock.uptimeMillis() - started >= 4000);
        assertEquals(1, PhoneCamera.shots);
        latestPhoto("Normal");
        // Afterwards taps work again and the text shows the chosen 3 seconds.
        assertTrue(count.isClickable());
        assertEquals("3", count.getText().toString());
    }

    // Job 9
    @Test
    public void antiShakeShowsItsTipOnceAndShootsAfterSixStillReadings() throws Exception {
        returning(0);
        start(null);
        click(R.id.menu_normal);
        click(R.id.stable_mode);
        // Turning anti-shake on shows its tip dialog.
        assertEquals("AntiShake Shot", latestHelpTitle());
        shoot();
        // The shutter waits and shows the steady hint.
        assertEquals(View.VISIBLE, screen.steadyView.getVisibility());
        SensorManager sensors = (SensorManager) screen.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // A still reading, a shake, then six readings held still; they are timed by the wall clock.
        float[][] readings = {{0, 0, 9.8f}, {5, 0, 9.8f}, {5, 0, 9.8f}, {5, 0, 9.8f}, {5, 0, 9.8f},
                {5, 0, 9.8f}, {5, 0, 9.8f}, {5, 0, 9.8f}};
        for (float[] values : readings) {
            // The check runs before each send, so the shot can only come from the final reading.
            assertEquals(0, PhoneCamera.shots);
            Thread.sleep(510);
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, values).build());
            idle();
        }
        // The last still reading triggers exactly one shot, hides the hint and removes the sensor
        // listener.
        assertEquals(1, PhoneCamera.shots);
        assertEquals(View.GONE, screen.steadyView.getVisibility());
        assertFalse(shadowOf(sensors).hasListener(screen));
        click(R.id.stable_mode);
        // Turning the mode off and on again shows no second tip: only one dialog has ever been
        // shown.
        click(R.id.stable_mode);
        assertEquals("AntiShake Shot", latestHelpTitle());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    // Job 10
    @Test
    public void touchShotShowsItsTipOnceAndATapShoots() throws Exception {
        returning(0);
        start(null);
        click(R.id.menu_normal);
        click(R.id.touch_mode);
        // Touch mode's tip shows when the mode is first used.
        assertEquals("Touch Shot", latestHelpTitle());
        touch(160, 200, 160, 200);
        // A tap on the preview shoots once.
        assertEquals(1, PhoneCamera.shots);
        latestPhoto("Normal");
        click(R.id.touch_mode);
        // With touch mode off again a tap shoots nothing, and the tip appeared only once.
        touch(160, 200, 160, 200);
        assertEquals(1, PhoneCamera.shots);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    // Job 11
    @Test
    public void swipesStepColourEffectsAndSceneModesWithAToast() throws Exception {
        returning(0);
        // The camera offers the effects none, mono and sepia and the scenes auto, night and beach,
        // starting at none and auto.
        camera(0, "effect-values", "none,mono,sepia", "effect", "none", "scene-mode-values", "auto,night,beach",
                "scene-mode", "auto");
        start(null);
        // A left-to-right swipe steps the effect back, wrapping from none to sepia, and toasts its
        // name.
        touch(50, 200, 250, 200);
        assertEquals("sepia", screen.camera.getParameters().getColorEffect());
        assertEquals("sepia", ShadowToast.getTextOfLatestToast());
        // A right-to-left swipe steps forward, wrapping from sepia to none.
        touch(250, 200, 50, 200);
        assertEquals("none", ShadowToast.getTextOfLatestToast());
        // A downward swipe steps the scene forward, from auto to night.
        touch(160, 100, 160, 300);
        assertEquals("night", screen.camera.getParameters().getSceneMode());
        assertEquals("night", ShadowToast.getTextOfLatestToast());
        // Changing the effect from none to mono resets the scene to auto.
        touch(250, 200, 50, 200);
        assertEquals("mono", screen.camera.getParameters().getColorEffect());
        assertEquals("auto", screen.camera.getParameters().getSceneMode());
        // An upward swipe steps the scene back, wrapping from auto to beach, and resets the effect
        // to none.
        touch(160, 300, 160, 100);
        assertEquals("beach", screen.camera.getParameters().getSceneMode());
        assertEquals("none", screen.camera.getParameters().getColorEffect());
        assertEquals("beach", ShadowToast.getTextOfLatestToast());
    }

    // Job 12
    @Test
    public void tapToFocusSetsTheAreaShowsTheIndicatorThenTheResult() throws Exception {
        returning(0);
        start(null);
        View preview = screen.findViewById(R.id.mPreviewLayoutNormal);
        // The tap lands at the preview's centre.
        touch(preview.getWidth() / 2f, preview.getHeight() / 2f, preview.getWidth() / 2f, preview.getHeight() / 2f);
        assertEquals(View.VISIBLE, screen.focusView.getVisibility());
        assertEquals(R.drawable.focus_start, shadowOf(screen.focusView.getDrawable()).getCreatedFromResId());
        // The centre maps to 0 on the camera's -1000..1000 focus grid, and autofocus is requested.
        assertEquals(0, screen.camera.getParameters().getFocusAreas().get(0).rect.centerX());
        assertTrue(shadowOf(screen.camera).hasRequestedAutoFocus());
        shadowOf(screen.camera).invokeAutoFocusCallback(true, screen.camera);
        idle();
        // On success the indicator is hidden with focus_done set, the focus areas are cleared, and
        // the focus sound plays once.
        assertEquals(View.GONE, screen.focusView.getVisibility());
        assertEquals(R.drawable.focus_done, shadowOf(screen.focusView.getDrawable()).getCreatedFromResId());
        assertNull(screen.camera.getParameters().getFocusAreas());
        assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.FOCUS_COMPLETE));
        touch(preview.getWidth() / 2f, preview.getHeight() / 2f, preview.getWidth() / 2f, preview.getHeight() / 2f);
        // A failed focus shows focus_error and plays no sound, so the count stays at 1.
        shadowOf(screen.camera).invokeAutoFocusCallback(false, screen.camera);
        idle();
        assertEquals(R.drawable.focus_error, shadowOf(screen.focusView.getDrawable()).getCreatedFromResId());
        assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.FOCUS_COMPLETE));
    }

    // Job 13
    @Test
    public void cameraErrorReopensTheCameraAndAnUnopenableCameraClosesTheScreen() throws Exception {
        returning(0);
        start(null);
        Camera first = screen.camera;
        // Fires the error callback the screen set on the camera, read from the camera's
        // mErrorCallback field.
        Camera.ErrorCallback errors = ReflectionHelpers.getField(first, "mErrorCallback");
        errors.onError(Camera.CAMERA_ERROR_SERVER_DIED, first);
        idle();
        assertTrue(shadowOf(first).isReleased());
        // The screen released the dead camera and opened another, ready to shoot.
        assertNotSame(first, screen.camera);
        assertTrue(screen.canCapture);
        // From now on, opening a camera throws.
        PhoneCamera.broken = true;
        // Each Camera holds its own callback, so it is read again from the one now in use.
        errors = ReflectionHelpers.getField(screen.camera, "mErrorCallback");
        errors.onError(Camera.CAMERA_ERROR_SERVER_DIED, screen.camera);
        idle();
        assertEquals("Can't connect to Camera", ShadowToast.getTextOfLatestToast());
        // When reopening fails the screen shows a toast and finishes.
        assertTrue(screen.isFinishing());
    }

    // Job 14
    @Test
    public void galleryAndSettingsButtonsOpenTheirScreens() throws Exception {
        returning(0);
        start(null);
        click(R.id.gallery_normal);
        // The gallery button starts Gallery.
        assertEquals(Gallery.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        click(R.id.menu_normal);
        ViewGroup menu = (ViewGroup) screen.findViewById(R.id.outer_linear_more);
        // The menu's last entry starts Preferences.
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        assertEquals(Preferences.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
