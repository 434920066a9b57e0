/*
 * On each run, refreshes a square of chunks around every online player who is in a
 * normal-environment world, taking the square's radius from the plugin configuration.
 */
package fr.belbenix.vivaldi4seasons;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.scheduler.BukkitRunnable;

public class RefreshWorld extends BukkitRunnable {

    private Main instance;
    public RefreshWorld(Main instance) {
        this.instance = instance;
    }

    @Override
    public void run() {
        // The radius is counted in chunks; radius 2 gives a 5x5 square of 25 chunks per player.
        int refr = instance.getConfig().getInt("refrradius");
        Bukkit.getOnlinePlayers().forEach(player -> {
            // Players in Nether or End worlds are skipped.
            if(player.getWorld().getEnvironment() == World.Environment.NORMAL) {
                // Chunk coordinates of the player's position
                int x = player.getLocation().getBlockX() >> 4;
                int z = player.getLocation().getBlockZ() >> 4;
                // The bounds are inclusive, so a player in chunk x=3 with radius 1 covers x=2 to
                // 4.
                for (int chunkx = x - refr; chunkx <= x + refr; chunkx++) {
                    for (int chunkz = z - refr; chunkz <= z + refr; chunkz++) {
                        RefreshChunks.refresh(chunkx, chunkz, player);
                    }
                }
            }
        });
    }
}
