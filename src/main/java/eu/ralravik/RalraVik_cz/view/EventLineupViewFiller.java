/*
 * Builds the rows of a lineup list, which mixes formation header rows with rows that pair a home
 * player and an away player. Each fill method reuses convertView only when its tag holds that
 * method's own holder type, and otherwise inflates a fresh row. A recycled view of the other type
 * is therefore never reused for the wrong row.
 */
package eu.ralravik.RalraVik_cz.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.EventDetailTabFragment;
import eu.ralravik.RalraVik_cz.R;
import eu.ralravik.RalraVik_cz.data.EventLineupModel;

public class EventLineupViewFiller extends ViewFiller {

    public static View fillFormationView(LayoutInflater inflater, View convertView, ViewGroup parent, EventLineupModel.Formation item, int position, EventDetailTabFragment.FakeListItemController fakeListItemController) {
        ViewHolderFormation vh;
        // The instanceof check rejects a recycled row of the other type, whose tag would otherwise
        // fail the cast.
        if (convertView != null && convertView.getTag() instanceof ViewHolderFormation) {
            vh = (ViewHolderFormation) convertView.getTag();
        } else {
            vh = new ViewHolderFormation();
            convertView = inflater.inflate(R.layout.fragment_event_detail_lineup_header_container, parent, false);
            vh.tvHeader = (TextView) convertView.findViewById(R.id.tvHeader);
            convertView.setTag(vh);
        }
        vh.tvHeader.setText(item.formationName);

        // Only the first header gets the first-header background, and for it the controller, when
        // one exists, is passed false; every other header gets the normal header background.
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

    public static View fillPlayerView(LayoutInflater inflater, View convertView, ViewGroup parent, EventLineupModel.RowPlayer item) {
        ViewHolderLineup vh;
        if (convertView != null && convertView.getTag() instanceof ViewHolderLineup) {
            vh = (ViewHolderLineup) convertView.getTag();
        } else {
            vh = new ViewHolderLineup();
            convertView = inflater.inflate(R.layout.fragment_event_detail_tab_lineup_player_row, parent, false);
            vh.tvPlayerHome = (TextView) convertView.findViewById(R.id.tvPlayerHome);
            vh.tvPlayerAway = (TextView) convertView.findViewById(R.id.tvPlayerAway);
            vh.awayFlag = (ImageView) convertView.findViewById(R.id.awayFlag);
            vh.homeFlag = (ImageView) convertView.findViewById(R.id.homeFlag);
            convertView.setTag(vh);
        }

        // Each side is filled on its own, so a row can show a player on one side and an empty slot
        // on the other.
        fillPlayer(item.playerHome, vh.homeFlag, vh.tvPlayerHome);
        fillPlayer(item.playerAway, vh.awayFlag, vh.tvPlayerAway);

        return convertView;
    }

    /**
     * A null player clears the label and hides the flag, and a countryId of -1 also hides the
     * flag. Every branch sets the flag's visibility, so a recycled row never keeps the previous
     * player's flag state.
     */
    protected static void fillPlayer(EventLineupModel.Player player, ImageView flag, TextView label) {
        if (player != null) {
            label.setText(player.name);
            if (player.countryId != -1) {
                flag.setVisibility(View.VISIBLE);
                // The flag drawable is found by name, e.g. countryId 7 looks up country_flag_7.
                int idFlag = resources.getIdentifier(
                        "country_flag_" + player.countryId, "drawable", context.getPackageName());
                flag.setBackgroundResource(idFlag);
            } else {
                flag.setVisibility(View.GONE);
            }
        } else {
            label.setText("");
            flag.setVisibility(View.GONE);
        }

    }

    static class ViewHolderFormation {
        TextView tvHeader;
    }

    static class ViewHolderLineup {
        TextView tvPlayerHome;
        TextView tvPlayerAway;

        public ImageView awayFlag;
        public ImageView homeFlag;
    }

}
