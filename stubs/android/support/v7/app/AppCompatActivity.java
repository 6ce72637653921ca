/*
 * Stand-in for the appcompat-v7 activity base class, which no reachable registry serves. It hands
 * on to support-v4's FragmentActivity (so screens can host support fragments) and to the
 * platform's action bar.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    /** The screen's action bar; null when the window has none. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        // This makes a new wrapper on each call, while appcompat returns one kept bar.
        return bar == null ? null : new ActionBar(bar);
    }
}
