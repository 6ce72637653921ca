package com.cysano.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** The host's part of a test: the phone that the app runs on, and what its camera hands over. */
public final class Phone {

    private Phone() {
    }

    /**
     * The phone's camera (with {@code @Config(shadows = Phone.PhoneCamera.class)}): a shot hands
     * over a real JPEG of the set picture size (or half of it, as a camera that ignores the set
     * size), as the camera would; opening fails while broken.
     */
    @Implements(Camera.class)
    public static class PhoneCamera extends ShadowCamera {
        /**
         * These statics outlive a test; setUp resets shots, broken and halfSize, and the next shot
         * resets shutter and size.
         */
        public static int shots;
        public static boolean broken, shutter, halfSize;
        public static Camera.Size size;
        @RealObject
        Camera real;

        @Implementation
        protected static Camera open(int id) {
            if (broken)
                throw new RuntimeException("Fail to connect to camera service");
            // Otherwise the stock shadow opens the camera and records its id for
            // getLastOpenedCameraId.
            return ShadowCamera.open(id);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            shots++;
            // Read from the real camera's parameters, so the JPEG follows whatever size the screen
            // set.
            size = real.getParameters().getPictureSize();
            shutter = s != null;
            // The shutter callback runs before the JPEG arrives, in a real camera's order.
            if (s != null)
                s.onShutter();
            // halfSize halves each side: a set size of 800x600 yields a 400x300 JPEG.
            int part = halfSize ? 2 : 1;
            jpeg.onPictureTaken(jpeg(size.width / part, size.height / part), real);
        }
    }

    /**
     * The phone's media store (with Robolectric.setupContentProvider(..., MediaStore.AUTHORITY)):
     * the image rows it knows, the deletes it was asked for and the last cursor it handed out.
     */
    public static class MediaStoreProvider extends ContentProvider {
        public final List<String> rows = new ArrayList<>();
        public final List<String> deletes = new ArrayList<>();
        public Cursor cursor;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Each row fills one column, so a query must project exactly one column or addRow
            // throws.
            for (String row : rows) cursor.addRow(new Object[] {row});
            // Kept so a test can inspect the cursor the caller got.
            return this.cursor = cursor;
        }
        @Override public int delete(Uri uri, String selection, String[] args) {
            deletes.add(selection + " " + Arrays.toString(args));
            // Every delete reports one row removed; the rows list is not changed.
            return 1;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A back camera (id 0), a front camera (id 1), an accelerometer and no ad-id service. */
    public static void setUp() {
        PhoneCamera.shots = 0;
        PhoneCamera.broken = false;
        PhoneCamera.halfSize = false;
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // The back sensor is turned 90 degrees and the front 270, and the screen turns photos by
        // these values.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // An ad-id lookup cannot bind its service, so the app runs without it.
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    /**
     * JPEG bytes as the camera gives them: quarters red (top left), green (top right), blue
     * (bottom left) and yellow (bottom right).
     */
    public static byte[] jpeg(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        Color[] quarters = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < 4; i++) {
            g.setColor(quarters[i]);
            // Each quarter is width - width / 2 wide, so odd sizes leave no gap: width 5 fills
            // columns 0..3 and 2..5, overlapping one.
            g.fillRect(i % 2 * width / 2, i / 2 * height / 2, width - width / 2, height - height / 2);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            // Writing to memory should not fail; if it does, the test ends with this exception.
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The intent fits in one binder transaction (1 MB), as an activity result must. */
    public static boolean fitsABinderTransaction(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        int size = parcel.dataSize();
        parcel.recycle();
        // 1 << 20 is 1,048,576 bytes; the test is strict, so exactly 1 MB fails.
        return size < 1 << 20;
    }

    /** The pixel is near the colour (0xRRGGBB), as a JPEG keeps it. */
    public static void assertColour(int rgb, BufferedImage image, int x, int y) {
        int found = image.getRGB(x, y);
        for (int shift = 0; shift <= 16; shift += 8)
            assertTrue(Integer.toHexString(found), Math.abs((found >> shift & 255) - (rgb >> shift & 255)) < 60);
    }
}
