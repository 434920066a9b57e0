/*
 * Listener with no handlers; its constructor only stores the plugin statically.
 */
package fr.belbenix.vivaldi4seasons;

import org.bukkit.event.Listener;

public class EventsP implements Listener {

	private static Main instance;

	public EventsP(Main instance) {
		EventsP.instance = instance;
	}
}
