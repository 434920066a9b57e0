/*
 * Changes sweet berry bushes around each online player according to the season index from
 * CalculBiome.calculsSpatioTemporels. In summer it places bushes on random grass-topped columns.
 * In autumn it removes bushes from random columns. In winter and spring it clears every bush in a
 * square around the player. Players in worlds listed under disableWorlds, or in a world whose
 * environment is not NORMAL, are skipped. When WorldGuard is loaded, any region at the spot that
 * sets VIVALDI_IMPACT to DENY cancels the change, and computing the season also rewrites and saves
 * the plugin config.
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
import java.util.Collection;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.scheduler.BukkitRunnable;

public abstract class BerriesTask extends BukkitRunnable {
	
	/**
	 * In summer and autumn radiusConfig must be above zero, because Random.nextInt rejects a bound
	 * of zero or less; berriesConfig sets how many random columns are tried per player.
	 */
	static void generation(int radiusConfig, int berriesConfig, int monthLength){	
		
		// Index 2 of the returned list is idSeason % 4: 0 winter, 1 spring, 2 summer, 3 autumn.
		int season = CalculBiome.calculsSpatioTemporels(monthLength).get(2);
		
		Bukkit.getOnlinePlayers().forEach(player -> {
			
			World world = player.getWorld();
  		   	// Rebuilt for each player from the config; the disableWorlds key has to hold a list of
  		   	// world names, which are matched exactly against world.getName().
  		   	ArrayList<String> disableWorlds = new ArrayList<String>((Collection<? extends String>) Main.instance.getConfig().getList("disableWorlds"));
			
			if (world != null && !disableWorlds.contains(world.getName())){
				
				// The cast truncates toward zero, so an X of -3.7 becomes -3.
				int posX = (int) player.getLocation().getX();
				int posZ = (int) player.getLocation().getZ();
	
				if(world.getEnvironment() == World.Environment.NORMAL) {
					
					if(season == 2) { // Spawn bushes on summer
						
						// Integer division: berriesConfig 20 gives 2 attempts per player, and any
						// value below 8 gives none; an attempt that lands on an unsuitable column
						// places nothing.
						for(int i = 0 ; i < (berriesConfig / 8); i++) {
							Random rdLocXBerries = new Random();
							// nextInt(2r) yields 0 to 2r-1, so with radiusConfig 16 and posX 100
							// the column falls between 85 and 116.
							int berriesLocXTrue = posX - radiusConfig + 1 + rdLocXBerries.nextInt(2*radiusConfig);
							
							Random rdLocZBerries = new Random();
							int berriesLocZTrue = posZ - radiusConfig + 1+ rdLocZBerries.nextInt(2*radiusConfig);
		
							// A bush is placed only where the top block is grass resting on dirt
							// with air above it, one block above the grass.
							if (world.getHighestBlockAt(berriesLocXTrue, berriesLocZTrue).getType() == Material.GRASS_BLOCK) {
								
								int berriesLocYTrue = world.getHighestBlockAt(berriesLocXTrue, berriesLocZTrue).getY();						
								
								if(world.getBlockAt(berriesLocXTrue, berriesLocYTrue - 1, berriesLocZTrue).getType() == Material.DIRT) {
									if(world.getBlockAt(berriesLocXTrue, berriesLocYTrue + 1, berriesLocZTrue).getType() == Material.AIR) {
										Boolean activatedSeasons = true;
										if (Bukkit.getPluginManager().getPlugin("WorldGuard") != null) {
											// The region query uses the grass block's position,
											// not the air block above it where the bush goes.
											Location loc = new Location(world, berriesLocXTrue, berriesLocYTrue, berriesLocZTrue);
											RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
									        RegionQuery query = container.createQuery();
									        ApplicableRegionSet set = query.getApplicableRegions(BukkitAdapter.adapt(loc));
									        // One DENY region is enough to cancel the change,
									        // whatever the other overlapping regions say.
									        for (ProtectedRegion region : set){
									        	if (region.getFlag(Main.VIVALDI_IMPACT) == StateFlag.State.DENY) {
											        activatedSeasons = false; 
											      }
									        }  
										}
										if(activatedSeasons == true) {
											world.getBlockAt(berriesLocXTrue, berriesLocYTrue + 1, berriesLocZTrue).setType(Material.SWEET_BERRY_BUSH);
										}
									}
								}
							}
						}
					} else if(season == 3) { // Remove some bushes in autumn
						
						// Columns are picked as in summer, but ten times berriesConfig of them:
						// berriesConfig 20 gives 200 tries per player.
						for(int i = 0 ; i < (berriesConfig * 10); i++) {
							Random rdLocXBerries = new Random();
							int berriesLocXTrue = posX - radiusConfig + 1 + rdLocXBerries.nextInt(2*radiusConfig);
							
							Random rdLocZBerries = new Random();
							int berriesLocZTrue = posZ - radiusConfig + 1+ rdLocZBerries.nextInt(2*radiusConfig);
					
							// Looks one block above the highest block, the spot where a summer
							// bush would sit.
							int berriesLocYTrue = world.getHighestBlockAt(berriesLocXTrue, berriesLocZTrue).getY() + 1;							
							
							if(world.getBlockAt(berriesLocXTrue, berriesLocYTrue, berriesLocZTrue).getType() == Material.SWEET_BERRY_BUSH) {
								Boolean activatedSeasons = true;
								if (Bukkit.getPluginManager().getPlugin("WorldGuard") != null) {
									// Unlike the summer branch, the region query here uses the
									// bush's own position.
									Location loc = new Location(world, berriesLocXTrue, berriesLocYTrue, berriesLocZTrue);
									RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
							        RegionQuery query = container.createQuery();
							        ApplicableRegionSet set = query.getApplicableRegions(BukkitAdapter.adapt(loc));
							        for (ProtectedRegion region : set){
							        	if (region.getFlag(Main.VIVALDI_IMPACT) == StateFlag.State.DENY) {
									        activatedSeasons = false; 
									      }
							        }  
								}
								if(activatedSeasons == true) {
									world.getBlockAt(berriesLocXTrue, berriesLocYTrue, berriesLocZTrue).setType(Material.AIR);
								}
							}
						}
					} else { // Clear every bush around the player in the other seasons
						// Covers seasons 0 and 1; the sweep is a 2r by 2r square from posX-r to
						// posX+r-1, one block offset from the random range above.
						for(int i = posX - radiusConfig; i < (posX + radiusConfig); i++){
							for(int j = posZ - radiusConfig; j < (posZ + radiusConfig); j++){
								int y = world.getHighestBlockAt(i, j).getY();
								if(world.getBlockAt(i, y + 1, j).getType() == Material.SWEET_BERRY_BUSH) {
									Boolean activatedSeasons = true;
									if (Bukkit.getPluginManager().getPlugin("WorldGuard") != null) {
										// The region is checked at the ground block, one below the
										// bush.
										Location loc = new Location(world, i, y, j);
										RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
								        RegionQuery query = container.createQuery();
								        ApplicableRegionSet set = query.getApplicableRegions(BukkitAdapter.adapt(loc));
								        for (ProtectedRegion region : set){
								        	if (region.getFlag(Main.VIVALDI_IMPACT) == StateFlag.State.DENY) {
										        activatedSeasons = false; 
										      }
								        }  
									}
									if(activatedSeasons == true) {
										world.getBlockAt(i, y + 1, j).setType(Material.AIR);
									}
								}
							}
						}
					}
				}
			}
		});
	}
}
