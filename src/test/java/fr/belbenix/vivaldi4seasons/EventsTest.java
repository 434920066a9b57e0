/*
 * Checks the plugin's event handling: weather by season, the winter snowfall that follows
 * cancelled rain, the delayed greeting on join and the cancelling of contact damage.
 */
package fr.belbenix.vivaldi4seasons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

class EventsTest {

	@Test
	void summerCancelsRainAndSpringLetsItFall() throws Exception {
		StandIn standIn = StandIn.started(null);
		standIn.run("join alice", "chat alice /vseason summer");
		// In summer the rain request is cancelled, so the world stays dry.
		assertTrue(standIn.run("weather rain").contains("weather rain in world: cancelled"));
		assertFalse(Bukkit.getServer().getWorld("world").hasStorm());
		standIn.run("chat alice /vseason spring", "weather rain");
		assertTrue(Bukkit.getServer().getWorld("world").hasStorm());
		// Spring rain stays rain, so no snow lands around the spawn.
		assertEquals(0, standIn.count("world", -20, -20, 20, 20, "snow"));
	}

	@Test
	void winterRainTurnsToSnowfallUntilVstopsnow() throws Exception {
		StandIn standIn = StandIn.started(StandIn.FAST);
		standIn.run("join alice", "chat alice /vseason winter");
		assertTrue(standIn.run("weather rain").contains("cancelled"));
		// With StandIn.FAST, 15 ticks after the cancelled winter rain a snowfall run has shown its
		// particles and laid snow near alice.
		assertTrue(standIn.run("tick 15").contains("particle FIREWORKS_SPARK x1000 in world"));
		assertTrue(standIn.count("world", -16, -16, 17, 17, "snow") > 0);
		// The run after /vstopsnow still finishes, then none follows.
		standIn.run("chat alice /vstopsnow", "tick 15");
		int fallen = standIn.count("world", -16, -16, 17, 17, "snow");
		assertFalse(standIn.run("tick 60").contains("particle"));
		assertEquals(fallen, standIn.count("world", -16, -16, 17, 17, "snow"));
	}

	@Test
	void snowfallReachesGroundAboveY215() throws Exception {
		StandIn standIn = StandIn.started(StandIn.FAST);
		// The stone roof at y 230 over the whole area puts the highest block above y 215; the run
		// must neither throw nor fail to lay snow.
		standIn.run("fill world -16 230 -16 17 230 17 stone", "join alice", "chat alice /vseason winter", "weather rain");
		String out = standIn.run("tick 15");
		assertFalse(out.contains("threw"), out);
		assertTrue(standIn.count("world", -16, -16, 17, 17, "snow") > 0);
	}

	@Test
	void joinGreetingFillsThePlaceholders() throws Exception {
		StandIn standIn = StandIn.started(null);
		standIn.run("join alice");
		// The greeting waits 100 ticks after the join: nothing by tick 99, the message on the next
		// tick.
		assertFalse(standIn.run("tick 99").contains("[alice]"));
		String greeting = standIn.run("tick 1");
		assertTrue(greeting.startsWith("[alice]  Welcome!") && greeting.contains("day 1 of the Spring"), greeting);
		assertFalse(greeting.contains("%"));
	}

	@Test
	void joinGreetingFollowsThePlayersSituation() throws Exception {
		StandIn standIn = new StandIn("monthlength: 1\n");
		// Texts are chosen by the player's situation: dry in the overworld by day, nether in the
		// nether, night after dark; the date stays in spring, so summer is never expected.
		Files.writeString(StandIn.FOLDER.resolve("welcome.yml"),
				"dry: Dry %vivaldi_season%\nnether: Hot %vivaldi_day%\nnight: Dark %vivaldi_dayOfSeason%\nsummer: Summer\n");
		standIn.start();
		standIn.run("join alice", "join bob", "tp bob world_nether 0 41 0");
		String out = standIn.run("tick 100");
		assertTrue(out.contains("[alice]  Dry  Spring\n") && out.contains("[bob]  Hot 1\n"), out);
		// Full time reaches 13200 when carol is greeted, which counts as night, and dayOfSeason is
		// still 1.
		standIn.run("tick 13000", "join carol");
		assertTrue(standIn.run("tick 100").contains("[carol]  Dark 1\n"));
		// Greeted at the start of day 3, the last day of spring.
		standIn.run("tick 34700", "join dave");
		// At full time 48000 the dry text is sent, not the summer one, because the date is still
		// spring.
		assertTrue(standIn.run("tick 100").contains("[dave]  Dry  Spring\n"));
	}

	@Test
	void noGreetingWhenSentencesIsOff() throws Exception {
		StandIn standIn = StandIn.started("sentences: false\n");
		standIn.run("join alice");
		assertFalse(standIn.run("tick 200").contains("[alice]"));
	}

	@Test
	void onlyPlayersTakeContactDamage() throws Exception {
		StandIn standIn = StandIn.started(null);
		// Contact damage is cancelled for the fox but not for the player, and other causes are
		// left alone.
		assertEquals("FOX damage CONTACT cancelled\n", standIn.run("damage FOX CONTACT"));
		assertEquals("PLAYER damage CONTACT not cancelled\n", standIn.run("damage PLAYER CONTACT"));
		assertEquals("FOX damage FALL not cancelled\n", standIn.run("damage FOX FALL"));
	}
}
