// Stand-in for the particle kinds the plugin spawns.
package org.bukkit;

public enum Particle {
    FIREWORKS_SPARK
}
