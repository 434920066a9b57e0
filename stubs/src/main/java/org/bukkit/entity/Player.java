// Stand-in for a connected player: messages go to standard output as "[name] text".
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/**
 * A class here, whereas in Bukkit Player is an interface.
 */
public class Player implements CommandSender, Entity {

    private final String name;
    private Location location;

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    public EntityType getType() {
        return EntityType.PLAYER;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public void teleport(Location destination) {
        // No teleport event is fired and nothing is returned, unlike Bukkit's teleport, which
        // returns a boolean.
        location = destination;
    }
}
