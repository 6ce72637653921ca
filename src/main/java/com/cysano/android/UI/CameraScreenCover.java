package com.cysano.android.UI;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaActionSound;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysano.android.R;
import com.cysano.android.preview.CameraPreview;
import com.cysano.android.util.CameraSettingsHelper;
import com.cysano.android.util.CameraUtils;
import com.cysano.android.util.LicenseChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Landscape camera for Facebook covers: it keeps a band of the cover's shape (851 by 315) across
 * the picture's whole width, watermarked unless premium.
 */
public class CameraScreenCover extends AppCompatActivity implements
        SensorEventListener, View.OnTouchListener {
    // region
    Camera camera;

    /**
     * countDownSeconds is the timer length shown on countDownText. pictureWidth and bandHeight are
     * set from the chosen picture size in attachCamera.
     */
    int cameraId, countDownSeconds = 3, pictureWidth, bandHeight;

    // The kept band in picture pixels: bandTop is its top edge and bandHeight its height.
    // bandLeft, its left edge, stays 0 because the band spans the whole width.
    int bandTop, bandLeft;

    /**
     * attachCamera sets canCapture and each takePicture call clears it. While it is false, focus
     * taps and direct shutter presses do nothing.
     */
    boolean frontCamera = false, canCapture = false, timerModeOn = false, stableModeOn = false,
            usingRecommendedSize = false, startedByThirdParty = false;

    // The premium flag: PremiumStatusListener sets it from the store's answer.
    boolean unusedFlagA = false;

    SharedPreferences preferences;

    ImageView focusView, galleryButton;

    View steadyView, progressView;

    ViewStub progressStub;

    TextView countDownText;

    MediaActionSound focusSound = null;

    PhotoSaveTask saveTask;

    LicenseChecker licenseChecker;

    CameraSettingsHelper cameraSettingsHelper;

    Camera.ShutterCallback shutterCallback = new ShutterSoundCallback(this);

    Camera.PictureCallback pictureCallback = new PictureTakenCallback(this);

    private CameraHandlerThread cameraThread = null;

    // Anti-shake: the last accepted reading and how many still readings came in a row.
    private float lastSum;

    /**
     * Zero lets the first reading pass the 500 ms gap. Its change from lastSum is spread over so
     * long that it counts as still.
     */
    private long lastReading = 0;

    private int stillReadings;
    // endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        setContentView(R.layout.camera_screen_cover);

        focusView = (ImageView) findViewById(R.id.focus_cover);
        galleryButton = (ImageView) findViewById(R.id.gallery_cover);
        steadyView = findViewById(R.id.steady_cover);
        countDownText = (TextView) findViewById(R.id.countdown_cover);

        // Another app's capture request, passed on by the normal screen, gets the picture back.
        startedByThirdParty = getIntent().getBooleanExtra("isStartedByThirdParty", false);

        // The camera used last on either screen is opened again.
        cameraId = preferences.getInt("lastUsedCamera", 0);
        frontCamera = cameraId != 0;

        findViewById(R.id.switch_cover).setOnClickListener(new CameraSwitchListener(this));
        countDownText.setOnClickListener(new TimerButtonListener(this));
        findViewById(R.id.preview_cover).setOnTouchListener(this);

        focusSound = new MediaActionSound();
        focusSound.load(MediaActionSound.FOCUS_COMPLETE);

        // The store's answer sets the premium flag; until then photos are watermarked.
        licenseChecker = new LicenseChecker(this);
        cameraSettingsHelper = new PremiumStatusListener(this);
        licenseChecker.startSetup(new LicenseCallback(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumeCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The camera is released on every pause, so resumeCamera always opens it again.
        saveSettingsAndRelease();
    }

    @Override
    protected void onDestroy() {
        licenseChecker.dispose();
        focusSound.release();
        if (cameraThread != null)
            cameraThread.quit();

        super.onDestroy();
    }

    void resumeCamera() {
        focusView.setVisibility(View.GONE);

        // The gallery button's thumbnail is loaded off the UI thread.
        new ThumbnailLoader(this).start();

        // Any camera still held is released first, because Camera.open throws on a camera already
        // in use.
        releaseCamera();

        openCameraAndWait(cameraId);

        // camera is still null here if opening failed, and attachCamera then returns at once.
        attachCamera(camera);
    }

    void saveSettingsAndRelease() {
        // commit() writes before returning, so the id is stored even if the process ends after the
        // pause.
        preferences.edit().putInt("lastUsedCamera", cameraId).commit();

        releaseCamera();

        // A waiting anti-shake shot is dropped.
        unregisterSteadySensor();
        steadyView.clearAnimation();
        steadyView.setVisibility(View.GONE);
    }

    // Opens the camera with the given id. CameraHandlerThread runs this on its own thread.
    void openCamera(int id) {
        try {
            // On failure camera keeps its old value, which resumeCamera has just set to null.
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    // Opens the camera with the given id through the helper thread and waits until it is open.
    void openCameraAndWait(int id) {
        if (cameraThread == null)
            cameraThread = new CameraHandlerThread(this);

        cameraThread.runAndWait(id);
    }

    final void releaseCamera() {
        if (camera != null) {
            // The preview's surface goes before the camera it shows.
            ((FrameLayout) findViewById(R.id.preview_cover)).removeAllViews();

            // The preview is stopped before the camera is released. Setting camera to null
            // afterwards keeps this from running twice and tells the other methods there is no
            // camera.
            camera.stopPreview();

            camera.release();

            camera = null;
        }
    }

    void attachCamera(Camera newCamera) {
        // A camera that failed to open leaves nothing to attach.
        if (newCamera == null)
            return;

        camera = newCamera;

        Camera.Parameters parameters = camera.getParameters();

        // As on the normal screen, the sizes of each facing are worked out on its first opening.
        String firstOpening = frontCamera ? "isFrontCameraOpeningFirstTime" : "isBackCameraOpeningFirstTime";

        if (preferences.getBoolean(firstOpening, true)) {
            CameraUtils.saveSupportedResolutions(camera, frontCamera, preferences);

            preferences.edit().putBoolean(firstOpening, false).commit();
        }

        String resolution = preferences.getString(
                frontCamera ? "selectedCoverFrontRes" : "selectedCoverBackRes", null);

        usingRecommendedSize = resolution.equals(preferences.getString(
                frontCamera ? "recommendeFrontPictureSizeForCover" : "recommendeBackPictureSizeForCover", null));

        // "width*height", for example "1280*720".
        String[] parts = resolution.split("\\*");

        // A value not of the form width*height throws NumberFormatException here.
        pictureWidth = Integer.parseInt(parts[0].trim());
        int pictureHeight = Integer.parseInt(parts[1].trim());

        // The band has the cover's shape across the whole width, in the middle of the height.
        // Example: 1280x720 gives a band 1280 * 315 / 851 = 473 high, from 123 down.
        bandHeight = pictureWidth * 315 / 851;
        bandTop = (pictureHeight - bandHeight) / 2;

        Camera.Size previewSize = CameraUtils.chooseOptimalSize(
                parameters.getSupportedPreviewSizes(), pictureWidth, pictureHeight);

        parameters.setPictureSize(pictureWidth, pictureHeight);
        parameters.setPreviewSize(previewSize.width, previewSize.height);

        camera.setParameters(parameters);

        // The preview is as large as the screen allows at its own shape, and the band frame marks
        // the part that is kept.
        DisplayMetrics dm = getResources().getDisplayMetrics();

        FrameLayout previewLayout = (FrameLayout) findViewById(R.id.preview_cover);

        ViewGroup.LayoutParams previewParams = previewLayout.getLayoutParams();

        // Example: a 1920x1080 screen and a 1440x1080 preview first give 1920 x 1440, which is too
        // tall, so the preview becomes 1440 x 1080. A 1280x720 preview fills 1920 x 1080.
        previewParams.width = dm.widthPixels;
        previewParams.height = dm.widthPixels * previewSize.height / previewSize.width;

        if (previewParams.height > dm.heightPixels) {
            previewParams.height = dm.heightPixels;
            previewParams.width = dm.heightPixels * previewSize.width / previewSize.height;
        }

        previewLayout.setLayoutParams(previewParams);

        View band = findViewById(R.id.band_cover);

        ViewGroup.LayoutParams bandParams = band.getLayoutParams();

        // The frame has the cover's shape at the preview's width, e.g. 1440 * 315 / 851 = 533
        // pixels high.
        bandParams.width = previewParams.width;
        bandParams.height = previewParams.width * 315 / 851;

        band.setLayoutParams(bandParams);

        camera.setErrorCallback(new CoverCameraErrorCallback(this));

        // Only one preview surface is ever kept in the frame.
        previewLayout.removeAllViews();

        previewLayout.addView(new CameraPreview(getApplicationContext(), camera));

        canCapture = true;
    }

    // region Shutter logic

    public void shutterClicked(View v) {
        if (timerModeOn) {
            // The timer button takes no clicks while the countdown runs.
            countDownText.setClickable(false);

            countDownText.setBackground(null);

            // The extra second covers the first tick, so the countdown starts at countDownSeconds.
            ScaleAnimation scale = new ScaleAnimation(0f, 2f, 0f, 2f);

            scale.setDuration(1000);

            // Example: 3 seconds gives a 4000 ms timer ticking every 1000 ms, the same length as
            // the scale animation.
            new CaptureCountdownTimer(this, (countDownSeconds + 1) * 1000, 1000, scale).start();
        } else if (stableModeOn) {
            steadyView.setVisibility(View.VISIBLE);

            steadyView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.steady_mode_animation));

            // Still readings from an earlier wait do not count toward this shot.
            stillReadings = 0;

            SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

            // The picture is then taken in onSensorChanged once the phone holds still.
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        } else if (canCapture && camera != null) {
            camera.takePicture(preferences.getBoolean("isShutterVolumeEnabled", true) ? shutterCallback : null,
                    null, pictureCallback);

            // Cleared at once so another press cannot call takePicture during this capture.
            canCapture = false;
        }
    }

    // The timer and anti-shake modes exclude each other, as on the normal screen.
    public void timerModeClicked(View v) {
        timerModeOn = !timerModeOn;

        // The nested call turns the other mode off and updates its icon. That mode is then off, so
        // the calls do not loop.
        if (timerModeOn && stableModeOn)
            stableModeClicked(findViewById(R.id.stable_cover));

        ((ImageView) v).setImageResource(timerModeOn ? R.drawable.ic_av_timer_white_24dp_selected
                : R.drawable.ic_av_timer_white_24dp);

        countDownText.setText(countDownSeconds + "");

        countDownText.setVisibility(timerModeOn ? View.VISIBLE : View.GONE);
    }

    public void stableModeClicked(View v) {
        stableModeOn = !stableModeOn;

        if (stableModeOn && timerModeOn)
            timerModeClicked(findViewById(R.id.timer_cover));

        if (!stableModeOn) {
            unregisterSteadySensor();

            steadyView.clearAnimation();

            steadyView.setVisibility(View.GONE);
        }

        ((ImageView) v).setImageResource(stableModeOn ? R.drawable.ic_steady_selected : R.drawable.ic_steady);
    }

    /**
     * Removes this listener from every sensor. onPause calls it even when nothing is registered.
     */
    final void unregisterSteadySensor() {
        ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();

        // As on the normal screen: readings at least 500 ms apart, each still when the change of
        // the summed axes per millisecond, times 10000, is at most 5.
        if (now - lastReading > 500) {
            float sum = event.values[0] + event.values[1] + event.values[2];

            // Example: the sum moving 0.2 over 600 ms gives 0.2 / 600 * 10000 = 3.3, which is
            // still. Moving 0.5 gives 8.3 and starts the count again.
            stillReadings = Math.abs(sum - lastSum) / (now - lastReading) * 10000.0F > 5.0F ? 0 : stillReadings + 1;

            lastReading = now;

            lastSum = sum;

            // The picture is taken once the phone has been still for six readings in a row.
            if (stillReadings >= 6 && canCapture && camera != null) {
                camera.takePicture(preferences.getBoolean("isShutterVolumeEnabled", true) ? shutterCallback : null,
                        null, pictureCallback);

                canCapture = false;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    // endregion

    // Tap to focus
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Focus needs an open camera that is not in the middle of a capture.
        if (event.getAction() == MotionEvent.ACTION_UP && camera != null && canCapture) {
            List<String> focusModes = camera.getParameters().getSupportedFocusModes();

            // The tap in the camera's -1000..1000 focus coordinates; the landscape preview is not
            // turned.
            int areaX = (int) (2000.0F * event.getX() / v.getWidth() - 1000.0F);
            // Example: a tap in the middle of the preview gives 0, 0, and one on its left edge
            // gives x = -1000.
            int areaY = (int) (2000.0F * event.getY() / v.getHeight() - 1000.0F);

            // half is the half side of the focus square, in the same -1000..1000 units.
            int half = CameraUtils.dpToPx(30);

            // As on the normal screen, a tap whose focus area would leave that range is ignored.
            if (focusModes != null && focusModes.contains("auto") && areaX - half >= -1000
                    && areaY - half >= -1000 && areaX + half <= 1000 && areaY + half <= 1000) {
                Animation fadeOut = new AlphaAnimation(1.0F, 0.0F);
                fadeOut.setDuration(300);
                // The indicator fades over 300 ms, starting 3 s later. The fade is handed to the
                // focus listener or to the error step.
                fadeOut.setStartOffset(3000);

                // The indicator is centred on the tap.
                int size = (int) getResources().getDimension(R.dimen.focus_view_size);

                RelativeLayout.LayoutParams focusParams = (RelativeLayout.LayoutParams) focusView.getLayoutParams();

                // Adding the preview's left and top moves the tap from preview coordinates into
                // its parent's.
                focusParams.leftMargin = v.getLeft() + (int) event.getX() - size / 2;
                focusParams.topMargin = v.getTop() + (int) event.getY() - size / 2;

                focusView.setLayoutParams(focusParams);

                focusView.setImageResource(R.drawable.focus_start);

                focusView.setVisibility(View.VISIBLE);

                focusView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.focus_scale));

                // Any focus still running is stopped before the new area is set.
                camera.cancelAutoFocus();

                Camera.Parameters params = camera.getParameters();

                List<Camera.Area> focusAreas = new ArrayList<>();

                focusAreas.add(new Camera.Area(new Rect(areaX - half, areaY - half, areaX + half, areaY + half), 1000));

                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

                params.setFocusAreas(focusAreas);

                // Exposure is metered on the same square where the camera supports metering areas.
                if (params.getMaxNumMeteringAreas() > 0)
                    params.setMeteringAreas(focusAreas);

                // setParameters or autoFocus may throw on a device that rejects the area. The
                // error step then runs on the UI thread.
                try {
                    camera.setParameters(params);

                    camera.autoFocus(new AutoFocusListener(this, focusModes, fadeOut));
                } catch (Exception ex) {
                    runOnUiThread(new FocusErrorDisplayRunnable(this, fadeOut));
                }
            }
        }

        // Returning true for ACTION_DOWN keeps this listener receiving the matching ACTION_UP.
        return true;
    }

    public void galleryClicked(View v) {
        startActivity(new Intent(this, Gallery.class));
    }
}
