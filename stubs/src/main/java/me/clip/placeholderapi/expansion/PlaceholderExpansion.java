// Stand-in for the base class of a PlaceholderAPI expansion.
package me.clip.placeholderapi.expansion;

import org.bukkit.entity.Player;

import me.clip.placeholderapi.PlaceholderAPI;

public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    /** The value of %identifier_params%, or null when the expansion has none. */
    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }

    public boolean register() {
        return PlaceholderAPI.registerExpansion(this);
    }
}
