/*
 * Builds the rows of a league list: a standings footer, a favourite-competition toggle footer, and
 * a league row with flag, names and event counts. The two footer builders inflate a fresh view on
 * every call and pick label, icon or background from LeagueEntity state. The league row builder
 * reuses a recycled view through a ViewHolder stored in its tag. Labels come from Translate keys,
 * and the flag lookup uses the inherited resources and context fields.
 */
package eu.ralravik.RalraVik_cz.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.Common;
import eu.ralravik.RalraVik_cz.R;
import eu.ralravik.RalraVik_cz.Translate;
import eu.ralravik.RalraVik_cz.data.LeagueEntity;
import eu.ralravik.RalraVik_cz.data.LeagueModel;

public class LeagueListViewFiller extends ViewFiller {

    public static class ViewHolder {
        ImageView countryFlag;
        TextView countryName;
        TextView leagueName;
        TextView todayEventsCount;
        TextView liveEventsCount;
    }

    /**
     * Always returns a view, even when there is no standing info; it is then GONE, so it takes no
     * space in the list. Standing info 1 keeps the table icon and switches to the live-table label
     * only when hasLiveTable is true. 2 switches both label and icon to the draw variant. Any
     * other value keeps the plain table label and icon.
     */
    public static View fillStandingsLink(LayoutInflater inflater, View convertView, ViewGroup parent, boolean isFirstInSection, LeagueEntity leagueEntity, boolean isLast) {
        View tl = inflater.inflate(
                R.layout.fragment_event_list_table_foooter_layout, parent, false);

        if(!leagueEntity.hasStandingInfo()){
            tl.setVisibility(View.GONE);
        }
        else {
            tl.setVisibility(View.VISIBLE);

            String showLabel = Translate.get("TRANS_PORTABLE_SHOW_STANDINGS_TABLE");
            int showTable = R.drawable.table_standing_icon;

            // standing info 1 = table, 2 = draw
            if (leagueEntity.getStandingInfo() == 1 && leagueEntity.hasLiveTable()) {
                showLabel = Translate.get("TRANS_PORTABLE_SHOW_STANDINGS_LIVE_TABLE");
            } else if (leagueEntity.getStandingInfo() == 2) {
                showLabel = Translate.get("TRANS_PORTABLE_SHOW_STANDINGS_DRAW");
                showTable = R.drawable.draw_standing_icon;
            }
            ((ImageView) tl.findViewById(R.id.standing_icon)).setImageResource(showTable);
            ((TextViewCustomFont) tl.findViewById(R.id.fragment_event_list_table_footer_standings_label)).setText(showLabel);

        }
        return tl;
    }

    /**
     * The label and icon offer removal when the league is already a top league, and adding
     * otherwise. When the caller reports no standings footer below, this footer takes the last-row
     * background so that it closes the block itself.
     */
    public static View fillTopLeagueLink(LayoutInflater inflater, View convertView, ViewGroup parent, boolean isFirstInSection, LeagueEntity leagueEntity, boolean hasStandingInfo) {
        View tl = inflater.inflate(
                R.layout.fragment_event_list_topleague_layout, parent, false);


        // Set (add, remove) label
        
        if(leagueEntity.isTopLeague()) {
            ((TextViewCustomFont) tl.findViewById(R.id.fragment_event_list_table_footer_myleagues_label)).setText(Translate.get("TRANS_PORTABLE_FAVOURITE_COMPETITIONS_REMOVE_FROM"));
            ((ImageView) tl.findViewById(R.id.imageView_myleagues))
                    .setImageResource(R.drawable.layout_myleagues_list_remove);
        }
        else {
            ((TextViewCustomFont) tl.findViewById(R.id.fragment_event_list_table_footer_myleagues_label)).setText(Translate.get("TRANS_PORTABLE_FAVOURITE_COMPETITIONS_ADD_TO"));
            ((ImageView) tl.findViewById(R.id.imageView_myleagues))
                    .setImageResource(R.drawable.layout_myleagues_list_add);
        }

        if(!hasStandingInfo){
            // use topleague background
            Common.setBackgroundResource(tl, R.drawable.event_list_bg_event_last);
        }

        return tl;
    }


    /**
     * Reuses convertView only when its tag is a ViewHolder. For any other view, or for null, a
     * fresh row is inflated and its child lookups are cached in a new holder.
     */
    public static View fillLeaguesFragment(LayoutInflater inflater, View convertView, ViewGroup parent, LeagueModel m) {

        ViewHolder holder = null;

        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_league_row, parent, false);
            holder.countryFlag = (ImageView) convertView.findViewById(R.id.country_flag);
            holder.countryName = (TextView) convertView.findViewById(R.id.country_name);
            holder.leagueName = (TextView) convertView.findViewById(R.id.league_name);
            holder.todayEventsCount = (TextView) convertView.findViewById(R.id.today_events_count);
            holder.liveEventsCount = (TextView) convertView.findViewById(R.id.live_events_count);


            convertView.setTag(holder);
        }
        // The flag drawable is found by name, e.g. country id 42 looks up country_flag_42.
        // getIdentifier returns 0 when no such drawable exists, and a background resource of 0
        // leaves the flag with no background.
        final int countryFlagResourceId = resources.getIdentifier("country_flag_" + m.countryId, "drawable", context.getPackageName());
        holder.countryFlag.setBackgroundResource(countryFlagResourceId);
        // The short country name wins whenever it is set.
        if (m.countryNameShort != null) {
            holder.countryName.setText(m.countryNameShort);
        } else {
            holder.countryName.setText(m.countryName);
        }
        holder.leagueName.setText(m.shortName);

        // Both branches set visibility because a recycled row keeps the state of the league it
        // showed before. A count of 0 hides the badge; e.g. 3 live events shows 3.
        if (m.getLiveEventsCount() != 0) {
            holder.liveEventsCount.setVisibility(View.VISIBLE);
            holder.liveEventsCount.setText(Integer.toString(m.getLiveEventsCount()));
        } else {
            holder.liveEventsCount.setVisibility(View.GONE);
        }

        if (m.getEventsCount() != 0) {
            holder.todayEventsCount.setVisibility(View.VISIBLE);
            holder.todayEventsCount.setText(Integer.toString(m.getEventsCount()));
        } else {
            holder.todayEventsCount.setVisibility(View.GONE);
        }

        return convertView;
    }


}
