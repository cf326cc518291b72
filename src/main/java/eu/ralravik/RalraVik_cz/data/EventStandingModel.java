/*
 * Models an event's standings tab as rows of team groups, teams, qualification notes and decision
 * notes, and each row fills its own list view through EventStandingViewFiller. A caller adds a
 * group with addTeamGroup, then adds teams to the group that getLastTeamGroup returns.
 * addTeamGroup uses the shared division-type fields so that only the first group of each run of
 * equal division types carries the label. resetLiveData walks dataList and tells every row to fold
 * its pending live values into its stored ones.
 */
package eu.ralravik.RalraVik_cz.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import eu.ralravik.RalraVik_cz.EventDetailTabFragment;
import eu.ralravik.RalraVik_cz.FakeAdapter;
import eu.ralravik.RalraVik_cz.Translate;
import eu.ralravik.RalraVik_cz.view.CustomTabhost;
import eu.ralravik.RalraVik_cz.view.EventStandingViewFiller;

import java.util.ArrayList;

public class EventStandingModel {

    /**
     * dataList and parsedList hold the same row type, but resetLiveData only walks dataList, and
     * this class never reads parsedList.
     */
    public ArrayList<TableTabListable> dataList = new ArrayList<EventStandingModel.TableTabListable>();
    public ArrayList<TableTabListable> parsedList = new ArrayList<EventStandingModel.TableTabListable>();
    
	public ArrayList<TeamGroup> groupTeam = new ArrayList<EventStandingModel.TeamGroup>();
	public String parsedDivisionType;
	/**
	 * Holds the last division type written onto a group, and addTeamGroup compares against it to
	 * find where a new division starts.
	 */
	public String parsedPrevDivisionType = "";
	/**
	 * With division types A, A, B in turn, the first group gets "A", the second gets null and the
	 * third gets "B". When parsedDivisionType is null, the group's own divisionType is left as it
	 * was. The group is returned so the caller can keep working on it.
	 */
	public TeamGroup addTeamGroup (TeamGroup tGroup) {
		if (groupTeam==null) {
			groupTeam = new ArrayList<EventStandingModel.TeamGroup>();
		};
		// division type is shown only on the first group of each division
		if (parsedDivisionType!=null) {
			if (!parsedDivisionType.equals(parsedPrevDivisionType)) {
				tGroup.divisionType = parsedDivisionType;
				parsedPrevDivisionType = parsedDivisionType;
			} else {
				tGroup.divisionType = null;
			}
		}
		
		groupTeam.add(tGroup);
		return tGroup;
	}
	/**
	 * Throws IndexOutOfBoundsException when no group has been added yet.
	 */
	public TeamGroup getLastTeamGroup () {
		return groupTeam.get(groupTeam.size()-1);
	}

    public void resetLiveData() {
        for (TableTabListable item : dataList) {
            item.resetLiveData();
        }
    }

    public ArrayList<QualificationInfo> qualificationList = new ArrayList<EventStandingModel.QualificationInfo>();

    public CustomTabhost.MenuTab menuTab;

    
    
    /**
     * Requires every standings row type to implement resetLiveData, so the model can reset any row
     * without knowing its type.
     */
    public abstract static class TableTabListable extends EventDetailTabFragment.TabListable {

        public abstract void resetLiveData();
    }
	
	/**
	 * Team is an inner class, so it can only be created through an EventStandingModel instance.
	 */
	public class Team extends TableTabListable {

	    // score update
        public int liveMatchCount = -1;
        public String livePoints;
        public String liveScore;
        public String liveMatchScore;
        public int livePositionChange = 0;

        // score update helper
        public int liveMatchScoreStatus = 0;

        public boolean selected;
		// event International fields
		public TeamGroup teamGroup;
		public String qualificationTag;
		// event National

		public String teamName;

		public int matchCount;
		public String score;
		public String points;
		public int ranking;

		/**
		 * With freshly initialised fields, resetLiveData copies nothing and only sets the live
		 * fields to their "nothing pending" values.
		 */
		public Team (TeamGroup group) {
			teamGroup = group;
			qualificationTag = "";
            resetLiveData();
		}

        /**
         * Pending live values replace stored ones only where present. For example, livePoints "7"
         * and points "6" leave points at "7" and livePoints at null. liveMatchScore,
         * livePositionChange and liveMatchScoreStatus are cleared without being copied anywhere.
         */
        public void resetLiveData() {
            if(liveMatchCount != -1) matchCount = liveMatchCount;
            if(livePoints != null) points = livePoints;
            if(liveScore != null) score = liveScore;
            livePoints = null;
            liveScore = null;
            liveMatchCount = -1;
            liveMatchScore = null;
            livePositionChange = 0;
            liveMatchScoreStatus = 0;
        }

		public View fillView(LayoutInflater mInflater, View rowView, ViewGroup parent, int pos, EventDetailTabFragment.FakeListItemController fakes, FakeAdapter fAdapt, CustomTabhost.TabsHelper tHelper,
                ListView listView) {
			return EventStandingViewFiller.fillTeamView(mInflater, rowView, parent, this);
		}
		
	}
	
	public static class TeamGroup extends TableTabListable {
		public String groupName;
		public String divisionType;
		protected static final String EMPTY_COLUMN_LABEL = "";
        /**
         * Holds five default labels: two empty columns, then matches, goals and points. The
         * Translate.get calls run once, when the class is initialised.
         */
        protected static String[] defaultColumnLabels = {EMPTY_COLUMN_LABEL, EMPTY_COLUMN_LABEL,
                Translate.get("TRANS_MATCHES_PLAYED_SHORT"),
                Translate.get("TRANS_GOALS_SHORT"),
                Translate.get("TRANS_POINTS_SHORT")};
		/**
		 * Starts as the same array object as defaultColumnLabels, so writing into its elements
		 * would change the defaults for every group. Assign a new array instead.
		 */
		public String[] columnLabels = defaultColumnLabels;
		public ArrayList<Team> teams = new ArrayList<EventStandingModel.Team>();
		public void addTeam (Team team) {
			teams.add(team);
		}
		/**
		 * Returns the most recently added team, and throws IndexOutOfBoundsException on an empty
		 * group.
		 */
		public Team getActualTeamInGroup() {
			return teams.get(teams.size()-1);
		}

		public TeamGroup (String groupName) {
			this.groupName = groupName;
		}


        /**
         * Returns null when the array is null, when the index is past its end, or when the entry
         * is null, so the caller can fall back.
         */
        protected static String getColumnLabel(String[] columnLabels, int i) {
            if(columnLabels != null && columnLabels.length > i && columnLabels[i] != null) {
                return columnLabels[i];
            }
            return null;
        }


        /**
         * Falls back from the group's labels to the defaults, then to the empty label, so it never
         * returns null. For example, with columnLabels {"#"}, index 0 gives "#", index 3 gives the
         * translated goals label, and index 9 gives EMPTY_COLUMN_LABEL.
         */
        public String getColumnLabel(int i) {
            String label = null;

            label = getColumnLabel(columnLabels, i);
            if (label == null) {
                label = getColumnLabel(defaultColumnLabels, i);
                if (label == null) {
                    label = EMPTY_COLUMN_LABEL;
                }
            }
            return label;
        }

		@Override
		public View fillView(LayoutInflater mInflater, View rowView, ViewGroup parent, int pos, EventDetailTabFragment.FakeListItemController fakes, FakeAdapter fAdapt, CustomTabhost.TabsHelper tHelper,
                ListView listView) {
            return EventStandingViewFiller.fillTeamGroupView(mInflater, rowView, parent, this, pos, fakes);
		}

        public void resetLiveData() {
        }
	}

    /**
     * A note row that pairs a tag with its text and is drawn with the adapter passed to
     * fillQualificationInfo.
     */
    public class QualificationInfo extends TableTabListable {
        public String tag;
        public String info;

        public QualificationInfo(String qualTag, String qualInfo) {
            this.tag = qualTag;
            this.info = qualInfo;
        }

        @Override
        public View fillView(LayoutInflater mInflater, View rowView, ViewGroup parent, int pos,
                             EventDetailTabFragment.FakeListItemController fakes, FakeAdapter fAdapt,
                             CustomTabhost.TabsHelper tHelper, ListView listView) {
            return EventStandingViewFiller.fillQualificationInfo(mInflater, rowView, parent, this, pos, fAdapt);
        }

        public void resetLiveData() {}
    }

    /**
     * Reuses the tag and info fields of QualificationInfo but is drawn by fillDecisionInfo.
     */
    public class DesicionInfo extends QualificationInfo {

        public DesicionInfo(String qualTag, String qualInfo) {
            super(qualTag, qualInfo);
        }
        public View fillView(LayoutInflater mInflater, View rowView, ViewGroup parent, int pos,
                EventDetailTabFragment.FakeListItemController fakes, FakeAdapter fAdapt, CustomTabhost.TabsHelper tHelper,
                ListView listView) {
            return EventStandingViewFiller.fillDecisionInfo(mInflater, rowView, parent, this, pos, fAdapt);
        }
    }
    public class MenuTab extends CustomTabhost.MenuTab {

        public MenuTab(String title) {
            super(title);
        }

    }
	
}
