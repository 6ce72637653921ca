/*
 * Runs a full-screen photo capture screen on the legacy android.hardware.Camera API: onResume
 * opens a camera through resumeCamera and setCamera, and onPause hands over to saveState, which
 * stores the chosen modes in SharedPreferences and releases the camera, sensors and timers. A
 * single shared Camera.Parameters object is filled step by step, with flash, zoom, picture and
 * preview sizes, fps range, colour effect and scene mode, and is only pushed to the camera when
 * one of these methods calls setParameters. The preview is laid out either as a box that fills the
 * width, or as a framed square whose size depends on the stored picture resolution for the current
 * camera type and facing. A picture can be taken from the shutter button, the volume keys, a
 * countdown, a tap in touch mode, or once the accelerometer reports the device has been still.
 * When started for ACTION_IMAGE_CAPTURE, deliverResult returns the picture to the caller instead
 * of leaving it in the app.
 */
package com.cysano.android.UI;

import android.animation.LayoutTransition;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cysano.android.R;
import com.cysano.android.adapter.FlashSpinnerAdapter;
import com.cysano.android.preview.CameraPreview;
import com.cysano.android.util.CameraUtils;
import com.cysano.android.util.PasscodeHelper;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The activity is itself the accelerometer listener, the preview touch listener, the flash spinner
 * listener and the zoom bar listener, so each registration passes this instance. Its public
 * ...Clicked(View) methods take the tapped icon, but onCreate and onResume also call several of
 * them with null to restore a mode without any icon.
 */
public class CameraScreenNormal extends AppCompatActivity implements
        SensorEventListener, View.OnTouchListener, AdapterView.OnItemSelectedListener, SeekBar.OnSeekBarChangeListener {
    // region
    private CameraPreview cameraPreview;

    /**
     * These four labels are looked up again on every cameraOptionClicked call.
     * setCameraOptionSelected dereferences them, so cameraOptionClicked has to have run at least
     * once before it is used.
     */
    private TextView normalTypeText, squareTypeText, profileTypeText,
            whatsappTypeText;

    /**
     * Read from the camera in setCamera and then changed in place by the flash, zoom, size and fps
     * code. The swipe and tap-to-focus code in onTouch works on separate copies taken from
     * camera.getParameters(), so their changes never reach this object.
     */
    private Camera.Parameters parameters;

    private ImageView shutterButton, switchCameraButton,
            menuButton, cameraOptionButton, timerModeIcon, stableModeIcon;

    ImageView galleryButton;

    ImageView focusView;

    private FrameLayout previewLayout;

    private RelativeLayout container;

    ViewStub progressStub;

    /**
     * moreMenuView, timerView and steadyView are null until their ViewStub is inflated, the first
     * time the menu, the timer or steady shooting is used. After that the same view is only shown
     * and hidden.
     */
    private View innerSquare, coverupView, coverdownView, moreMenuView = null,
            timerView = null;

    View steadyView = null, progressView = null;

    /**
     * Each stub field is looked up with findViewById just before it is used. Once a stub has been
     * inflated it has left the view tree, so the lookup returns null and the code falls back to
     * the inflated view it already holds.
     */
    private ViewStub moreMenuStub = null, timerStub = null, steadyStub = null;

    /**
     * countdownSeconds starts at 3, one of the values (3, 5, 15) that shutterButtonClicked maps to
     * a countdown length; any other value gives 31000 ms. cameraType picks the layout in
     * setCamera: 0 is normal, and 2, 3 and 4 are square. A sensorSamplesCollected of -1 makes
     * medianSample return 0.
     */
    int cameraIndex, cameraType, savedRotation, countdownSeconds = 3,
            sampleIndex, pictureRotation, quarterTurnDegrees = 90,
            sensorSamplesCollected = -1, displayRotation, displayOrientation,
            coverHeight, coverWidth, coverX, coverY, sceneIndex = 0,
            topbarHeight, colorIndex = 0, actionBarHeight = 0;

    /**
     * statusBarOffset is set only by layoutSquarePreview. It holds the action bar size when the
     * square preview sits below the top bar, and 0 otherwise. It reduces the height the preview
     * may take, and onTouch adds the bar height to tap Y values while it is non-zero.
     */
    private int screenWidth, screenHeight, pictureWidth, pictureHeight,
            previewWidth, previewHeight, statusBarOffset = 0;

    /**
     * Five orientation readings that medianSample sorts in place.
     */
    int[] orientationSamples = new int[5];

    /**
     * Set from EXTRA_OUTPUT when the screen was started for ACTION_IMAGE_CAPTURE. When it is null,
     * deliverResult returns a scaled copy inside the result intent instead of writing a file.
     */
    private Uri outputUri;

    private Spinner flashSpinner;

    Camera camera;

    TextView countdownText, progressText;

    Toast filterToast;

    SavePhotoTask captureTask;

    private Camera.Size previewSize;

    /**
     * The down values are recorded on ACTION_DOWN and the up values on ACTION_UP. onTouch uses
     * their difference to tell a swipe from a tap.
     */
    private float touchDownX, touchUpX, touchDownY, touchUpY;

    /**
     * Time in milliseconds of the last accelerometer reading that onSensorChanged accepted;
     * readings that arrive within 500 ms of it are ignored. Because it starts at 0, the first
     * reading is always accepted, with a very large elapsed time.
     */
    private long lastSensorEvent = 0;

    private List<Camera.Size> pictureSizes;

    // Flash mode
    private int flashMode;

    private SensorManager sensorManager;

    private Sensor accelerometer;

    /**
     * Axis values of the last accepted reading, starting at 0.
     */
    private float lastX, lastY, lastZ;

    /**
     * Six flags, newest at index 0, where true means the reading was judged still. A new array is
     * made on each steady-mode shutter press.
     */
    private boolean[] shakeHistory;

    /**
     * canCapture is set by setCamera once a preview is installed. It is cleared after each
     * takePicture attempt, so further presses or sensor readings start no new capture until
     * setCamera sets it again.
     */
    boolean frontCamera = false, timerEnabled = false, stableEnabled = false,
            startedByIntent = false, usingRecommendedSize = false, canCapture = false;

    private boolean optionsOpen = false, menuOpen = false, zoomEnabled = false, touchEnabled = false,
            pendingFocus = false, pendingShutter = false, pendingZoom = false, pendingMode = false;

    // Zoom bar
    private SeekBar zoomBar;

    /**
     * A "width*height" string read from preferences, for example "1920*1080", which
     * loadPictureResolution parses.
     */
    private String pictureResolution = null;

    /**
     * The scene modes and colour effects the open camera supports, which can be null on a device
     * with none. sceneIndex and colorIndex index into these lists.
     */
    List<String> sceneModes, colorEffects, supportedFlashModes;

    /**
     * Only one countdown runs at a time, because startCountdown cancels the previous timer before
     * it creates a new one.
     */
    private CountDownTimer countdownTimer;

    /**
     * Replaced on every focus tap and released in saveState.
     */
    MediaActionSound focusSound = null;

    OrientationEventListener orientationListener;

    /**
     * The default shared preferences. They hold the last camera, flash, camera type and modes,
     * first-use flags and the per-facing resolution strings, and are also passed to
     * CameraUtils.saveSupportedResolutions.
     */
    SharedPreferences preferences;
    // endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched before anything else, because most of the setup below reads stored values.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        setContentView(R.layout.camera_screen_normal);
        // The boolean this returns is not used here; onBackPressed uses the same call to decide
        // whether to leave.
        PasscodeHelper.check(CameraScreenNormal.this);

        // region Initialize views

        flashSpinner = (Spinner) findViewById(R.id.flash_normal);
        switchCameraButton = (ImageView) findViewById(R.id.switch_camera_normal);
        menuButton = (ImageView) findViewById(R.id.menu_normal);
        cameraOptionButton = (ImageView) findViewById(R.id.camera_spinner_normal);
        galleryButton = (ImageView) findViewById(R.id.gallery_normal);
        shutterButton = (ImageView) findViewById(R.id.shutter_button_normal);
        previewLayout = (FrameLayout) findViewById(R.id.mPreviewLayoutNormal);
        innerSquare = findViewById(R.id.inner_square_normal);
        container = (RelativeLayout) findViewById(R.id.container_normal);
        coverupView = findViewById(R.id.coverup_normal);
        coverdownView = findViewById(R.id.coverdown_normal);
        focusView = (ImageView) findViewById(R.id.focus_view);

        // endregion

        // region Transition layout

        LayoutTransition layoutTransition = container.getLayoutTransition();

        // CHANGING animates the container's children when their bounds change, for example when a
        // type switch gives the preview new layout params. The 300 ms duration applies to every
        // transition type of this LayoutTransition.
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING);

        layoutTransition.setDuration(300);

        // endregion

        // region Get preferences

        if (preferences.getBoolean("needs_preference_update", true)) {
            // While the flag is absent or true, every stored preference is wiped and only the flag
            // is written back as false, so this reset happens once. The keys read below then fall
            // back to their defaults, such as -1 for flash and 0 for the camera.
            System.out.println("needs update cleared");

            Editor ed = preferences.edit();

            ed.clear();

            ed.putBoolean("needs_preference_update", false);

            ed.commit();
        }

        // -1 means no flash mode has been stored. setCamera's flash switch has no case for it, so
        // the camera keeps its own flash setting until the user picks one.
        flashMode = preferences.getInt("lastUsedFlash", -1);

        // 0 makes resumeCamera open the back-facing id and 1 the front-facing id; any non-zero
        // value marks frontCamera here.
        cameraIndex = preferences.getInt("lastUsedCamera", 0);

        flashSpinner.setAdapter(new FlashSpinnerAdapter(
                CameraScreenNormal.this, R.layout.flash_spinner_layout));

        // Spinner positions use the same codes as flashMode in setCamera and onItemSelected: 0 on,
        // 1 off, 2 auto, 3 torch.
        flashSpinner.setSelection(flashMode);

        if (cameraIndex != 0) {
            frontCamera = true;
        }

        // onItemSelected does nothing while parameters is null, which stays true until setCamera
        // has run for an opened camera.
        flashSpinner.setOnItemSelectedListener(CameraScreenNormal.this);

        // endregion

        // region Obtain the screen size for determining preview size

        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The display size in pixels is read only here. Both preview layout methods use it as the
        // space available.
        screenWidth = dm.widthPixels;

        screenHeight = dm.heightPixels;

        //endregion

        zoomBar = (SeekBar) findViewById(R.id.zoom_bar_normal);

        zoomBar.setOnSeekBarChangeListener(CameraScreenNormal.this);

        previewLayout.setOnTouchListener(CameraScreenNormal.this);

        // region Get the image uri if the intent is image capture

        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(getIntent().getAction())) {
            // startedByIntent makes the cover type start its screen for a result, which
            // onActivityResult turns into this screen's result.
            startedByIntent = true;

            try {
                // With no extras, getExtras() returns null, and the resulting exception is
                // swallowed. outputUri then stays null and deliverResult returns an inline copy
                // instead.
                outputUri = getIntent().getExtras().getParcelable(
                        MediaStore.EXTRA_OUTPUT);
            } catch (Exception e) {
            }
        }

        // Used for the square crop offset in layoutSquarePreview and to shift tap Y positions in
        // onTouch.
        actionBarHeight = (int) getResources().getDimension(
                R.dimen.action_bar_size);

        // endregion

        // Resume features that were used last time.

        if (preferences.getBoolean("wasTimerUsedLastTime", false)) {
            // These calls run before onResume opens a camera. zoomModeClicked therefore finds
            // parameters null and sets no maximum, and setCamera sets it later because zoomEnabled
            // is already true.
            timerModeClicked(null);
        }

        if (preferences
                .getBoolean("wasStableModeUsedLastTime", false))
            stableModeClicked(null);

        if (preferences.getBoolean("wasZoomUsedLastTime", false))
            zoomModeClicked(null);

        if (preferences.getBoolean("wasTouchModeUsedLastTime", false))
            touchModeClicked(null);

        if (!preferences.getBoolean("is_shortcut_created", false)) {
            // Sent only once, because the flag is stored right after the broadcast.
            createShortcut();


            Editor ed = preferences.edit();

            ed.putBoolean("is_shortcut_created", true);

            ed.commit();
        }
    }

    @Override
    protected void onPause() {

        super.onPause();

        // saveState both stores the modes and releases the camera, orientation listener, timer,
        // sensor listener and sound. onResume rebuilds these through resumeCamera, so nothing
        // camera-related survives a pause.
        saveState();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // region Report app opened to facebook

        FacebookSdk.sdkInitialize(getApplicationContext());

        // The Facebook SDK is initialised and an app activation is reported on every resume,
        // before the camera is opened.
        AppEventsLogger.activateApp(CameraScreenNormal.this, "YOUR_FACEBOOK_APP_ID");

        // endregion

        resumeCamera();

        // On the first open, the type list is opened before the coach marks are shown. The flag is
        // written only after both calls, so a failure in either leaves it true for the next
        // resume.
        if (preferences.getBoolean("isAppOpeningFirstTime", true)) {
            System.out.println("..................first time");

            cameraOptionClicked(null);

            showCoachMarks();

            Editor ed = preferences.edit();

            ed.putBoolean("isAppOpeningFirstTime", false);

            ed.commit();
        }
    }

    // region Coach mark

    private void showCoachMarks() {
        // The coach marks are shown in a full-screen dialog with no title over a partly
        // transparent black background. Each listener class below receives, when it is built, the
        // activity and the dialog views it acts on.
        final Dialog dialog = new Dialog(CameraScreenNormal.this,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor("#88000000")));

        dialog.setContentView(R.layout.coach_marks);

        final RelativeLayout settingHelp = (RelativeLayout) dialog
                .findViewById(R.id.setting_help);

        final RelativeLayout filterHelp = (RelativeLayout) dialog
                .findViewById(R.id.filter_help);

        final Button dismissHelp1 = (Button) dialog
                .findViewById(R.id.dismiss_help);

        TextView typetipText = (TextView) dialog
                .findViewById(R.id.picture_type_help);

        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) typetipText
                .getLayoutParams();

        // The tip's position is handled by a global layout listener on the activity's camera type
        // list, not on the dialog. It receives the tip's layout params and the tip view.
        findViewById(R.id.camera_spinner_layout).getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new SpinnerLayoutListener(CameraScreenNormal.this, params,
                                typetipText));

        final Button dismissHelp2 = (Button) dialog
                .findViewById(R.id.dismiss_help2);

        dialog.setOnDismissListener(new DismissRetryListener(CameraScreenNormal.this, filterHelp,
                dialog, dismissHelp1));

        dismissHelp1.setOnClickListener(new ToggleLayoutClickListener(CameraScreenNormal.this,
                settingHelp, filterHelp, dialog));

        dismissHelp2
                .setOnClickListener(new DismissDialogClickListener(CameraScreenNormal.this, dialog));

        dialog.findViewById(R.id.coach_root).setOnClickListener(
                new CloseDialogClickListener(CameraScreenNormal.this, dialog));

        dialog.show();
    }

    // endregion

    protected int medianSample() {
        // Returns 0 until a sample has been counted. Otherwise it sorts all five slots and picks
        // index sensorSamplesCollected / 2; with a count of 4, that is index 2, the middle of the
        // five.
        if (sensorSamplesCollected < 0)
            return 0;

        Arrays.sort(orientationSamples);
        return orientationSamples[sensorSamplesCollected / 2];
    }

    protected void onRotationChanged() {
    }

    protected void resumeCamera() {
        // region Initialize variables

        zoomBar.setProgress(0);

        // The zoom bar and the effect indexes restart at 0 for the newly opened camera. cameraType
        // comes back from preferences, defaulting to 3, which setCamera lays out as a square
        // preview.
        sceneIndex = 0;

        colorIndex = 0;

        cameraType = preferences.getInt("lastUsedCameraType", 3);

        // LOW_PROFILE dims the status and navigation bars while the preview is shown.
        getWindow()
                .getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

        // endregion

        if (focusView != null)
            focusView.setVisibility(View.GONE);

        // A new thread is started on each resume and given the activity.
        new ThumbnailLoaderThread(CameraScreenNormal.this).start();

        // region Orientation detection

        orientationListener = new OrientationTracker(CameraScreenNormal.this,
                CameraScreenNormal.this, SensorManager.SENSOR_DELAY_NORMAL);

        // The listener is made again on every resume, because saveState disables it and sets the
        // field to null.
        if (orientationListener != null) {
            orientationListener.enable();
        }

        // endregion

        // region Open the camera

        releaseCamera();

        // The facing constant is passed to Camera.open as the camera id. A stored value other than
        // 0 or 1 opens nothing, so camera stays null after releaseCamera, and setCamera(null) has
        // nothing to stop.
        switch (preferences.getInt("lastUsedCamera", 0)) {
            case 0:
                openCameraAndWait(Camera.CameraInfo.CAMERA_FACING_BACK);
                break;
            case 1:
                openCameraAndWait(Camera.CameraInfo.CAMERA_FACING_FRONT);
                break;
        }

        // setCamera must run after the open: it reads the parameters and then applies flash,
        // orientation and layout, and installs the preview.
        setCamera(camera);

        // endregion

        // region Switch camera

        switchCameraButton
                .setOnClickListener(new CameraSwitchClickListener(CameraScreenNormal.this));

        // endregion

        // Update UI about timer mode

        if (timerEnabled && countdownText != null) {
            // A timer that was on when the screen paused gets its countdown label back, showing
            // the last chosen seconds. This happens only if the label has already been inflated.
            countdownText.setBackground(getResources().getDrawable(
                    R.drawable.count_down_background));

            countdownText.setClickable(true);

            countdownText
                    .setText(countdownSeconds
                            + "");

            countdownText.setVisibility(View.VISIBLE);
        }
    }

    protected void saveState() {
        Editor ed = preferences.edit();

        // cameraIndex is not changed anywhere in this class after onCreate, so the value restored
        // there is written back unless something else changes it.
        ed.putInt("lastUsedCamera", cameraIndex);

        ed.putInt("lastUsedFlash", flashMode);

        ed.putInt("lastUsedCameraType", cameraType);

        if(timerEnabled) {
            ed.putBoolean("wasTimerUsedLastTime", true);
        }
        else {
            ed.putBoolean("wasTimerUsedLastTime", false);
        }

        if(stableEnabled) {
            ed.putBoolean("wasStableModeUsedLastTime", true);
        }
        else {
            ed.putBoolean("wasStableModeUsedLastTime", false);
        }

        if(zoomEnabled) {
            ed.putBoolean("wasZoomUsedLastTime", true);
        }
        else {
            ed.putBoolean("wasZoomUsedLastTime", false);
        }

        if(touchEnabled) {
            ed.putBoolean("wasTouchModeUsedLastTime", true);
        }
        else {
            ed.putBoolean("wasTouchModeUsedLastTime", false);
        }

        ed.commit();

        if (camera != null) {
            // The preview callback and cameraPreview's surface-holder callback are removed before
            // release, so surface changes that arrive afterwards no longer reach a released
            // camera.
            camera.setPreviewCallback(null);

            cameraPreview.getHolder().removeCallback(cameraPreview);

            camera.release();

            camera = null;

        }

        if (orientationListener != null) {
            orientationListener.disable();

            orientationListener = null;
        }

        if (countdownTimer != null)
            countdownTimer.cancel();

        if (countdownText != null)
            countdownText.clearAnimation();

        if (steadyView != null) {
            steadyView.clearAnimation();

            steadyView.setVisibility(View.GONE);
        }

        // Called whatever the mode is; it does nothing if sensorManager was never created.
        stopSteadyListening();


        if (focusSound != null)
            focusSound.release();
    }

    // region Menu

    public void menuClicked(View v) {
        // The view's rotation property is set to -90 while this animation runs from 90 to 0 on top
        // of it. The icon therefore appears to turn from 0 to -90 degrees over 600 ms and stay
        // there. rotateBack does the reverse: the property is reset to 0, the animation runs from
        // -90 to 0, and the icon turns back over 300 ms.
        RotateAnimation rotate = new RotateAnimation(90, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        rotate.setDuration(600);

        rotate.setFillAfter(true);

        RotateAnimation rotateBack = new RotateAnimation(-90, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        rotateBack.setDuration(300);

        rotateBack.setFillAfter(false);

        if (!menuOpen) {

            ((ImageView) v).setImageDrawable(getResources().getDrawable(
                    R.drawable.more_selected));

            // On the first open the stub is inflated. After that the stub is gone from the tree,
            // and the menu view kept from the first inflation is shown again.
            moreMenuStub = (ViewStub) findViewById(R.id.stub_import_normal);

            if (moreMenuStub != null) {
                moreMenuView = moreMenuStub.inflate();
            } else {
                moreMenuView.setVisibility(View.VISIBLE);
            }

            // Mode icons are only switched to their selected image here; unselected icons keep
            // whatever image they last had. The timer and stable icon fields are captured so the
            // mode methods can reset them later.
            if (timerEnabled) {
                timerModeIcon = (ImageView) moreMenuView
                        .findViewById(R.id.timer_mode);

                timerModeIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_av_timer_white_24dp_selected));
            }


            if (stableEnabled) {
                stableModeIcon = (ImageView) moreMenuView
                        .findViewById(R.id.stable_mode);

                stableModeIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_steady_selected));
            }

            if (zoomEnabled) {
                ImageView zoomMode = (ImageView) moreMenuView
                        .findViewById(R.id.zoom_mode);

                zoomMode.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_zoom_selected));
            }

            if (touchEnabled) {
                ImageView touchMode = (ImageView) moreMenuView
                        .findViewById(R.id.touch_mode);

                touchMode.setImageDrawable(getResources().getDrawable(
                        R.drawable.tocuh_shot_selected));
            }


            LinearLayout menuLayout = (LinearLayout) moreMenuView
                    .findViewById(R.id.outer_linear_more);

            Animation ani = AnimationUtils.loadAnimation(
                    CameraScreenNormal.this, R.anim.menu_coming_in);

            // ORDER_REVERSE animates the last menu item first. A delay of 0.5 starts each item
            // half of the animation's duration after the previous one.
            LayoutAnimationController controller = new LayoutAnimationController(
                    ani);

            controller.setOrder(LayoutAnimationController.ORDER_REVERSE);

            controller.setDelay(0.5f);

            menuLayout.setLayoutAnimation(controller);

            menuLayout.startLayoutAnimation();

            menuButton.startAnimation(rotate);

            menuButton.setRotation(-90);

            menuOpen = true;
        } else {
            ((ImageView) v).setImageDrawable(getResources().getDrawable(
                    R.drawable.more));

            if (moreMenuView != null) {
                LinearLayout layout = (LinearLayout) moreMenuView
                        .findViewById(R.id.outer_linear_more);

                Animation ani = AnimationUtils.loadAnimation(
                        CameraScreenNormal.this, R.anim.menu_going_out);

                LayoutAnimationController controller = new LayoutAnimationController(
                        ani);

                controller.setDelay(0.5f);

                layout.setLayoutAnimation(controller);

                layout.startLayoutAnimation();

                // The menu is hidden in the same call that starts the going-out layout animation.
                moreMenuView.setVisibility(View.GONE);

                menuButton.startAnimation(rotateBack);

                menuButton.setRotation(0);
            }

            menuOpen = false;
        }
    }

    // endregion

    // region Set camera options

    public void cameraOptionClicked(View v) {
        // The type labels are looked up on every call, which also sets them up for
        // setCameraOptionSelected and cameraTypeClicked.
        ScrollView cameraSpinnerLayout = (ScrollView) findViewById(R.id.camera_spinner_layout);

        normalTypeText = (TextView) findViewById(R.id.camera_type_normal_textview);
        squareTypeText = (TextView) findViewById(R.id.camera_type_square_textview);
        profileTypeText = (TextView) findViewById(R.id.camera_type_facebook_profile_textview);
        whatsappTypeText = (TextView) findViewById(R.id.camera_type_whatsapp_textview);

        RotateAnimation rotate = new RotateAnimation(90, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        rotate.setDuration(600);

        rotate.setFillAfter(true);

        RotateAnimation rotateBack = new RotateAnimation(-90, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        rotateBack.setDuration(300);

        rotateBack.setFillAfter(false);

        // Uses the same icon rotation as menuClicked: 0 to -90 degrees when opening the list and
        // back to 0 when closing it. The list is made INVISIBLE, not GONE, so it keeps its place
        // in the layout.
        if (!optionsOpen) {

            cameraOptionButton.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_menu_white_24dp_selected));

            cameraOptionButton.startAnimation(rotate);

            cameraSpinnerLayout.setVisibility(View.VISIBLE);

            cameraOptionButton.setRotation(-90);

            optionsOpen = true;

            // The current type is highlighted each time the list opens, and the other three labels
            // are cleared.
            setCameraOptionSelected(true);
        } else {
            cameraOptionButton.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_menu_white_24dp));

            cameraOptionButton.startAnimation(rotateBack);

            cameraOptionButton.setRotation(0);

            cameraSpinnerLayout.setVisibility(View.INVISIBLE);

            optionsOpen = false;
        }
    }

    private void setCameraOptionSelected(boolean isSelected) {
        // Maps cameraType to its label: 0 the normal label, 4 the square label, 3 whatsappTypeText
        // and 2 profileTypeText. Selecting a label clears the other three; deselecting clears only
        // that one. Any other value changes nothing.
        switch (cameraType) {
            case 0:
                normalTypeText.setSelected(isSelected);

                if (isSelected) {
                    squareTypeText.setSelected(false);
                    whatsappTypeText.setSelected(false);
                    profileTypeText.setSelected(false);
                }
                break;
            case 4:
                squareTypeText.setSelected(isSelected);

                if (isSelected) {
                    normalTypeText.setSelected(false);
                    whatsappTypeText.setSelected(false);
                    profileTypeText.setSelected(false);
                }
                break;
            case 3:
                whatsappTypeText.setSelected(isSelected);

                if (isSelected) {
                    squareTypeText.setSelected(false);
                    normalTypeText.setSelected(false);
                    profileTypeText.setSelected(false);
                }
                break;
            case 2:
                profileTypeText.setSelected(isSelected);

                if (isSelected) {
                    squareTypeText.setSelected(false);
                    whatsappTypeText.setSelected(false);
                    normalTypeText.setSelected(false);
                }
                break;
            default:
                break;
        }
    }

    public void cameraTypeClicked(View v) {
        // Choosing the type already active does nothing, and the list stays open. Any other type
        // deselects the old label, stores the new type, highlights it, lays out the preview again,
        // and closes the list by toggling cameraOptionClicked. Types 4, 3 and 2 share the square
        // layout and differ only in the preferences keys loadPictureResolution reads.
        switch (v.getId()) {
            case R.id.camera_type_normal_textview:
                if (cameraType != 0) {
                    setCameraOptionSelected(false);

                    cameraType = 0;

                    setCameraOptionSelected(true);

                    layoutNormalPreview();

                    cameraOptionClicked(null);
                }
                break;
            case R.id.camera_type_square_textview:
                if (cameraType != 4) {
                    setCameraOptionSelected(false);

                    cameraType = 4;

                    setCameraOptionSelected(true);

                    layoutSquarePreview();

                    cameraOptionClicked(null);
                }
                break;
            case R.id.camera_type_whatsapp_textview:
                if (cameraType != 3) {
                    setCameraOptionSelected(false);

                    cameraType = 3;

                    setCameraOptionSelected(true);

                    layoutSquarePreview();

                    cameraOptionClicked(null);
                }
                break;
            case R.id.camera_type_facebook_profile_textview:
                if (cameraType != 2) {
                    setCameraOptionSelected(false);

                    cameraType = 2;

                    setCameraOptionSelected(true);

                    layoutSquarePreview();

                    cameraOptionClicked(null);
                }
                break;
            // The cover type leaves cameraType unchanged and only clears its label. If the screen
            // was started by another app, the cover screen is started for request 1000 so its
            // picture can be passed on. Otherwise this activity finishes after starting it.
            case R.id.camera_type_facebook_cover_textview:
                setCameraOptionSelected (false);

                if (startedByIntent) {
                    startActivityForResult(
                            new Intent(CameraScreenNormal.this,
                                    CameraScreenCover.class)
                                    .putExtra(
                                            "isStartedByThirdParty",
                                            true),
                            1000);
                } else {


                    startActivity(new Intent(CameraScreenNormal.this,
                            CameraScreenCover.class));

                    finish();
                }

                cameraOptionClicked(null);
                break;
            default:
                break;
        }
    }

    // endregion

    // region Change camera mode

    public void zoomModeClicked(View v) {
        // Enabling shows the bar and, when a camera is open and supports zoom, sets its maximum to
        // getMaxZoom. Disabling only hides the bar; the zoom level already applied stays on the
        // camera.
        if (!zoomEnabled) {
            if (v != null) {
                ((ImageView) v).setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_zoom_selected));
            }

            zoomBar.setVisibility(View.VISIBLE);

            if (parameters != null && parameters.isZoomSupported()) {
                if (parameters.getMaxZoom() > 0) {
                    zoomBar.setMax(parameters.getMaxZoom());
                }
            }

            zoomEnabled = true;


        } else {
            ((ImageView) v).setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_zoom));

            zoomBar.setVisibility(View.GONE);

            zoomEnabled = false;
        }
    }

    public void timerModeClicked(View v) {
        // v is null when the mode is restored from onCreate; the null checks below then skip the
        // icon.
        timerModeIcon = (ImageView) v;

        // Timer and steady modes exclude each other, so turning on the timer first switches steady
        // mode off and stops the accelerometer listener.
        if (stableEnabled) {
            stableEnabled = false;

            stopSteadyListening();

            if (steadyView != null) {
                steadyView.clearAnimation();

                steadyView.setVisibility(View.GONE);
            }

            stableModeIcon.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_steady));
        }

        if (!timerEnabled) {
            timerEnabled = true;

            if (timerModeIcon != null) {
                timerModeIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_av_timer_white_24dp_selected));
            }

            // The stub's root is the countdown label itself, so the inflated view is kept both as
            // timerView and, cast, as countdownText.
            timerStub = (ViewStub) findViewById(R.id.timer_import_normal);

            if (timerStub != null) {
                timerView = timerStub.inflate();

                countdownText = (TextView) timerView;

                countdownText.setBackground(getResources().getDrawable(
                        R.drawable.count_down_background));

                countdownText.setClickable(true);

                countdownText.setOnClickListener(new TimerToggleClickListener(CameraScreenNormal.this));
            } else {
                // On a later enable, the label is shown again with its background and clickability
                // restored, and it shows the last chosen seconds.
                timerView.setVisibility(View.VISIBLE);

                countdownText.setBackground(getResources().getDrawable(
                        R.drawable.count_down_background));

                countdownText.setClickable(true);

                countdownText
                        .setText(countdownSeconds + "");

                countdownText.setVisibility(View.VISIBLE);
            }
        } else {
            // Turning the timer off also cancels a countdown that is running and stops its
            // animation.
            timerView.setVisibility(View.GONE);

            if (countdownTimer != null) {
                countdownTimer.cancel();
            }

            if (countdownText != null) {
                countdownText.setVisibility(View.INVISIBLE);

                countdownText.clearAnimation();
            }

            timerEnabled = false;

            timerModeIcon.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_av_timer_white_24dp));
        }
    }

    public void startCountdown(int milisec) {
        // Turns the total length back into the seconds value the shutter mapping expects, so the
        // selection survives the run. For example, 4000 ms gives 3 and 31000 ms gives 30.
        countdownSeconds = milisec / 1000 - 1;

        // Scales from 0 to 2x about the view origin over one second. It is replayed each tick by
        // NormalCaptureCountdownTimer, which receives it.
        ScaleAnimation scale = new ScaleAnimation(0f, 2f, 0f, 2f);

        scale.setDuration(1000);

        scale.setFillAfter(false);

        // The label is hidden when the countdown starts; the previous timer is cancelled before a
        // new one is created.
        countdownText.setVisibility(View.INVISIBLE);

        if (countdownTimer != null)
            countdownTimer.cancel();

        // Ticks every 1000 ms for the given total. The timer object is given the activity and the
        // scale animation to replay on each tick.
        countdownTimer = new NormalCaptureCountdownTimer(CameraScreenNormal.this, milisec, 1000,
                scale);

        countdownTimer.start();
    }

    public void stableModeClicked(View v) {
        // The mode help is shown only on the first use, because the flag is cleared before the
        // help opens.
        if (preferences.getBoolean("isStableModeBeingUsedFirstTime", true)) {
            Editor ed = preferences.edit();

            ed.putBoolean("isStableModeBeingUsedFirstTime", false);

            ed.commit();

            CameraUtils.showModeHelp("AntiShake Shot",
                    CameraScreenNormal.this);
        }

        // v is null when restored from onCreate; the enable branch then skips the icon.
        stableModeIcon = (ImageView) v;

        // Steady mode switches the timer off first, hiding its label and cancelling any countdown
        // in progress.
        if (timerEnabled) {
            if (timerView != null)
                timerView.setVisibility(View.INVISIBLE);

            if (countdownText != null) {
                countdownText.clearAnimation();
                countdownText.setVisibility(View.INVISIBLE);
            }

            if (countdownTimer != null) {
                countdownTimer.cancel();
            }

            timerEnabled = false;

            timerModeIcon.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_av_timer_white_24dp));

        }

        // Disabling unregisters the accelerometer and hides the steady indicator. Enabling only
        // sets the flag; listening starts when the shutter is pressed.
        if (stableEnabled) {
            stableEnabled = false;

            stopSteadyListening();

            if (steadyView != null) {
                steadyView.clearAnimation();

                steadyView.setVisibility(View.GONE);
            }

            stableModeIcon.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_steady));
        } else {
            stableEnabled = true;

            if (stableModeIcon != null) {
                stableModeIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_steady_selected));
            }
        }
    }

    final void stopSteadyListening() {
        // Unregisters this activity from every sensor. sensorManager stays null until the first
        // steady-mode shutter press, so before that this does nothing.
        if (sensorManager != null) {
            sensorManager.unregisterListener(CameraScreenNormal.this);
        }
    }

    // endregion

    // region Shutter logic

    public void shutterButtonClicked(View v) {
        // The press takes one of three paths: capture now, start a countdown, or start watching
        // the accelerometer. Steady and timer modes cannot both be on, because each one turns the
        // other off.
        if (!timerEnabled && !stableEnabled) {
            if (canCapture) {
                // The preference decides only whether shutterCallback is passed; pictureCallback
                // is passed in both cases. An exception from takePicture is printed and swallowed.
                if (preferences.getBoolean("isShutterVolumeEnabled", true)) {
                    try {
                        camera.takePicture(shutterCallback, null, pictureCallback);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    try {
                        camera.takePicture(null, null, pictureCallback);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Cleared whether or not takePicture threw.
                canCapture = false;
            }
        } else if (timerEnabled) {
            // While a countdown runs, the label cannot be clicked and shows no background.
            countdownText.setClickable(false);

            countdownText.setBackground(null);

            // The total is one second longer than the seconds shown: 3 gives 4000 ms, 5 gives 6000
            // ms, 15 gives 16000 ms, and any other value gives 31000 ms.
            if (countdownSeconds == 3) {
                startCountdown(4000);
            } else if (countdownSeconds == 5) {
                startCountdown(6000);
            } else if (countdownSeconds == 15) {
                startCountdown(16000);
            } else {
                startCountdown(31000);
            }

        } else if (stableEnabled) {
            // The steady indicator is inflated on the first use and shown again later, then its
            // animation is started.
            steadyStub = (ViewStub) findViewById(R.id.steady_import_normal);

            if (steadyStub != null) {
                steadyView = steadyStub.inflate();
            } else {
                steadyView.setVisibility(View.VISIBLE);
            }

            Animation anim = AnimationUtils.loadAnimation(
                    CameraScreenNormal.this, R.anim.steady_mode_animation);

            steadyView.startAnimation(anim);

            // A fresh history means six new still readings are needed before onSensorChanged takes
            // the picture.
            shakeHistory = new boolean[6];

            // The accelerometer listener stays registered until stopSteadyListening runs, either
            // when steady mode is turned off or in saveState.
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

            sensorManager.registerListener(this, accelerometer,
                    SensorManager.SENSOR_DELAY_NORMAL);

            sensorManager.registerListener(this, accelerometer,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Both callbacks are built together with the activity and hold a reference to it.
     */
    Camera.ShutterCallback shutterCallback = new NormalShutterCallback(this);

    Camera.PictureCallback pictureCallback = new NormalPictureTakenCallback(this);

    // endregion

    final void releaseCamera() {

        // setCamera(null) stops the preview of the current camera before it is released and the
        // field is cleared.
        setCamera(null);

        if (camera != null) {
            camera.release();

            camera = null;
        }
    }

    public void setCamera(Camera newCamera) {
        // With null, it only stops the current preview. With a camera, it takes the camera, reads
        // a fresh Parameters object, and then applies flash, orientation and layout and installs a
        // new preview, in that order.
        if (newCamera == null) {
            if (camera != null) {
                camera.stopPreview();
            }
        } else {
            camera = newCamera;

            // The parameters are read once here. Everything below, and the later zoom, flash and
            // size changes, write into this same object.
            parameters = camera.getParameters();

            sceneModes = parameters.getSupportedSceneModes();

            colorEffects = parameters.getSupportedColorEffects();

            if (zoomEnabled && parameters.isZoomSupported()) {
                if (parameters.getMaxZoom() > 0)
                    zoomBar.setMax(parameters.getMaxZoom());
            }

            // Flash is set only on a camera that CameraUtils reports as supporting flash;
            // otherwise supportedFlashModes keeps its earlier value.
            if (CameraUtils.supportsFlashOn(camera)) {
                supportedFlashModes = camera.getParameters().getSupportedFlashModes();

                // The stored code is applied only if the camera lists the matching mode. For
                // example, 3 sets torch only when "torch" is supported. -1 matches no case.
                switch (flashMode) {
                    case 0:
                        if (supportedFlashModes.contains("on")) {
                            parameters
                                    .setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                        }

                        break;
                    case 1:
                        if (supportedFlashModes.contains("off")) {
                            parameters
                                    .setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        }

                        break;
                    case 2:
                        if (supportedFlashModes.contains("auto")) {
                            parameters
                                    .setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                        }

                        break;
                    case 3:
                        if (supportedFlashModes.contains("torch")) {
                            parameters
                                    .setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        }

                        break;
                    default:
                        break;
                }

                camera.setParameters(parameters);
            }

            // Set display orientation

            if (frontCamera) {
                // Orientation follows frontCamera, which is set only in onCreate from the stored
                // camera index.
                setCameraOrientation(Camera.CameraInfo.CAMERA_FACING_FRONT, camera);
            } else {
                setCameraOrientation(Camera.CameraInfo.CAMERA_FACING_BACK, camera);
            }

            // 0 gives the normal layout, and 2, 3 and 4 the square one. Both layout methods set
            // picture and preview sizes and push the parameters, so any other value leaves the
            // sizes unset.
            switch (cameraType) {
                case 0:
                    layoutNormalPreview();

                    break;

                case 4:
                    layoutSquarePreview();
                    break;

                case 3:
                    layoutSquarePreview();
                    break;

                case 2:
                    layoutSquarePreview();
                    break;

                default:
                    break;
            }

            // The flash spinner is shown only when flash is supported, matching whether flash was
            // applied above.
            if (!CameraUtils.supportsFlashOn(camera)) {
                flashSpinner.setVisibility(View.GONE);
            } else {
                flashSpinner.setVisibility(View.VISIBLE);
            }

            if (camera != null) {
                camera.setErrorCallback(new CameraErrorCallback(CameraScreenNormal.this));

                // A new preview view is built for each camera. removeAllViews leaves it as the
                // only child of previewLayout.
                cameraPreview = new CameraPreview(
                        getApplicationContext(), camera);

                previewLayout.removeAllViews();

                previewLayout.addView(cameraPreview);

                // Capture is allowed from here on, until the next takePicture attempt clears the
                // flag.
                canCapture = true;
            }
        }
    }

    // region Preview layout

    private void layoutNormalPreview() {
        // The square frame and both cover bars are hidden; the preview box fills the width and is
        // aligned to the top.
        innerSquare.setVisibility(View.INVISIBLE);
        coverdownView.setVisibility(View.GONE);
        coverupView.setVisibility(View.GONE);

        configureNormalSize();

        RelativeLayout.LayoutParams previewLayoutParams = (RelativeLayout.LayoutParams) previewLayout
                .getLayoutParams();

        RelativeLayout.LayoutParams innerSquareLayoutParams = (RelativeLayout.LayoutParams) innerSquare
                .getLayoutParams();
        // The preview size is landscape and the screen is portrait, so the box height is
        // previewWidth scaled by screenWidth / previewHeight. For a 1280x720 preview on a
        // 1080x1920 screen, that gives 1280*1080/720 = 1920, which fits, so the width is 1080. On
        // a 1080x1776 screen, the height is capped at 1776 and the width becomes 720*1776/1280 =
        // 999.
        previewLayoutParams.height = previewWidth * screenWidth / previewHeight;

        if (previewLayoutParams.height > screenHeight) {
            previewLayoutParams.height = screenHeight;
            previewLayoutParams.width = previewHeight * screenHeight
                    / previewWidth;
        } else {
            previewLayoutParams.width = screenWidth;
        }

        innerSquareLayoutParams.width = previewLayoutParams.width;
        innerSquareLayoutParams.height = previewLayoutParams.height;

        innerSquareLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                RelativeLayout.TRUE);
        // A rule value of 0 removes the BELOW rule that layoutSquarePreview may have set.
        innerSquareLayoutParams.addRule(RelativeLayout.BELOW, 0);

        previewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                RelativeLayout.TRUE);
        previewLayoutParams.addRule(RelativeLayout.BELOW, 0);

        previewLayout.setLayoutParams(previewLayoutParams);
        innerSquare.setLayoutParams(innerSquareLayoutParams);

        // Sets a rectangle in picture pixels. Its height is previewHeight scaled to the picture
        // width, capped at the picture height, and it is centred vertically. For a 1920x1080
        // picture with a 1280x720 preview: 720*1920/1280 = 1080, so coverY is 0 and the rectangle
        // is the whole picture.
        coverHeight = previewHeight * pictureWidth / previewWidth;

        if (coverHeight > pictureHeight)
            coverHeight = pictureHeight;

        coverX = 0;
        coverWidth = pictureWidth;
        coverY = (pictureHeight - coverHeight) / 2;

        if (camera != null) {
            // With more than one supported fps range, the preview is stopped, the range at the
            // index given by CameraUtils.indexOfLargestRange is set, and the preview is restarted
            // after setParameters. This call also pushes the picture and preview sizes set by
            // configureNormalSize.
            List<int[]> fpsRanges = parameters.getSupportedPreviewFpsRange();

            if (fpsRanges.size() > 1) {
                camera.stopPreview();

                int rangeIndex = CameraUtils.indexOfLargestRange(fpsRanges);

                parameters.setPreviewFpsRange(fpsRanges.get(rangeIndex)[0],
                        fpsRanges.get(rangeIndex)[1]);
            }

            camera.setParameters(parameters);

            if (fpsRanges.size() > 1)
                camera.startPreview();
        }
    }

    private void layoutSquarePreview() {
        // The square frame and both cover bars are shown. The preview box is sized from the
        // picture and preview sizes, and the square frame matches the box width.
        innerSquare.setVisibility(View.VISIBLE);
        coverdownView.setVisibility(View.VISIBLE);
        coverupView.setVisibility(View.VISIBLE);

        configureSquareSize();

        RelativeLayout.LayoutParams previewLayoutParams = (RelativeLayout.LayoutParams) previewLayout
                .getLayoutParams();

        RelativeLayout.LayoutParams innerSquareLayoutParams = (RelativeLayout.LayoutParams) innerSquare
                .getLayoutParams();

        // Compares picture aspect with (screenWidth + action bar) / screenWidth. If the picture is
        // no longer than that, the preview goes below the top bar and loses the bar's height. For
        // a 1080 px wide screen with a 168 px bar, the limit is 1248*pictureHeight/1080: a
        // 1080x1080 picture goes below the bar, and a 1440x1080 one stays at the top.
        if (pictureWidth <= (float) (screenWidth + getResources()
                .getDimension(R.dimen.action_bar_size))
                * (float) pictureHeight / (float) screenWidth) {
            statusBarOffset = (int) getResources().getDimension(R.dimen.action_bar_size);

            previewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            previewLayoutParams.addRule(RelativeLayout.BELOW,
                    R.id.topbar);
        } else {
            statusBarOffset = 0;

            previewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                    RelativeLayout.TRUE);

            previewLayoutParams.addRule(RelativeLayout.BELOW, 0);
        }

        // If the picture fits twice in both the available height and the screen width, the box
        // becomes 2x, or 3x if it also fits three times, the preview size. It is then clamped
        // first to the available height and then to the screen width, keeping the preview's
        // aspect. For example, a 320x240 picture on a 1080x1920 screen passes both checks; with a
        // 320x240 preview the box is 720x960.
        if (pictureWidth * 2 <= (screenHeight - statusBarOffset)
                && pictureHeight * 2 <= screenWidth) {
            if (pictureWidth * 3 <= (screenHeight - statusBarOffset)
                    && pictureHeight * 3 <= screenWidth) {
                previewLayoutParams.width = previewHeight * 3;
                previewLayoutParams.height = previewWidth * 3;

                if (previewLayoutParams.height > (screenHeight - statusBarOffset)) {
                    previewLayoutParams.height = screenHeight - statusBarOffset;
                    previewLayoutParams.width = previewHeight * 3
                            * (screenHeight - statusBarOffset)
                            / (previewWidth * 3);

                    if (previewLayoutParams.width > screenWidth) {
                        previewLayoutParams.width = screenWidth;
                        previewLayoutParams.height = previewWidth * screenWidth
                                / previewHeight;
                    }
                }
            } else {
                previewLayoutParams.width = previewHeight * 2;
                previewLayoutParams.height = previewWidth * 2;

                if (previewLayoutParams.height > (screenHeight - statusBarOffset)) {
                    previewLayoutParams.height = screenHeight - statusBarOffset;
                    previewLayoutParams.width = previewHeight * 2
                            * (screenHeight - statusBarOffset)
                            / (previewWidth * 2);

                    if (previewLayoutParams.width > screenWidth) {
                        previewLayoutParams.width = screenWidth;
                        previewLayoutParams.height = previewWidth * screenWidth
                                / previewHeight;
                    }
                }
            }
        } else {
            // Otherwise the box fills the screen width, with the height scaled from the preview
            // aspect: a 1280x720 preview on a 1080x1920 screen gives 1080x1920. Only if that is
            // taller than the available height is the height capped and the width reduced to
            // match.
            previewLayoutParams.width = screenWidth;

            previewLayoutParams.height = previewWidth * screenWidth
                    / previewHeight;

            if (previewLayoutParams.height > (screenHeight - statusBarOffset)) {
                previewLayoutParams.height = screenHeight - statusBarOffset;
                previewLayoutParams.width = previewHeight
                        * (screenHeight - statusBarOffset) / previewWidth;
            }
        }

        // The frame is a square as wide as the box and always sits below the top bar.
        innerSquareLayoutParams.width = previewLayoutParams.width;
        innerSquareLayoutParams.height = previewLayoutParams.width;

        innerSquareLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        innerSquareLayoutParams.addRule(RelativeLayout.BELOW,
                R.id.topbar);

        previewLayout.setLayoutParams(previewLayoutParams);
        innerSquare.setLayoutParams(innerSquareLayoutParams);



        // The rectangle is a square in picture pixels, with its side computed as in
        // layoutNormalPreview and centred vertically.
        coverHeight = previewHeight * pictureWidth / previewWidth;

        if (coverHeight > pictureHeight)
            coverHeight = pictureHeight;

        // With the box at the top, coverX turns a screen distance along the box height into
        // picture width. The back camera measures the action bar height from the top, for example
        // 1920*168/1920 = 168. The front camera measures from the far end: height - bar - square,
        // for example 1920*(1920-168-1080)/1920 = 672. Below the bar, coverX is 0.
        if (statusBarOffset == 0) {
            if (frontCamera)
                coverX = pictureWidth
                        * (previewLayoutParams.height - actionBarHeight - innerSquareLayoutParams.height)
                        / previewLayoutParams.height;
            else
                coverX = pictureWidth * actionBarHeight
                        / previewLayoutParams.height;
        } else
            coverX = 0;

        coverWidth = coverHeight;
        coverY = (pictureHeight - coverHeight) / 2;

        // Debug output of the sizes and the computed rectangle.
        System.out.println("previ1ew=" + previewWidth + "*" + previewHeight
                + " picture=" + pictureWidth + "*" + pictureHeight
                + "  x,y=" + coverX + " " + coverY + " SF="+statusBarOffset+" Coverhieght="+coverHeight+" dw= dh= "+ screenWidth+"*"+screenHeight);

        // Same fps range handling as in layoutNormalPreview. This setParameters call also pushes
        // the sizes from configureSquareSize.
        if (camera != null) {
            List<int[]> fpsRanges = parameters.getSupportedPreviewFpsRange();

            if (fpsRanges.size() > 1) {
                camera.stopPreview();

                int rangeIndex = CameraUtils.indexOfLargestRange(fpsRanges);

                parameters.setPreviewFpsRange(fpsRanges.get(rangeIndex)[0],
                        fpsRanges.get(rangeIndex)[1]);
            }

            camera.setParameters(parameters);

            if (fpsRanges.size() > 1)
                camera.startPreview();
        }
    }

    // endregion

    // region Configure preview size

    private void configureNormalSize() {
        // Reads the stored picture size first, because the preview size is chosen to suit it. Both
        // sizes are only written into parameters here; the calling layout method pushes them to
        // the camera.
        loadPictureResolution();

        previewSize = CameraUtils.chooseOptimalSize(
                parameters.getSupportedPreviewSizes(), pictureWidth, pictureHeight);

        previewWidth = previewSize.width;
        previewHeight = previewSize.height;

        parameters.setPictureSize(pictureWidth, pictureHeight);
        parameters.setPreviewSize(previewWidth, previewHeight);
    }

    private void configureSquareSize() {
        // Works the same way as configureNormalSize, with debug output of the supported preview
        // sizes and the chosen ones.
        loadPictureResolution();
        for(Camera.Size s1: parameters.getSupportedPreviewSizes()) {
            System.out.println("supt pr "+s1.width+"*"+s1.height);
        }

        previewSize = CameraUtils.chooseOptimalSize(
                parameters.getSupportedPreviewSizes(), pictureWidth, pictureHeight);

        previewWidth = previewSize.width;
        previewHeight = previewSize.height;
        System.out.println("preview "+previewWidth+" "+previewHeight);
        System.out.println("pictre: "+pictureWidth+" "+pictureHeight);

        parameters.setPictureSize(pictureWidth, pictureHeight);
        parameters.setPreviewSize(previewWidth, previewHeight);
    }

    // endregion

    private void loadPictureResolution() {
        // Picks the stored resolution string for the current facing and camera type, then parses
        // it into pictureWidth and pictureHeight. For an unknown cameraType, pictureResolution
        // keeps its previous value.
        pictureSizes = parameters.getSupportedPictureSizes();

        if (frontCamera) {
            // Resolution preferences for each facing are filled by saveSupportedResolutions once.
            // The flag is then cleared so later opens only read them.
            if (preferences.getBoolean(
                    "isFrontCameraOpeningFirstTime", true)) {
                CameraUtils.saveSupportedResolutions(
                        camera, frontCamera, preferences);

                Editor ed = preferences.edit();

                ed.putBoolean("isFrontCameraOpeningFirstTime", false);

                ed.commit();
            }

            // Keys follow the pattern "selected<Type><Facing>Res". Only types 3 and 2 compare the
            // selection with a stored recommended size; types 0 and 4 always clear
            // usingRecommendedSize.
            switch (cameraType) {
                case 0:
                    pictureResolution = preferences.getString(
                            "selectedNormalFrontRes",
                            null);

                    usingRecommendedSize = false;
                    break;
                case 4:
                    pictureResolution = preferences.getString(
                            "selectedSquareFrontRes",
                            null);

                    usingRecommendedSize = false;

                    break;
                case 3:
                    pictureResolution = preferences.getString(
                            "selectedWhatsappFrontRes",
                            null);

                    // usingRecommendedSize is true only when the selected string equals the
                    // recommended one for this type and facing.
                    if (pictureResolution
                            .equals(preferences
                                    .getString(
                                            "recommendeFrontPictureSizeForWhatsapp",
                                            null))) {
                        usingRecommendedSize = true;
                    } else
                        usingRecommendedSize = false;

                    break;
                case 2:
                    pictureResolution = preferences.getString(
                            "selectedProfileFrontRes",
                            null);

                    if (pictureResolution
                            .equals(preferences
                                    .getString(
                                            "recommendeFrontPictureSizeForProfile",
                                            null))) {
                        usingRecommendedSize = true;
                    } else
                        usingRecommendedSize = false;

                    break;
                default:
                    break;
            }
        } else {

            if (preferences.getBoolean(
                    "isBackCameraOpeningFirstTime", true)) {
                CameraUtils.saveSupportedResolutions(
                        camera, frontCamera, preferences);

                Editor ed = preferences.edit();

                ed.putBoolean("isBackCameraOpeningFirstTime", false);

                ed.commit();
            }

            switch (cameraType) {
                case 0:
                    pictureResolution = preferences.getString(
                            "selectedNormalBackRes",
                            null);

                    usingRecommendedSize = false;

                    break;
                case 4:
                    pictureResolution = preferences.getString(
                            "selectedSquareBackRes",
                            null);

                    usingRecommendedSize = false;
                    break;
                case 3:
                    pictureResolution = preferences.getString(
                            "selectedWhatsappBackRes",
                            null);

                    if (pictureResolution
                            .equals(preferences
                                    .getString(
                                            "recommendeBackPictureSizeForWhatsapp",
                                            null))) {
                        usingRecommendedSize = true;
                    } else
                        usingRecommendedSize = false;
                    break;
                case 2:
                    pictureResolution = preferences.getString(
                            "selectedProfileBackRes",
                            null);

                    if (pictureResolution
                            .equals(preferences
                                    .getString(
                                            "recommendeBackPictureSizeForProfile",
                                            null))) {
                        usingRecommendedSize = true;
                    } else
                        usingRecommendedSize = false;
                    break;
                default:
                    break;
            }
        }

        // split takes a regex, so "*" is escaped to match a literal asterisk: "1920*1080" gives
        // width 1920 and height 1080, with spaces trimmed.
        String[] parts = pictureResolution.split("\\*");

        pictureWidth = Integer.parseInt(parts[0].trim());
        pictureHeight = Integer.parseInt(parts[1].trim());
    }

    void openCamera(int cID) {
        // Camera.open throws a RuntimeException when the camera cannot be opened. The camera field
        // is then left as it was, and a failure task is posted to the UI thread.
        try {
            camera = Camera.open(cID);
        } catch (final RuntimeException e) {
            runOnUiThread(new ConnectFailureTask(CameraScreenNormal.this));
        }
    }

    // Opens the camera with the given id through the helper thread.
    final void openCameraAndWait(int cID) {
        // The helper thread is made once and reused on later resumes. runAndWait is called while
        // holding the thread object's monitor.
        if (cameraThread == null)
            cameraThread = new CameraCommandThread(CameraScreenNormal.this);

        synchronized (cameraThread) {
            cameraThread.runAndWait(cID);
        }
    }

    /**
     * Created lazily by openCameraAndWait.
     */
    private CameraCommandThread cameraThread = null;

    //endregion

    // region Flash selection

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Selections are ignored until a camera's parameters have been read. After that, flashMode
        // records the chosen code even if the camera lacks that mode, so saveState stores what the
        // user picked.
        if (parameters != null) {
            switch (position) {
                case 0:
                    if (supportedFlashModes.contains("on")) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    }

                    flashMode = 0;
                    break;
                case 1:
                    if (supportedFlashModes.contains("off")) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    }

                    flashMode = 1;
                    break;
                case 2:
                    if (supportedFlashModes.contains("auto")) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    }

                    flashMode = 2;
                    break;
                case 3:
                    if (supportedFlashModes.contains("torch")) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    }

                    flashMode = 3;
                    break;
                default:
                    break;
            }

            // An exception from setParameters is printed and the selection is kept in flashMode.
            if (camera != null) {
                try {
                    camera.setParameters(parameters);
                } catch (Exception ex) {
                    System.out.println(ex.toString());
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    // endregion

    // region Zoom bar

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress runs from 0 to the bar's maximum, which setCamera and zoomModeClicked set to
        // getMaxZoom; it is passed directly as the zoom index.
        if (camera != null) {
            try {
                if (parameters.isZoomSupported() && parameters.getMaxZoom() > 0) {
                    parameters.setZoom(progress);
                }

                // The shared parameters are pushed as a whole on every zoom change. The current
                // colour effect and scene mode are therefore reapplied too, so they are not reset.
                // A camera without colour effects, or an effect index of -1, has none to reapply.
                if (colorEffects != null && colorIndex >= 0)
                    parameters.setColorEffect(colorEffects.get(colorIndex));

                // Scene mode is only rewritten when the device reports one, so devices without
                // scene modes are not sent one, nor a scene index of -1.
                if (parameters.getSceneMode() != null && sceneIndex >= 0) {
                    parameters.setSceneMode(sceneModes.get(sceneIndex));
                }

                camera.setParameters(parameters);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    // endregion

    private void setCameraOrientation(int cameraId, Camera targetCamera) {
        // Combines the display rotation with the sensor mounting angle. For a back camera mounted
        // at 90 with the display at ROTATION_0: (90 - 0 + 360) % 360 = 90. For a front camera at
        // 270: (0 + 270) % 360 = 270, and after mirroring (360 - 270) % 360 = 90.
        int degrees = 0;

        Camera.CameraInfo info = new Camera.CameraInfo();

        Camera.getCameraInfo(cameraId, info);

        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            displayOrientation = (degrees + info.orientation) % 360;
            // Compensate for the front camera mirror
            displayOrientation = (360 - displayOrientation) % 360;
        } else {
            displayOrientation = (info.orientation - degrees + 360) % 360;
        }

        // displayOrientation is stored even when no camera is passed.
        if (targetCamera != null) {
            targetCamera.setDisplayOrientation(displayOrientation);
        }
    }

    // Returns the picture to the app that requested the capture.
    void deliverResult(Bitmap bitmap) {
        // With an output URI, the bitmap is compressed to JPEG at quality 90 in memory and written
        // to the caller's URI; the stream closes at the end of the try. The activity finishes in
        // every case.
        if (outputUri != null) {
            try (OutputStream out = getContentResolver().openOutputStream(outputUri)) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, buffer);

                out.write(buffer.toByteArray());

                // Only a written picture is reported; otherwise the caller gets RESULT_CANCELED.
                setResult(RESULT_OK);
            } catch (Exception ex) {
            }
        } else {
            // Without EXTRA_OUTPUT a small copy, at most 256 pixels on its longer side, is
            // returned inline in the result intent under "data", as ACTION_IMAGE_CAPTURE callers
            // expect: the whole picture could pass the size limit of a binder transaction.
            float scale = 256f / Math.max(bitmap.getWidth(), bitmap.getHeight());
            // The scale makes the longer side 256. For a 4000x3000 picture, the scale is 0.064,
            // giving 256x192.
            setResult(RESULT_OK, new Intent("inline-data").putExtra("data", Bitmap.createScaledBitmap(bitmap,
                    Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true)));
        }

        finish();
    }

    // region Steady shot

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only accelerometer events are used, and onSensorChanged is only registered while steady
        // mode is waiting to shoot.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            long now = System.currentTimeMillis();

            // A reading is accepted only if more than 500 ms have passed since the last accepted
            // one, so six still readings span more than 2.5 seconds.
            if (now - lastSensorEvent > 500) {
                long elapsed = now - lastSensorEvent;

                lastSensorEvent = now;

                // The change in the sum of the three axes, divided by the elapsed milliseconds, is
                // compared with 5 / 10000. After 600 ms, a change above 0.3 in the summed axis
                // values counts as a shake.
                if (Math.abs(x + y + z - lastX - lastY - lastZ) / elapsed * 10000.0F > 5.0F) {
                    // The history shifts by one, slots 0 to 4 moving into 1 to 5 and the oldest
                    // dropping off, before the newest result is written to slot 0.
                    for (int i = 4; i > -1; i--) {
                        shakeHistory[i + 1] = shakeHistory[i];
                    }

                    shakeHistory[0] = false;
                } else {
                    for (int i = 4; i > -1; i--) {
                        shakeHistory[i + 1] = shakeHistory[i];
                    }

                    shakeHistory[0] = true;

                    // Take the picture once the device has been still for six readings
                    if (shakeHistory[0] && shakeHistory[1] && shakeHistory[2] && shakeHistory[3]
                            && shakeHistory[4] && shakeHistory[5] && canCapture && camera != null) {
                        if (preferences.getBoolean("isShutterVolumeEnabled", true)) {
                            camera.takePicture(shutterCallback, null, pictureCallback);
                        } else {
                            camera.takePicture(null, null, pictureCallback);
                        }

                        canCapture = false;
                    }
                }

                // Stored only for accepted readings, so the next comparison is against the last
                // reading that was judged.
                lastX = x;
                lastY = y;
                lastZ = z;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    // endregion

    // region Touch handling

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On release, a horizontal swipe over 60 dp changes the colour effect. Failing that, a
        // vertical swipe over 60 dp changes the scene mode. Any other release is a tap: it
        // focuses, or in touch mode takes the picture.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchUpX = event.getX();
            touchUpY = event.getY();

            float deltaX = touchUpX - touchDownX;
            float deltaY = touchUpY - touchDownY;

            if (Math.abs(deltaX) > CameraUtils.dpToPx(60)) {
                // Horizontal swipe changes the color effect
                if (filterToast != null) {
                    filterToast.cancel();
                }

                filterToast = Toast.makeText(CameraScreenNormal.this, "", Toast.LENGTH_SHORT);
                filterToast.setGravity(Gravity.CENTER, 0, 0);
                filterToast.setDuration(Toast.LENGTH_SHORT);

                // This uses the default toast layout: its view is cast to a LinearLayout, and its
                // first child's text is enlarged to 35 on a transparent background.
                LinearLayout toastLayout = (LinearLayout) filterToast.getView();
                ((TextView) toastLayout.getChildAt(0)).setTextSize(35.0F);
                toastLayout.setBackgroundColor(Color.TRANSPARENT);

                try {
                    // A right swipe steps back through the colour effects, wrapping from the first
                    // to the last; a left swipe steps forward, wrapping to 0. Any exception, for
                    // example when the camera lists no effects, is swallowed.
                    if (touchUpX > touchDownX) {
                        if (camera != null) {
                            colorIndex--;

                            if (colorIndex < 0) {
                                colorIndex = colorEffects.size() - 1;
                            }

                            Camera.Parameters params = camera.getParameters();
                            // Applying an effect resets the scene mode to auto and points
                            // sceneIndex at "auto", which is -1 if the camera does not list it.
                            params.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
                            sceneIndex = sceneModes.indexOf("auto");
                            params.setColorEffect(colorEffects.get(colorIndex));
                            camera.setParameters(params);

                            filterToast.setText(colorEffects.get(colorIndex));

                            // The toast is shown unless the front camera is in use on one of two
                            // device models, matched by their Build.MODEL suffix.
                            if (!frontCamera || !Build.MODEL.endsWith("GT-I9100G") && !Build.MODEL.endsWith("SGH-I727")) {
                                filterToast.show();
                            }
                        }
                    } else if (camera != null) {
                        // Steps forward through the colour effects, wrapping to 0 after the last.
                        colorIndex++;

                        if (colorIndex >= colorEffects.size()) {
                            colorIndex = 0;
                        }

                        Camera.Parameters params = camera.getParameters();
                        params.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
                        sceneIndex = sceneModes.indexOf("auto");
                        params.setColorEffect(colorEffects.get(colorIndex));
                        camera.setParameters(params);

                        filterToast.setText(colorEffects.get(colorIndex));

                        if (!frontCamera || !Build.MODEL.endsWith("GT-I9100G") && !Build.MODEL.endsWith("SGH-I727")) {
                            filterToast.show();
                        }
                    }
                } catch (Exception ex) {
                }
            } else if (Math.abs(deltaY) > CameraUtils.dpToPx(60)) {
                // Vertical swipe changes the scene mode
                if (filterToast != null) {
                    filterToast.cancel();
                }

                filterToast = Toast.makeText(CameraScreenNormal.this, "", Toast.LENGTH_SHORT);
                filterToast.setGravity(Gravity.CENTER, 0, 0);
                filterToast.setDuration(Toast.LENGTH_SHORT);

                LinearLayout toastLayout = (LinearLayout) filterToast.getView();
                ((TextView) toastLayout.getChildAt(0)).setTextSize(35.0F);
                toastLayout.setBackgroundColor(Color.TRANSPARENT);

                try {
                    // A downward swipe moves to the next scene mode and an upward swipe to the
                    // previous one, wrapping at both ends. Each change resets the colour effect to
                    // none and points colorIndex at "none".
                    if (touchUpY > touchDownY) {
                        if (camera != null) {
                            sceneIndex++;

                            if (sceneIndex >= sceneModes.size()) {
                                sceneIndex = 0;
                            }

                            Camera.Parameters params = camera.getParameters();
                            params.setColorEffect(Camera.Parameters.EFFECT_NONE);
                            colorIndex = colorEffects.indexOf("none");
                            params.setSceneMode(sceneModes.get(sceneIndex));
                            camera.setParameters(params);

                            filterToast.setText(sceneModes.get(sceneIndex));

                            if (!frontCamera || !Build.MODEL.endsWith("SGH-I727")) {
                                filterToast.show();
                            }
                        }
                    } else if (camera != null) {
                        sceneIndex--;

                        if (sceneIndex < 0) {
                            sceneIndex = sceneModes.size() - 1;
                        }

                        Camera.Parameters params = camera.getParameters();
                        params.setColorEffect(Camera.Parameters.EFFECT_NONE);
                        colorIndex = colorEffects.indexOf("none");
                        params.setSceneMode(sceneModes.get(sceneIndex));
                        camera.setParameters(params);

                        filterToast.setText(sceneModes.get(sceneIndex));

                        if (!frontCamera || !Build.MODEL.endsWith("SGH-I727")) {
                            filterToast.show();
                        }
                    }
                } catch (Exception ex) {
                }
            } else if (!touchEnabled) {
                // Tap to focus
                Animation fadeOut = new AlphaAnimation(1.0F, 0.0F);
                // The fade starts 3000 ms after it is applied and lasts 300 ms. It is handed to
                // the focus callback or to the fallback task that hides the indicator.
                fadeOut.setDuration(300);
                fadeOut.setStartOffset(3000);
                fadeOut.setFillAfter(false);

                RelativeLayout.LayoutParams focusParams = (RelativeLayout.LayoutParams) focusView
                        .getLayoutParams();

                // A new MediaActionSound is created on every focus tap. The one before is
                // released here, the last one in saveState.
                if (focusSound != null)
                    focusSound.release();
                // FOCUS_COMPLETE is loaded ahead of time so the sound is ready to play when
                // focusing finishes.
                focusSound = new MediaActionSound();
                focusSound.load(MediaActionSound.FOCUS_COMPLETE);

                Animation focusScale = AnimationUtils.loadAnimation(
                        CameraScreenNormal.this, R.anim.focus_scale);

                // Focus is attempted only while a capture is allowed and the camera lists the
                // "auto" focus mode.
                if (camera != null && canCapture && camera.getParameters() != null) {
                    List<String> supportedFocusModes = camera.getParameters().getSupportedFocusModes();

                    if (supportedFocusModes != null && supportedFocusModes.contains("auto")) {
                        // Map the touch point to the camera's -1000..1000 focus coordinates
                        int areaY = (int) (2000.0F * event.getX() / previewLayout.getWidth() - 1000.0F) * -1;
                        // Camera areas run from -1000 to 1000. Screen y becomes the area's x, and
                        // screen x, negated, becomes its y. A tap at (270, 480) on a 1080x1920 box
                        // gives areaY = 500 and areaX = -500.
                        int areaX = (int) (2000.0F * event.getY() / previewLayout.getHeight() - 1000.0F);

                        camera.cancelAutoFocus();

                        Camera.Parameters params = camera.getParameters();

                        ArrayList<Camera.Area> focusAreas = new ArrayList<>();

                        // The area is a square reaching dpToPx(30) either side of the mapped
                        // point, in camera coordinates.
                        Rect focusRect = new Rect(areaX - CameraUtils.dpToPx(30), areaY - CameraUtils.dpToPx(30),
                                CameraUtils.dpToPx(30) + areaX, CameraUtils.dpToPx(30) + areaY);

                        // A tap whose area would cross the -1000..1000 bounds is ignored, with no
                        // indicator and no focus.
                        if (areaX - CameraUtils.dpToPx(30) >= -1000 && areaY - CameraUtils.dpToPx(30) >= -1000
                                && areaX + CameraUtils.dpToPx(30) <= 1000
                                && areaY + CameraUtils.dpToPx(30) <= 1000) {
                            int rawX = (int) event.getX();

                            int touchX = (container.getWidth() - previewLayout.getWidth()) / 2 + rawX;

                            int touchY = (int) event.getY();

                            if (statusBarOffset != 0) {
                                touchY = (int) event.getY() + actionBarHeight;
                            }

                            int[] squareLocation = new int[2];

                            innerSquare.getLocationInWindow(squareLocation);

                            // The preview may be centred in the container, so the tap is shifted
                            // by half the width difference. Its Y is moved down by the bar height
                            // when the square preview sits below the bar. Only taps inside the
                            // square frame's window area trigger focus.
                            if (touchX >= squareLocation[0] && touchX <= squareLocation[0] + innerSquare.getWidth()
                                    && touchY >= squareLocation[1]
                                    && touchY <= squareLocation[1] + innerSquare.getHeight()) {
                                focusView.setImageDrawable(getResources().getDrawable(
                                        R.drawable.focus_start));

                                focusView.setVisibility(View.VISIBLE);

                                // The margins centre the indicator on the tap. The right and
                                // bottom margins complete the square of the focus_view_size
                                // dimension within the container.
                                focusParams.leftMargin = touchX - (int) (getResources()
                                        .getDimension(R.dimen.focus_view_size) / 2.0F);

                                focusParams.topMargin = touchY - (int) (getResources()
                                        .getDimension(R.dimen.focus_view_size) / 2.0F);

                                focusParams.rightMargin = container.getWidth() - focusParams.leftMargin
                                        - (int) getResources().getDimension(R.dimen.focus_view_size);

                                focusParams.bottomMargin = container.getHeight() - focusParams.topMargin
                                        - (int) getResources().getDimension(R.dimen.focus_view_size);

                                focusView.setLayoutParams(focusParams);

                                focusView.startAnimation(focusScale);

                                // A weight of 1000 is the highest the Camera API allows. The same
                                // area is used for metering only when the camera reports metering
                                // area support.
                                focusAreas.add(new Camera.Area(focusRect, 1000));

                                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

                                params.setFocusAreas(focusAreas);

                                if (params.getMaxNumMeteringAreas() > 0) {
                                    params.setMeteringAreas(focusAreas);
                                }

                                try {
                                    camera.setParameters(params);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                try {
                                    // If autoFocus throws, the indicator is hidden by a task
                                    // posted to the UI thread instead of by the focus callback.
                                    camera.autoFocus(new AutoFocusCallbackImpl(CameraScreenNormal.this,
                                            supportedFocusModes, fadeOut));
                                } catch (Exception ex) {
                                    runOnUiThread(new FocusHideDirectTask(CameraScreenNormal.this, fadeOut));
                                }
                            }
                        }
                    } else {
                        // A camera without auto focus gets no focus attempt, and the indicator is
                        // hidden.
                        focusView.setVisibility(View.GONE);
                    }
                }
            } else {
                // In touch mode, a tap acts as the shutter and follows the current timer or steady
                // mode.
                shutterButtonClicked(null);
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The press position is kept so that ACTION_UP can measure the swipe.
            touchDownX = event.getX();
            touchDownY = event.getY();
        }

        // Returning true keeps receiving the gesture's later events, including the ACTION_UP that
        // all handling above depends on.
        return true;
    }

    // endregion

    public void galleryClicked(View v) {
        startActivity(new Intent(CameraScreenNormal.this, Gallery.class));
    }

    public void touchModeClicked(View v) {
        // The mode help is shown only on the first use. When touch mode is on, taps on the preview
        // take a picture instead of focusing.
        if (preferences.getBoolean("isTouchModeBeingUsedFirstTime", true)) {
            Editor ed = preferences.edit();

            ed.putBoolean("isTouchModeBeingUsedFirstTime", false);

            ed.commit();

            CameraUtils.showModeHelp("Touch Shot", CameraScreenNormal.this);
        }

        if (touchEnabled) {
            touchEnabled = false;

            ((ImageView) v).setImageDrawable(getResources().getDrawable(
                    R.drawable.tocuh_shot));
        } else {
            touchEnabled = true;

            if (v != null) {
                ((ImageView) v).setImageDrawable(getResources().getDrawable(
                        R.drawable.tocuh_shot_selected));
            }
        }
    }

    public void settingClicked(View v) {
        startActivity(new Intent(CameraScreenNormal.this, Preferences.class));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The superclass handles the key first. Both volume keys then act like the shutter,
        // following the current timer or steady mode. Returning true for every key marks it as
        // handled by the activity.
        super.onKeyDown(keyCode, event);

        // Volume keys act as the shutter
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            shutterButtonClicked(null);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // The activity leaves only when PasscodeHelper.check returns false.
        if (!PasscodeHelper.check(CameraScreenNormal.this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1000 matches the cover screen launch. The path of the encoded picture arrives
        // under "data".
        if (resultCode == RESULT_OK && requestCode == 1000) {
            // Any other request or result code is ignored and the screen stays open. A matching
            // result decodes the picture file and passes it to deliverResult, which finishes this
            // activity too.
            deliverResult(BitmapFactory.decodeFile(data.getStringExtra("data")));
        }
    }

    private void createShortcut() {
        // The shortcut reopens this activity in a new task, with CLEAR_TOP bringing back any
        // running instance instead of stacking a second one.
        Intent shortcutIntent = new Intent(getApplicationContext(), CameraScreenNormal.class);

        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Intent addIntent = new Intent();

        // "duplicate" set to false asks the launcher not to add the shortcut again if it already
        // has one.
        addIntent.putExtra("duplicate", false);

        addIntent.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);

        addIntent.putExtra("android.intent.extra.shortcut.NAME", "CysaNo");

        addIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
                Intent.ShortcutIconResource.fromContext(getApplicationContext(),
                        R.drawable.ic_launcher));

        // Sent as a broadcast to the launcher's shortcut install action, with the label, the
        // launch intent and the icon resource as extras.
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

        getApplicationContext().sendBroadcast(addIntent);
    }
}
