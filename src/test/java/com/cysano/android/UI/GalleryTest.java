/*
 * Robolectric tests drive the Gallery and GallerySwipe activities with synthetic touches and
 * clicks, then check image order, empty pages, action-bar hiding, multi-select sharing, confirmed
 * deletion and the swipe viewer. Each test writes image files with fixed modification times into
 * the camera output folder found in setUp, and sometimes into another folder. It then builds the
 * activity and advances the paused main looper with idle so posted work completes. Grids and
 * viewer pages are located by their pixel offset inside the ViewPager. Taps, long presses and
 * drags are built from raw MotionEvents at computed coordinates.
 */
package com.cysano.android.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysano.android.Phone;
import com.cysano.android.Phone.MediaStoreProvider;
import com.cysano.android.R;
import com.cysano.android.util.CameraUtils;
import com.github.ksoichiro.android.observablescrollview.ObservableGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Parent folder of the camera's output file; photos expected on the gallery's first page are
     * written here.
     */
    private File dir;

    @Before
    public void setUp() {
        Phone.setUp();
        // Only the parent folder is kept, so tests choose their own file names inside it.
        dir = CameraUtils.createOutputFile(0, 0).getParentFile();
    }

    /**
     * Writes a JPEG of the given pixel size whatever the file name's extension, so a ".txt" file
     * still holds image bytes.
     */
    static File photo(File folder, String name, long modified, int width, int height) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        Files.write(file.toPath(), Phone.jpeg(width, height));
        // Set after writing, because the write itself updates the modification time; tests rely on
        // these times for ordering.
        file.setLastModified(modified);
        return file;
    }

    static void idle() {
        // Runs every main-looper task that is due, including delayed ones, within one second of
        // simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Builds a single-pointer event with the given down time and event time and no meta state,
     * then sends it through the view's normal dispatch.
     */
    static void touch(View view, long down, long time, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(down, time, action, x, y, 0));
    }

    /** A finger down at the first point, moved in ten 20 ms steps to the second, lifted after holdMs. */
    static void drag(View view, float x0, float y0, float x1, float y1, long holdMs) {
        long t = SystemClock.uptimeMillis();
        touch(view, t, t, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 10; i++) {
            // Points are interpolated in float math: dragging y from 250 to 50, step 5 lands at
            // 250 + (-200)*5/10 = 150.
            touch(view, t, t + 20 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        }
        // A finger held still keeps sending moves, so the lift carries no fling.
        for (long hold = 50; hold <= holdMs; hold += 50) {
            // Hold moves come every 50 ms after the last step; with holdMs 0 the loop does not
            // run.
            touch(view, t, t + 200 + hold, MotionEvent.ACTION_MOVE, x1, y1);
        }
        // With holdMs 0 the lift shares the last move's time (t + 200).
        touch(view, t, t + 200 + holdMs, MotionEvent.ACTION_UP, x1, y1);
        idle();
    }

    private static void press(AbsListView grid, int position, boolean hold) {
        // The grid has child views only for visible items, so the child index is the position
        // minus the first visible position.
        View item = grid.getChildAt(position - grid.getFirstVisiblePosition());
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(grid, t, t, MotionEvent.ACTION_DOWN, x, y);
        if (hold) {
            // Waiting twice the system long-press timeout lets the long-press callback fire before
            // the finger lifts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * ViewConfiguration.getLongPressTimeout()));
        }
        // Uses the current clock, which idleFor has moved forward, so a held press lifts after the
        // wait.
        touch(grid, t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly;
     * returns null if none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void click(Activity activity, String text) {
        // If no view carries the label, find returns null and the test fails with a
        // NullPointerException.
        find(activity.getWindow().getDecorView(), text).performClick();
        idle();
    }

    private static Gallery open() {
        // Built with no intent and taken through the full setup lifecycle; idle then lets the
        // loading posted during setup finish.
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        idle();
        return gallery;
    }

    /** The grid of the given page, found by where the pager placed it. */
    private static ObservableGridView grid(Activity activity, int page) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The pager lays page n at left n times its width, so page 1 of a 480-pixel-wide pager
            // sits at left 480; only children holding a gallery grid count.
            if (child.findViewById(R.id.gallery) != null && child.getLeft() == page * pager.getWidth()) {
                return (ObservableGridView) child.findViewById(R.id.gallery);
            }
        }
        throw new AssertionError("no page " + page);
    }

    private static List<String> names(AbsListView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Adapter items are path strings; only the file name is kept so expectations do not
            // depend on the folder.
            names.add(new File((String) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static Intent shared(Activity activity) {
        // The share is started wrapped in a chooser; this consumes that started intent and returns
        // the inner one.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void cameraGalleryButtonOpensOwnFolderNewestFirstThenOtherMediaFolders() throws Exception {
        // Written out of date order so the expected order (new 3M, mid 2M, old 1M) can only come
        // from modification time.
        photo(dir, "old.jpg", 1_000_000, 64, 48);
        photo(dir, "new.jpg", 3_000_000, 64, 48);
        photo(dir, "mid.jpg", 2_000_000, 64, 48);
        File trip = new File(Environment.getExternalStorageDirectory(), "Pictures/Trip");
        photo(trip, "a.jpg", 1_000_000, 64, 48);
        photo(trip, "b.png", 2_000_000, 64, 48);
        // The newest file in Trip is absent from page 1's expected list, so it is not shown
        // despite holding JPEG bytes.
        photo(trip, "notes.txt", 3_000_000, 64, 48);
        // The provider knows only these two paths, yet page 1 also lists b.png, the other image in
        // a.jpg's folder, ahead of it by date.
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        media.rows.add(new File(dir, "new.jpg").getPath());
        media.rows.add(new File(trip, "a.jpg").getPath());

        CameraScreenNormal camera = Robolectric.buildActivity(CameraScreenNormal.class).setup().get();
        camera.findViewById(R.id.gallery_normal).performClick();
        Intent intent = shadowOf(camera).getNextStartedActivity();
        // The gallery is built from the intent the camera button started, so any extras it sets
        // reach the gallery.
        Gallery gallery = Robolectric.buildActivity(Gallery.class, intent).setup().get();
        idle();

        View pager = gallery.findViewById(R.id.pager);
        assertNotNull(find(pager, "CysaNo"));
        assertNotNull(find(pager, "Gallery"));
        assertEquals(Arrays.asList("new.jpg", "mid.jpg", "old.jpg"), names(grid(gallery, 0)));
        assertEquals(Arrays.asList("b.png", "a.jpg"), names(grid(gallery, 1)));
        // All three images get child views, so none is left off-screen.
        assertEquals(3, grid(gallery, 0).getChildCount());
        // The gallery must close the media cursor it queried.
        assertTrue(media.cursor.isClosed());
    }

    @Test
    public void pagesWithoutImagesShowTheirEmptyText() {
        // The folder is empty, and the host's own media store knows no images.
        Gallery gallery = open();
        for (int page = 0; page < 2; page++) {
            // Checked on both pages: each grid is hidden and its empty view is shown instead.
            assertEquals(View.GONE, grid(gallery, page).getVisibility());
            assertTrue(grid(gallery, page).getEmptyView().isShown());
        }
    }

    @Test
    public void scrollingTheGridUpHidesTheActionBarAndDownShowsIt() throws Exception {
        // Thirty photos give the grid enough rows to scroll.
        for (int i = 0; i < 30; i++) {
            photo(dir, i + ".jpg", 1_000_000 + i * 1000, 64, 48);
        }
        Gallery gallery = open();
        ObservableGridView grid = grid(gallery, 0);
        // Moving the finger up from y=250 to y=50 scrolls the content up.
        drag(grid, 150, 250, 150, 50, 0);
        assertFalse(gallery.getActionBar().isShowing());
        drag(grid, 150, 50, 150, 250, 0);
        assertTrue(gallery.getActionBar().isShowing());
    }

    @Test
    public void longPressSelectsAndShareSendsTheCheckedImages() throws Exception {
        // Dates place a, b and c at grid positions 0, 1 and 2.
        photo(dir, "a.jpg", 3_000_000, 64, 48);
        File b = photo(dir, "b.jpg", 2_000_000, 64, 48);
        File c = photo(dir, "c.jpg", 1_000_000, 64, 48);
        Gallery gallery = open();
        View decor = gallery.getWindow().getDecorView();
        ObservableGridView grid = grid(gallery, 0);

        // A long press starts selection with that item; later plain taps toggle items.
        press(grid, 0, true);
        assertNotNull(find(decor, "1 selected"));
        press(grid, 1, false);
        press(grid, 2, false);
        assertNotNull(find(decor, "3 selected"));
        // Unchecking the first leaves it in the checked array as false.
        press(grid, 0, false);
        assertNotNull(find(decor, "2 selected"));
        click(gallery, "Share");
        Intent send = shared(gallery);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // The expected stream list puts c before b, the reverse of their grid order.
        assertEquals(Arrays.asList(Uri.fromFile(c), Uri.fromFile(b)), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // Second round leaves only b checked, so sharing sends a single stream rather than a list.
        press(grid, 0, true);
        press(grid, 1, false);
        press(grid, 0, false);
        click(gallery, "Share");
        send = shared(gallery);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(b), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksFirstCancelKeepsAndConfirmDeletesFilesAndRowsThenReloads() throws Exception {
        File a = photo(dir, "a.jpg", 3_000_000, 64, 48);
        File b = photo(dir, "b.jpg", 2_000_000, 64, 48);
        File c = photo(dir, "c.jpg", 1_000_000, 64, 48);
        // The provider records each delete as its selection followed by its arguments in brackets.
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // The background work runs at once; its result still comes back through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Gallery gallery = open();
        ObservableGridView grid = grid(gallery, 0);

        // Only b is selected, so the warning uses the singular "photo".
        press(grid, 1, true);
        click(gallery, "Delete");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete 1 photo",
                ((TextView) dialog.findViewById(R.id.delete_warning_text)).getText().toString());
        dialog.findViewById(R.id.cancel_delete).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Cancel closes the dialog and leaves every file on disk.
        assertTrue(a.exists() && b.exists() && c.exists());

        // a, b and c are checked and then a is unchecked, so two photos are pending and the text
        // becomes plural.
        press(grid, 0, true);
        press(grid, 1, false);
        press(grid, 2, false);
        press(grid, 0, false);
        click(gallery, "Delete");
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete 2 photos",
                ((TextView) dialog.findViewById(R.id.delete_warning_text)).getText().toString());
        dialog.findViewById(R.id.delete_photos).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(a.exists());
        assertFalse(b.exists() || c.exists());
        // Each removed file gets its own media-store delete keyed by its path, b before c.
        assertEquals(Arrays.asList("_data=? [" + b.getPath() + "]", "_data=? [" + c.getPath() + "]"), media.deletes);
        // After deletion the grid reloads and lists only the surviving file.
        assertEquals(Arrays.asList("a.jpg"), names(grid(gallery, 0)));
    }

    @Test
    public void tappingAnImageOpensTheSwipeViewerAtItAndSwipingShowsTheNext() throws Exception {
        photo(dir, "a.jpg", 3_000_000, 64, 48);
        // Each image has a different width, so a page's drawable width shows which file it loaded.
        photo(dir, "b.jpg", 2_000_000, 96, 48);
        photo(dir, "c.jpg", 1_000_000, 128, 48);
        Gallery gallery = open();
        // Tapping position 1 (b.jpg) starts the viewer.
        press(grid(gallery, 0), 1, false);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        GallerySwipe swipe = Robolectric.buildActivity(GallerySwipe.class, intent).setup().get();
        idle();
        ViewPager pager = (ViewPager) swipe.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(96, page(pager, 1).getDrawable().getIntrinsicWidth());

        // A near-full-width right-to-left drag with no hold advances exactly one page.
        drag(pager, pager.getWidth() - 10, 100, 10, 100, 0);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(128, page(pager, 2).getDrawable().getIntrinsicWidth());
    }

    /**
     * Uses the same left-offset rule as grid; each pager child is expected to be an ImageView.
     */
    private static ImageView page(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) return (ImageView) pager.getChildAt(i);
        }
        throw new AssertionError("no page " + position);
    }
}
