/*
 * Lists the leagues of the app's selected country and opens a chosen league's standings. Once the
 * standing updater reports a LEAGUE_LIST request, it reads the country id, fills
 * StandingLeaguesAdapter with that country's leagues, shows the country flag and name, and can
 * then release the action bar. A click on a league with two or more stages swaps in the stage
 * fragment; otherwise the first stage's table opens in the right pane through the activity's
 * callbacks. The list scroll state is saved on pause and in instance state, then restored once the
 * adapter is set.
 */
package eu.ralravik.RalraVik_cz;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.data.StandingCountryModel;
import eu.ralravik.RalraVik_cz.data.StandingEntity;
import eu.ralravik.RalraVik_cz.data.StandingModel;
import eu.ralravik.RalraVik_cz.net.StandingUpdater;
import eu.ralravik.RalraVik_cz.net.Updater;

import java.util.ArrayList;

public class StandingLeaguesFragment extends LsFragment implements AdapterView.OnItemClickListener{

	public static final String COUNTRY_ID = "country_id";

	private int countryId;
	/**
	 * Stays null until the league-list callback sets it; the action bar setup uses that to tell
	 * whether data is ready.
	 */
	private String countryName;
	public static final String TAG = "tag_standing_leagues_fragment";
	private ArrayList<StandingEntity> mLeagues = new ArrayList<StandingEntity>();
	private StandingLeaguesAdapter mAdapter;
	private ListView mListview;

	public static final String ARG_LIST_VIEW_STATE = "ARG_LIST_VIEW_STATE";
	protected Parcelable listViewState;
	protected static final String ARG_RECYCLE_AFTER_CONFIGURATION_CHANGED = "ARG_RECYCLE_AFTER_CONFIGURATION_CHANGED";

	/**
	 * The fragment's current callback object, which is notified of list item
	 * clicks.
	 */
	private Callbacks mCallbacks = sDummyCallbacks;

	/**
	 * A callback interface that all activities containing this fragment must
	 * implement. This mechanism allows activities to be notified of item
	 * selections.
	 */
	public interface Callbacks {
		/**
		 * Callback for when an item has been selected.
		 */
		public RightPaneFragment onItemSelected(String id, String tag, Bundle arguments);

		public void onTableInfoSelected();

		public void notifyResetTabs();
	}

	/**
	 * A dummy implementation of the {@link Callbacks} interface that does
	 * nothing. Used only when this fragment is not attached to an activity.
	 */
	private static Callbacks sDummyCallbacks = new Callbacks() {

		@Override
		public RightPaneFragment onItemSelected(String id, String tag, Bundle arguments) {
			return null;
		}

		
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}


		@Override
		public void onTableInfoSelected() {
		}


		@Override
		public void notifyResetTabs() {	
		}
	};
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Activities containing this fragment must implement its callbacks.
		if (!(activity instanceof Callbacks)) {
			// Fails at attach time instead of failing later at a click.
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}

		mCallbacks = (Callbacks) activity;

	}

	public static StandingLeaguesFragment newInstance(){
		StandingLeaguesFragment fragment = new StandingLeaguesFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected boolean setupRemoteDataReadyForActionBarCallbacks(final LsFragment.ActionBarDataReadyCallbacks actionBarDataReadyCallbacks){
		// True once an earlier league-list load has set countryName; otherwise a callback runs the
		// action bar callbacks at the first LEAGUE_LIST request and removes itself, ignoring other
		// request types.
		boolean hasData = false;
		if(countryName != null){
			hasData = true;	
		} else {
			Updater.getInstance(Updater.Strategy.STANDING_LIST).addCallbacks(new StandingUpdater.Callbacks() {
				@Override
				public void onUpdateStart(StandingUpdater.RequestType requestType) {
					super.onUpdateStart(requestType);
					if(requestType == StandingUpdater.RequestType.LEAGUE_LIST){
						Updater.getInstance(Updater.Strategy.STANDING_LIST).removeCallbacks(this);
						actionBarDataReadyCallbacks.run();
					}
				}
				@Override
				public String getIdentityKey() {
					return "StandingLeaguesFragment.actionBarDataCallbacks";
				}
			});
		}

		return hasData;
	}

	@Override
	public void onStart(){
		super.onStart();	
	}

	@Override
	public void setBarTitle() {
		super.setBarTitle();
		baseActivity.setActionBarTitle(this, countryName);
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
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		if(savedInstanceState != null){
			// The saved state is applied only after the adapter is set, in the league-list
			// callback.
			listViewState = savedInstanceState.getParcelable(ARG_LIST_VIEW_STATE);
		}

		View v = inflater.inflate(R.layout.fragment_standing_table_leagues, container, false);

		return v;
	}

	@Override
	protected void setupRemoteDataReadyForViewCallbacks(final View view) {
		Updater.getInstance(Updater.Strategy.STANDING_LIST).addCallbacks(new StandingUpdater.Callbacks() {
			@Override
			public void onUpdateStart(StandingUpdater.RequestType requestType) {
				super.onUpdateStart(requestType);

				if(requestType == StandingUpdater.RequestType.LEAGUE_LIST){
					// Removes itself so the list is built once per registration.
					Updater.getInstance(Updater.Strategy.STANDING_LIST).removeCallbacks(this);
					countryId = App.getInstance().getCountryId();
					mLeagues = App.getInstance().getLeagueTableList().getLeaguesByCountry(countryId);
					mListview = (ListView) view.findViewById(R.id.lvLeagues);
					mAdapter = new StandingLeaguesAdapter(baseActivity,mLeagues);
					mListview.setAdapter(mAdapter);
					mListview.setOnItemClickListener(StandingLeaguesFragment.this);

					if(listViewState != null){
						mListview.onRestoreInstanceState(listViewState);
					}
					// Country name and id come from the first league, so the list must hold at
					// least one league.
					StandingCountryModel countryModel = (((StandingEntity)mAdapter.getItem(0)).getModel().country.getModel());
					countryName = countryModel.countryName;
					Resources res = baseActivity.getResources();
					// Same name-based flag lookup, e.g. "country_flag_5"; 0 when no drawable
					// matches.
					int countryFlagResourceId = res.getIdentifier("country_flag_" + countryModel.countryId, "drawable", baseActivity.getPackageName());
					((ImageView) view.findViewById(R.id.country_flag)).setBackgroundResource(countryFlagResourceId);
					((TextView) view.findViewById(R.id.country_name)).setText(countryName);

					// Applies the same saved state again after the header views are updated.
					if(listViewState != null){
						mListview.onRestoreInstanceState(listViewState);
					}

				}	
			}
			@Override
			public String getIdentityKey() {
				return "StandingLeaguesFragment.dataForViewCallbacks";
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks are ignored while the fragment is not visible.
		if(isVisible()){
			StandingEntity league = (StandingEntity)mAdapter.getItem(position);
			ArrayList<StandingModel.StandingStage> stages = league.getModel().stages;
			// The league id is stored for the app before either branch runs.
			App.getInstance().setSelectedLeagueId(league.getModel().league.getId());
			// E.g. 3 stages push the stage fragment through the parent, which must be a
			// ListWrapperFragment; 1 stage opens its table, its stage id serving as both item id
			// and stage argument, so stages must not be empty.
			if(stages.size() >=2){
				Kocka.log("StandingLeaguesFragment adding StandingLeaguesFragment for stages");
				((ListWrapperFragment)getParentFragment()).switchTabFragment(StandingStageFragment.newInstance(), StandingStageFragment.TAG,true);
			} else {
				Bundle arguments = new Bundle();
				arguments.putString(StandingTableParentFragment.ARG_TOURNAMENT_ID, league.getModel().league.getId());
				arguments.putString(StandingTableParentFragment.ARG_TOURNAMENT_STAGE_ID, stages.get(0).tableStageId);
				
				RightPaneFragment rightPaneFragment = mCallbacks.onItemSelected(stages.get(0).tableStageId, StandingTableFragment.TAG, arguments);
				
				// The dummy callbacks return null, which fails this check, so the key is set only
				// for a real table fragment.
				if(rightPaneFragment instanceof StandingTableParentFragment){
					((StandingTableParentFragment)rightPaneFragment).setMyLeagueKey(league.getTemplateId()); 
				}

			}
		}
	}

	@Override
	public void onPause(){
		super.onPause();
		if(mListview!=null){
			// Snapshot kept for onSaveInstanceState, which runs when the list may no longer be
			// visible.
			listViewState = mListview.onSaveInstanceState();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState){
		if(mListview!=null){
			// Hidden with a snapshot saves that snapshot; otherwise the list's current state is
			// saved, and nothing is saved before the list exists.
			if(!isVisible() && listViewState != null){
				outState.putParcelable(ARG_LIST_VIEW_STATE,listViewState);
			} else{
				outState.putParcelable(ARG_LIST_VIEW_STATE,mListview.onSaveInstanceState());
			}
		}
		// Written on every save, whether or not list state was.
		outState.putBoolean(ARG_RECYCLE_AFTER_CONFIGURATION_CHANGED, true);
		super.onSaveInstanceState(outState);
	}
}
