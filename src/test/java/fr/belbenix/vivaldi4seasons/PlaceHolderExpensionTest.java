/*
 * Checks the vivaldi placeholders through PlaceholderAPI parsing on the test server.
 */
package fr.belbenix.vivaldi4seasons;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PlaceHolderExpensionTest {

	@Test
	void placeholdersGiveTheStoredDate() throws Exception {
		StandIn standIn = StandIn.started(null, "PlaceholderAPI");
		standIn.run("join alice", "chat alice /vseason winter");
		// Winter starts on day 271, nine 30-day months in; the unknown moon placeholder stays as
		// written.
		assertEquals(" Winter/271/1/%vivaldi_moon%\n",
				standIn.run("papi parse alice %vivaldi_season%/%vivaldi_day%/%vivaldi_dayOfSeason%/%vivaldi_moon%"));
	}
}
