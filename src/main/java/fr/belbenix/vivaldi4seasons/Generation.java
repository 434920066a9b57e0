/*
 * A runnable that, on each run, writes default values into the config and saves it, then calls
 * each seasonal task in turn. Each task gets the radius in blocks, its own amount and the month
 * length. The radius is genradius times 16, so genradius 2 gives 32 blocks on each side of a
 * player.
 */
package fr.belbenix.vivaldi4seasons;

import org.bukkit.scheduler.BukkitRunnable;

public class Generation extends BukkitRunnable {

	private Main instance;

	public Generation (Main instance){ // retrieve the plugin access
		this.instance=instance;
	}

	@Override
	public void run() {
		// copy the default values into the config and save it
		this.instance.getConfig().options().copyDefaults(true);
		// Saving happens before any task runs, so the file holds the defaults even if a task later
		// throws.
		this.instance.saveConfig();

		// generate each element of decoration
		BerriesTask.generation(this.instance.getConfig().getInt("genradius")*16, this.instance.getConfig().getInt("berries"), this.instance.getConfig().getInt("monthlength"));
		FlowersTask.generation(this.instance.getConfig().getInt("genradius")*16, this.instance.getConfig().getInt("flowers"), this.instance.getConfig().getInt("monthlength"));
		ShroomsTask.generation(this.instance.getConfig().getInt("genradius")*16, this.instance.getConfig().getInt("shrooms"), this.instance.getConfig().getInt("monthlength"));
		SnowTask.generation(this.instance.getConfig().getInt("genradius")*16, this.instance.getConfig().getInt("snow"), this.instance.getConfig().getInt("monthlength"));
		FireTask.generation(this.instance.getConfig().getInt("genradius")*16, this.instance.getConfig().getInt("fire"), this.instance.getConfig().getInt("monthlength"));
		IceTask.generation(this.instance.getConfig().getInt("genradius")*16, this.instance.getConfig().getInt("ice"), this.instance.getConfig().getInt("monthlength"));
	}
}
