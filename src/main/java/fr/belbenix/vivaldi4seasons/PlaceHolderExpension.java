package fr.belbenix.vivaldi4seasons;

import org.bukkit.entity.Player;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

/**
 * PlaceholderAPI expansion "vivaldi": %vivaldi_day%, %vivaldi_dayOfSeason% and %vivaldi_season% give
 * the values that CalculBiome stores in the config.
 */
public class PlaceHolderExpension extends PlaceholderExpansion {

	private Main instance;

	public PlaceHolderExpension(Main instance) {
		this.instance = instance;
	}

	@Override
	public String getIdentifier() {
		return "vivaldi";
	}

	// Required by PlaceholderAPI for every expansion.
	public String getAuthor() {
		return "belbenix";
	}

	public String getVersion() {
		return "1.0";
	}

	@Override
	public String onPlaceholderRequest(Player player, String identifier) {
		if (identifier.equals("day") || identifier.equals("dayOfSeason") || identifier.equals("season")) {
			return String.valueOf(instance.getConfig().get(identifier));
		}
		return null;
	}
}
