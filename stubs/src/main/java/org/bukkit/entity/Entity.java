// Stand-in for an entity of a world.
package org.bukkit.entity;

public interface Entity {

    EntityType getType();
}
