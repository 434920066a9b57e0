// Stand-in for a class whose @EventHandler methods receive events.
package org.bukkit.event;

public interface Listener {
}
