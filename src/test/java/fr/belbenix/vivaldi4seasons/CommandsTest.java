/*
 * Drives the v-commands as chat lines from alice, with bob online to show which messages reach
 * every player, then checks the saved config.yml and the world time they change. Each test starts
 * from a fresh plugin folder holding the default config.
 */
package fr.belbenix.vivaldi4seasons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandsTest {

	private StandIn standIn;

	@BeforeEach
	void twoPlayersJoin() throws Exception {
		standIn = StandIn.started(null);
		standIn.run("join alice", "join bob");
	}

	@Test
	void vhelpSendsFourteenLinesThroughTellraw() {
		String out = standIn.run("chat alice /vhelp");
		// Only lines addressed to alice are counted, since each line the test server prints for a
		// player starts with that player's name in brackets; bob must receive none of the help.
		assertEquals(14, out.lines().filter(line -> line.startsWith("[alice] ")).count());
		assertTrue(out.contains("[alice] (modifying configurations needs a restart)\n[alice] /vinfos\n"));
		assertTrue(out.contains("[alice] /vice [0 to 1000] \n"));
		assertFalse(out.contains("[bob]"));
	}

	@Test
	void vinfosShowsTheSettingsAndTheDate() {
		// Summer begins on day 91, after three 30-day months of spring, so one more day of 24000
		// ticks makes day 92 overall and day 2 of summer.
		String out = standIn.run("chat alice /vseason summer", "tick 24000", "chat alice /vinfos");
		// 4 / 12 is the default radius over its maximum.
		assertTrue(out.contains("[alice] natural generation radius : 4 / 12\n"));
		assertTrue(out.contains("[alice] one month contains : 30 days\n"));
		assertTrue(out.contains("[alice] disable worlds : []\n"));
		assertTrue(out.contains("[alice] We are running the 92th day of the Multiverse\n"));
		assertTrue(out.contains("[alice] This is the 2th day of the Summer\n"));
	}

	@Test
	void vseasonSetsTheFirstDayOfTheSeasonAndTellsEveryone() {
		String out = standIn.run("chat alice /vseason autumn");
		// Autumn starts after six 30-day months, so full time is 30 × 24000 × 6 = 4,320,000 ticks,
		// the start of day 181.
		assertEquals(30 * 24000 * 6, Bukkit.getServer().getWorld("world").getFullTime());
		assertTrue(out.contains("[bob] we are starting a new season : autumn !!!"));
		assertTrue(standIn.run("chat alice /vinfos").contains("This is the 1th day of the Autumn"));
	}

	@Test
	void vmonthSavesTheMonthLength() throws Exception {
		String out = standIn.run("chat alice /vmonth 10");
		assertTrue(out.contains("[bob] one month is during now : 10 days."));
		assertTrue(standIn.saved("config.yml").contains("monthlength: 10\n"));
	}

	@Test
	void eachSpeedCommandSavesItsOwnKey() throws Exception {
		// Each row holds the command, its config key and its broadcast; the value 11 + i differs
		// per row, so a command writing the wrong key is caught.
		String[][] commands = { { "vflowers", "flowers", "flowers are spawning now at 11 / 1000" },
				{ "vshrooms", "shrooms", "podzol and shrooms are spawning now at 12 / 1000" },
				{ "vberries", "berries", "berries are spawning now at 13 / 1000" },
				{ "vsnow", "snow", "snow are spawning now at 14 / 1000" },
				{ "vfire", "fire", "fire are spawning now at 15 / 1000" },
				{ "vice", "ice", "ice are spawning now at 16 / 1000" } };
		for (int i = 0; i < commands.length; i++) {
			String out = standIn.run("chat alice /" + commands[i][0] + " " + (11 + i));
			assertTrue(out.contains("[bob] " + commands[i][2]), commands[i][0]);
		}
		String config = standIn.saved("config.yml");
		for (int i = 0; i < commands.length; i++) {
			assertTrue(config.contains("\n" + commands[i][1] + ": " + (11 + i) + "\n"), commands[i][1]);
		}
	}

	@Test
	void vallSetsTheSixSpeedsAtOnce() throws Exception {
		String out = standIn.run("chat alice /vall 1000");
		assertTrue(out.contains("[bob] all natural generations speeds are defined as : 1000"));
		String config = standIn.saved("config.yml");
		for (String key : new String[] { "flowers", "shrooms", "berries", "snow", "fire", "ice" }) {
			assertTrue(config.contains("\n" + key + ": 1000\n"), key);
		}
		// The speeds change, but genradius keeps its default of 4.
		assertTrue(config.contains("genradius: 4\n"));
	}

	@Test
	void vgenradSetsTheRadiusInChunks() throws Exception {
		assertTrue(standIn.run("chat alice /vgenrad 12").contains("[bob] natural generation's radius is now : 12 chunks"));
		assertTrue(standIn.saved("config.yml").contains("genradius: 12\n"));
	}

	@Test
	void vgentickSetsThePeriod() throws Exception {
		assertTrue(standIn.run("chat alice /vgentick 201").contains("[bob] nature is generated now every 201 ticks"));
		assertTrue(standIn.saved("config.yml").contains("gentick: 201\n"));
	}

	@Test
	void outOfRangeValuesAndWrongArgumentsShowTheUsage() throws Exception {
		// Each value sits just outside its range, and the last three lines give an unknown season,
		// a missing argument and an extra one; each brings exactly one usage line, to alice alone.
		String out = standIn.run("chat alice /vmonth 0", "chat alice /vgenrad 13", "chat alice /vgentick 200", "chat alice /vall 1001",
				"chat alice /vflowers -1", "chat alice /vseason fall", "chat alice /vmonth", "chat alice /vinfos now");
		assertEquals("[alice] /vmonth [1 to 1000]\n[alice] /vgenrad [1 to 12]\n[alice] /vgentick [200 to 24000]\n"
				+ "[alice] /vall [0 to 1000]\n[alice] /vflowers [0 to 1000]\n[alice] /vseason [spring|summer|autumn|winter]\n"
				+ "[alice] /vmonth [1 to 1000]\n[alice] /vinfos\n", out);
		// None of the rejected commands changed the time or the defaults.
		assertEquals(0, Bukkit.getServer().getWorld("world").getFullTime());
		String config = standIn.saved("config.yml");
		assertTrue(config.contains("monthlength: 30\n") && config.contains("genradius: 4\n") && config.contains("gentick: 1200\n"));
	}

	@Test
	void theConsoleIsToldThatAPlayerIsNeeded() {
		// A line without the chat prefix runs from the console, which gets a refusal instead of
		// the usage, and the month length stays 30.
		String out = standIn.run("vmonth 5");
		assertTrue(out.contains("this command needs a player to run"));
		assertFalse(out.contains("/vmonth"));
		assertEquals(30, Main.instance.getConfig().getInt("monthlength"));
	}
}
