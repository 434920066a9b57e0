/*
 * Adds or removes fire on netherrack around each online player who is in the nether, in a world
 * not listed in disableWorlds. In season 2 it samples fireConfig random columns and may light fire
 * on netherrack. In any other season it samples ten times as many columns and may put fire out.
 * The chance falls with horizontal distance from the player. When WorldGuard is loaded, regions
 * whose VIVALDI_IMPACT flag is set to deny are left unchanged.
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
 * Has no instance state; Generation calls its static method directly.
 */
public abstract class FireTask extends BukkitRunnable {
	/**
	 * radiusConfig must be positive, since it bounds Random.nextInt; Generation passes genradius ×
	 * 16. The season is computed once and shared by every player's pass.
	 */
	static void generation(int radiusConfig, int fireConfig, int monthLength) {
		List<Integer> date = CalculBiome.calculsSpatioTemporels(monthLength);
		int season = date.get(2);

		Bukkit.getOnlinePlayers().forEach(player -> {

			World world = player.getWorld();
			ArrayList<String> disableWorlds = new ArrayList<>((List<String>) Main.instance.getConfig().getList("disableWorlds"));
			if (!(world == null) && !disableWorlds.contains(world.getName())) {

				int posX = (int) player.getLocation().getX();
				int posZ = (int) player.getLocation().getZ();

				if (world.getEnvironment() == World.Environment.NETHER) {

					if (season == 2) {

						for (int qttToAppear = 0; qttToAppear < fireConfig; qttToAppear++) {

							// Random position
							Random rdLocXFire = new Random();
							// X lands in posX - radiusConfig + 1 to posX + radiusConfig; with
							// radius 32 and posX 100, nextInt(64) gives 0 to 63, so X is 69 to
							// 132. Z is drawn the same way.
							int fireLocXTrue = 1 + rdLocXFire.nextInt(2 * radiusConfig);
							fireLocXTrue += posX - radiusConfig;

							Random rdLocZFire = new Random();
							int fireLocZTrue = 1 + rdLocZFire.nextInt(2 * radiusConfig);
							fireLocZTrue += posZ - radiusConfig;

							// Scans heights 30 to 127, so one column can gain fire on several
							// netherrack surfaces in one pass.
							for (int fireLocYTrue = 30; fireLocYTrue < 128; fireLocYTrue++) {
								if (world.getBlockAt(fireLocXTrue, fireLocYTrue, fireLocZTrue)
										.getType() == Material.NETHERRACK) {
									if (world.getBlockAt(fireLocXTrue, fireLocYTrue + 1, fireLocZTrue)
											.getType() == Material.AIR) {

										// measuring the distance between where it could burn
										// and the player
										Random appear = new Random();
										// The draw is uniform over 0 to the floored horizontal
										// distance d, and fire is lit when it is below 20: always
										// when d ≤ 19, and 20 times in 41 at d = 40.
										int appearOrNot = appear.nextInt(1 + (int) Math
												.sqrt(Math.pow((fireLocXTrue - posX), 2) + Math.pow((fireLocZTrue - posZ), 2)));
										// The closer it is, the greater the chance of burning
										if (appearOrNot < 20) {

											Boolean activatedSeasons = true;

											// Region checks run only when WorldGuard is loaded;
											// one applicable region flagged DENY is enough to
											// block the change.
											if (Bukkit.getPluginManager().getPlugin("WorldGuard") != null) {
												Location loc = new Location(world, fireLocXTrue, fireLocYTrue,
														fireLocZTrue);
												RegionContainer container = WorldGuard.getInstance().getPlatform()
														.getRegionContainer();
												RegionQuery query = container.createQuery();
												ApplicableRegionSet set = query
														.getApplicableRegions(BukkitAdapter.adapt(loc));

												for (ProtectedRegion region : set) {
													if (region.getFlag(Main.VIVALDI_IMPACT) == StateFlag.State.DENY) {
														activatedSeasons = false;
													}
												}
											}

											if (activatedSeasons) {
												// Fire goes into the air block above the netherrack.
												world.getBlockAt(fireLocXTrue, fireLocYTrue + 1, fireLocZTrue)
														.setType(Material.FIRE);
											}
										}
									}
								}
							}
						}
					} else {
						// Removal samples ten times as many columns as placement, so fireConfig 5
						// gives 50 columns per player.
						for (int qttToDisappear = 0; qttToDisappear < fireConfig * 10; qttToDisappear++) {

							// Random position
							Random rdLocXFire = new Random();
							int fireLocXTrue = 1 + rdLocXFire.nextInt(2 * radiusConfig);
							fireLocXTrue += posX - radiusConfig;

							Random rdLocZFire = new Random();
							int fireLocZTrue = 1 + rdLocZFire.nextInt(2 * radiusConfig);
							fireLocZTrue += posZ - radiusConfig;

							for (int fireLocYTrue = 30; fireLocYTrue < 128; fireLocYTrue++) {

								// Any fire block at heights 30 to 127 is a candidate, under the
								// same distance rule as placement.
								if (world.getBlockAt(fireLocXTrue, fireLocYTrue, fireLocZTrue)
										.getType() == Material.FIRE) {

									// calculation of the distance between the fire
									// and the player
									Random disappear = new Random();
									int appearOrNot = disappear.nextInt(1 + (int) Math
											.sqrt(Math.pow((fireLocXTrue - posX), 2) + Math.pow((fireLocZTrue - posZ), 2)));

									// The closer it is, the greater the chance of being extinguished
									if (appearOrNot < 20) {

										Boolean activatedSeasons = true;

										if (Bukkit.getPluginManager().getPlugin("WorldGuard") != null) {
											Location loc = new Location(world, fireLocXTrue, fireLocYTrue,
													fireLocZTrue);
											RegionContainer container = WorldGuard.getInstance().getPlatform()
													.getRegionContainer();
											RegionQuery query = container.createQuery();
											ApplicableRegionSet set = query
													.getApplicableRegions(BukkitAdapter.adapt(loc));

											for (ProtectedRegion region : set) {
												if (region.getFlag(Main.VIVALDI_IMPACT) == StateFlag.State.DENY) {
													activatedSeasons = false;
												}
											}
										}

										if (activatedSeasons) {
											world.getBlockAt(fireLocXTrue, fireLocYTrue, fireLocZTrue)
											.setType(Material.AIR);
										}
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
