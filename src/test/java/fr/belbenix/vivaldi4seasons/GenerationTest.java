/*
 * Sends alice into a chosen season, lets whole generation periods pass and counts blocks, checking
 * what each season adds and what a later one takes away. Areas expected to fill follow the random
 * draw range given in the class comment; areas expected to be cleared cover the full sweep.
 */
package fr.belbenix.vivaldi4seasons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Each run of Generation around alice, at 0 65 0 with a radius of 16 blocks (StandIn.FAST): random
 * draws fall in -15..16, full sweeps cover -16..15. Nether fire and end ice go by random draws
 * alone, so their clearing is given three runs.
 */
class GenerationTest {

	/**
	 * All twelve flowers are counted together, since any of them may be planted.
	 */
	private static final String[] FLOWERS = { "dandelion", "poppy", "blue_orchid", "allium", "azure_bluet", "red_tulip",
			"orange_tulip", "white_tulip", "pink_tulip", "oxeye_daisy", "cornflower", "lily_of_the_valley" };

	/**
	 * Plugin names such as WorldGuard install those plugins in the test server; /vseason puts the
	 * date on the first day of that season.
	 */
	private static StandIn aliceIn(String config, String season, String... standInPlugins) throws Exception {
		StandIn standIn = StandIn.started(config, standInPlugins);
		standIn.run("join alice", "chat alice /vseason " + season);
		return standIn;
	}

	@Test
	void summerGrowsBushesOnGrassOverDirtAndWinterClearsThem() throws Exception {
		StandIn standIn = aliceIn(StandIn.FAST, "summer");
		// Grass over stone, in the half z <= 0, gets no bush.
		standIn.run("fill world -15 63 -15 16 63 0 stone", "tick 1000");
		assertTrue(standIn.count("world", -15, 1, 16, 16, "sweet_berry_bush") > 0);
		assertEquals(0, standIn.count("world", -15, -15, 16, 0, "sweet_berry_bush"));
		// One full period in winter sweeps -16..15 and removes every bush.
		standIn.run("chat alice /vseason winter", "tick 201");
		assertEquals(0, standIn.count("world", -16, -16, 15, 15, "sweet_berry_bush"));
	}

	@Test
	void springPlantsFlowersAndWinterClearsThem() throws Exception {
		StandIn standIn = aliceIn(StandIn.FAST, "spring");
		standIn.run("tick 1");
		assertTrue(standIn.count("world", -15, -15, 16, 16, FLOWERS) > 0);
		standIn.run("chat alice /vseason winter", "tick 201");
		assertEquals(0, standIn.count("world", -16, -16, 15, 15, FLOWERS));
	}

	@Test
	void autumnGrowsPodzolAndMushroomsUnderLeavesAndWinterUndoesThem() throws Exception {
		StandIn standIn = aliceIn(StandIn.FAST, "autumn");
		// Leaves at y 70 shade a 5 × 5 patch, so all 25 columns turn to podzol while none at x
		// below 3 do.
		standIn.run("fill world 3 70 3 7 70 7 oak_leaves", "tick 1000");
		assertEquals(25, standIn.count("world", 3, 3, 7, 7, "podzol"));
		assertEquals(0, standIn.count("world", -16, -16, 2, 17, "podzol"));
		assertTrue(standIn.count("world", 3, 3, 7, 7, "red_mushroom", "brown_mushroom") > 0);
		standIn.run("chat alice /vseason winter", "tick 201");
		assertEquals(0, standIn.count("world", 3, 3, 7, 7, "podzol", "red_mushroom", "brown_mushroom"));
		// Winter gives the 25 columns back as grass.
		assertEquals(25, standIn.count("world", 3, 3, 7, 7, "grass_block"));
	}

	@Test
	void winterFreezesStillWaterAndSummerThawsIt() throws Exception {
		StandIn standIn = aliceIn(StandIn.FAST, "winter");
		// The 3 × 3 pool gives 9 still water blocks that freeze; 300 ticks cover at least one full
		// sweep.
		standIn.run("fill world 5 64 5 7 64 7 water", "setblock world 10 64 10 water", "setblock world 10 64 11 air", "tick 300");
		assertEquals(9, standIn.count("world", 5, 5, 7, 7, "ice"));
		// Water beside air is not still.
		assertEquals(0, standIn.count("world", 10, 10, 10, 10, "ice"));
		// The snow layer at 15 65 15 is also swept away in summer, and the ice turns back into the
		// same 9 water blocks.
		standIn.run("setblock world 15 65 15 snow", "chat alice /vseason summer", "tick 201");
		assertEquals(0, standIn.count("world", -16, -16, 17, 17, "ice", "snow"));
		assertEquals(9, standIn.count("world", 5, 5, 7, 7, "water"));
	}

	@Test
	void springMeltsSnowAndIceNearThePlayer() throws Exception {
		StandIn standIn = aliceIn(StandIn.FAST, "spring");
		standIn.run("setblock world 3 65 3 snow", "setblock world -4 64 6 ice", "tick 1");
		assertEquals(0, standIn.count("world", -16, -16, 17, 17, "ice", "snow"));
		// The ice becomes water in place, while the snow layer is simply removed.
		assertEquals(1, standIn.count("world", -4, 6, -4, 6, "water"));
	}

	@Test
	void summerLightsTheNetherAndWinterPutsItOut() throws Exception {
		StandIn standIn = aliceIn(StandIn.FAST, "summer");
		standIn.run("tp alice world_nether 0 41 0", "tick 1");
		assertTrue(standIn.count("world_nether", -15, -15, 16, 16, "fire") > 0);
		// 603 ticks are three periods of 201, the three runs that the nether clearing is given.
		standIn.run("chat alice /vseason winter", "tick 603");
		assertEquals(0, standIn.count("world_nether", -16, -16, 17, 17, "fire"));
	}

	@Test
	void winterIcesTheEndAndSpringThawsIt() throws Exception {
		StandIn standIn = aliceIn(StandIn.FAST, "winter");
		standIn.run("tp alice world_the_end 0 51 0", "tick 1");
		assertTrue(standIn.count("world_the_end", -15, -15, 16, 16, "packed_ice") > 0);
		standIn.run("chat alice /vseason spring", "tick 603");
		assertEquals(0, standIn.count("world_the_end", -16, -16, 17, 17, "packed_ice"));
	}

	@Test
	void disabledWorldsAreLeftAlone() throws Exception {
		// disableWorlds lists only the overworld: its pool stays unfrozen and its rain is not
		// cancelled, while the end still gets ice and snow through bob.
		StandIn standIn = aliceIn(StandIn.FAST + "disableWorlds: [world]\n", "winter");
		standIn.run("fill world 5 64 5 7 64 7 water", "join bob", "tp bob world_the_end 0 51 0", "tick 300");
		assertEquals(0, standIn.count("world", 5, 5, 7, 7, "ice"));
		assertTrue(standIn.count("world_the_end", -15, -15, 16, 16, "packed_ice") > 0);
		assertTrue(standIn.run("weather rain world").contains("weather rain in world\n"));
		standIn.run("weather rain world_the_end", "tick 15");
		assertEquals(0, standIn.count("world", -16, -16, 17, 17, "snow"));
		assertTrue(standIn.count("world_the_end", -16, -16, 17, 17, "snow") > 0);
	}

	@Test
	void denyRegionsAreLeftAlone() throws Exception {
		StandIn standIn = aliceIn(StandIn.FAST, "spring", "WorldGuard");
		// The region spans x -20..0, y 0..255 and z -20..20 and denies the plugin's flag, so only
		// x 1 and beyond gets flowers, and later snow.
		standIn.run("rg define calm world -20 0 -20 0 255 20", "rg flag calm vivaldi4seasons-impact deny", "tick 400");
		assertEquals(0, standIn.count("world", -16, -16, 0, 17, FLOWERS));
		assertTrue(standIn.count("world", 1, -16, 17, 17, FLOWERS) > 0);
		standIn.run("chat alice /vseason winter", "weather rain", "tick 15");
		assertEquals(0, standIn.count("world", -16, -16, 0, 17, "snow"));
		assertTrue(standIn.count("world", 1, -16, 17, 17, "snow") > 0);
	}
}
