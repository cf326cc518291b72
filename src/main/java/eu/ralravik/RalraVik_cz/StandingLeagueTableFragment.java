/*
 * Shows standings for one league in the right pane, the league being named by an id from the
 * fragment arguments. It resolves that league from the app-wide selection or the current event
 * list, picks table or draw data from the league's standing info, starts the standing updater with
 * the league's table entity, and hands that entity's tab data, menus and backgrounds to the parent
 * fragment. Callbacks on the list updater wait for the event list before filling the header views,
 * the action bar and the updater request; onPause removes the two it keeps.
 */
package eu.ralravik.RalraVik_cz;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.data.EventEntity;
import eu.ralravik.RalraVik_cz.data.LeagueEntity;
import eu.ralravik.RalraVik_cz.net.EventListUpdater;
import eu.ralravik.RalraVik_cz.net.StandingUpdater;
import eu.ralravik.RalraVik_cz.net.Updater;
import eu.ralravik.RalraVik_cz.view.CustomTabhost;

import java.util.ArrayList;

public class StandingLeagueTableFragment extends StandingTableParentFragment {

	public static final String TAG = "tag_standing_league_tables_fragment";

	/**
	 * Cached once resolved; most overrides dereference it, so they rely on setupUpdater or a
	 * callback having set it first.
	 */
	private LeagueEntity selectedLeague;

	private EventListUpdater.Callbacks eventListActionBarCallbacks;
	private EventListUpdater.Callbacks eventListViewCallbacks;
	
	private String leagueId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){	
		View v = inflater.inflate(R.layout.fragment_league_standing_table, container, false);
		mListview = (ListView) v.findViewById(R.id.lvStandingTable);
		// getArguments must be non-null and should carry the league id under this key.
		leagueId = getArguments().getString("RIGHT_PANE_SELECTED_ITEM_ID");
		return v;
	}

	@Override
	public void onPause() {
		super.onPause();
		if(eventListViewCallbacks != null){
			Updater.getInstance(Updater.Strategy.LIST).removeCallbacks(eventListViewCallbacks);
		}
		if(eventListActionBarCallbacks != null){
			Updater.getInstance(Updater.Strategy.LIST).removeCallbacks(eventListActionBarCallbacks);
		}	
	}

	@Override
	protected void setupRemoteDataReadyForViewCallbacks(final View view) {
		// Registers only while this fragment is the activity's current right pane.
		if(baseActivity.getRightPaneFragment() == this){
			eventListViewCallbacks = new EventListUpdater.Callbacks() {

				@Override
				public void onEventListReady() {
					super.onEventListReady();

					// Removes itself first so the header is filled once per registration.
					Updater.getInstance(Updater.Strategy.LIST).removeCallbacks(this);
					// With no selection, or a selection for another league, the league is looked
					// up by leagueId and stored as the app-wide selection.
					if( App.getInstance().getSelectedLeagueForRightPane() == null ||
							!App.getInstance().getSelectedLeagueForRightPane().getId().equals(leagueId)){
						LeagueEntity detailLeague = App.getInstance().getActualEventList().getLeague(leagueId);
						App.getInstance().setSelectedLeagueForRightPane(detailLeague);
					}
					selectedLeague = App.getInstance().getSelectedLeagueForRightPane();
					
					Resources res = baseActivity.getResources();
					// Looks up the drawable by name, e.g. countryId 5 gives "country_flag_5";
					// getIdentifier returns 0 when no drawable has that name.
					int countryFlagResourceId = res.getIdentifier("country_flag_" + selectedLeague.getModel().countryId, "drawable", baseActivity.getPackageName());
					((ImageView) view.findViewById(R.id.country_flag)).setBackgroundResource(countryFlagResourceId);

					((TextView) view.findViewById(R.id.country_name)).setText(selectedLeague.getModel().countryName);
					((TextView) view.findViewById(R.id.league_name)).setText(selectedLeague.getModel().leagueName);
				}

				@Override
				public String getIdentityKey() {
					return "StandingLeagueTableFragment.RemoteDataReadyForViewCallbacks";
				}
			};
			Updater.getInstance(Updater.Strategy.LIST).addCallbacks(eventListViewCallbacks);
		}
	}

	@Override
	protected void sendDataToList() {
		initAdapter();
	}

	@Override
	protected void setupUpdater() {
		StandingUpdater.RequestType requestType; 

		// Prefers the app-wide selected league. When none is selected, or it is another league, it
		// is looked up by leagueId and stored back as the selection.
		if(selectedLeague == null){
			selectedLeague = App.getInstance().getSelectedLeagueForRightPane();
			if(selectedLeague == null || !selectedLeague.getId().equals(leagueId)){
				selectedLeague = App.getInstance().getActualEventList().getLeague(leagueId);
				App.getInstance().setSelectedLeagueForRightPane(selectedLeague);
			}
		}
		// Standing info 1 requests the table and any other value the draw; getDataForTab and
		// getTabBackground use the same test to choose STANDING or DRAW.
		if (selectedLeague.getStandingInfo() == 1) {
			requestType = StandingUpdater.RequestType.TABLE;
		} else {
			requestType =  StandingUpdater.RequestType.DRAW;
		}

		((StandingUpdater) Updater.getInstance(Updater.Strategy.STANDING_LIST).getInstanceForMethodCall())
		.start(requestType,selectedLeague.getTableEntity(),tournamentId,tournamentStageId);
	}

	@Override
	protected ArrayList<EventDetailTabFragment.TabListableInterface> getDataForTab(CustomTabhost.MenuTab tab) {
		EventEntity.DetailTabs detailTab = null; 
		if (selectedLeague.getStandingInfo() == 1) {
			detailTab = EventEntity.DetailTabs.STANDING;
		} else {
			detailTab = EventEntity.DetailTabs.DRAW;
		}
		return selectedLeague.getTableEntity().getDataList(detailTab, tab);
	}

	@Override
	protected CustomTabhost.Menu getMenu(CustomTabhost.MenuTab finalTab){
		return selectedLeague.getTableEntity().getMenu(finalTab);
	}
	@Override
	protected int getTabBackground(CustomTabhost.MenuTab tab) {
		EventEntity.DetailTabs detailTab = null; 
		if (selectedLeague.getStandingInfo() == 1) {
			detailTab = EventEntity.DetailTabs.STANDING;
		} else {
			detailTab = EventEntity.DetailTabs.DRAW;
		}
		return selectedLeague.getTableEntity().getTabBackground(detailTab, tab);
	}

	@Override
	protected EventDetailTabFragment.TabListableInterface getNoDataRow() {
		return selectedLeague.getTableEntity().getNoDataRow();
	}

	@Override
	protected boolean setupRemoteDataReadyForActionBarCallbacks(final LsFragment.ActionBarDataReadyCallbacks actionBarDataReadyCallbacks){
		// Returns true when a league is already known, so the action bar can be filled now;
		// otherwise it may register a callback and returns false.
		boolean hasData = false;
		super.setupRemoteDataReadyForActionBarCallbacks(actionBarDataReadyCallbacks);
		if(selectedLeague == null){
			selectedLeague = App.getInstance().getSelectedLeagueForRightPane();
		}

		if(selectedLeague != null){
			hasData = true;
		} else if (baseActivity.getRightPaneFragment() ==  this){
			eventListActionBarCallbacks = new EventListUpdater.Callbacks() {	
				@Override
				public void onEventListReady() {
					super.onEventListReady();

					if(selectedLeague == null){
						selectedLeague = App.getInstance().getSelectedLeagueForRightPane();
					}
					// Stays registered until a selection exists, so it may see several ready
					// events before running the action bar callbacks.
					if( selectedLeague != null){
						Updater.getInstance(Updater.Strategy.LIST).removeCallbacks(this);
						actionBarDataReadyCallbacks.run();
					}
				}
				@Override
				public String getIdentityKey() {
					return "StandingLeagueTableFragment.actionBarDataCallbacks";
				}
			};
			Updater.getInstance(Updater.Strategy.LIST).addCallbacks(eventListActionBarCallbacks);
		}
		return hasData;
	}

	@Override
	public void setBarTitle() {
		super.setBarTitle();
		// Needs selectedLeague to be resolved already.
		baseActivity.setActionBarTitle(this, selectedLeague.getModel().leagueName);
	}

	@Override
	public void setBarActionIcon() {
		super.setBarActionIcon();
		// Only in single-pane mode are all buttons hidden; in two-pane mode the buttons are left
		// as the parent set them.
		if(!baseActivity.isTwoPane()){
			baseActivity.setButtonState(LsFragmentActivity.ButtonState.HIDE_ALL);	
		}
	}

	@Override
	public String getRightPaneTag() {
		return TAG;
	}

	@Override
	protected void addDataReadyCallbacks(){
		// While the list updater runs, setupUpdater waits for the next event-list-ready and shows
		// loading first; when it is paused, setupUpdater runs at once on the current event list.
		if(!Updater.getInstance(Updater.Strategy.LIST).isPaused()){
			Updater.getInstance(Updater.Strategy.LIST).addCallbacks(new EventListUpdater.Callbacks() {
				@Override
				public void onEventListReady() {					
					super.onEventListReady();
					App.getInstance().showLoading();
					Updater.getInstance(Updater.Strategy.LIST).removeCallbacks(this);
					setupUpdater();
				}
				@Override
				public String getIdentityKey() {
					return "StandingLeagueTableFragment.setupUpdaterCallbacks";
				}
			});
		} else{
			setupUpdater();
		}
	}

}
