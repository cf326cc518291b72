/*
 * Lineup parsers for specific sports. The football, basketball and hockey variants each append one
 * FormationDisproportion header to the lineup data list. The hockey variant also rebuilds the
 * lineup menu, giving a tab only to the formations that pass isFormation. The nested classes are
 * inner rather than static, so creating one needs an enclosing EventLineupSpecificParser instance.
 */
package eu.ralravik.RalraVik_cz.parser;

import eu.ralravik.RalraVik_cz.data.EventLineupModel;
import eu.ralravik.RalraVik_cz.data.EventModel;

public class EventLineupSpecificParser {

    /**
     * Counts a formation as real when the first player of its first line has a nonzero position.
     * Both lists need at least one element, or get(0) throws.
     */
    public static boolean isFormation(EventLineupModel.Formation formation){
        return formation.formationLines.get(0).players.get(0).position != 0;
    }

    public class EventLineupFootballParser extends EventLineupParser{
        @Override
        public void setViewHeaders(EventModel event) {
            event.lineupModel.dataList.add(event.lineupModel.new FormationDisproportion());
        }
    }
    public class EventLineupBasketParser extends EventLineupParser{
        @Override
        public void setViewHeaders(EventModel event){
            event.lineupModel.dataList.add(event.lineupModel.new FormationDisproportion());
        }
    }
    public class EventLineupHockeyParser extends EventLineupParser{
        @Override
        public void setViewHeaders(EventModel event){
            event.lineupModel.dataList.add(event.lineupModel.new FormationDisproportion());
        }
        @Override
        public void setupMenu(EventModel eventModel){
            eventModel.lineupModel.menu = eventModel.lineupModel.getNewMenu();
            eventModel.lineupModel.parsedMenu = eventModel.lineupModel.getNewMenu();
            // i counts every formation, including skipped ones, so each tab keeps its index in the
            // formations list. With formations A (position 0) and B (position 3), only B gets a
            // tab, and its index is 1.
            int i = 0;
            for(EventLineupModel.Formation formation : eventModel.lineupModel.formations){
                if(isFormation(formation)){
                    eventModel.lineupModel.parsedMenu.addTab(eventModel.lineupModel.new MenuTab(formation.formationName, i));
                }
                i++;
            }
            // Whatever the first assignment held, the published menu ends up being the freshly
            // filled parsedMenu.
            eventModel.lineupModel.menu = eventModel.lineupModel.parsedMenu;
        }
    }

}
