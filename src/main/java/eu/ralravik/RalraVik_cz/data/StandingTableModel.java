/*
 * Holds one group's standings table as a list of TeamStanding rows, plus a separate team field,
 * with each row drawn by StandingTableFiller.
 */
package eu.ralravik.RalraVik_cz.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.ralravik.RalraVik_cz.view.StandingTableFiller;

import java.util.ArrayList;

public class StandingTableModel {
	
	public String groupName;
	public ArrayList<TeamStanding> teams;
	
	/**
	 * Separate from the teams list, and this class does not add it to that list.
	 */
	public TeamStanding team;
	
	public StandingTableModel() {
		groupName = null;
		teams = new ArrayList<StandingTableModel.TeamStanding>();
    }
	
	/**
	 * An inner class, so each row must be created through a StandingTableModel instance. Unlike
	 * the event standings, points here is an int.
	 */
	public class TeamStanding {

		public String gName;
		
		public String teamName;
		public int matchCount;
		public String score;
		public int points;
		public int ranking;
		
		public TeamStanding(String name){
			gName = name;
		}
		
		/**
		 * Ignores pos and this, and draws the item argument instead.
		 */
		public View fillTeamView(int pos, LayoutInflater mInflater, View trView, ViewGroup parent, StandingTableModel.TeamStanding item) {
            return StandingTableFiller.fillTeamView(mInflater, trView, parent, item);
		}
	}

}
