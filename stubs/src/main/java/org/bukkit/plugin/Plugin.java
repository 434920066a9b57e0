// Stand-in for a loaded plugin.
package org.bukkit.plugin;

public interface Plugin {

    String getName();
}
