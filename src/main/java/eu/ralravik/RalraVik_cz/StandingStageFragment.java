/*
 * Lists the stages of the currently selected league and, on a tap, opens that stage's standings
 * table through the host activity. onCreateView only inflates the layout. The data is bound when
 * the standing updater reports the start of a LEAGUE_LIST request: the fragment then reads the
 * selected league from App, builds the adapter, restores any saved scroll state and fills the
 * country flag and names. mEntity is set at that point, and the action bar title, the action bar
 * readiness check and item clicks all read it.
 */
package eu.ralravik.RalraVik_cz;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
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

public class StandingStageFragment extends LsFragment implements AdapterView.OnItemClickListener {
	
	public static final String TAG = "tag_standing_stage_fragment";
	public static final String ARG_LIST_VIEW_STATE = "ARG_LIST_VIEW_STATE";
	public static final String LEAGUE_ID = "league_id";

	protected Parcelable listViewState;

	private String leagueId;
	private ListView mListview;
	private StandingStageAdapter mAdapter;
	private String header;
	private StandingEntity mEntity;

	/**
	 * Starts as the no-op implementation so calls made before onAttach do nothing. onAttach
	 * replaces it with the host activity.
	 */
	private Callbacks mCallbacks = sDummyCallbacks;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement Callbacks, so attaching to any other activity fails at once
		// rather than on the first click.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}
		mCallbacks = (Callbacks) activity;
	}
	
	public static StandingStageFragment newInstance() {
    	StandingStageFragment fragment = new StandingStageFragment();
        return fragment;
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState){

        // State saved by onSaveInstanceState is kept in listViewState and applied only once the
        // adapter has been set.
        if(savedInstanceState != null)
            listViewState = savedInstanceState.getParcelable(ARG_LIST_VIEW_STATE);

		View v = inflater.inflate(R.layout.fragment_standing_stage, container, false);
		
		mListview = (ListView) v.findViewById(R.id.listViewStage);

		return v;
	}

	
	@Override
	protected void setupRemoteDataReadyForViewCallbacks(final View view) {

		// One-shot listener: it ignores other request types, and on the first LEAGUE_LIST update
		// start it unregisters itself before binding, so later updates do not rebuild the adapter.
		Updater.getInstance(Updater.Strategy.STANDING_LIST).addCallbacks(new StandingUpdater.Callbacks() {

			@Override
			public String getIdentityKey() {
				return "StandingStageFragment.dataForViewCallbacks";
			}

            @Override
            public void onUpdateStart(StandingUpdater.RequestType requestType) {
				super.onUpdateStart(requestType);
                if(requestType == StandingUpdater.RequestType.LEAGUE_LIST) {
                    Updater.getInstance(Updater.Strategy.STANDING_LIST).removeCallbacks(this);
                    // set data to view
					leagueId = App.getInstance().getSelectedLeagueId();
					mEntity = App.getInstance().getStandingLeagueList().getLeagueById(leagueId);

					mAdapter = new StandingStageAdapter(baseActivity, leagueId);
					mListview.setAdapter(mAdapter);
					mListview.setOnItemClickListener(StandingStageFragment.this);

					// Restores the scroll position captured in onPause or onSaveInstanceState, now
					// that the list has rows.
					if(listViewState != null)
						mListview.onRestoreInstanceState(listViewState);

					StandingCountryModel countryModel = mEntity.getModel().country.getModel();
					// The flag drawable is found by name at runtime, for example a countryId of 5
					// looks up country_flag_5. getIdentifier gives 0 when no such drawable exists.
					String resourceName = "country_flag_" + countryModel.countryId;
					int countryFlagResourceId = baseActivity.getResources().getIdentifier(resourceName, "drawable", baseActivity.getPackageName());
					((ImageView)view.findViewById(R.id.country_flag)).setBackgroundResource(countryFlagResourceId);
					((TextView)view.findViewById(R.id.country_name)).setText(countryModel.countryName);
					((TextView)view.findViewById(R.id.league_name)).setText(mEntity.getModel().league.getModel().name);
				}
			}
		});
	}
	
	@Override
	public void setBarTitle() {
		super.setBarTitle();
		// Reads mEntity, which is only set once the LEAGUE_LIST listener has bound the data.
		baseActivity.setActionBarTitle(this, mEntity.getModel().league.getModel().name);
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
	public void onItemClick(AdapterView<?> adapter, View view, int position,
                            long id) {
        // Taps are acted on only while the fragment is visible.
        if(isVisible()) {
            StandingModel.StandingStage stage = (StandingModel.StandingStage) mAdapter.getItem(position);
            String stageId = stage.tableStageId;

            Bundle arguments = new Bundle();
            // The table pane gets the league id and the tapped stage id as arguments, and
            // afterwards the stage's template id as its league key.
            arguments.putString(StandingTableParentFragment.ARG_TOURNAMENT_ID, mEntity.getModel().league.getId());
            arguments.putString(StandingTableParentFragment.ARG_TOURNAMENT_STAGE_ID, stageId);
            // The host shows the right pane for this stage and returns it. The cast expects that
            // pane to be a StandingTableParentFragment.
            StandingTableParentFragment standingsFragment = (StandingTableParentFragment) mCallbacks.onItemSelected(stageId, StandingTableFragment.TAG, arguments);
            standingsFragment.setMyLeagueKey(stage.getTemplateId());
        }
	}

    /**
     * Returns true when the league is already bound, so the action bar data is ready now.
     * Otherwise it returns false and registers a one-shot listener that runs
     * actionBarDataReadyCallbacks on the next LEAGUE_LIST update start. That listener does not
     * load mEntity itself.
     */
    @Override
    protected boolean setupRemoteDataReadyForActionBarCallbacks(final ActionBarDataReadyCallbacks actionBarDataReadyCallbacks) {
        // if we have it, pass
        boolean result = false;

        if(mEntity != null) {
            result = true;
        } else {
            Updater.getInstance(Updater.Strategy.STANDING_LIST).addCallbacks(new StandingUpdater.Callbacks() {

                @Override
                public String getIdentityKey() {
                    return "StandingStageFragment.actionBarDataCallbacks";
                }

                @Override
                public void onUpdateStart(StandingUpdater.RequestType requestType) {
                    super.onUpdateStart(requestType);
                    if(requestType == StandingUpdater.RequestType.LEAGUE_LIST) {
                        Updater.getInstance(Updater.Strategy.STANDING_LIST).removeCallbacks(this);
                        actionBarDataReadyCallbacks.run();
                    }
                }
            });
        }

        return result;
    }

	@Override
	public void onPause() {
		super.onPause();
		// Captures the scroll state so that a later binding in the same instance can restore it.
		if(mListview != null)
			listViewState = mListview.onSaveInstanceState();
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under ARG_LIST_VIEW_STATE, which onCreateView reads back after recreation.
        if(mListview != null)
            outState.putParcelable(ARG_LIST_VIEW_STATE, mListview.onSaveInstanceState());
        super.onSaveInstanceState(outState);
    }

    /**
     * Contract the host activity must fulfil. onItemSelected returns the right pane fragment it
     * displays for the given tag and arguments.
     */
    public interface Callbacks {
		RightPaneFragment onItemSelected(String id, String rightFragmentTag, Bundle arguments);
		void notifyResetTabs();
		void onTableInfoSelected();
	}
	
	/**
	 * Used until onAttach. It returns null from onItemSelected and ignores the other two calls.
	 */
	private static Callbacks sDummyCallbacks = new Callbacks() {
		
		@Override
		public RightPaneFragment onItemSelected(String id, String rightFragmentTag, Bundle arguments) {
			return null;
		}
		
		@Override
		public void notifyResetTabs() {}

		@Override
		public void onTableInfoSelected() { }
	};

}
