// Stand-in for the event of an entity taking damage.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class EntityDamageEvent extends Event {

    public enum DamageCause {
        CONTACT, ENTITY_ATTACK, FALL, FIRE, LAVA
    }

    private final Entity entity;
    private final DamageCause cause;

    /**
     * Carries no damage amount, unlike Bukkit's event.
     */
    public EntityDamageEvent(Entity entity, DamageCause cause) {
        this.entity = entity;
        this.cause = cause;
    }

    public Entity getEntity() {
        return entity;
    }

    public DamageCause getCause() {
        return cause;
    }
}
