// Stand-in for a task that the server's scheduler runs on ticks until it is cancelled.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

    boolean cancelled;

    /** First run after delay ticks (0 and 1: the next tick), then every period ticks. */
    public void runTaskTimer(Plugin plugin, long delay, long period) {
        Bukkit.getServer().getScheduler().schedule(this, delay, period);
    }

    /** Later runs are dropped; a run in progress finishes. */
    public void cancel() {
        cancelled = true;
    }
}
