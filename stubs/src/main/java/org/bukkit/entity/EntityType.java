// Stand-in for the entity kinds the console's damage verb can name.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, FOX, COW, SHEEP, ZOMBIE
}
