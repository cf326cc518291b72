/*
 * Builds and recycles list-item views for the match-history tab: it provides one view kind for
 * section headers and one for history rows. Each fill method reuses the passed convertView when
 * its tag holds the matching holder type. Otherwise it inflates the layout, looks up the child
 * views once into a new holder and stores the holder as the tag. Row binding refreshes the sport
 * icon and the sport on the holder, then hands the actual filling to
 * EventMatchHistoryRowViewFiller.fillRow, which reads the colors and text size cached here at
 * inflation.
 */
package eu.ralravik.RalraVik_cz.view;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.App;
import eu.ralravik.RalraVik_cz.EventDetailTabFragment;
import eu.ralravik.RalraVik_cz.R;
import eu.ralravik.RalraVik_cz.data.EventMatchHistoryModel;
import eu.ralravik.RalraVik_cz.data.SportListEntity;

/**
 * modul pro vyplnovani zalozky historie zapasu eventu
 */
public class EventMatchHistoryViewFiller {

    private static final String ICON_PREFIX = "match_history_icon_";

    /**
     * metoda vyplni headerview
     */
    public static View fillHeaderView(LayoutInflater inflater, View convertView, ViewGroup parent, EventMatchHistoryModel.Header model, int position, EventDetailTabFragment.FakeListItemController fakeListItemController) {
        HeaderViewHolder holder;
        // The instanceof check also rejects a row view passed in for a header slot, because that
        // view carries a RowViewHolder tag; a new header is inflated instead.
        if (convertView != null && convertView.getTag() instanceof HeaderViewHolder) {
            holder = (HeaderViewHolder)convertView.getTag();
        }
        else {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.fragment_event_detail_tab_match_history_header_layout, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_match_history_header_textView_title);
            convertView.setTag(holder);
        }
        holder.title.setText(model.title);
        // Only the first position gets the "first" header background and calls the fake list item
        // controller; every other header uses the plain background.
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

    /**
     * metoda vyplni radek historie zapasu
     */
    public static View fillRowView(LayoutInflater inflater, View convertView, ViewGroup parent, EventMatchHistoryModel.Row model) {
        RowViewHolder holder;
        // The tag type tells rows and headers apart, so only a view that was inflated as a row is
        // reused here.
        if (convertView != null && convertView.getTag() instanceof RowViewHolder) {
            holder = (RowViewHolder)convertView.getTag();
        }
        else {
            holder = new RowViewHolder();
            convertView = inflater.inflate(R.layout.fragment_event_detail_tab_match_history_row_layout, parent, false);
            holder.homeScore = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_match_history_row_textView_homeScore);
            holder.awayScore = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_match_history_row_textView_awayScore);
            // The home score's initial text colors are saved once per inflated view; fillScore
            // restores them before applying the red highlight.
            holder.defaultColor = holder.homeScore.getTextColors();
            holder.homeService = (ImageView) convertView.findViewById(R.id.fragment_event_detail_tab_match_history_row_imageView_homeService);
            holder.awayService = (ImageView) convertView.findViewById(R.id.fragment_event_detail_tab_match_history_row_imageView_awayService);
            holder.homeLostService = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_match_history_row_textView_homeLostService);
            holder.awayLostService = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_match_history_row_textView_awayLostService);
            // The lost-serve label's size at inflation is the base size; fillTiBalls resets to it
            // and shrinks from it, so repeated binds never shrink it step by step.
            holder.textSize = holder.homeLostService.getTextSize();
            holder.homeScoreTi = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_match_history_row_textView_homeScoreTi);
            holder.awayScoreTi = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_match_history_row_textView_awayScoreTi);
            holder.homeAhead = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_match_history_row_textView_homeAhead);
            holder.awayAhead = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_match_history_row_textView_awayAhead);
            holder.homeTiBall = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_match_history_row_textView_homeTB);
            holder.awayTiBall = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_match_history_row_textView_awayTB);
            holder.fifteens = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_match_history_row_textView_fifteen);
            convertView.setTag(holder);
        }
        // The icon and the sport are set again on every bind, because a reused holder may have
        // last shown an event of a different sport.
        holder.iconResource = getIconResourceId(model);
        holder.sport = SportListEntity.Sports.getById(model.getEventModel().sportId);
        EventMatchHistoryRowViewFiller.fillRow(holder, model);
        return convertView;
    }

    /**
     * metoda vrati resourceID na icon service v zavislosti na ID sportu
     */
    private static int getIconResourceId(EventMatchHistoryModel.Row model) {
        // The drawable name is the prefix plus the sport id, so sport id 5 looks up
        // match_history_icon_5; getIdentifier returns 0 when no such drawable exists.
        int sportId = model.getEventModel().sportId;
        return App.getContext().getResources().getIdentifier(ICON_PREFIX + sportId, "drawable", App.getContext().getPackageName());
    }

    static class HeaderViewHolder {
        TextView title;
    }

    /**
     * pomocna trida
     */
    static class RowViewHolder {
        TextView homeScore;
        TextView awayScore;
        TextView delimiter;
        ImageView homeService;
        ImageView awayService;
        TextView homeScoreTi;
        TextView awayScoreTi;
        TextView homeAhead;
        TextView awayAhead;
        TextView homeTiBall;
        TextView awayTiBall;
        TextView fifteens;
        ColorStateList defaultColor;
        TextView homeLostService;
        TextView awayLostService;

        /**
         * These values are set per bind in fillRowView rather than at inflation.
         */
        int iconResource;
        float textSize;
        SportListEntity.Sports sport;
        /**
         * The red highlight color is read from resources once, when each holder is constructed.
         */
        int redColor = App.getContext().getResources().getColor(R.color.match_history_red);
    }
}
