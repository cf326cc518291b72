/*
 * Follows a live match with its star button and checks My Games and the counter on its tab, then
 * empties My Games through the trash button and its confirmation dialog.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMyGamesTest extends MainScreen {

	/**
	 * A match's star follows it and unfollows it again; a followed match shows on My Games, with
	 * the count on the tab; the trash, once confirmed, empties My Games.
	 */
	@Test
	public void theStarPutsAMatchOnMyGamesAndTheTrashEmptiesIt() throws Exception {
		tap("Live");
		tap("#myGamesButton");
		contains("|My Games|1|Standings|");
		tap("#myGamesButton");
		contains("|My Games|Standings|");
		// The third tap follows the match again, so My Games holds it when opened.
		tap("#myGamesButton");

		tap("My Games");
		assertEquals("My Games", title());
		contains("|FOOTBALL|66'|Northbridge|Westhaven|", "|My Games|1|Standings|");
		// Costa Blanca's live match was never starred, so it stays off My Games.
		assertFalse(texts().contains("Costa Blanca"));

		tap("#action_bar_mygames_trash_button");
		tap("Remove");
		assertEquals(0, MyGames.count());
		contains("|No matches in My Games. Add matches to follow them here.|", "|My Games|Standings|");
		assertFalse(activity().findViewById(R.id.action_bar_mygames_trash_button).isShown());
	}
}
