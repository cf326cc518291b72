/*
 * Shows the app's league-table countries in a sticky-header list, grouping rows under one header
 * per first letter and exposing those groups as index sections. The constructor and restore read
 * the country list from the app, then getSectionIndices records where each letter group starts and
 * gives every row a header id, and getAlphabetNames takes each group's letter from its first row.
 * clear empties everything and restore rebuilds it, each then asking the list to redraw.
 */
package eu.ralravik.RalraVik_cz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import eu.ralravik.RalraVik_cz.data.StandingCountryEntity;

import java.util.ArrayList;
import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StandingCountryListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer{

	private ArrayList<StandingCountryEntity> countries;
	private  String[] mAplhabetNames;
	private LayoutInflater mInflater;
	/**
	 * Position of the first row of each letter group, in ascending order.
	 */
	private  int[] mSectionIndices;
	/**
	 * For each row, the position of its group's first row; getHeaderId returns it so rows of one
	 * group share a header.
	 */
	private  int[] mCountryAlphabetPositionIds;
	private StickyListHeadersListView listview;

	/**
	 * Maps each country to the position getView last drew it at; emptied on clear and restore.
	 */
	private HashMap<StandingCountryEntity, Integer> countryPositions = new HashMap<StandingCountryEntity, Integer>();

	public StandingCountryListAdapter(Context context, StickyListHeadersListView listView) {
		mInflater = LayoutInflater.from(context);
		countries = App.getInstance().getLeagueTableList().getCountries();
		// Must run before getAlphabetNames, which reads mSectionIndices.
		mSectionIndices = getSectionIndices();
		mAplhabetNames = getAlphabetNames();
		listview = listView;
	}

	private  String[] getAlphabetNames() {
		String[] letters = new String[mSectionIndices.length]; 
		for (int i=0; i < mSectionIndices.length; i++) {
			letters[i] = countries.get((mSectionIndices[i])).getFirstLettter();
		}
		return letters;
	}

	/**
	 * Example: first letters A, A, B, C give section starts [0, 2, 3] and header ids [0, 0, 2, 3].
	 */
	private  int[] getSectionIndices() {
		ArrayList<String> sectionIndices = new ArrayList<String>();
		ArrayList<Integer> sections = new ArrayList<Integer>();
		int index = 0;
		int headerIndex = 0;
		mCountryAlphabetPositionIds = new int[countries.size()];
		for(StandingCountryEntity country : countries){
			// A letter already seen opens no new group, so that row keeps the header id of the
			// most recent group.
			if(!sectionIndices.contains(country.getFirstLettter())){
				sectionIndices.add(country.getFirstLettter());
				sections.add(index);
				headerIndex= index;
			}
			mCountryAlphabetPositionIds[index] = headerIndex;
			index++;
		}
		int[] ret = new int[sections.size()];
		for(int i = 0; i<ret.length;i ++){
			ret[i] = sections.get(i);
		}
		return ret;
	}

	@Override
	public int getCount() {return countries.size();}

	@Override
	public Object getItem(int pos) {
		return countries.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return countries.get(pos).getModel().countryId;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		return countries.get(position).fillHeaderView(mInflater, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StandingCountryEntity country = countries.get(position);
		countryPositions.put(country,position);
		return country.fillView(mInflater, convertView, parent);
	}

	@Override
	public int getPositionForSection(int section) {
		if (section >= mSectionIndices.length) {
			section = mSectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return mSectionIndices[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		for (int index = 0; index < mSectionIndices.length; index++) {
			if (position < mSectionIndices[index] ) {
				return index - 1;
			}
		}
		return mSectionIndices.length-1;
	}

	@Override
	public Object[] getSections() {
		return mAplhabetNames;
	}

	@Override
	public long getHeaderId(int position) {
		return mCountryAlphabetPositionIds [position];
	}

	public void clear() {
		countries = new ArrayList<StandingCountryEntity>();
		mSectionIndices = new int[0];
		mAplhabetNames = new String[0];
		countryPositions = new HashMap<StandingCountryEntity, Integer>();
		notifyDataSetChanged();
	}

	public void restore() {
		countries = App.getInstance().getLeagueTableList().getCountries();
		mSectionIndices = getSectionIndices();
		mAplhabetNames = getAlphabetNames();
		// Runs after the arrays are rebuilt; the constructor does not flag dividers.
		removeDividers();
		countryPositions = new HashMap<StandingCountryEntity, Integer>();
		notifyDataSetChanged();		
	}

	/**
	 * Flags the row just before each group start after the first; with starts [0, 2, 3], rows 1
	 * and 2 are flagged. getSectionIndices is rebuilt from the current countries on each call, so
	 * it gives the same starts.
	 */
	private void removeDividers(){
		// disable last divider before header
		for(int i = 0; i< getSectionIndices().length; i++){
			if(i!=0){		
				StandingCountryEntity beforeItem =(StandingCountryEntity)getItem(getSectionIndices()[i]-1);
				if(beforeItem!=null){
					beforeItem.setLastBeforeHeader(true);
				}
			}
		}
	}

}
