/*
 * Builds and recycles list-item views for the odds tab of an event: it provides one view kind for
 * section headers and one for bookmaker rows. Each fill method reuses convertView when its tag
 * holds the matching holder type. Otherwise it inflates the layout and caches the child views in a
 * new holder stored as the tag. Row binding starts an asynchronous load of the bookmaker logo,
 * writes three formatted odds, each with an arrow drawable looked up by name, and shows the
 * divider unless the row ends its group.
 */
package eu.ralravik.RalraVik_cz.view;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.App;
import eu.ralravik.RalraVik_cz.Config;
import eu.ralravik.RalraVik_cz.EventDetailTabFragment;
import eu.ralravik.RalraVik_cz.R;
import eu.ralravik.RalraVik_cz.data.EventOddsModel;
import eu.ralravik.RalraVik_cz.net.ImageLoader;
import eu.ralravik.RalraVik_cz.utils.OddsFormater;

/**
 * modul pro vyplnovani view kurzu k eventu
 */
public class EventOddsViewFiller extends ViewFiller {
    /**
     * metoda vyplni pole informacemi
     */
    public static View fillRowView(LayoutInflater inflater, View convertView, ViewGroup parent, EventOddsModel.Row model) {
        RowViewHolder holder;
        // Only a view tagged with this class's RowViewHolder is reused; a header view or a view
        // from another filler gets a fresh inflation.
        if (convertView != null && convertView.getTag() instanceof RowViewHolder) {
            holder = (RowViewHolder)convertView.getTag();
        }
        else {
            holder = new RowViewHolder();
            convertView = inflater.inflate(R.layout.fragment_event_detail_tab_odds_row_layout, parent, false);
            holder.bookmakerIcon = (ImageView) convertView.findViewById(R.id.fragment_event_detail_tab_odds_row_image_bookmaker);
            holder.oddsCellFirst = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_odds_row_textView_oddsCellFirst);
            holder.oddsCellSecond = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_odds_row_textView_oddsCellSecond);
            holder.oddsCellThird = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_odds_row_textView_oddsCellThird);
            holder.bonus = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_odds_row_textView_oddsCellBonus);

            holder.cellFirstArrow = (ImageView) convertView.findViewById(R.id.fragment_event_detail_tab_odds_row_imageview_oddsCellFirst_arrow);
            holder.cellSecondArrow = (ImageView) convertView.findViewById(R.id.fragment_event_detail_tab_odds_row_imageview_oddsCellSecond_arrow);
            holder.cellThirdArrow = (ImageView) convertView.findViewById(R.id.fragment_event_detail_tab_odds_row_imageview_oddsCellThird_arrow);

            holder.divider = convertView.findViewById(R.id.fragment_event_detail_tab_odds_row_view_divider);

            convertView.setTag(holder);
        }
        // The holder is given to the callbacks as their data. When the load finishes, the bitmap
        // goes into that holder's icon view; when it fails, the icon is cleared so a recycled row
        // does not keep the previous bookmaker's logo.
        ImageLoader.load(getUrlImage(model.bookmakerId), model.bookmakerName, new ImageLoader.Callbacks(holder) {
            @Override
            public void onFinishedBitmap(Bitmap image) {
                super.onFinishedBitmap(image);
                ((RowViewHolder) data).bookmakerIcon.setImageBitmap(image);
            }

            @Override
            public void onFail() {
                super.onFail();
                ((RowViewHolder) data).bookmakerIcon.setImageBitmap(null);
            }
        });

        // Each cell's value goes through OddsFormater, and its arrow drawable is named from the
        // cell's image prefix.
        holder.oddsCellFirst.setText(OddsFormater.getFormatedOdd(model.oddsCellFirst.value));
        // When no arrow drawable matches, getIdentifier yields 0, and setting 0 as the background
        // resource removes the background.
        holder.cellFirstArrow.setBackgroundResource(getResourceByName(model.oddsCellFirst.imagePrefix));

        holder.oddsCellSecond.setText(OddsFormater.getFormatedOdd(model.oddsCellSecond.value));
        holder.cellSecondArrow.setBackgroundResource(getResourceByName(model.oddsCellSecond.imagePrefix));

        holder.oddsCellThird.setText(OddsFormater.getFormatedOdd(model.oddsCellThird.value));
        holder.cellThirdArrow.setBackgroundResource(getResourceByName(model.oddsCellThird.imagePrefix));

        // rozdeni
        if (model.lastInGroup ) {
           // The divider is set in both cases on every bind, because a recycled row may have been
           // last in its group before.
           holder.divider.setVisibility(View.GONE);
        }
        if (!model.lastInGroup){
            holder.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * metoda vyplni hlavicku obrazovky
     */
    public static View fillHeaderView(LayoutInflater inflater, View convertView, ViewGroup parent, EventOddsModel.Header model, int position, EventDetailTabFragment.FakeListItemController fakeListItemController) {
        HeaderViewHolder holder;
        // Header views are recycled only when they already carry a HeaderViewHolder tag.
        if (convertView != null && convertView.getTag() instanceof HeaderViewHolder) {
            holder = (HeaderViewHolder)convertView.getTag();
        }
        else {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.fragment_event_detail_tab_odds_header_layout, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_odds_header_textView_title);
            convertView.setTag(holder);
        }
        holder.title.setText(model.title);
        // The first header gets the "first" background and calls the fake list item controller;
        // all later headers use the plain header background.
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
     * metoda vrati url obrazku
     */
    public static final String getUrlImage(int bkId){
        // The logo URL is the configured base link with the bookmaker id and ".png" appended; for
        // example, id 16 gives base + "16.png".
        return Config.get(Config.Keys.LINK_BOOKAMKER_IMAGE)+bkId+".png";
    }

    /**
     * metoda vrati id obrazku
     * @param keyword klicove slovo
     */
    public static int getResourceByName(String keyword){
        // The drawable name is "arrow_" followed by the keyword, looked up in the app's own
        // package; the result is 0 when no such drawable exists.
        return App.getContext().getResources().getIdentifier("arrow_" + keyword, "drawable",  App.getContext().getPackageName());
    }

    static class HeaderViewHolder {
        TextView title;
    }

    /**
     * pomocna trida
     */
    static class RowViewHolder {
        /**
         * The fields are looked up once at inflation; the bonus field is looked up there but never
         * written in fillRowView.
         */
        ImageView bookmakerIcon;

        TextView oddsCellFirst;
        TextView oddsCellSecond;
        TextView oddsCellThird;
        TextView bonus;

        ImageView cellFirstArrow;
        ImageView cellSecondArrow;
        ImageView cellThirdArrow;

        View divider;
    }
}
