/*
 * Changes overworld vegetation around each online player in a world not listed in disableWorlds,
 * according to the season. Season 1 plants random flowers on grass and season 3 clears flowers and
 * tall plants from random columns. Season 0 clears them from every column in the square around the
 * player, and season 2 leaves plants alone. Planting favours columns near the player. When
 * WorldGuard is loaded, each change is skipped inside regions that deny VIVALDI_IMPACT.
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
import org.bukkit.World;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Has no instance state; only its static method is called, from Generation.
 */
public abstract class FlowersTask extends BukkitRunnable{
	/**
	 * radiusConfig must be positive as a nextInt bound; the season is computed once per call and
	 * used for every player.
	 */
	static void generation(int radiusConfig, int flowersConfig, int monthLength) {
		List<Integer> date = CalculBiome.calculsSpatioTemporels(monthLength);
		int season = date.get(2);
		
		Bukkit.getOnlinePlayers().forEach(player -> {
			// for all players on the server :
				
				World world = player.getWorld();
				ArrayList<String> disableWorlds = new ArrayList<>((List<String>) Main.instance.getConfig().getList("disableWorlds"));
				if (!(world==null) && !disableWorlds.contains(world.getName())) {
									
					int posX = (int) player.getLocation().getX();
					int posZ = (int) player.getLocation().getZ();				

					if (world.getEnvironment() == World.Environment.NORMAL) {
												
						if (season == 1) {
							
							// Planting attempts grow with the square root of flowersConfig: 50
							// gives 7 + 1 = 8 columns per player, and 0 still gives 1.
							for (int qttToAppear = 0; qttToAppear < (int) Math.sqrt(flowersConfig)+1; qttToAppear++) {
															
								// Random position							
								Random rdLocXFlower = new Random();
								// X falls in posX - radiusConfig + 1 to posX + radiusConfig; Z
								// below is drawn the same way.
								int flowerLocXTrue = 1 + rdLocXFlower.nextInt(2*radiusConfig);
								flowerLocXTrue += posX - radiusConfig;
								
								Random rdLocZFlower = new Random();
								int flowerLocZTrue = 1 + rdLocZFlower.nextInt(2*radiusConfig);
								flowerLocZTrue += posZ - radiusConfig;
								
								// Only a column whose highest block is grass is planted; otherwise
								// the attempt is used up with no change.
								if (world.getHighestBlockAt(flowerLocXTrue, flowerLocZTrue).getType() == Material.GRASS_BLOCK) {
									
									// calculation of the distance between the flower
									// and the player												
									Random appear = new Random();						
									// Ranges from 1 to max(1, d), where d is the floored
									// horizontal distance, so every column with d ≤ 19 passes the
									// check below; at d = 20 the chance is 19 in 20 and at d = 40
									// it is 19 in 40.
									int appearOrNot = 1 + appear.nextInt(Math.max(1, (int) Math.sqrt(Math.pow((flowerLocXTrue-posX),2) + Math.pow((flowerLocZTrue - posZ),2))));
									
									// the closer it is, the higher the chance that it will blossom
																
									if (appearOrNot < 20) {
										// The flower goes one block above the grass.
										int flowerLocYTrue = world.getHighestBlockAt(flowerLocXTrue, flowerLocZTrue).getY()+1;
										
										// choice of the flower
										Material flower = null;
																				
										Random rdfType = new Random();						
										// Twelve outcomes with equal chance; value 12 falls to the
										// final else.
										int valeurfType = 1 + rdfType.nextInt(12);
										if (valeurfType == 1) {
											flower = Material.DANDELION;
										} else if (valeurfType == 2) {
											flower = Material.POPPY;
										} else if (valeurfType == 3) {
											flower = Material.BLUE_ORCHID;
										} else if (valeurfType == 4) {
											flower = Material.ALLIUM;
										} else if (valeurfType == 5) {
											flower = Material.AZURE_BLUET;
										} else if (valeurfType == 6) {
											flower = Material.RED_TULIP;
										} else if (valeurfType == 7) {
											flower = Material.ORANGE_TULIP;
										} else if (valeurfType == 8) {
											flower = Material.WHITE_TULIP;
										} else if (valeurfType == 9) {
											flower = Material.PINK_TULIP;
										} else if (valeurfType == 10) {
											flower = Material.OXEYE_DAISY;
										} else if (valeurfType == 11) {
											flower = Material.CORNFLOWER;
										} else{
											flower = Material.LILY_OF_THE_VALLEY;
										}
										
										// Planting happens only if no applicable region denies
										// VIVALDI_IMPACT; the check is skipped when WorldGuard is
										// not loaded.
										Boolean activatedSeasons = true;

										if(Bukkit.getPluginManager().getPlugin("WorldGuard") != null) {
											Location loc = new Location(world, flowerLocXTrue, flowerLocYTrue, flowerLocZTrue);
											RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
											RegionQuery query = container.createQuery();
											ApplicableRegionSet set = query.getApplicableRegions(BukkitAdapter.adapt(loc));
											
											for (ProtectedRegion region : set) {
												if(region.getFlag(Main.VIVALDI_IMPACT) == StateFlag.State.DENY) {
													activatedSeasons = false;
												}
											}
										}

										if(activatedSeasons) {
											world.getBlockAt(flowerLocXTrue, flowerLocYTrue, flowerLocZTrue).setType(flower);										
										}
									}
								}
							}
						} else if (season == 3) {
																					
							// Removal samples ten times flowersConfig columns, so 5 gives 50 per
							// player, and unlike planting it makes no distance draw.
							for (int qttToDisappear = 0; qttToDisappear < flowersConfig*10; qttToDisappear++) {
																	
								// Random position
								Random rdLocXFlower = new Random();
								int flowerLocXTrue = 1 + rdLocXFlower.nextInt(2*radiusConfig);
								flowerLocXTrue += posX - radiusConfig;
									
								Random rdLocZFlower = new Random();
								int flowerLocZTrue = 1 + rdLocZFlower.nextInt(2*radiusConfig);
								flowerLocZTrue += posZ - radiusConfig;
										
								int yFlowers = world.getHighestBlockAt(flowerLocXTrue, flowerLocZTrue).getY()+1;
								
								// The block at yFlowers + 1 is read first. Only if it is air is
								// the block at yFlowers used.
								Material flowerType = world.getBlockAt(flowerLocXTrue, yFlowers+1, flowerLocZTrue).getType();
								if (flowerType == Material.AIR) {
									flowerType = world.getBlockAt(flowerLocXTrue, yFlowers, flowerLocZTrue).getType();	
									}
								
								// Besides single flowers, the list holds the two-block plants
								// sunflower, lilac, rose bush, peony, tall grass and large fern.
								if ((flowerType == Material.DANDELION) || (flowerType == Material.POPPY) || (flowerType == Material.BLUE_ORCHID)
										|| (flowerType == Material.ALLIUM) || (flowerType == Material.AZURE_BLUET)
										|| (flowerType == Material.RED_TULIP) || (flowerType == Material.ORANGE_TULIP)
										|| (flowerType == Material.WHITE_TULIP) || (flowerType == Material.PINK_TULIP) 
										|| (flowerType == Material.OXEYE_DAISY) || (flowerType == Material.SUNFLOWER) || (flowerType == Material.LILAC) || (flowerType == Material.ROSE_BUSH) || (flowerType == Material.PEONY) 
										|| (flowerType == Material.TALL_GRASS) || (flowerType == Material.LARGE_FERN) || (flowerType == Material.CORNFLOWER) || (flowerType == Material.LILY_OF_THE_VALLEY)
										) {
									
									Boolean activatedSeasons = true;

									if(Bukkit.getPluginManager().getPlugin("WorldGuard") != null) {
										Location loc = new Location(world, flowerLocXTrue, yFlowers, flowerLocZTrue);
										RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
										RegionQuery query = container.createQuery();
										ApplicableRegionSet set = query.getApplicableRegions(BukkitAdapter.adapt(loc));
										
										for (ProtectedRegion region : set) {
											if(region.getFlag(Main.VIVALDI_IMPACT) == StateFlag.State.DENY) {
												activatedSeasons = false;
											}
										}
									}
									if(activatedSeasons) {
										
										// Both yFlowers and the block above are cleared so that a
										// two-block plant is removed whole.
										world.getBlockAt(flowerLocXTrue, yFlowers, flowerLocZTrue).setType(Material.AIR);
										world.getBlockAt(flowerLocXTrue, yFlowers+1, flowerLocZTrue).setType(Material.AIR);
									}

								}
							}
						} else if (season == 0){
							
							// Every column from posX - radiusConfig to posX + radiusConfig - 1 is
							// scanned, and the same for Z, so radius 32 means 64 × 64 = 4096
							// columns per player per call.
							for (int i = posX - radiusConfig; i<posX+radiusConfig; i++) {
								for (int j = posZ - radiusConfig; j<posZ+radiusConfig; j++) {
									int y = world.getHighestBlockAt(i, j).getY()+1;
									// Only the block above the highest block is tested, while
									// season 3 may also look one block higher.
									Material flowerType = world.getBlockAt(i, y, j).getType();

									if ((flowerType == Material.DANDELION) || (flowerType == Material.POPPY) || (flowerType == Material.BLUE_ORCHID)
											|| (flowerType == Material.ALLIUM) || (flowerType == Material.AZURE_BLUET)
											|| (flowerType == Material.RED_TULIP) || (flowerType == Material.ORANGE_TULIP)
											|| (flowerType == Material.WHITE_TULIP) || (flowerType == Material.PINK_TULIP) 
											|| (flowerType == Material.OXEYE_DAISY) || (flowerType == Material.SUNFLOWER) || (flowerType == Material.LILAC) || (flowerType == Material.ROSE_BUSH) || (flowerType == Material.PEONY) 
											|| (flowerType == Material.TALL_GRASS) || (flowerType == Material.LARGE_FERN) || (flowerType == Material.CORNFLOWER) || (flowerType == Material.LILY_OF_THE_VALLEY)
											) {
										
										Boolean activatedSeasons = true;

										if(Bukkit.getPluginManager().getPlugin("WorldGuard") != null) {
											Location loc = new Location(world, i, y, j);
											RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
											RegionQuery query = container.createQuery();
											ApplicableRegionSet set = query.getApplicableRegions(BukkitAdapter.adapt(loc));
											
											for (ProtectedRegion region : set) {
												if(region.getFlag(Main.VIVALDI_IMPACT) == StateFlag.State.DENY) {
													activatedSeasons = false;
												}
											}
										}
										if(activatedSeasons) {
											// The block above is cleared as well, so two-block
											// plants go entirely.
											world.getBlockAt(i, y, j).setType(Material.AIR);	
											world.getBlockAt(i, y+1, j).setType(Material.AIR);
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
