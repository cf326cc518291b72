/*
 * Fills reusable list rows for a standings screen: fillView shows a league name and fillStageView
 * a stage name. Each method inflates its row layout once, keeps the text view in a holder set as
 * the view tag, and reuses that holder on later calls.
 */
package eu.ralravik.RalraVik_cz.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.R;
import eu.ralravik.RalraVik_cz.data.StandingModel;

public class StandingFiller extends ViewFiller {

	public static View fillView(LayoutInflater mInflater, View convertView, ViewGroup parent, StandingModel model) {

		ViewHolder mHolder;

		// A non-null convertView must be one made here, because its tag is cast to ViewHolder
		// without a check.
		if (convertView == null) {

			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.fragment_league_table_row, parent, false);
			mHolder.tvLeague = (TextView) convertView.findViewById(R.id.tvLeagueName);
			
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}



		// The league name is read through the model's league entity.
		mHolder.tvLeague.setText(model.league.getModel().name);
		
		return convertView;
		
	}

	public static View fillStageView(LayoutInflater mInflater, View convertView, ViewGroup parent, StandingModel.StandingStage stage) {
		ViewHolderStage mHolder;

		if (convertView == null) {

			mHolder = new ViewHolderStage();
			convertView = mInflater.inflate(R.layout.fragment_standing_stage_row, parent, false);
			
			mHolder.tvStage = (TextView) convertView.findViewById(R.id.tvStageName);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolderStage) convertView.getTag();
		}
		
		mHolder.tvStage.setText(stage.tableStageName);
		
		return convertView;
	}

	static class ViewHolderStage {
		TextView tvStage;
	}


	static class ViewHolder {
		TextView tvLeague;
	}
}
