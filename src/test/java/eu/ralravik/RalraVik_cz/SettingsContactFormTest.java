/*
 * Fills the contact dialog three times, then reads only what DataServer printed after a mark taken
 * beforehand, so earlier output cannot be counted.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsContactFormTest extends SettingsRow {

	/** A message of five characters or fewer is refused; a longer one reaches the contact address. */
	@Test
	public void theFormPostsMessageAndAddressToTheStandInButRefusesAShortMessage() throws Exception {
		openSettings();
		int mark = mark();
		// The empty message and the five-character one must be refused; only the third is long
		// enough to post.
		for (String message : new String[] {"", "Hello", "Scores are late today"}) {
			tap("Contact us");
			((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.activity_settings_contact_form_message_editText)).setText(message);
			((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.activity_settings_contact_form_email_editText)).setText("fan@example.com");
			tap("Send");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			// Either way the dialog closes and the message field is cleared for the next round.
			assertEquals("", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.activity_settings_contact_form_message_editText)).getText().toString());
		}
		String got = printedSince(mark, "DataServer: contact ");
		assertTrue(got, got.startsWith("DataServer: contact POST: message=Scores are late today\n") && got.contains("\n  email=fan@example.com\n"));
		// The first and last occurrences being at the same index proves that exactly one post
		// reached the server.
		assertEquals(got, got.indexOf("DataServer: contact"), got.lastIndexOf("DataServer: contact"));
	}
}
