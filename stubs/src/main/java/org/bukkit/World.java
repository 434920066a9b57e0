// Stand-in for a game world: flat terrain by environment, changed blocks kept in memory, a clock
// and a storm flag. Not the real server's world.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

/**
 * A class here, whereas in Bukkit World is an interface.
 */
public class World {

    public enum Environment {
        NORMAL, NETHER, THE_END
    }

    static final int HEIGHT = 256;

    private final String name;
    private final Environment environment;
    private final Map<Long, Material> changed = new HashMap<>();
    private int top;
    private long fullTime;
    private boolean storm;

    World(String name, Environment environment) {
        this.name = name;
        this.environment = environment;
        top = environment == Environment.NORMAL ? 64 : environment == Environment.NETHER ? 40 : 50;
    }

    public String getName() {
        return name;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public long getFullTime() {
        return fullTime;
    }

    public void setFullTime(long time) {
        fullTime = time;
    }

    public long getTime() {
        // A negative full time gives a negative result here, while CraftBukkit adds 24000 to keep
        // the time of day from 0 to 23999.
        return fullTime % 24000;
    }

    public boolean hasStorm() {
        return storm;
    }

    public void setStorm(boolean hasStorm) {
        storm = hasStorm;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    /** The highest block that is neither air nor passable (snow layers, plants, fire). */
    public Block getHighestBlockAt(int x, int z) {
        for (int y = top; y > 0; y--) {
            if (!getType(x, y, z).passable) {
                return getBlockAt(x, y, z);
            }
        }
        return getBlockAt(x, 0, z);
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        // Only prints a line; no particle reaches any player, and the offsets and extra are
        // ignored.
        System.out.println("particle " + particle + " x" + count + " in " + name + " at " + location.getX() + " " + location.getY() + " " + location.getZ());
    }

    public void refreshChunk(int chunkX, int chunkZ) {
        System.out.println("refresh chunk " + chunkX + " " + chunkZ + " in " + name);
    }

    public Material getType(int x, int y, int z) {
        if (y < 0 || y >= HEIGHT) {
            return Material.AIR;
        }
        Material type = changed.get(key(x, y, z));
        return type != null ? type : ground(y);
    }

    public void setType(int x, int y, int z, Material type) {
        if (y >= 0 && y < HEIGHT) {
            changed.put(key(x, y, z), type);
            top = Math.max(top, y);
        }
    }

    private Material ground(int y) {
        switch (environment) {
            case NETHER:
                return y <= 40 ? Material.NETHERRACK : Material.AIR;
            case THE_END:
                return y <= 50 ? Material.END_STONE : Material.AIR;
            default:
                return y <= 60 ? Material.STONE : y <= 63 ? Material.DIRT : y == 64 ? Material.GRASS_BLOCK : Material.AIR;
        }
    }

    private static long key(int x, int y, int z) {
        return ((long) x << 38) | (((long) z & 0x3FFFFFFL) << 12) | y;
    }
}
