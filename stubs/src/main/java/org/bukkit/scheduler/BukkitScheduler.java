// Stand-in for the server's scheduler: tasks run on the server thread when their tick comes.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private static class Task {
        final Runnable runnable;
        final long period;
        long next;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int lastId;

    /**
     * The plugin argument is ignored in this stub, whereas the real Bukkit scheduler throws an
     * exception if the plugin is null or disabled, instead of scheduling the task.
     */
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        schedule(task, delay, 0);
        return ++lastId;
    }

    void schedule(Runnable runnable, long delay, long period) {
        tasks.add(new Task(runnable, currentTick + Math.max(1, delay), period));
    }

    /** One tick: every due task runs once; a task that throws is reported and kept on. */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.next <= currentTick && !cancelled(task)) {
                try {
                    task.runnable.run();
                } catch (RuntimeException e) {
                    System.out.println("Task " + task.runnable.getClass().getName() + " threw an exception");
                    e.printStackTrace(System.out);
                }
                task.next += task.period;
            }
            if (cancelled(task) || task.period <= 0 && task.next <= currentTick) {
                tasks.remove(task);
            }
        }
    }

    private static boolean cancelled(Task task) {
        return task.runnable instanceof BukkitRunnable && ((BukkitRunnable) task.runnable).cancelled;
    }
}
