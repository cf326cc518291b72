/*
 * Supplies a list view with the stages of one league. The constructor looks the league up by id in
 * the app-wide standing league list once, takes its model's stage list as the row source, and
 * hands the drawing of each row to that league entity.
 */
package eu.ralravik.RalraVik_cz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import eu.ralravik.RalraVik_cz.data.StandingEntity;
import eu.ralravik.RalraVik_cz.data.StandingModel;

import java.util.ArrayList;

public class StandingStageAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<StandingModel.StandingStage> mStages;
    private ArrayList<StandingEntity> mLeagues;
    private StandingEntity mLeague;

    public StandingStageAdapter(Context context, String leagueId) {
        mInflater = LayoutInflater.from(context);
        mLeague = App.getInstance().getStandingLeagueList().getLeagueById(leagueId);
        mStages = mLeague.getModel().stages;
        mLeagues = App.getInstance().getStandingLeagueList().getLeagues();
    }

    @Override
    public int getCount() {
        return mStages.size();
    }

    @Override
    public Object getItem(int pos) {
        return mStages.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every row reports id 0, so callers reach the stage through getItem and the position
        // instead.
        return 0l;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        // Every stage row is drawn by the league the stages belong to.
        return mLeague.fillStageView(pos,mInflater, view, parent, (StandingModel.StandingStage)getItem(pos));
    }

}
