/*
 * Drives the standings code directly instead of tapping through screens. Feeds are parsed with
 * SimpleParser, fragments get their ids assigned by hand, and where a request must reach a server,
 * rows are written into a temporary folder that the DataServer serves. The first test records,
 * through a callback, which request types the STANDING_LIST updater starts. The second follows one
 * StandingEntity through a series of signs feeds. The third fills two table rows using one reused
 * view.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import eu.ralravik.RalraVik_cz.data.EventStandingModel;
import eu.ralravik.RalraVik_cz.data.LeagueEntity;
import eu.ralravik.RalraVik_cz.data.StandingEntity;
import eu.ralravik.RalraVik_cz.data.StandingModel;
import eu.ralravik.RalraVik_cz.data.SportListEntity.Sports;
import eu.ralravik.RalraVik_cz.data.StandingTableModel;
import eu.ralravik.RalraVik_cz.net.EventListUpdater;
import eu.ralravik.RalraVik_cz.net.StandingUpdater;
import eu.ralravik.RalraVik_cz.net.StandingUpdater.RequestType;
import eu.ralravik.RalraVik_cz.net.Updater;
import eu.ralravik.RalraVik_cz.parser.EventListParser;
import eu.ralravik.RalraVik_cz.parser.EventStandingParser;
import eu.ralravik.RalraVik_cz.parser.SimpleParser;
import eu.ralravik.RalraVik_cz.view.StandingTableFiller;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.DataServer;

/**
 * The rules the standings rest on: a stage's standing info picks the table or the draw a screen
 * asks for, the signs feed decides which tables load again, the league list's stages.
 */
@RunWith(RobolectricTestRunner.class)
public class StandingRulesTest {

	/**
	 * A fresh folder for each test; feed writes the files that the first test then serves from it.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Takes the tag before the feed and passes both on to SimpleParser.parse in that method's own
	 * order.
	 */
	private static void parse(SimpleParser.SimpleParsable parser, Object tag, String feed) {
		SimpleParser.parse(parser, feed, tag);
	}

	private static HashSet<RequestType> types(RequestType... types) {
		return new HashSet<RequestType>(Arrays.asList(types));
	}

	private void feed(String name, String rows) throws Exception {
		// Written as UTF-8 bytes, so the non-ASCII characters in the rows reach the file
		// unchanged.
		Files.write(new File(folder.getRoot(), name).toPath(), rows.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void standingInfoOnePicksTheTableAnyOtherTheDraw() throws Exception {
		// both stages' signs name a table and a draw, so either request ends its load
		for (String stage : new String[]{"S1", "S2"}) {
			feed("ts_T9_" + stage, "SA÷TABLE¬SB÷a¬~SA÷DRAW¬SB÷d¬~");
			feed("to_T9_" + stage, "GA÷Table¬~GE÷1¬GF÷Ashford¬~");
			feed("dr_T9_" + stage, "GA÷Draw¬~GF÷Ashford - Bexley¬~");
		}
		App.getInstance().getLeagueTableList().clear();
		// One league, T9, with stage S1 (named Groups, standing info 1) and stage S2 (no name,
		// standing info 2). Clearing first keeps earlier leagues out of the size check, and
		// getTemplateId joins the TC and TE values into 9_tpl9.
		parse(App.getInstance().getLeagueTableParser(), RequestType.LEAGUE_LIST,
				"TC÷9¬TB÷Nowhere¬TD÷T9¬TE÷tpl9¬TA÷Cup¬TS÷S1|Groups|1¬TS÷S2|2¬~A1÷x¬~");
		StandingEntity cup = App.getInstance().getLeagueTableList().getLeagueById("T9");
		assertEquals(1, App.getInstance().getLeagueTableList().getLeagues().size());
		assertEquals("9_tpl9", cup.getTemplateId());
		StandingModel.StandingStage knockout = cup.getModel().getStageById("S2");
		assertEquals(2, knockout.standingInfo);
		assertNull(knockout.tableStageName);
		// the stage list draws each stage of the league, however few leagues there are
		StandingStageAdapter stages = new StandingStageAdapter(App.getContext(), "T9");
		FrameLayout parent = new FrameLayout(App.getContext());
		// Row 0 shows Groups and row 1 adds no text, because S2 has no name; the bar is the one
		// joined in between.
		assertEquals("Groups|", ListRulesTest.texts(stages.getView(0, null, parent)) + "|" + ListRulesTest.texts(stages.getView(1, null, parent)));

		final List<RequestType> started = new ArrayList<RequestType>();
		// Records every request type the STANDING_LIST updater starts, in order; getIdentityKey
		// gives the callback a key of its own among the updater's callbacks.
		Updater.getInstance(Updater.Strategy.STANDING_LIST).addCallbacks(new StandingUpdater.Callbacks() {
			@Override
			public void onUpdateStart(RequestType type) {
				started.add(type);
			}

			@Override
			public String getIdentityKey() {
				return "StandingRulesTest";
			}
		});
		App.getInstance().setSelectedLeagueId("T9");
		StandingTableFragment stageTable = StandingTableFragment.newInstance();
		stageTable.tournamentId = "T9";
		// the table of l9 opens (its id in the arguments) while the right pane still holds l8's
		LeagueEntity earlier = new LeagueEntity("l8");
		earlier.simpleParseEntity("LP", "2", null);
		App.getInstance().setSelectedLeagueForRightPane(earlier);
		EventListParser listParser = new EventListParser();
		listParser.setEventList(App.getInstance().getActualEventList(), Sports.SOCCER);
		// Parsing one event of league l9 puts that league into the actual event list, where
		// getLeague finds it.
		SimpleParser.parse(listParser, "LA÷l9¬LN÷Cup¬~EA÷e9¬EB÷1700000000¬ED÷1¬~", EventListUpdater.Feeds.FULL);
		LeagueEntity listLeague = App.getInstance().getActualEventList().getLeague("l9");
		StandingLeagueTableFragment leagueTable = new StandingLeagueTableFragment();
		Bundle args = new Bundle();
		args.putString("RIGHT_PANE_SELECTED_ITEM_ID", "l9");
		leagueTable.setArguments(args);
		leagueTable.onCreateView(LayoutInflater.from(App.getContext()), null, null);
		leagueTable.tournamentId = "T9";
		leagueTable.tournamentStageId = "S1";

		DataServer server = Device.serve(folder.getRoot().getPath());
		try {
			Device device = new Device();
			stageTable.tournamentStageId = "S1";
			// Each setupUpdater is settled before the stage changes, so its request completes
			// first. S1 has standing info 1 and asks for TABLE; S2 has 2 and asks for DRAW.
			stageTable.setupUpdater();
			device.settle();
			stageTable.tournamentStageId = "S2";
			stageTable.setupUpdater();
			device.settle();
			// The same choice made through the league fragment: LP 1 on the listed league gives
			// TABLE, and LP 2 gives DRAW.
			listLeague.simpleParseEntity("LP", "1", null);
			leagueTable.setupUpdater();
			device.settle();
			listLeague.simpleParseEntity("LP", "2", null);
			leagueTable.setupUpdater();
			device.settle();
		} finally {
			server.stop();
		}
		// One start per setupUpdater, in order: stage S1, stage S2, LP 1, LP 2.
		assertEquals(Arrays.asList(RequestType.TABLE, RequestType.DRAW, RequestType.TABLE, RequestType.DRAW), started);
	}

	@Test
	public void changedSignsReloadTheirTablesOnly() {
		StandingEntity entity = new StandingEntity();
		EventStandingParser parser = new EventStandingParser();
		parser.setStandingEntity(entity);
		// After resetForNewLoad, the next signs feed asks for every table it names, even when
		// their signs are unchanged, as the second reset further down shows.
		entity.resetForNewLoad();
		parse(parser, RequestType.TABLES_SIGNS, "SA÷TABLE¬SB÷a1¬SC÷1¬~SA÷DRAW¬SB÷d1¬~A1÷x¬~");
		assertEquals(types(RequestType.TABLE, RequestType.DRAW), entity.getRequestsToLoad());
		// Parsing a requested table removes its type from getRequestsToLoad. With both loaded the
		// set is empty, and the menu holds one tab per table.
		parse(parser, RequestType.TABLE, "GA÷Table¬~GE÷1¬GF÷Ashford¬~");
		parse(parser, RequestType.DRAW, "GA÷Draw¬~GF÷Ashford - Bexley¬~");
		assertEquals(types(), entity.getRequestsToLoad());
		assertEquals(2, entity.getMenu(null).getMenuTabs().size());

		// the same signs load nothing, a new sign its own table, a new load every table again
		parse(parser, RequestType.TABLES_SIGNS, "SA÷TABLE¬SB÷a1¬SC÷1¬~SA÷DRAW¬SB÷d1¬~");
		assertEquals(types(), entity.getRequestsToLoad());
		// Only the TABLE sign changed, from a1 to a2, so only TABLE is asked for; the draw keeps
		// its loaded rows.
		parse(parser, RequestType.TABLES_SIGNS, "SA÷TABLE¬SB÷a2¬SC÷1¬~SA÷DRAW¬SB÷d1¬~");
		assertEquals(types(RequestType.TABLE), entity.getRequestsToLoad());
		parse(parser, RequestType.TABLE, "GA÷Table¬~GE÷1¬GF÷Bexley¬~");
		assertEquals(types(), entity.getRequestsToLoad());
		// Entry 1 of the data list holds the team row, so the reloaded table has replaced Ashford
		// with Bexley.
		assertEquals("Bexley", ((EventStandingModel.Team) entity.getDataList(null).get(1)).teamName);
		entity.resetForNewLoad();
		parse(parser, RequestType.TABLES_SIGNS, "SA÷TABLE¬SB÷a2¬SC÷1¬~SA÷DRAW¬SB÷d1¬~");
		assertEquals(types(RequestType.TABLE, RequestType.DRAW), entity.getRequestsToLoad());

		// a table the signs no longer name is dropped; a single table has no menu
		parse(parser, RequestType.TABLES_SIGNS, "SA÷TABLE¬SB÷a2¬SC÷1¬~");
		assertNull(entity.getMenu(null));
	}

	@Test
	public void tableHeaderShowsAboveTheFirstTeamOnly() {
		StandingTableModel model = new StandingTableModel();
		// Two teams of the same group that differ only in ranking, 1 and 2, so the ranking is what
		// shows or hides the header.
		StandingTableModel.TeamStanding first = model.new TeamStanding("Group A");
		first.ranking = 1;
		StandingTableModel.TeamStanding second = model.new TeamStanding("Group A");
		second.ranking = 2;
		FrameLayout parent = new FrameLayout(App.getContext());
		LayoutInflater inflater = LayoutInflater.from(App.getContext());
		View row = StandingTableFiller.fillTeamView(inflater, null, parent, first);
		assertEquals(View.VISIBLE, row.findViewById(R.id.headerContainer).getVisibility());
		// The header shows the group name upper-cased, as the first of the row's texts: Group A
		// becomes GROUP A.
		assertEquals("GROUP A", ListRulesTest.texts(row).split("\\|")[0]);
		// The row from the first call is passed back as convertView, so the filler has to hide the
		// header it showed there before.
		row = StandingTableFiller.fillTeamView(inflater, row, parent, second);
		assertEquals(View.GONE, row.findViewById(R.id.headerContainer).getVisibility());
	}
}
