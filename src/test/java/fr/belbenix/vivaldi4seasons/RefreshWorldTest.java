/*
 * Checks the periodic chunk refresh around players in the overworld.
 */
package fr.belbenix.vivaldi4seasons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RefreshWorldTest {

	@Test
	void chunksAroundOverworldPlayersAreRefreshedEachPeriod() throws Exception {
		StandIn standIn = StandIn.started("refrradius: 1\ngentick: 201\n");
		standIn.run("join alice", "join bob", "tp bob world_nether 100 41 100");
		String out = standIn.run("tick 1");
		// refrradius 1 around alice's chunk gives 3 × 3 = 9 chunks, -1..1 on each axis; bob in the
		// nether adds none.
		assertEquals(9, out.lines().filter(line -> line.startsWith("refresh chunk")).count());
		assertTrue(out.contains("refresh chunk -1 -1 in world\n") && out.contains("refresh chunk 1 1 in world\n"));
		// The next refresh comes 201 ticks after the first.
		assertFalse(standIn.run("tick 200").contains("refresh chunk"));
		assertEquals(9, standIn.run("tick 1").lines().filter(line -> line.startsWith("refresh chunk")).count());
	}
}
