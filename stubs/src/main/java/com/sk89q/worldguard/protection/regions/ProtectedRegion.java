// Stand-in for a cuboid region of one world and the flags set on it.
package com.sk89q.worldguard.protection.regions;

import java.util.HashMap;
import java.util.Map;

import com.sk89q.worldguard.protection.flags.Flag;

public class ProtectedRegion {

    private final String id;
    private final String world;
    private final int[] corners;
    private final Map<Flag<?>, Object> flags = new HashMap<>();

    /** corners: x1 y1 z1 x2 y2 z2, both corners inside. */
    public ProtectedRegion(String id, String world, int[] corners) {
        this.id = id;
        this.world = world;
        this.corners = corners;
    }

    public String getId() {
        return id;
    }

    /** The value set on this region, or null. */
    @SuppressWarnings("unchecked")
    public <V> V getFlag(Flag<V> flag) {
        return (V) flags.get(flag);
    }

    public <V> void setFlag(Flag<V> flag, V value) {
        flags.put(flag, value);
    }

    boolean contains(String inWorld, int... position) {
        for (int axis = 0; axis < 3; axis++) {
            if (position[axis] < Math.min(corners[axis], corners[axis + 3]) || position[axis] > Math.max(corners[axis], corners[axis + 3])) {
                return false;
            }
        }
        return world.equals(inWorld);
    }
}
