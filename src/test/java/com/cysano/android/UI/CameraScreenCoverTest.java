/*
 * Drives CameraScreenCover through Robolectric, one job per test, with the camera shadowed by
 * PhoneCamera so each shot hands over an 800x600 picture of four coloured quarters. Phone.setUp
 * runs before each test, and owned products are reset after it. A save runs off the main thread,
 * so tests wait on the screen's saveTask future and then call idle(), which joins any
 * ThumbnailLoader thread before draining the main looper so that posted UI updates have run. Saved
 * bands are read back and checked by quarter colour, so where a colour lands shows how the picture
 * was cut or mirrored.
 */
package com.cysano.android.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.cysano.android.Phone.assertColour;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaActionSound;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.BillingService;
import com.cysano.android.Phone;
import com.cysano.android.Phone.PhoneCamera;
import com.cysano.android.R;
import com.cysano.android.preview.CameraPreview;
import com.cysano.android.util.CameraUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaActionSound;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** The cover screen's jobs, each from its start. The camera gives 800x600 pictures here. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneCamera.class)
public class CameraScreenCoverTest {

    /**
     * Colours are written as 0xRRGGBB for Phone.assertColour, which lets each channel be off by
     * less than 60 after JPEG compression.
     */
    private static final int RED = 0xFF0000, GREEN = 0x00FF00, BLUE = 0x0000FF;

    @Before
    public void phone() {
        // PhoneCamera keeps its settings in static fields, so they are reset here before every
        // test.
        Phone.setUp();
    }

    @After
    public void unpaid() {
        // Called with no products, so the premium ownership that one test sets is not left behind
        // for the next.
        BillingService.setOwned();
    }

    @Test
    public void typeMenuOpensTheCoverScreenWithPreviewAndBand() throws Exception {
        CameraScreenNormal normal = Robolectric.buildActivity(CameraScreenNormal.class).setup().get();
        normal.findViewById(R.id.camera_type_facebook_cover_textview).performClick();
        // The started intent is taken from the shadow and launched by hand, since Robolectric does
        // not start activities itself.
        Intent next = shadowOf(normal).getNextStartedActivity();
        assertEquals(CameraScreenCover.class.getName(), next.getComponent().getClassName());
        CameraScreenCover cover = start(next).get();
        ViewGroup preview = cover.findViewById(R.id.preview_cover);
        View band = cover.findViewById(R.id.band_cover);
        assertTrue(preview.getChildAt(0) instanceof CameraPreview);
        assertEquals(preview.getWidth(), band.getWidth());
        // The band keeps an 851:315 shape by integer division: a band 480 px wide must be
        // 480*315/851 = 177 px tall.
        assertEquals(band.getWidth() * 315 / 851, band.getHeight());
        assertEquals(View.VISIBLE, band.getVisibility());
    }

    @Test
    public void shutterSavesTheWatermarkedBandAndShowsItsThumbnail() throws Exception {
        CameraScreenCover screen = start(new Intent()).get();
        screen.findViewById(R.id.shutter_cover).performClick();
        // Right after the click the save is still running, so the spinner shows and further shots
        // are blocked.
        assertEquals(View.VISIBLE, screen.progressView.getVisibility());
        assertFalse(screen.canCapture);
        awaitSave(screen);
        File saved = CameraUtils.getLatestFile();
        assertTrue(saved.getName().matches("FB_COVER_\\d{8}_\\d{6}\\.jpg"));
        // The file being among the scanner's saved paths shows it was passed to
        // MediaScannerConnection.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.toString()));
        BufferedImage band = ImageIO.read(saved);
        assertEquals(800, band.getWidth());
        // The band takes the picture's full 800 px width and 800*315/851 = 296 px of its height.
        assertEquals(800 * 315 / 851, band.getHeight());
        // Red at y=40 and blue at y=250 show that the band starts in the picture's upper half and
        // ends in its lower half; a band cut from the top row would still be red at y=250.
        assertColour(RED, band, 100, 40);
        assertColour(GREEN, band, 700, 40);
        assertColour(BLUE, band, 100, 250);
        // More than 20 bright pixels in the yellow quarter are the watermark added when premium is
        // not owned.
        assertTrue(watermarkPixels(band) > 20);
        assertEquals(View.INVISIBLE, screen.progressView.getVisibility());
        assertTrue(screen.canCapture);
        Bitmap thumbnail = ((BitmapDrawable) screen.galleryButton.getDrawable()).getBitmap();
        // The thumbnail is scaled to exactly 76 by 26 dp, not to the band's own 851:315 shape.
        assertEquals(CameraUtils.dpToPx(76), thumbnail.getWidth());
        assertEquals(CameraUtils.dpToPx(26), thumbnail.getHeight());
    }

    @Test
    public void premiumOwnerGetsNoWatermark() throws Exception {
        // Ownership is set before the screen is built.
        BillingService.setOwned("premium");
        CameraScreenCover screen = start(new Intent()).get();
        await(() -> screen.unusedFlagA);
        shoot(screen);
        // With premium owned, the yellow quarter has no bright pixels at all.
        assertEquals(0, watermarkPixels(ImageIO.read(CameraUtils.getLatestFile())));
    }

    @Test
    public void anotherAppGetsTheBandThroughTheNormalScreenAndNothingIsSaved() throws Exception {
        // An ACTION_IMAGE_CAPTURE intent makes the normal screen act for another app, so choosing
        // the cover type starts the cover screen for a result.
        CameraScreenNormal normal = Robolectric.buildActivity(CameraScreenNormal.class,
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE)).setup().get();
        normal.findViewById(R.id.camera_type_facebook_cover_textview).performClick();
        ShadowActivity.IntentForResult request = shadowOf(normal).getNextStartedActivityForResult();
        // Request code 1000 is the one the normal screen uses for the cover, and receiveResult
        // below answers with the same request intent.
        assertEquals(1000, request.requestCode);
        CameraScreenCover cover = start(request.intent).get();
        shoot(cover);
        assertTrue(cover.isFinishing());
        // Nothing goes to the gallery folder; the cover returns a file path in the "data" extra
        // instead.
        assertNull(CameraUtils.getLatestFile());
        Intent result = shadowOf(cover).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(cover).getResultCode());
        BufferedImage band = ImageIO.read(new File(result.getStringExtra("data")));
        assertEquals(800 * 315 / 851, band.getHeight());
        // Hands the cover's result back to the normal screen as the framework would, since
        // Robolectric does not route it.
        shadowOf(normal).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals(Activity.RESULT_OK, shadowOf(normal).getResultCode());
        Bitmap passedOn = shadowOf(normal).getResultIntent().getParcelableExtra("data");
        // The normal screen passes on a 256 px wide bitmap rather than the 800 px band, which
        // keeps its result under the 1 MB binder limit checked next.
        assertEquals(256, passedOn.getWidth());
        assertTrue(Phone.fitsABinderTransaction(shadowOf(normal).getResultIntent()));
        assertTrue(normal.isFinishing());
    }

    @Test
    public void aPictureThatDoesNotFitTheBandIsNotSavedAndTheShutterWorksAgain() throws Exception {
        CameraScreenCover screen = start(new Intent()).get();
        // From now on the camera hands over 400x300 while its parameters still say 800x600.
        PhoneCamera.halfSize = true;
        shoot(screen);
        // A picture of the wrong size is dropped: no file is saved, no thumbnail is set, and the
        // shutter works again.
        assertNull(CameraUtils.getLatestFile());
        assertNull(screen.galleryButton.getDrawable());
        assertTrue(screen.canCapture);
        // Back at full size, the next shot saves normally, so the screen did not stay stuck.
        PhoneCamera.halfSize = false;
        shoot(screen);
        assertEquals(800, ImageIO.read(CameraUtils.getLatestFile()).getWidth());
    }

    @Test
    public void switchOpensTheFrontCameraWhoseBandIsMirroredUnlessSelfieFlip() throws Exception {
        CameraScreenCover screen = start(new Intent()).get();
        Camera back = screen.camera;
        screen.findViewById(R.id.switch_cover).performClick();
        // Switching releases the back camera before it opens id 1.
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(screen.frontCamera && screen.canCapture);
        shoot(screen);
        // Green sits at the top left, where the picture has red, so the front camera's band is
        // mirrored left to right.
        assertColour(GREEN, ImageIO.read(CameraUtils.getLatestFile()), 100, 40);
        // commit() writes at once, so the next shot already reads the new preference.
        screen.preferences.edit().putBoolean("isSelfieFlipEnabled", true).commit();
        shoot(screen);
        // With selfie flip on, red is back at the top left, which means no mirroring.
        assertColour(RED, ImageIO.read(CameraUtils.getLatestFile()), 100, 40);
    }

    @Test
    public void timerTapsCycleThroughTheSecondsAndTheCountdownShoots() throws Exception {
        CameraScreenCover screen = start(new Intent()).get();
        // Turning the timer on shows the countdown text, which starts at 3.
        screen.findViewById(R.id.timer_cover).performClick();
        assertEquals(View.VISIBLE, screen.countDownText.getVisibility());
        StringBuilder shown = new StringBuilder(screen.countDownText.getText());
        for (int i = 0; i < 5; i++) {
            screen.countDownText.performClick();
            shown.append(' ').append(screen.countDownText.getText());
        }
        // Each tap steps through 3, 5, 15 and 30 and then wraps to 3, so five taps from 3 end on
        // 5.
        assertEquals("3 5 15 30 3 5", shown.toString());
        screen.findViewById(R.id.shutter_cover).performClick();
        // With the timer set, the shutter starts the countdown rather than a save, so no saveTask
        // exists yet.
        assertNull(screen.saveTask);
        // Moves the main looper's clock six seconds ahead, past the 5 s countdown, so the shot is
        // taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        awaitSave(screen);
        assertTrue(CameraUtils.getLatestFile().exists());
        // After the shot the text returns to the chosen 5 seconds.
        assertEquals("5", screen.countDownText.getText().toString());
    }

    @Test
    public void antiShakeShootsAfterSixStillReadingsInARow() throws Exception {
        CameraScreenCover screen = start(new Intent()).get();
        SensorManager sensors = (SensorManager) screen.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // With anti-shake on, the shutter waits for steady readings instead of shooting at once.
        screen.findViewById(R.id.stable_cover).performClick();
        screen.findViewById(R.id.shutter_cover).performClick();
        assertEquals(View.VISIBLE, screen.steadyView.getVisibility());
        // The screen times readings by the wall clock: one still, one shaken, then five still.
        for (float z : new float[] {9.8f, 12f, 12f, 12f, 12f, 12f, 12f}) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 0f, z}).build());
            // The sleeps put the readings just over half a second apart.
            Thread.sleep(510);
        }
        // Five still readings after the shake are not yet enough.
        assertNull(screen.saveTask);
        // The sixth still reading in a row triggers the shot.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 0f, 12f}).build());
        awaitSave(screen);
        assertTrue(CameraUtils.getLatestFile().exists());
        assertEquals(View.GONE, screen.steadyView.getVisibility());
        // Once it has shot, the screen unregisters itself from the sensor and hides the steady
        // hint.
        assertFalse(shadowOf(sensors).hasListener(screen));
    }

    @Test
    public void tapFocusesThereShowingTheIndicatorAndSound() throws Exception {
        CameraScreenCover screen = start(new Intent()).get();
        View preview = screen.findViewById(R.id.preview_cover);
        // The tap lands three quarters of the way across the preview and halfway down.
        float x = preview.getWidth() * 0.75f, y = preview.getHeight() * 0.5f;
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(View.VISIBLE, screen.focusView.getVisibility());
        assertEquals(R.drawable.focus_start, shadowOf(screen.focusView.getDrawable()).getCreatedFromResId());
        Camera.Area area = screen.camera.getParameters().getFocusAreas().get(0);
        // Camera focus areas use -1000..1000 on each axis: 0.75 of the way across maps to -1000 +
        // 0.75*2000 = 500, and halfway down maps to 0.
        assertEquals(500, area.rect.centerX());
        assertEquals(0, area.rect.centerY());
        // Reports a successful autofocus to the callback that the screen registered.
        shadowOf(screen.camera).invokeAutoFocusCallback(true, screen.camera);
        idle();
        // On success the indicator switches to focus_done, the focus-complete sound plays once,
        // and the focus areas are cleared.
        assertEquals(R.drawable.focus_done, shadowOf(screen.focusView.getDrawable()).getCreatedFromResId());
        assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.FOCUS_COMPLETE));
        assertNull(screen.camera.getParameters().getFocusAreas());
    }

    @Test
    public void cameraErrorReopensTheCamera() throws Exception {
        CameraScreenCover screen = start(new Intent()).get();
        Camera broken = screen.camera;
        // The screen's error callback is read from the Camera's mErrorCallback field by reflection
        // and fired as if the camera service had died.
        Camera.ErrorCallback callback = ReflectionHelpers.getField(broken, "mErrorCallback");
        callback.onError(Camera.CAMERA_ERROR_SERVER_DIED, broken);
        idle();
        assertTrue(shadowOf(broken).isReleased());
        // The screen released the dead camera, opened a new one, built a new CameraPreview and can
        // shoot again.
        assertNotSame(broken, screen.camera);
        assertTrue(screen.canCapture);
        assertTrue(((ViewGroup) screen.findViewById(R.id.preview_cover)).getChildAt(0) instanceof CameraPreview);
    }

    @Test
    public void galleryButtonShowsTheNewestPhotoOrNothing() throws Exception {
        // The folder the screen saves into, taken as the parent of a freshly named output file.
        File folder = CameraUtils.createOutputFile(0, 0).getParentFile();
        File older = new File(folder, "older.jpg"), newest = new File(folder, "newest.jpg");
        // The older file holds three bytes that are not an image.
        try (FileOutputStream out = new FileOutputStream(older)) {
            out.write(new byte[] {1, 2, 3});
        }
        try (FileOutputStream out = new FileOutputStream(newest)) {
            out.write(Phone.jpeg(800, 600));
        }
        // Moving the older file's time a minute back makes the order certain even if both files
        // were written within the same clock tick; only the newest file, a real JPEG, is shown.
        older.setLastModified(newest.lastModified() - 60000);
        ActivityController<CameraScreenCover> controller = start(new Intent());
        Bitmap thumbnail = ((BitmapDrawable) controller.get().galleryButton.getDrawable()).getBitmap();
        // The thumbnail made from the newest photo is 76 dp wide.
        assertEquals(CameraUtils.dpToPx(76), thumbnail.getWidth());
        assertTrue(older.delete() && newest.delete());
        // With both files deleted, pause and resume reload the button, which then shows no image.
        controller.pause().resume();
        idle();
        assertNull(controller.get().galleryButton.getDrawable());
    }

    /**
     * setup() runs create, start and resume and makes the window visible; idle() then lets the
     * gallery thumbnail finish loading.
     */
    private static ActivityController<CameraScreenCover> start(Intent intent) throws InterruptedException {
        ActivityController<CameraScreenCover> controller =
                Robolectric.buildActivity(CameraScreenCover.class, intent).setup();
        idle();
        return controller;
    }

    private static void shoot(CameraScreenCover screen) throws Exception {
        screen.findViewById(R.id.shutter_cover).performClick();
        awaitSave(screen);
    }

    private static void awaitSave(CameraScreenCover screen) throws Exception {
        // Waits up to 10 s for the background save, and a timeout or a failure in the save throws
        // and fails the test; idle() then runs what the save posted to the main thread.
        screen.saveTask.get(10, TimeUnit.SECONDS);
        idle();
    }

    /** Lets the gallery thumbnail loaders finish, then runs what waits on the main thread. */
    private static void idle() throws InterruptedException {
        // Looks at every live thread and joins each ThumbnailLoader for at most 10 s.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof ThumbnailLoader) {
                thread.join(10000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 times, 10 ms apart, idling the main looper each time so that answers posted
     * from other threads are delivered; it fails if the condition is still false after about five
     * seconds.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** White watermark pixels in the band's yellow (bottom right) part, where blue is otherwise 0. */
    private static int watermarkPixels(BufferedImage band) {
        int count = 0;
        // Scans the bottom right quarter, starting 10 rows and 20 columns past the middle to stay
        // clear of the quarter edges where JPEG blends colours; for an 800x296 band that is x
        // 420..799 and y 158..295.
        for (int y = band.getHeight() / 2 + 10; y < band.getHeight(); y++) {
            for (int x = band.getWidth() / 2 + 20; x < band.getWidth(); x++) {
                // Yellow's blue channel is 0, so a blue value above 150 means a white pixel.
                count += (band.getRGB(x, y) & 0xFF) > 150 ? 1 : 0;
            }
        }
        return count;
    }
}
