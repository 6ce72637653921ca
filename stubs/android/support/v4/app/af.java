/*
 * Stand-in for the support library's fragment pager adapter base, which no reachable registry
 * serves under this name. It hands on to support-v4 r7's FragmentStatePagerAdapter.
 */
package android.support.v4.app;

public abstract class af extends FragmentStatePagerAdapter {

    public af(FragmentManager fm) {
        super(fm);
    }
}
