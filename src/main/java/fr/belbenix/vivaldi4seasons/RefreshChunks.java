/*
 * Provides a static helper that asks a player's current world to resend the chunk at the given
 * chunk coordinates.
 */
package fr.belbenix.vivaldi4seasons;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public abstract class RefreshChunks extends BukkitRunnable {
    static void refresh(int x, int z, Player player) {
        player.getWorld().refreshChunk(x, z);
    }
}
