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

    public StandingStageAdapter(Context context, String leagueId) {
        mInflater = LayoutInflater.from(context);
        // Both lists are read once here, so later changes to the league list are not seen.
        // getLeagueById must find leagueId, or this throws.
        mStages = App.getInstance().getStandingLeagueList().getLeagueById(leagueId).getModel().stages;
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
        // Every row reports id 0, so row ids cannot tell stages apart.
        return 0l;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        // The league list is indexed by the stage position, so it must hold at least as many
        // entries as there are stages.
        return mLeagues.get(pos).fillStageView(pos,mInflater, view, parent, (StandingModel.StandingStage)getItem(pos));
    }

}
