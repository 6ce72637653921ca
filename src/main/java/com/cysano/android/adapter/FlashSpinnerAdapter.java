/*
 * Spinner adapter for flash choices: each row is an ImageView inflated from the given layout and
 * shown with the icon at its position, and the position doubles as the item id.
 */
package com.cysano.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cysano.android.R;

/**
 * Flash choices for the spinner, by position: 0 on, 1 off, 2 auto, 3 torch.
 */
public class FlashSpinnerAdapter extends BaseAdapter {
    /**
     * The position order in the class comment follows this array, so reordering it changes what
     * each position shows.
     */
    private static final int[] ICONS = {R.drawable.flash_on, R.drawable.flash_off,
            R.drawable.flash_auto, R.drawable.flash_torch};

    private final LayoutInflater inflater;

    private final int layout;

    public FlashSpinnerAdapter(Context context, int layout) {
        this.inflater = LayoutInflater.from(context);
        // Inflated for each row without a view to reuse; its root must be an ImageView for the
        // cast in getView.
        this.layout = layout;
    }

    @Override
    public int getCount() {
        return ICONS.length;
    }

    @Override
    public Object getItem(int position) {
        // The drawable resource id, boxed as an Integer.
        return ICONS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only gets its icon replaced.
        ImageView icon = (ImageView) (convertView != null ? convertView
                : inflater.inflate(layout, parent, false));
        icon.setImageResource(ICONS[position]);
        return icon;
    }
}
