/*
 * Checks plugin start-up: the WorldGuard flag set up in onLoad, and the files written in onEnable.
 */
package fr.belbenix.vivaldi4seasons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.StateFlag;

class MainTest {

	@Test
	void onLoadRegistersTheImpactFlag() throws Exception {
		StandIn.started(null, "WorldGuard");
		assertTrue(Main.VIVALDI_IMPACT instanceof StateFlag);
		// The flag is the very object kept in the registry under vivaldi4seasons-impact.
		assertSame(Main.VIVALDI_IMPACT, WorldGuard.getInstance().getFlagRegistry().get("vivaldi4seasons-impact"));
	}

	@Test
	void onLoadReusesAStateFlagRegisteredUnderItsName() throws Exception {
		StandIn standIn = new StandIn(null, "WorldGuard");
		// A StateFlag already registered under that name is taken over instead of causing a
		// conflict.
		StateFlag registered = new StateFlag("vivaldi4seasons-impact", true);
		WorldGuard.getInstance().getFlagRegistry().register(registered);
		standIn.start();
		assertSame(registered, Main.VIVALDI_IMPACT);
	}

	@Test
	void onEnableWritesTheConfigAndKeepsTextsOnDisk() throws Exception {
		StandIn standIn = new StandIn(null);
		// An existing welcome.yml must survive start-up unchanged, while config.yml and
		// language.yml are written.
		Files.writeString(StandIn.FOLDER.resolve("welcome.yml"), "dry: Own text\n");
		standIn.start();
		String config = standIn.saved("config.yml");
		// Every default key of config.yml, each ending its own line.
		for (String key : new String[] { "monthlength: 30", "genradius: 4", "gentick: 1200", "refrradius: 2", "flowers: 50",
				"shrooms: 50", "berries: 40", "snow: 3", "fire: 50", "ice: 50", "disableWorlds: []", "sentences: true", "stopSnow: 0" }) {
			assertTrue(config.contains(key + "\n"), key);
		}
		assertEquals("dry: Own text\n", standIn.saved("welcome.yml"));
		assertTrue(standIn.saved("language.yml").contains("winter: "));
	}
}
