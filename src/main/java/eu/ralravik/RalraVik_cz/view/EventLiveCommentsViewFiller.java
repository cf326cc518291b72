/*
 * Fills one row of the live comments list with its time, text, weight, colour and optional icon,
 * reusing a recycled row through a holder kept in its tag.
 */
package eu.ralravik.RalraVik_cz.view;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.R;
import eu.ralravik.RalraVik_cz.data.EventLiveCommentsModel;

public class EventLiveCommentsViewFiller extends ViewFiller {

    public static View fillRowView(LayoutInflater inflater, View convertView, ViewGroup parent, EventLiveCommentsModel.Row item) {

        RowHolder vh;
        // A recycled row is reused only when its tag holds a RowHolder; otherwise a new row is
        // inflated and its views are cached.
        if (convertView != null && convertView.getTag() instanceof RowHolder) {
            vh = (RowHolder) convertView.getTag();
        } else {
            vh = new RowHolder();
            convertView = inflater.inflate(R.layout.fragment_event_detail_tab_live_comments_row_layout, parent, false);
            vh.time = (TextView) convertView.findViewById(R.id.comment_time);
            vh.text = (TextView) convertView.findViewById(R.id.comment_text);
            vh.icon = (ImageView) convertView.findViewById(R.id.comment_icon);
            convertView.setTag(vh);
        }

        vh.time.setText(item.time);
        vh.text.setText(item.text);
        // Bold and highlighted comments both use the bold weight, but only highlighted ones also
        // turn red. The cast requires comment_text in the row layout to be a TextViewCustomFont.
        if (item.bold || item.highlighted) {
            ((TextViewCustomFont) vh.text).setFontWeight(TextViewCustomFont.FontWeight.bold);
        } else {
            ((TextViewCustomFont) vh.text).setFontWeight(TextViewCustomFont.FontWeight.regular);
        }
        // Both branches set a colour, so a recycled row drops the previous comment's highlight.
        if (item.highlighted) {
            vh.text.setTextColor(resources.getColor(R.color.match_history_red));
        } else {
            vh.text.setTextColor(Color.BLACK);
        }

        // The icon is found by name, e.g. an iconName of card resolves event_detail_comments_card.
        // Setting resource 0 clears any icon left over from a recycled row.
        if (item.iconName != null) {
            int id = resources.getIdentifier("event_detail_comments_" + item.iconName, "drawable", context.getPackageName());
            vh.icon.setImageResource(id);
        } else {
            vh.icon.setImageResource(0);
        }

        return convertView;
    }

    static class RowHolder {
        TextView time;
        TextView text;
        ImageView icon;
    }
}
