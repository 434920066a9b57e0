/*
 * Checks the date kept in the config as world time advances: the day counted from one, the day
 * within the season, and the season name.
 */
package fr.belbenix.vivaldi4seasons;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;

class CalculBiomeTest {

	@Test
	void generationStoresTheDateFromTheFirstTick() throws Exception {
		StandIn standIn = StandIn.started(null);
		standIn.run("tick 1");
		FileConfiguration config = Main.instance.getConfig();
		assertEquals(" Spring", config.get("season"));
		// day is stored as a long and dayOfSeason as an int, so the expected values carry those
		// boxed types.
		assertEquals(1L, config.get("day"));
		assertEquals(1, config.get("dayOfSeason"));
		standIn.run("tick 24000");
		assertEquals(2L, config.get("day"));
	}

	@Test
	void theLastDayOfASeasonStillBelongsToIt() throws Exception {
		// With monthlength 1 a season lasts three days: full time 48001 gives 48001 / 24000 + 1 =
		// day 3, still spring, and 24000 ticks more give day 4, summer's first.
		StandIn standIn = StandIn.started("monthlength: 1\n");
		standIn.run("tick 48001");
		FileConfiguration config = Main.instance.getConfig();
		assertEquals(" Spring", config.get("season"));
		assertEquals(3, config.get("dayOfSeason"));
		standIn.run("tick 24000");
		assertEquals(" Summer", config.get("season"));
		assertEquals(1, config.get("dayOfSeason"));
	}
}
