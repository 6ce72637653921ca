/*
 * Checks TouchImageView's zoom and pan inside GallerySwipe's ViewPager by dispatching synthetic
 * touch events and reading back its image matrix. setUp writes two 640x480 photos with
 * GalleryTest's helpers, opens the swiper at the first and keeps the pager and its first child.
 * Tests compare the matrix's scale and translation before and after gestures. Where the view
 * animates back within its limits or carries on a fling, they idle the main looper first.
 */
package com.cysano.android.UI;

import static com.cysano.android.UI.GalleryTest.drag;
import static com.cysano.android.UI.GalleryTest.idle;
import static com.cysano.android.UI.GalleryTest.photo;
import static com.cysano.android.UI.GalleryTest.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.cysano.android.Phone;
import com.cysano.android.R;
import com.cysano.android.util.CameraUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TouchImageViewTest {

    private TouchImageView view;
    private ViewPager pager;

    /** The swipe viewer on two 640x480 photos, at the first, as the gallery starts it. */
    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        // Only the parent folder of an output file is used, so the photos sit in the folder the
        // camera writes to.
        File dir = CameraUtils.createOutputFile(0, 0).getParentFile();
        String a = photo(dir, "a.jpg", 1_000_000, 640, 480).getPath();
        String b = photo(dir, "b.jpg", 2_000_000, 640, 480).getPath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GallerySwipe.class)
                .putStringArrayListExtra("files", new ArrayList<>(Arrays.asList(a, b))).putExtra("position", 0);
        GallerySwipe swipe = Robolectric.buildActivity(GallerySwipe.class, intent).setup().get();
        idle();
        pager = (ViewPager) swipe.findViewById(R.id.pager);
        view = (TouchImageView) pager.getChildAt(0);
    }

    private float[] shown() {
        float[] values = new float[9];
        // Matrix.getValues fills the nine entries row by row; tests read them through
        // Matrix.MSCALE_X, MTRANS_X and the like.
        view.getImageMatrix().getValues(values);
        return values;
    }

    private void doubleTap(float x, float y) {
        // Two taps 100 ms apart at one point, each held 50 ms, well inside the platform's
        // double-tap timeout.
        long t = SystemClock.uptimeMillis();
        touch(view, t, t, MotionEvent.ACTION_DOWN, x, y);
        touch(view, t, t + 50, MotionEvent.ACTION_UP, x, y);
        touch(view, t + 100, t + 100, MotionEvent.ACTION_DOWN, x, y);
        touch(view, t + 100, t + 150, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /** Two fingers on a line through the view's centre, their distance going through the spans. */
    private void pinch(float... spans) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
        }
        long t = SystemClock.uptimeMillis();
        // Step 0 puts the first finger down and step 1 the second; steps 2 to last - 1 move, and
        // step last lifts the second finger.
        int last = spans.length + 1;
        for (int step = 0; step <= last; step++) {
            // Step s uses spans[s - 1] clamped into the array, so for (200, 240, 480) the fingers
            // land 200 apart, move to 240 then 480, and lift at 480.
            float half = spans[Math.max(0, Math.min(step - 1, spans.length - 1))] / 2;
            for (int i = 0; i < 2; i++) {
                // Offsets of 0.6 and 0.8 times half put each finger half away from the centre,
                // since 0.6² + 0.8² = 1, so the fingers are exactly span apart.
                coords[i].x = view.viewWidth / 2f + (i == 0 ? -0.6f : 0.6f) * half;
                coords[i].y = view.viewHeight / 2f + (i == 0 ? -0.8f : 0.8f) * half;
            }
            // Shifting 1 into the pointer index marks the second finger as the one going down or
            // up; only step 0 reports a single pointer.
            int action = step == 0 ? MotionEvent.ACTION_DOWN
                    : step == 1 ? MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT
                    : step == last ? MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT
                    : MotionEvent.ACTION_MOVE;
            long time = t + 20 * step + (step == last ? 300 : 0);
            view.dispatchTouchEvent(MotionEvent.obtain(t, time, action, step == 0 ? 1 : 2, properties, coords,
                    0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
        }
        // Ends the gesture with the first finger lifting where it last stood.
        touch(view, t, t + 20 * last + 300, MotionEvent.ACTION_UP, coords[0].x, coords[0].y);
    }

    @Test
    public void fitsTheImageAndDoubleTapZoomsInThenBackOut() {
        float[] fitted = shown();
        // Fitted, the 640-pixel width fills the view and the image is centred vertically with
        // equal bands above and below.
        assertEquals(view.viewWidth, 640 * fitted[Matrix.MSCALE_X], 0.5f);
        assertEquals((view.viewHeight - 480 * fitted[Matrix.MSCALE_Y]) / 2, fitted[Matrix.MTRANS_Y], 0.5f);

        doubleTap(100, 100);
        assertEquals(view.maxZoom, view.currentZoom, 0f);
        // A double tap zooms to maxZoom, three times the fitted scale; a second one returns to
        // minZoom and the fitted matrix.
        assertEquals(3 * fitted[Matrix.MSCALE_X], shown()[Matrix.MSCALE_X], 0.001f);
        doubleTap(100, 100);
        assertEquals(view.minZoom, view.currentZoom, 0f);
        assertArrayEquals(fitted, shown(), 0.01f);
    }

    @Test
    public void pinchFollowsTheFingersAndIsBroughtBackWithinTheLimitsOnRelease() {
        // A zoom of 2 matches the ratio 480 / 240 of the spans the fingers move through; idling
        // lets the release settle.
        pinch(200, 240, 480);
        idle();
        assertEquals(2, view.currentZoom, 0.001f);

        // A second identical pinch doubles the zoom again, past maxZoom; the view stays beyond it
        // until idling brings it back.
        pinch(200, 240, 480);
        assertTrue(view.currentZoom > view.maxZoom);
        idle();
        assertEquals(view.maxZoom, view.currentZoom, 0f);

        // Two shrinking pinches, each by 176 / 440 = 0.4, take the zoom below minZoom until idling
        // brings it back.
        pinch(480, 440, 176);
        pinch(480, 440, 176);
        assertTrue(view.currentZoom < view.minZoom);
        idle();
        assertEquals(view.minZoom, view.currentZoom, 0f);
    }

    @Test
    public void dragPansAndFlingGlidesWithinTheImageBounds() {
        doubleTap(view.viewWidth / 2f, view.viewHeight / 2f);
        float[] start = shown();

        // Dragging from (200, 200) to (160, 170) moves the image by the same -40 and -30.
        drag(view, 200, 200, 160, 170, 300);
        assertEquals(start[Matrix.MTRANS_X] - 40, shown()[Matrix.MTRANS_X], 0.5f);
        assertEquals(start[Matrix.MTRANS_Y] - 30, shown()[Matrix.MTRANS_Y], 0.5f);
        // Two long drags right and down stop with the image's top-left corner at the view's,
        // translation 0.
        drag(view, 10, 10, 300, 400, 300);
        drag(view, 10, 10, 300, 400, 300);
        assertEquals(0, shown()[Matrix.MTRANS_X], 0f);
        assertEquals(0, shown()[Matrix.MTRANS_Y], 0f);

        long t = SystemClock.uptimeMillis();
        // A quick 80-pixel move up-left in 20 ms pans by -80 at once. Once idled, the fling
        // reaches the opposite limit, where the image's right and bottom edges meet the view's.
        touch(view, t, t, MotionEvent.ACTION_DOWN, 200, 200);
        touch(view, t, t + 10, MotionEvent.ACTION_MOVE, 160, 160);
        touch(view, t, t + 20, MotionEvent.ACTION_MOVE, 120, 120);
        touch(view, t, t + 20, MotionEvent.ACTION_UP, 120, 120);
        assertEquals(-80, shown()[Matrix.MTRANS_X], 0.5f);
        idle();
        // The fling's limits are whole pixels.
        assertEquals(view.viewWidth - view.getImageWidth(), shown()[Matrix.MTRANS_X], 1f);
        assertEquals(view.viewHeight - view.getImageHeight(), shown()[Matrix.MTRANS_Y], 1f);
    }

    @Test
    public void sidewaysDragThroughThePagerPansAZoomedImageAndTurnsThePageAtItsEdge() {
        doubleTap(view.viewWidth / 2f, view.viewHeight / 2f);
        float[] start = shown();
        View window = pager.getRootView();

        // Drags start on the window's root view, so the pager sees them first; while the zoomed
        // image can still pan, the drag moves it by +160 and the page stays.
        drag(window, 60, 200, 220, 200, 300);
        assertEquals(start[Matrix.MTRANS_X] + 160, shown()[Matrix.MTRANS_X], 0.5f);
        assertEquals(0, pager.getCurrentItem());
        // Two drags left bring the image's right edge to the view's right edge without turning the
        // page.
        drag(window, 300, 200, 20, 200, 300);
        drag(window, 300, 200, 20, 200, 300);
        assertEquals(view.viewWidth - view.getImageWidth(), shown()[Matrix.MTRANS_X], 0.5f);
        assertEquals(0, pager.getCurrentItem());
        // With nothing left to pan, the next leftward drag turns to the second page.
        drag(window, 300, 200, 20, 200, 0);
        assertEquals(1, pager.getCurrentItem());
    }
}
