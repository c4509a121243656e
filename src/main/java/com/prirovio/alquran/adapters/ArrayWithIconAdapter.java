/*
 * Extends ArrayAdapter so that each dialog row's text view also shows a drawable at its start,
 * with padding before the text. Items and icons are paired by position.
 */
package com.prirovio.alquran.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/** Dialog items, each a text with its icon before it. */
public class ArrayWithIconAdapter extends ArrayAdapter<String> {

    private final Integer[] icons;

    public ArrayWithIconAdapter(Context context, String[] items, Integer[] icons) {
        super(context, android.R.layout.select_dialog_item, android.R.id.text1, items);
        this.icons = icons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // icons needs an entry for every item. The zeros leave the other three sides without a
        // drawable.
        view.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
        // Converts 16 dp to pixels, for example 32 px at density 2.
        view.setCompoundDrawablePadding((int) (16 * getContext().getResources().getDisplayMetrics().density));
        return view;
    }
}
