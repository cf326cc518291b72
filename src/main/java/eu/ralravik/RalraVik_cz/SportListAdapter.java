/*
 * Adapter for a sticky-header list of sports. Position 0 is a settings row, and position p ≥ 1
 * shows sports.get(p - 1). When it is built, and again on restore, it takes the sorted sports from
 * the app and precomputes three things, all shifted by one for the settings row: where each
 * section starts, a header id for every position, and the section names. getView records the
 * position at which it last drew each sport, so getSportVisibleView and update can find that
 * sport's row on screen and refill it in place.
 */
package eu.ralravik.RalraVik_cz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.data.SportEntity;

import java.util.ArrayList;
import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

public class SportListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    private final Context mContext;
    private ArrayList<SportEntity> sports;
    /**
     * List positions where each section starts; entry 0 is always the settings row at position 0.
     */
    private int[] mSectionIndices;
    /**
     * For each list position, the position of its section's first row. It serves as the header id,
     * so rows of one section share a header.
     */
    private int[] mSportSectionPositionIds;
    private LayoutInflater mInflater;
    private String[] mSportSectionsNames;
    /**
     * Maps each sport to the position getView last drew it at; it is reset by clear and restore.
     */
    private HashMap<SportEntity, Integer> sportPositions = new HashMap<SportEntity, Integer>();
    private StickyListHeadersListView listView;

    public SportListAdapter(Context context, StickyListHeadersListView listView) {
        mContext = context;
        mInflater = LayoutInflater.from(context);

        sports = App.getInstance().getSportList().getSortedSports();
        // sports must be assigned first, because getSectionIndices sizes its arrays through
        // getCount.
        mSectionIndices = getSectionIndices();
        mSportSectionsNames = getSportSectionNames();
        this.listView = listView;
    }

    /**
     * Example with sports A and B in section "Ball" and C in "Winter": count is 4, the settings
     * row gives start 0, A opens a section at 1, B joins it, and C opens one at 3. The result is
     * [0,1,3], with header ids [0,1,1,3]. A section is detected by the first occurrence of its
     * name, so sports must arrive grouped by section.
     */
    private int[] getSectionIndices() {
        ArrayList<String> sectionIndices = new ArrayList<String>();
        ArrayList<Integer> sections = new ArrayList<Integer>();

        int i = 0, sectionHeaderPosition = 0;
        int size = getCount();

        mSportSectionPositionIds = new int[size];

        // With no sports there is no settings row, and both arrays come out empty.
        if (size > 0) {
            sectionIndices.add("");
            sections.add(i);
            sectionHeaderPosition = i;
            mSportSectionPositionIds[i] = sectionHeaderPosition;
            i++;
        }

        for (SportEntity sportEntity : sports) {

            if (!sectionIndices.contains(sportEntity.getListSection())) {
                sectionIndices.add(sportEntity.getListSection());
                sections.add(i);
                sectionHeaderPosition = i;
            }
            mSportSectionPositionIds[i] = sectionHeaderPosition;

            i++;
        }

        int[] ret = new int[sections.size()];
        for (i = 0; i < ret.length; i++) {
            ret[i] = sections.get(i);
        }

        return ret;
    }

    /**
     * Section names, one per entry of mSectionIndices; entry 0, the settings row, is empty.
     */
    private String[] getSportSectionNames() {
        String[] letters = new String[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (i == 0) {
                letters[i] = "";
            } else {
                // section indices are list positions, shifted by the settings row
                letters[i] = sports.get(mSectionIndices[i] - 1).getListSection();
            }
        }
        return letters;
    }

    @Override
    public int getCount() {
        // The settings row is counted only when there is at least one sport, so an empty list
        // shows nothing.
        int size = sports.size();
        if (size > 0) {
            size = size + 1;
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        return sports.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position - 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;

        // The settings row is inflated anew on each call rather than reusing convertView.
        if (position == 0) {
            view = mInflater.inflate(R.layout.fragment_sport_list_settings_layout, parent, false);
            ((TextView)view.findViewById(R.id.text)).setText(Translate.get("TRANS_PORTABLE_SETTINGS"));
        } else {
            SportEntity sport = sports.get(position - 1);
            // Records where this sport was drawn, for the visibility lookups below.
            sportPositions.put(sport, position);
            view = sport.fillView(mInflater, convertView, parent, false, null);

            // A row is selected when its sport id equals the app's current sport id.
            if (App.getInstance().getSportId() == sport.getId()) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }

            if (view != null) {
                // With starts [0,1,3], position 2 is in section 1 and position 3 in section 2, so
                // row 2 gets the borderless background.
                if (isLastInSection(position)) {
                    Common.setBackgroundResource(view, R.drawable.sport_list_bg_sport_wo_border_selector);
                } else {
                    Common.setBackgroundResource(view, R.drawable.sport_list_bg_sport_selector);
                }
            }

        }

        return view;
    }

    protected boolean isLastInSection(int position) {
        return getSectionForPosition(position) != getSectionForPosition(position + 1);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View view;
        // The settings row gets an empty View as its header.
        if (position == 0) {
            view = new View(mContext);
        } else {
            HeaderViewHolder holder;
            // A convertView without a holder tag is not reused and a header layout is inflated.
            if (convertView == null || convertView.getTag() == null) {
                holder = new HeaderViewHolder();
                convertView = mInflater.inflate(R.layout.fragment_sport_list_header_layout, parent, false);
                holder.sectionName = (TextView) convertView.findViewById(R.id.text1);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }

            holder.sectionName.setText(sports.get(position - 1).getListSection());
            view = convertView;
        }

        return view;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with equal ids share one sticky header.
        return mSportSectionPositionIds[position];
    }

    class HeaderViewHolder {
        TextView sectionName;
    }

    @Override
    public int getPositionForSection(int section) {

        // Out-of-range sections are clamped to the first or last section instead of throwing.
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the index just before the first section that starts after the position; with
        // starts [0,1,3], position 2 stops at 3 and returns 1.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public Object[] getSections() {
        return mSportSectionsNames;
    }

    /**
     * Empties the data and the recorded positions so the list shows no rows.
     */
    public void clear() {
        sports = new ArrayList<SportEntity>();
        mSectionIndices = new int[0];
        mSportSectionsNames = new String[0];
        sportPositions = new HashMap<SportEntity, Integer>();
        notifyDataSetChanged();
    }

    /**
     * Reloads the sports and rebuilds the section data in the same order as the constructor.
     */
    public void restore() {
        sports = App.getInstance().getSportList().getSortedSports();
        mSectionIndices = getSectionIndices();
        mSportSectionsNames = getSportSectionNames();
        sportPositions = new HashMap<SportEntity, Integer>();
        notifyDataSetChanged();
    }

    protected int getSportVisiblePosition(SportEntity sport){
        // Returns the child index within the visible window; for example, a sport drawn at
        // position 5 with position 3 first on screen gives child 2. It returns -1 when the sport
        // was never drawn or is off screen.
        if (sportPositions.containsKey(sport) && sportPositions.get(sport) >= listView.getFirstVisiblePosition() && sportPositions.get(sport) <= listView.getLastVisiblePosition()) {
            return sportPositions.get(sport) - listView.getFirstVisiblePosition();
        }
        return -1;
    }

    public View getSportVisibleView(SportEntity sport){
        int sportVisiblePosition = getSportVisiblePosition(sport);
        if(sportVisiblePosition < 0) {
            return null;
        }
        // Each list child is a WrapperView around the header, so the sport row is taken from
        // getItem().
        return ((WrapperView)listView.getListChildAt(sportVisiblePosition)).getItem();
    }

    public void update() {
        for (SportEntity sport : sports) {
            // Only changed sports that are on screen are refilled and have their flag cleared;
            // off-screen ones keep the flag.
            if (sport.isChanged()) {
                int sportVisiblePosition = getSportVisiblePosition(sport);
                if (sportVisiblePosition >= 0) {
                    sport.fillView(mInflater, ((WrapperView)listView.getListChildAt(sportVisiblePosition)).getItem(), null, false, null);
                    sport.setChanged(false);
                }
            }
        }
    }

}
