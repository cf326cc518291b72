/*
 * Shows the standings table or draw for one stage of the selected league in the right pane, with
 * the league and country in its header. It inherits mListview, tournamentId and tournamentStageId,
 * and it answers the parent's hooks for tab data, menus, tab backgrounds and the no-data row by
 * delegating to standingEntity. Three one-shot listeners fill standingEntity from App's selected
 * league when the standing updater reports a LEAGUE_LIST update start. setupUpdater then starts a
 * TABLE or DRAW request for the stage. The header and action bar listeners are registered only
 * while this fragment is the activity's right pane, and onPause removes them.
 */
package eu.ralravik.RalraVik_cz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.data.StandingEntity;
import eu.ralravik.RalraVik_cz.data.StandingModel;
import eu.ralravik.RalraVik_cz.net.StandingUpdater;
import eu.ralravik.RalraVik_cz.net.Updater;
import eu.ralravik.RalraVik_cz.view.CustomTabhost;

import java.util.ArrayList;

public class StandingTableFragment extends StandingTableParentFragment {
	
	public static final String TAG = "tag_standing_tables_fragment";
	public static final String HEADER = "header";
	public static final String WITHOUT_ANIM = "anim_without";
	public static final String DOWNLOAD_COMPLETE = "down_complete";

	protected ArrayAdapter<EventDetailTabFragment.TabListable> dataAdapter;

	/**
	 * Kept as fields so onPause can unregister them if no LEAGUE_LIST update has removed them yet.
	 */
	private StandingUpdater.Callbacks viewStandingDataCallbacks;
	private StandingUpdater.Callbacks actionBarStandingDataCallbacks;

	/**
	 * The selected league. It is null until a LEAGUE_LIST listener or setupUpdater looks it up,
	 * and the title and every tab hook read it.
	 */
	private StandingEntity standingEntity;




	public static StandingTableFragment newInstance() {
    	StandingTableFragment fragment = new StandingTableFragment();
        return fragment;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState){
		
		View v = inflater.inflate(R.layout.fragment_standing_table, container, false);
		
		mListview = (ListView) v.findViewById(R.id.lvStandingTable);

		return v;
	}
	
	
	@Override
	protected void setupRemoteDataReadyForViewCallbacks(final View view) {
		// Only the fragment currently shown as the right pane registers for header data. Otherwise
		// nothing is registered and the header stays unfilled.
		if(baseActivity.getRightPaneFragment() == this) {

			viewStandingDataCallbacks = new StandingUpdater.Callbacks() {

				@Override
				public String getIdentityKey() {
					return "StandingTableFragment.RemoteDataReadyForViewCallbacks";
				}

				@Override
				public void onUpdateStart(StandingUpdater.RequestType requestType) {
					super.onUpdateStart(requestType);
					if(requestType == StandingUpdater.RequestType.LEAGUE_LIST) {
						// Unregisters itself first, so only the first LEAGUE_LIST update start
						// fills the header.
						Updater.getInstance(Updater.Strategy.STANDING_LIST).removeCallbacks(this);
						// set data to view
						String leagueId = App.getInstance().getSelectedLeagueId();
						standingEntity = App.getInstance().getStandingLeagueList().getLeagueById(leagueId);
						StandingModel standingsModel = standingEntity.getModel();

						// Same name-based flag lookup as the stage list: a countryId of 5 looks up
						// country_flag_5, and a missing drawable gives id 0.
						String resourceName = "country_flag_" + standingsModel.country.getModel().countryId;
						int countryFlagResourceId = baseActivity.getResources().getIdentifier(resourceName, "drawable", baseActivity.getPackageName());
						((ImageView) view.findViewById(R.id.country_flag)).setBackgroundResource(countryFlagResourceId);
						((TextView) view.findViewById(R.id.country_name)).setText(standingsModel.country.getModel().countryName);
						((TextView) view.findViewById(R.id.league_name)).setText(standingsModel.league.getModel().name);
					}
				}

			};

			Updater.getInstance(Updater.Strategy.STANDING_LIST).addCallbacks(viewStandingDataCallbacks);
		}
	}

	@Override
	protected boolean setupRemoteDataReadyForActionBarCallbacks(final ActionBarDataReadyCallbacks actionBarDataReadyCallbacks) {
		boolean result = false;
		// The parent's registration runs first. Its result is ignored, and readiness here depends
		// only on standingEntity.
		super.setupRemoteDataReadyForActionBarCallbacks(actionBarDataReadyCallbacks);
		if(standingEntity != null) {
			result = true;
		} else {
			// When this fragment is not the right pane, the method returns false and registers
			// nothing.
			if (baseActivity.getRightPaneFragment() == this) {
				actionBarStandingDataCallbacks = new StandingUpdater.Callbacks() {

					@Override
					public String getIdentityKey() {
						return "StandingTableFragment.actionBarDataCallbacks";
					}

					@Override
					public void onUpdateStart(StandingUpdater.RequestType requestType) {
						super.onUpdateStart(requestType);
						if(requestType == StandingUpdater.RequestType.LEAGUE_LIST) {
							// Loads standingEntity before signalling, so setBarTitle has a league
							// to read once the callback runs.
							String leagueId = App.getInstance().getSelectedLeagueId();
							standingEntity = App.getInstance().getStandingLeagueList().getLeagueById(leagueId);
							Updater.getInstance(Updater.Strategy.STANDING_LIST).removeCallbacks(this);
							actionBarDataReadyCallbacks.run();
						}
					}

				};
				Updater.getInstance(Updater.Strategy.STANDING_LIST).addCallbacks(actionBarStandingDataCallbacks);

			}
		}

		return result;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Listeners that have not fired by pause are dropped, so they cannot touch this fragment's
		// views afterwards.
		if(viewStandingDataCallbacks != null)
			Updater.getInstance(Updater.Strategy.STANDING_LIST).removeCallbacks(viewStandingDataCallbacks);
		if(actionBarStandingDataCallbacks != null)
			Updater.getInstance(Updater.Strategy.STANDING_LIST).removeCallbacks(actionBarStandingDataCallbacks);
	}

	@Override
	public void setBarTitle() {
		super.setBarTitle();
		// Requires standingEntity to be loaded.
		baseActivity.setActionBarTitle(this, standingEntity.getModel().league.getModel().name);
	}



	@Override
	public void setBarSubtitle() {
		super.setBarSubtitle();
		baseActivity.setActionBarSubTitle(this, "");
	}



	@Override
	public void setBarActionIcon() {
		super.setBarActionIcon();
		baseActivity.setButtonState(LsFragmentActivity.ButtonState.HIDE_ALL);
		baseActivity.hideMyGamesIcon();
	}

	@Override
	protected void sendDataToList() {
		// Filling the list is handed entirely to initAdapter.
		initAdapter();
	}


	@Override
	protected ArrayList<EventDetailTabFragment.TabListableInterface> getDataForTab(CustomTabhost.MenuTab finalTab) {
		// Each tab hook delegates to standingEntity, so that entity must already be loaded.
		return standingEntity.getDataList(finalTab);
	}

	@Override
	protected CustomTabhost.Menu getMenu(CustomTabhost.MenuTab finalTab) {
		return standingEntity.getMenu(finalTab);
	}

	@Override
	protected int getTabBackground(CustomTabhost.MenuTab menuTab) {
		return standingEntity.getTabBackground(menuTab);
	}

	@Override
	protected EventDetailTabFragment.TabListableInterface getNoDataRow() {
		return standingEntity.getNoDataRow();
	}

	@Override
	protected void addDataReadyCallbacks() {
		// Waits for the next LEAGUE_LIST update start, unregisters itself, then starts the stage's
		// own request through setupUpdater.
		Updater.getInstance(Updater.Strategy.STANDING_LIST).addCallbacks(new StandingUpdater.Callbacks() {

			@Override
			public String getIdentityKey() {
				return "StandingTableParentFragment.onAnimationEndSetupUpdaterCalbacks";
			}


			@Override
			public void onUpdateStart(StandingUpdater.RequestType requestType) {
				super.onUpdateStart(requestType);
				if (requestType == StandingUpdater.RequestType.LEAGUE_LIST) {
					Updater.getInstance(Updater.Strategy.STANDING_LIST).removeCallbacks(this);
					setupUpdater();
				}
			}

		});
	}

	@Override
	protected void setupUpdater() {
		// Re-reads the selected league on every call, so the request always uses the current
		// selection.
		standingEntity = App.getInstance().getStandingLeagueList().getLeagueById(App.getInstance().getSelectedLeagueId());
		StandingModel.StandingStage stage = standingEntity.getModel().getStageById(tournamentStageId);
		StandingUpdater.RequestType requestType;
		// A standingInfo of 1 selects a TABLE request and any other value selects DRAW, for
		// example 0 or 2 both give DRAW.
		if (stage.standingInfo == 1) {
			requestType = StandingUpdater.RequestType.TABLE;
		} else {
			requestType = StandingUpdater.RequestType.DRAW;
		}


		// The cast expects the STANDING_LIST strategy to yield a StandingUpdater for this method
		// call.
		StandingUpdater updater = (StandingUpdater) Updater.getInstance(Updater.Strategy.STANDING_LIST).getInstanceForMethodCall();
		// The request carries the league entity plus the inherited tournament and stage ids.
		updater.start(requestType, standingEntity, tournamentId, tournamentStageId);
	}

	@Override
	public String getRightPaneTag() {
		// Identifies this pane by TAG, the same tag the stage list passes to onItemSelected.
		return TAG;
	}
}
