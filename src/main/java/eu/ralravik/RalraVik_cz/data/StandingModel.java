/*
 * Holds one standing: its country, its league and its stages. The template id is built from the
 * country's id and the league's template id, and stages reach it through their outer model. The
 * constructor creates all three members, so none of them starts null.
 */
package eu.ralravik.RalraVik_cz.data;

import java.util.ArrayList;

public class StandingModel {

    public StandingCountryEntity country;
    public LeagueEntity league;

    public ArrayList<StandingStage> stages;
    
    /**
     * An inner class that reads the template id from the StandingModel that created it.
     */
    public class StandingStage {
        public final String tableStageId;
        public final String tableStageName;
        public final int standingInfo;

        public StandingStage(String id, String name, int standingInfo) {
            this.tableStageId = id;
            this.tableStageName = name;
            this.standingInfo = standingInfo;
        }

        public String getTemplateId() {
            return StandingModel.this.getTemplateId();
        }
    }

    public StandingModel() {
        country = new StandingCountryEntity();
        league = new LeagueEntity();
        stages = new ArrayList<StandingModel.StandingStage>();
    }

    /**
     * Scans the stages in order and returns null when none matches. Each stage's id must be
     * non-null, since equals is called on it.
     */
    public StandingStage getStageById(String stageId) {
        for (StandingStage stage : stages) {
            if(stage.tableStageId.equals(stageId)) {
                return stage;
            }
        }
        return null;
    }
    /**
     * A country id of 12 and a league template id of "abc" give "12_abc".
     */
    public String getTemplateId() {
        return country.getModelId() + "_" + league.getTemplateId();
    }
}
