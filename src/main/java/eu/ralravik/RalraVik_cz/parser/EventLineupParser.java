/*
 * Builds EventLineupModel from the lineups feed. parse appends formations, lines and players and
 * fills in the newest of each, always writing to the last one added. endFeed then drops empty
 * formations, pairs home and away players into rows, and rebuilds dataList, the optional pitch
 * headers and the menu. A code that comes before its parent, such as a player before any line or a
 * name before any player, is ignored rather than failing. EventDetailParser picks one instance per
 * feed; setViewHeaders and setupMenu are where the sport parsers change the output.
 */
package eu.ralravik.RalraVik_cz.parser;

import eu.ralravik.RalraVik_cz.Common;
import eu.ralravik.RalraVik_cz.data.EventLineupModel;
import eu.ralravik.RalraVik_cz.data.EventModel;

import java.util.ArrayList;

/**
 * Parses the lineups feed. A formation row (LA) opens a formation, e.g. the starting lineups; a
 * line row (LB, 1 home, 2 away) opens a line of it, with its disposition (LD, e.g. "4-4-2"); a
 * player row (LE, the player id) adds a player to that line: name LF, short name LG, country id
 * LH, number LJ and position on the pitch LK. The sport parsers add the pitch view and the menu.
 * Its feed methods are instance methods, so the sport parsers can override the view headers and
 * the menu; it therefore does not extend EventDetailParser.Parser, whose endRow is static.
 * @see EventLineupSpecificParser
 */
public class EventLineupParser {

    /**
     * Adds the rows shown above the formations; nothing by default.
     */
    public void setViewHeaders(EventModel event) {
    }

    /**
     * A menu without tabs by default.
     */
    public void setupMenu(EventModel eventModel) {
        // Replaced at every feed end, so the menu matches the formations just parsed.
        eventModel.lineupModel.menu = eventModel.lineupModel.getNewMenu();
    }

    public void startFeed(EventModel eventModel) {
        EventLineupModel.startFeed(eventModel);
    }

    public void parse(String key, String data, EventModel eventModel) {
        ParsedKeys ident = ParsedKeys.getByIdent(key);
        if (ident == null) {
            return;
        }
        EventLineupModel model = eventModel.lineupModel;
        switch (ident) {
            case FORMATION:
                // A formation is stored twice: in formations, where parse finds the current one,
                // and in a container that collects its player rows at endFeed.
                EventLineupModel.Formation formation = model.new Formation(data);
                model.formations.add(formation);
                model.formationContainers.add(model.new FormationContainer(formation));
                break;
            case LINE:
                if (!model.formations.isEmpty()) {
                    // A line before any formation is dropped.
                    model.getActualFormation().formationLines.add(model.new FormationLine(Common.parseIntSafe(data)));
                }
                break;
            case DISPOSITION:
                if (hasLine(model)) {
                    // The disposition goes to the last line of the last formation.
                    model.getActualFormation().getActualFormationLine().disposition = data;
                }
                break;
            case PLAYER:
                if (hasLine(model)) {
                    model.getActualFormation().getActualFormationLine().players.add(model.new Player(Common.parseIntSafe(data)));
                }
                break;
            case NAME:
                if (hasPlayer(model)) {
                    getActualPlayer(model).name = data;
                }
                break;
            case SHORT_NAME:
                if (hasPlayer(model)) {
                    getActualPlayer(model).shortName = data;
                }
                break;
            case COUNTRY_ID:
                if (hasPlayer(model)) {
                    // Country id and number fall back to -1 when the cell is not a number, while
                    // position uses parseIntSafe's own fallback.
                    getActualPlayer(model).countryId = Common.parseIntSafe(data, -1);
                }
                break;
            case NUMBER:
                if (hasPlayer(model)) {
                    getActualPlayer(model).number = Common.parseIntSafe(data, -1);
                }
                break;
            case POSITION:
                if (hasPlayer(model)) {
                    getActualPlayer(model).position = Common.parseIntSafe(data);
                }
                break;
        }
    }

    /**
     * Both checks guard the getActual calls, which are made only when the list they read is
     * non-empty.
     */
    private static boolean hasLine(EventLineupModel model) {
        return !model.formations.isEmpty() && !model.getActualFormation().formationLines.isEmpty();
    }

    private static boolean hasPlayer(EventLineupModel model) {
        return hasLine(model) && !model.getActualFormation().getActualFormationLine().players.isEmpty();
    }

    private static EventLineupModel.Player getActualPlayer(EventLineupModel model) {
        return model.getActualFormation().getActualFormationLine().getActualPlayer();
    }

    /**
     * Nothing is finished per row; the model is updated as each cell is read.
     */
    public void endRow(EventModel eventModel) {
    }

    /**
     * Formations without players are dropped. Each remaining formation lists its home and away
     * players side by side, in feed order. The pitch rows come first, and only when the first
     * formation places its players.
     */
    public void endFeed(EventModel eventModel) {
        EventLineupModel model = eventModel.lineupModel;
        ArrayList<EventLineupModel.Formation> formations = new ArrayList<EventLineupModel.Formation>();
        ArrayList<EventLineupModel.FormationContainer> containers = new ArrayList<EventLineupModel.FormationContainer>();
        for (EventLineupModel.FormationContainer container : model.formationContainers) {
            EventLineupModel.Formation formation = container.formation;
            // Only the first line is checked: a formation whose first line has players is kept
            // even if its other lines are empty.
            if (formation.formationLines.isEmpty() || formation.formationLines.get(0).players.isEmpty()) {
                continue;
            }
            ArrayList<EventLineupModel.Player> home = new ArrayList<EventLineupModel.Player>();
            ArrayList<EventLineupModel.Player> away = new ArrayList<EventLineupModel.Player>();
            for (EventLineupModel.FormationLine line : formation.formationLines) {
                // Every line that is not AWAY_LINE is added to the home side.
                if (line.homeAway == EventLineupModel.FormationLine.AWAY_LINE) {
                    away.addAll(line.players);
                } else {
                    home.addAll(line.players);
                }
            }
            // With 11 home and 9 away players this makes 11 rows, and the last two have no away
            // player.
            for (int i = 0; i < Math.max(home.size(), away.size()); i++) {
                EventLineupModel.RowPlayer row = model.new RowPlayer();
                row.playerHome = i < home.size() ? home.get(i) : null;
                row.playerAway = i < away.size() ? away.get(i) : null;
                container.players.add(row);
            }
            formations.add(formation);
            containers.add(container);
        }
        // The same list object is kept, as the pitch rows hold on to it.
        model.formations.clear();
        model.formations.addAll(formations);
        // Containers of dropped formations are discarded together with the old list.
        model.formationContainers = containers;

        // dataList is rebuilt from scratch at every feed end.
        model.dataList.clear();
        // The pitch headers also need more than one line in the first formation; with a single
        // line they are skipped.
        if (!model.formations.isEmpty() && EventLineupSpecificParser.isFormation(model.formations.get(0))
                && model.formations.get(0).formationLines.size() > 1) {
            setViewHeaders(eventModel);
        }
        for (EventLineupModel.FormationContainer container : model.formationContainers) {
            model.dataList.add(container.formation);
            // Each formation is followed by its player rows.
            model.dataList.addAll(container.players);
        }
        setupMenu(eventModel);
        EventLineupModel.FillDisproportionView.setDataChanged(true);
    }

    /**
     * Codes of the lineups feed; parse ignores any other code.
     */
    private enum ParsedKeys {
        FORMATION("LA"),
        LINE("LB"),
        DISPOSITION("LD"),
        PLAYER("LE"),
        NAME("LF"),
        SHORT_NAME("LG"),
        COUNTRY_ID("LH"),
        NUMBER("LJ"),
        POSITION("LK");

        private String ident;

        private ParsedKeys(String ident) {
            this.ident = ident;
        }

        public static ParsedKeys getByIdent(String ident) {
            for (ParsedKeys key : values()) {
                if (key.ident.equals(ident)) return key;
            }
            return null;
        }
    }
}
