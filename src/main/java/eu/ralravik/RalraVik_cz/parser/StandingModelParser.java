/*
 * Copies one code/value pair from a standings feed onto a StandingModel. League and country codes
 * set fields on the league and country models, and each stage code appends a StandingStage.
 * Unknown codes and null values change nothing.
 */
package eu.ralravik.RalraVik_cz.parser;

import eu.ralravik.RalraVik_cz.Common;
import eu.ralravik.RalraVik_cz.data.StandingModel;

public class StandingModelParser {

    private enum ParsedKeys{
        LEAGUE_NAME("TA"), LEAGUE_ID("TD"), TEMPLATE_ID("TE"), COUNTRY_ID("TC"),
        COUNTRY_NAME("TB"), STAGE("TS");

        private String ident;

        private ParsedKeys(String ident){
            this.ident = ident;
        }

        /**
         * Linear scan over the codes; it returns null for unknown or null input.
         */
        public static ParsedKeys getByIdent(String ident) {
            for (ParsedKeys key : values()) {
                if (key.ident.equals(ident)) return key;
            }
            return null;
        }
    }

    public static void parse(String key, String data, Object tag, StandingModel standingModel){
        ParsedKeys parsedKey = ParsedKeys.getByIdent(key);

        if(parsedKey != null && data != null){
            switch (parsedKey){
                case STAGE:
                    String[] stageParts = Common.splitBy(data, "\\|");
                    // The last pipe-separated part is always taken as the type id. "Main|12|1"
                    // adds a stage with Main, 12 and type 1. "Main|1" adds Main with a null second
                    // value. Any other number of parts adds no stage.
                    int typeId = Common.parseIntSafe(stageParts[stageParts.length -1]);
                    if(stageParts.length == 3){
                        standingModel.stages.add(standingModel.new StandingStage(stageParts[0], stageParts[1], typeId));
                    }
                    if(stageParts.length == 2){
                        standingModel.stages.add(standingModel.new StandingStage(stageParts[0], null, typeId));
                    }

                    break;
                case LEAGUE_NAME:
                    standingModel.league.getModel().name = data;
                    break;
                case LEAGUE_ID:
                    standingModel.league.getModel().id = data;
                    break;
                case COUNTRY_NAME:
                    standingModel.country.getModel().countryName = data;
                    break;
                case COUNTRY_ID:
                    standingModel.country.getModel().countryId = Common.parseIntSafe(data, -1);
                    break;
                case TEMPLATE_ID:
                    standingModel.league.getModel().templateId = data;
                    break;
            }

        }
    }

}
