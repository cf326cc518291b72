/*
 * Builds and recycles the list views for a player statistics table, both data rows and headers.
 * Each view is inflated once, its column TextViews are collected into a holder kept as the view's
 * tag, and later bindings reuse that holder. fillColumns fills columns by position, setting text,
 * a width from a dp size and an alignment, and it hides columns that have no value. Rows also
 * switch a divider and an incident icon on or off. Headers choose a background by list position.
 */
package eu.ralravik.RalraVik_cz.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.Common;
import eu.ralravik.RalraVik_cz.EventDetailTabFragment;
import eu.ralravik.RalraVik_cz.R;
import eu.ralravik.RalraVik_cz.data.EventPlayerStatisticsModel;

import java.util.ArrayList;
import java.util.HashMap;

public class EventPlayerStatisticsViewFiller extends ViewFiller {

    /**
     * Maps a dp column size to its pixel width. It is shared by every row and header and filled on
     * first use, so each distinct size is converted only once.
     */
    protected static HashMap<Integer, Integer> columnSizeCache = new HashMap<Integer, Integer>();

    public static View fillRowView(LayoutInflater inflater, View convertView, ViewGroup parent, EventPlayerStatisticsModel.Row row) {
        RowHolder holder;

        // A recycled view is reused only if its tag is a RowHolder, so a header view passed in
        // here is dropped and a fresh row layout is inflated.
        if (convertView == null || !(convertView.getTag() instanceof RowHolder)) {
            holder = new RowHolder();

            convertView = inflater.inflate(R.layout.fragment_event_detail_tab_player_statistics_row_layout, parent, false);
            // The column TextViews are collected once, in child order, and that index is what
            // fillColumns pairs with row.values.
            fillHolder(holder, (ViewGroup) convertView.findViewById(R.id.values_wrapper));
            holder.divider = convertView.findViewById(R.id.divider);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }

        fillColumns(holder, row.values, row.sizes, row.aligments);
        if (row.lastInGroup) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        if (row.icon == null) {
            holder.icon.setVisibility(View.GONE);
        } else {
            // The drawable is looked up by name at run time, so row.icon must match a drawable
            // named with the incident_icon_ prefix.
            holder.icon.setBackgroundResource(resources.getIdentifier("incident_icon_" + row.icon, "drawable", context.getPackageName()));
            holder.icon.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Adds only direct TextView children of the wrapper, in child order, and skips any other
     * widget. The list is only appended to, so it must be called once per holder.
     */
    protected static void fillHolder(Holder holder, ViewGroup valuesWrapper) {
        for (int i = 0; i < valuesWrapper.getChildCount(); i++) {
            View child = valuesWrapper.getChildAt(i);
            if (child instanceof TextView) {
                holder.values.add((TextView) child);
            }
        }
    }

    /**
     * Pairs the holder's TextViews with values by index, so with four TextViews and three values
     * the fourth column is set to GONE. The cast needs the columns to sit in a LinearLayout.
     */
    protected static void fillColumns(Holder holder, String[] values, int[] sizes, int[] aligments) {
        int index = 0;
        for (TextView view : holder.values) {

            if (values.length > index) {
                view.setVisibility(View.VISIBLE);
                view.setText(values[index]);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                // A size of -1, or no size at all, leaves params.width as it is, so a recycled
                // view keeps the width from its earlier binding.
                if (sizes.length > index && sizes[index] != -1) {
                    if (!columnSizeCache.containsKey(sizes[index])) {
                        columnSizeCache.put(sizes[index], Common.dimensionToPx(sizes[index] + "dp"));
                    }
                    params.width = columnSizeCache.get(sizes[index]);

                }
                view.setLayoutParams(params);
                // columns are centered by default,
                // an explicit alignment (1 = left, 2 = right) overrides it

                if (aligments.length > index && aligments[index] == 2) {
                    view.setGravity(Gravity.RIGHT);
                } else if (aligments.length > index && aligments[index] == 1) {
                    view.setGravity(Gravity.LEFT);
                } else {
                    view.setGravity(Gravity.CENTER);
                }
            } else {
                view.setVisibility(View.GONE);
            }
            index++;
        }
    }

    public static View fillHeaderView(LayoutInflater inflater, View convertView, ViewGroup parent, EventPlayerStatisticsModel.Header header, int position, EventDetailTabFragment.FakeListItemController fakeListItemController) {
        HeaderHolder holder;

        if (convertView == null || !(convertView.getTag() instanceof HeaderHolder)) {
            holder = new HeaderHolder();
            convertView = inflater.inflate(R.layout.fragment_event_detail_tab_player_statistics_header_layout, parent, false);
            // In the header layout, the root view itself holds the column TextViews.
            fillHolder(holder, (ViewGroup) convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }

        fillColumns(holder, header.values, header.sizes, header.aligments);

        // Only the first header gets the first-header background. At that position the controller,
        // if any, is also told not to use a transparent background.
        if (position == 0) {
            if (fakeListItemController != null) {
                fakeListItemController.setTransparentBackgroundResource(false);
            }
            convertView.setBackgroundResource(R.drawable.event_list_bg_all_leagues_header_first);
        } else {
            convertView.setBackgroundResource(R.drawable.event_list_bg_all_leagues_header);
        }

        return convertView;
    }

    static class RowHolder extends Holder {
        public View divider;
        public ImageView icon;
    }

    static class HeaderHolder extends Holder {
    }

    /**
     * Each holder keeps the column TextViews in layout order, and fillColumns relies on that
     * order.
     */
    abstract static class Holder {
        ArrayList<TextView> values = new ArrayList<TextView>();
    }

}
