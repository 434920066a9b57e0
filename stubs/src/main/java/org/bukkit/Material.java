// Stand-in for the block kinds the plugin and the stand-in terrain use. Passable kinds are skipped
// by World.getHighestBlockAt.
package org.bukkit;

public enum Material {
    AIR(true), STONE, DIRT, GRASS_BLOCK, PODZOL, WATER, LAVA, ICE, PACKED_ICE, SNOW(true),
    NETHERRACK, FIRE(true), END_STONE,
    ACACIA_LEAVES, BIRCH_LEAVES, DARK_OAK_LEAVES, JUNGLE_LEAVES, OAK_LEAVES, SPRUCE_LEAVES,
    DANDELION(true), POPPY(true), BLUE_ORCHID(true), ALLIUM(true), AZURE_BLUET(true), RED_TULIP(true),
    ORANGE_TULIP(true), WHITE_TULIP(true), PINK_TULIP(true), OXEYE_DAISY(true), CORNFLOWER(true),
    LILY_OF_THE_VALLEY(true), SUNFLOWER(true), LILAC(true), ROSE_BUSH(true), PEONY(true),
    TALL_GRASS(true), LARGE_FERN(true), BROWN_MUSHROOM(true), RED_MUSHROOM(true), SWEET_BERRY_BUSH(true);

    final boolean passable;

    Material() {
        this(false);
    }

    Material(boolean passable) {
        this.passable = passable;
    }
}
