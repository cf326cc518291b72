/*
 * Fills one row of a standings table: rank, team name, match count, score and points, with a
 * header block above the team ranked first. The first call inflates the row and keeps its views in
 * a holder set as the tag. Later calls with a recycled view take the holder back.
 */
package eu.ralravik.RalraVik_cz.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.R;
import eu.ralravik.RalraVik_cz.data.StandingTableModel;

public class StandingTableFiller extends ViewFiller {

	public static View fillTeamView(LayoutInflater mInflater, View convertView, ViewGroup parent, StandingTableModel.TeamStanding team) {

		ViewHolder mHolder;

		// A recycled convertView must come from this method, because its tag is cast to ViewHolder
		// unchecked.
		if (convertView == null) {

			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.fragment_standing_table_row, parent, false);
			mHolder.tvRank = (TextView) convertView.findViewById(R.id.tvRank);
			mHolder.tvTeamName = (TextView) convertView.findViewById(R.id.tvTeamName);
			mHolder.tvMatchCount = (TextView) convertView.findViewById(R.id.tvMatchCount);
			mHolder.tvScore = (TextView) convertView.findViewById(R.id.tvScore);
			mHolder.tvPoints = (TextView) convertView.findViewById(R.id.tvPoints);
			mHolder.headerContainer = (LinearLayout) convertView.findViewById(R.id.headerContainer);
			mHolder.tvHeader = (TextView) mHolder.headerContainer.findViewById(R.id.tvHeader);
			mHolder.headerLabel = (LinearLayout) mHolder.headerContainer.findViewById(R.id.tableHeaderLabel);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}


		// the header is shown only above the first team of a table
		if (team.ranking != 1) {
			// Every branch sets the container's visibility, so a recycled row never keeps a header
			// from its earlier team.
			mHolder.headerContainer.setVisibility(View.GONE);
		}else if(team.ranking==1 && team.gName!=null){
			mHolder.headerContainer.setVisibility(View.VISIBLE);
			mHolder.tvHeader.setVisibility(View.VISIBLE);
			mHolder.headerLabel.setVisibility(View.VISIBLE);
		}else if(team.ranking==1 && team.gName==null){
			// Without a group name only the column labels show.
			mHolder.headerContainer.setVisibility(View.VISIBLE);
			mHolder.tvHeader.setVisibility(View.GONE);
			mHolder.headerLabel.setVisibility(View.VISIBLE);
		}

		mHolder.tvHeader.setText(""+team.gName);
		// Numbers go through String.valueOf because setText with an int is read as a resource id.
		mHolder.tvRank.setText(String.valueOf(team.ranking));
		mHolder.tvTeamName.setText(team.teamName);
		mHolder.tvMatchCount.setText(String.valueOf(team.matchCount));
		mHolder.tvScore.setText(team.score);
		mHolder.tvPoints.setText(String.valueOf(team.points));

		return convertView;
	}


	static class ViewHolder {
		TextView tvRank;
		TextView tvTeamName;
		TextView tvMatchCount;
		TextView tvScore;
		TextView tvPoints;
		TextView tvHeader;
		LinearLayout headerContainer; 
		LinearLayout headerLabel;
	}

}
