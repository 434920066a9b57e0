/*
 * Turns the topmost end stone around each online player in End worlds into packed ice while the
 * season value is 0, and turns topmost packed ice back into end stone in any other season.
 * generation reads the season once from CalculBiome, then picks random columns in a square around
 * each player. A column changes only if a distance-weighted random roll passes and, when
 * WorldGuard is loaded, no region at that block denies Main.VIVALDI_IMPACT. Worlds named in the
 * disableWorlds config list are skipped.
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

public abstract class IceTask extends BukkitRunnable {
    /**
     * radiusConfig must be at least 1, because it bounds Random.nextInt, which throws for a bound
     * of zero or less. iceConfig is the number of freeze attempts per player, and zero or less
     * makes the freeze loop do nothing.
     */
    static void generation(int radiusConfig, int iceConfig, int monthLength) {
        List<Integer> date = CalculBiome.calculsSpatioTemporels(monthLength);
        // Element 2 of the list is the season; it is read once, so every player in this call sees
        // the same season.
        int season = date.get(2);        

        Bukkit.getOnlinePlayers().forEach(player -> {
            World world = player.getWorld();
            // POUR TOUT LES JOUEURS
            ArrayList<String> disableWorlds = new ArrayList<String>((List<String>) Main.instance.getConfig().getList("disableWorlds"));
            if(world != null && disableWorlds.contains(world.getName()) == false){
                // The cast truncates toward zero, so X = -3.7 gives -3 and X = 3.7 gives 3.
                int posX = (int)player.getLocation().getX();
                int posZ = (int)player.getLocation().getZ();
                
                if(world.getEnvironment() == World.Environment.THE_END){
                    // EN END
                    if(season == 0){
                        // S'IL FAIT FROID
                        // => il gèle
                        // CRÉATION GLACE (HIVER)
                        for (int qttToAppear = 0; qttToAppear < iceConfig; qttToAppear++) {

                            // 1 + nextInt(2r) gives 1..2r, and adding posX - r shifts it to posX -
                            // r + 1 .. posX + r; with r = 10 and posX = 100 that is 91..110, a
                            // square 2r wide that sits one block off centre.
                            Random rdLocXIce = new Random();
                            int iceLocXTrue = 1 + rdLocXIce.nextInt(2 * radiusConfig);
                            iceLocXTrue += posX - radiusConfig;

                            Random rdLocZIce = new Random();
                            int iceLocZTrue = 1 + rdLocZIce.nextInt(2 * radiusConfig);    
                            iceLocZTrue += posZ - radiusConfig;

                            if(world.getHighestBlockAt(iceLocXTrue, iceLocZTrue).getType() == Material.END_STONE){
                                Random appear = new Random();
                                // The roll is uniform over 0..floor(d), with d the horizontal
                                // distance to the player, so it always passes within 19 blocks and
                                // passes with probability 20/(floor(d)+1) further out: at d = 39
                                // half the attempts pass, at d = 79 a quarter.
                                int appearOrNot = appear.nextInt(1 + (int) Math.sqrt(Math.pow(( iceLocXTrue - posX), 2 ) + Math.pow(( iceLocZTrue - posZ), 2 )));

                                if(appearOrNot < 20){ 
                                    Boolean activatedSeasons = true;

                                    // Any one region with the flag set to DENY blocks the change;
                                    // regions with the flag unset or ALLOW do not.
                                    if(Bukkit.getPluginManager().getPlugin("WorldGuard") != null){
                                        Location loc = new Location( world, iceLocXTrue, world.getHighestBlockAt(iceLocXTrue, iceLocZTrue).getY(), iceLocZTrue);
                                        RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
                                        RegionQuery query = container.createQuery();
                                        ApplicableRegionSet set = query.getApplicableRegions(BukkitAdapter.adapt(loc));
                                        
                                        for (ProtectedRegion region : set) {
                                            if(region.getFlag(Main.VIVALDI_IMPACT) == StateFlag.State.DENY){
                                                activatedSeasons = false;
                                            }
                                        }
                                    } 
                                    
                                    if(activatedSeasons){
                                        // The end stone block itself is replaced, so the column
                                        // keeps its height.
                                        world.getHighestBlockAt(iceLocXTrue, iceLocZTrue).setType(Material.PACKED_ICE);
                                    }
                                }
                            }
                            
                        }
                    } else {
                        // S'IL NE FAIT PLUS FROID
                        // => disparition de la glace
                        for (int qttToDisappear = 0; qttToDisappear < iceConfig * 10; qttToDisappear++) {
                            // Melting makes ten times as many attempts as freezing, over the same
                            // square and with the same distance roll.
                            Random rdLocXIce = new Random();
                            int iceLocXTrue = 1 + rdLocXIce.nextInt(2 * radiusConfig);
                            iceLocXTrue += posX - radiusConfig;

                            Random rdLocZIce = new Random();
                            int iceLocZTrue = 1 + rdLocZIce.nextInt(2 * radiusConfig);
                            iceLocZTrue += posZ - radiusConfig;

                            if(world.getHighestBlockAt(iceLocXTrue, iceLocZTrue).getType() == Material.PACKED_ICE){
                                Random disappear = new Random();
                                int appearOrNot = disappear.nextInt(1 + (int) Math.sqrt(Math.pow((iceLocXTrue-posX), 2) + Math.pow(( iceLocZTrue - posZ), 2 )));

                                if(appearOrNot < 20){
                                    Boolean activatedSeasons = true;

                                    if(Bukkit.getPluginManager().getPlugin("WorldGuard") != null){
                                        Location loc = new Location( world, iceLocXTrue, world.getHighestBlockAt(iceLocXTrue, iceLocZTrue).getY(), iceLocZTrue);
                                        RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
                                        RegionQuery query = container.createQuery();
                                        ApplicableRegionSet set = query.getApplicableRegions(BukkitAdapter.adapt(loc));
                                        
                                        for (ProtectedRegion region : set) {
                                            if(region.getFlag(Main.VIVALDI_IMPACT) == StateFlag.State.DENY){
                                                activatedSeasons = false;
                                            }
                                        }
                                    } 
                                    
                                    if(activatedSeasons){
                                        // Any topmost packed ice that passes the rolls becomes end
                                        // stone, whether or not this task placed it.
                                        world.getHighestBlockAt(iceLocXTrue, iceLocZTrue).setType(Material.END_STONE);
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
