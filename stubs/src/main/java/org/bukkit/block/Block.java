// Stand-in for one block of a world; reads and writes go to the world.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Levelled;

public class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getY() {
        return y;
    }

    public Material getType() {
        return world.getType(x, y, z);
    }

    public void setType(Material type) {
        world.setType(x, y, z, type);
    }

    /** Water and lava are Levelled at level 0; the stand-in has no flowing liquids. */
    public BlockData getBlockData() {
        Material type = getType();
        if (type == Material.WATER || type == Material.LAVA) {
            return (Levelled) () -> 0;
        }
        return new BlockData() {
        };
    }
}
