/*
 * Scheduled task that lays snow around players who stand under open sky. Each run may end the
 * snowfall: a 1 in 450 roll, a stopSnow flag set by /vstopsnow, or a season value other than 0
 * from CalculBiome clears Main.snowIsFalling, resets the flag and cancels the task. Then, for each
 * online player outside the disabled worlds, it spawns spark particles and tries to snow on random
 * columns within the radius. It skips WorldGuard regions that deny the plugin's flag and water or
 * lava surfaces, and places snow only in air when a roll weighted by height and distance passes.
 */
package fr.belbenix.vivaldi4seasons;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionContainer;
import com.sk89q.worldguard.protection.regions.RegionQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.scheduler.BukkitRunnable;

public class DoSnowFalling extends BukkitRunnable
{

    private Main instance;
    /**
     * Number of snow attempts made per player on each run.
     */
    private int snowing;
    private int radiusConfig;

    public DoSnowFalling(Main instance, int snowingInt, int radiusConfigInt)
    {
	this.instance = instance;
	snowing = snowingInt;
	// Stored in blocks: the radius comes in chunks, so 4 becomes 64.
	radiusConfig = radiusConfigInt * 16;
    }

    public void run()
    {
	Random snowFalling = new Random();
	int randomFalling = 1 + snowFalling.nextInt(450);
	int stopSnow = Main.instance.getConfig().getInt("stopSnow");
	List<Integer> date = CalculBiome.calculsSpatioTemporels(Main.instance.getConfig().getInt("monthlength"));
	int season = date.get(2);
	// cancel() only stops later runs of the task; the current run still goes on to the player loop
	// below.
	if (randomFalling == 1 || stopSnow != 0 || season != 0)
	{
	    Main.snowIsFalling = false;
	    Main.instance.getConfig().set("stopSnow", 0);
	    cancel();
	}
	Bukkit.getOnlinePlayers().forEach
	(
	    connectedPlayer ->
	    {
		World world = connectedPlayer.getWorld();
		ArrayList<String> disableWorlds = new ArrayList<String>((List<String>) Main.instance.getConfig().getList("disableWorlds"));
		// A player only gets snow when standing above the highest block of their column, meaning
		// nothing is over their head.
		if (!disableWorlds.contains(world.getName()) && world.getHighestBlockAt(connectedPlayer.getLocation().getBlockX(), connectedPlayer.getLocation().getBlockZ()).getY() < connectedPlayer.getLocation().getY())
		{
		    world.spawnParticle(Particle.FIREWORKS_SPARK, connectedPlayer.getLocation(), 1000, 10.0, 10.0, 10.0, 0.0);
		    for (int qttToAppear = 0; qttToAppear < snowing; qttToAppear++)
		    {
			Random isSnowingX = new Random();
			// Offsets run from 1 to 2r before the shift below. With r = 64, a column lands
			// anywhere from 63 blocks behind to 64 blocks ahead of the player on each axis.
			int snowX = 1 + isSnowingX.nextInt(2 * radiusConfig);
			Random isSnowingZ = new Random();
			int snowZ = 1 + isSnowingZ.nextInt(2 * radiusConfig);
			double snowX2 = snowX + connectedPlayer.getLocation().getX() - radiusConfig;
			double snowZ2 = snowZ + connectedPlayer.getLocation().getZ() - radiusConfig;
			int snowY = world.getHighestBlockAt((int) snowX2, (int) snowZ2).getY() + 1;
			Boolean activatedSeasons = true;
			//WORLD GUARD: regions denying the flag get no snow
			if (Bukkit.getPluginManager().getPlugin("WorldGuard") != null)
			{
			    Location loc = new Location(world, (int) snowX2, snowY, (int) snowZ2);
			    RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
			    RegionQuery query = container.createQuery();
			    ApplicableRegionSet set = query.getApplicableRegions(BukkitAdapter.adapt(loc));
			    for (ProtectedRegion region : set)
			    {
				// One denying region is enough to skip the column, whatever the other regions
				// allow.
				if (region.getFlag(Main.VIVALDI_IMPACT) == StateFlag.State.DENY)
				{
				    activatedSeasons = false;
				}
			    }
			}
			if (activatedSeasons && world.getHighestBlockAt((int) snowX2, (int) snowZ2).getType() != Material.WATER && world.getHighestBlockAt((int) snowX2, (int) snowZ2).getType() != Material.LAVA)
			{
			    Random goodAltitude = new Random();
			    // The bound is 1 + y^4 / (sqrt|dz| * sqrt|dx| + 1), so snow favours high ground
			    // and spots near the player. At y = 64 on the player's row or column the bound is
			    // 16,777,217, giving about a 96% chance. At dx = dz = 100 it is 166,112, so snow
			    // never passes the test. Above y = 215 the bound can pass Integer.MAX_VALUE, so it
			    // is worked out in long and kept at Integer.MAX_VALUE.
			    int altiRd = goodAltitude.nextInt((int) Math.min(Integer.MAX_VALUE, 1 + (long) Math.pow(snowY, 4) /
							      ((int) Math.sqrt((int) Math.abs(connectedPlayer.getLocation().getZ() - snowZ2)) *
							       (int) Math.sqrt((int) Math.abs(connectedPlayer.getLocation().getX() - snowX2)) + 1)));
			    // Needs the random pick above 600,000, and the spot one block above the top block
			    // must still be empty.
			    if (altiRd > 600000 && world.getBlockAt((int) snowX2, snowY, (int) snowZ2).getType() == Material.AIR)
			    {
				world.getBlockAt((int) snowX2, snowY, (int) snowZ2).setType(Material.SNOW);
			    }
			}
		    }
		}
	    }
	);
    }
}
