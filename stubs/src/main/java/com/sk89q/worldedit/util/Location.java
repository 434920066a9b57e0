// Stand-in for WorldEdit's location: the server's position, under WorldEdit's type.
package com.sk89q.worldedit.util;

public class Location extends org.bukkit.Location {

    public Location(org.bukkit.Location location) {
        super(location.getWorld(), location.getX(), location.getY(), location.getZ());
    }
}
