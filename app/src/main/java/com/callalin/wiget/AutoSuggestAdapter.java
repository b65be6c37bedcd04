/*
 * Offers completions by joining whatever the user typed to the front of each string the adapter
 * was built with, for example as an address prefix before each stored suffix. The Filter builds
 * that list from a saved copy of the starting strings, then swaps the new list into the adapter's
 * own list through clear and add, and getView reads that same list when it draws a row. When the
 * typed text is null or already holds "@", nothing new is offered and the rows shown stay as they
 * were.
 */
package com.callalin.wiget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.helper.AppUtils;

public class AutoSuggestAdapter extends ArrayAdapter {

    private Context context;
    private int layoutResId;
    private List items;
    private List filteredItems;
    /**
     * Copy of the starting strings taken in the constructor; every filter pass builds from it,
     * because the adapter's own list is overwritten by each published result.
     */
    private List originalItems;

    private String tag = "AutoSuggestAdapter";
    /**
     * Single Filter instance handed out by getFilter, so every caller shares it and the
     * originalItems it reads.
     */
    Filter filter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Each result is already the full suggestion string, so it goes into the text field
            // unchanged.
            String str = (String) resultValue;
            AppUtils.logTagged(tag, "convert =" + str);
            return str;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            AppUtils.logTagged(tag, "constraint =" + constraint);
            if (constraint != null) {
                List filteredItems = new ArrayList<String>();
                for (String str : (List<String>) originalItems) {
                    String comPleteFront = String.valueOf(constraint);
                    // The test is on the typed text, not on str, so once "@" is typed every string
                    // is skipped and the list comes back empty with count 0.
                    if (!comPleteFront.contains("@")) {
                        filteredItems.add(comPleteFront.concat(str));
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredItems;
                filterResults.count = filteredItems.size();
                return filterResults;
            } else {
                // An empty FilterResults has count 0, so publishResults leaves the shown rows
                // alone.
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            List filterList = (ArrayList) filterResults.values;
            // Only a non-empty result replaces the rows; a zero count keeps the previous
            // suggestions on screen.
            if (filterResults.count > 0) {
                try {
                    // clear and add act on the list given to super, which is the same object as
                    // items, so getView sees the new entries.
                    clear();
                    for (String item : (List<String>) filterList) {
                        add(item);
                    }
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    public AutoSuggestAdapter(Context context, int layoutResId, List items) {
        super(context, layoutResId, 0, items);
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = items;
        // Taken before any filtering changes items, so later passes always start from the full
        // starting set.
        this.originalItems = new ArrayList<String>(items);
        this.filteredItems = new ArrayList<String>();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layoutResId, parent, false);
        }
        // Reads items, the list ArrayAdapter holds, so positions match what the last
        // publishResults put there.
        String item = (String) items.get(position);
        if (item != null && (view instanceof TextView)) {
            ((TextView) view).setText(item);
        }
        return view;
    }
}
