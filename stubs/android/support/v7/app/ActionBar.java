/*
 * Stand-in for the appcompat-v7 action bar, which no reachable registry serves. It hands on to
 * the platform's action bar.
 */
package android.support.v7.app;

public class ActionBar {

    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    /** Shows the bar. */
    public void show() {
        bar.show();
    }

    /** Hides the bar. */
    public void hide() {
        bar.hide();
    }

    /** Whether the bar is showing. */
    public boolean isShowing() {
        return bar.isShowing();
    }
}
