/*
 * Changes surface water, ice and snow-layer blocks around each online player whose world is
 * enabled, following a season index computed from the configured month length. The single static
 * method reads the season once per call. For each player in an enabled overworld it then does one
 * of three things: freezes still water at random columns, melts snow and ice at random columns
 * with a chance that falls off with distance, or melts every column in the square around the
 * player. When WorldGuard is loaded, each touched column is first checked, and a column inside any
 * region whose VIVALDI_IMPACT flag is DENY is left alone.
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
import org.bukkit.block.data.Levelled;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * The only member is static, so no instance is needed to call generation; the class stays abstract
 * and declares no run method here.
 */
public abstract class SnowTask extends BukkitRunnable {
    /**
     * radiusConfig is the half-width of the square around each player and must be positive,
     * because Random.nextInt(2*radiusConfig) throws otherwise. snowConfig times 100 is the number
     * of random columns sampled per player in the first two seasons, so zero or a negative value
     * samples none. monthLength is only passed on to the date calculation.
     */
    static void generation(int radiusConfig, int snowConfig, int monthLength){
        // The season is read once before the player loop, so every player in one call sees the
        // same season. Index 2 of the returned list selects the branch: 0 freezes, 1 melts
        // gradually, and any other value melts fully.
        List<Integer> date = CalculBiome.calculsSpatioTemporels(monthLength);
        int season = date.get(2);

        Bukkit.getOnlinePlayers().forEach(connectedPlayer->{
            World world = connectedPlayer.getWorld();
            // The disabled-world list is read again from the plugin config for each player; if
            // getList yields null, the ArrayList copy constructor throws.
            ArrayList<String> disableWorlds =new ArrayList<>((List<String>) Main.instance.getConfig().getList("disableWorlds"));

            if(world != null && !disableWorlds.contains(world.getName())){
            // The cast truncates toward zero, so a player at x = -3.7 is centred on -3 rather than
            // on block -4; z behaves the same way.
            int posX = (int) (connectedPlayer.getLocation().getX());
            int posZ = (int) (connectedPlayer.getLocation().getZ());

            // Only NORMAL environments are changed; worlds of any other environment are skipped
            // for this player.
            if(world.getEnvironment() == World.Environment.NORMAL){
                if(season == 0){ //freeze still water at random spots

                    // Each iteration samples one column, so snowConfig = 2 means 200 independent
                    // attempts per player.
                    for(int qttToAppear = 0; qttToAppear< snowConfig*100 ; qttToAppear++){

                        Random rdLocXSnow = new Random();
                        // 1 + nextInt(2r) gives 1..2r, and shifting by posX - r gives posX - r + 1
                        // through posX + r; with r = 5 and posX = 100 the column lies in 96..105.
                        int snowLocXTrue = 1+rdLocXSnow.nextInt(2*radiusConfig);
                        snowLocXTrue = snowLocXTrue+posX-radiusConfig;

                        Random rdLocZSnow = new Random();
                        int snowLocZTrue = 1+rdLocZSnow.nextInt(2*radiusConfig);
                        snowLocZTrue = snowLocZTrue+posZ-radiusConfig;

                        int snowLocYTrue;

                        // The highest block of the column is the only candidate, so this branch
                        // never freezes anything below the surface.
                        snowLocYTrue = world.getHighestBlockAt(snowLocXTrue,snowLocZTrue).getY();

                        Boolean activatedSeasons = true;

                        // The region query runs only when WorldGuard is loaded; without it every
                        // sampled column is eligible.
                        if(Bukkit.getPluginManager().getPlugin("WorldGuard") != null){
                            Location loc = new Location(world,snowLocXTrue,snowLocYTrue,snowLocZTrue);
                            RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
                            RegionQuery query = container.createQuery();
                            ApplicableRegionSet set = query.getApplicableRegions(BukkitAdapter.adapt(loc));
                            for (ProtectedRegion region : set) {
                                // One denying region is enough to block the column whatever the
                                // overlapping regions say, because the flag is only ever set to
                                // false inside this loop.
                                if(region.getFlag(Main.VIVALDI_IMPACT) == StateFlag.State.DENY){
                                    activatedSeasons = false;
                                }

                            }
                        }

                        // Freezing requires water with air above, non-air on all four sides, at
                        // least one side that is not water, and block data that exposes a level.
                        if(activatedSeasons){
                            //do not put ice on voluminous-water or water on the sides
                            if(world.getBlockAt(snowLocXTrue,snowLocYTrue,snowLocZTrue).getType() == Material.WATER
                                    && world.getBlockAt(snowLocXTrue,snowLocYTrue+1,snowLocZTrue).getType() == Material.AIR
                                    && world.getBlockAt(snowLocXTrue + 1,snowLocYTrue,snowLocZTrue).getType() != Material.AIR
                                    && world.getBlockAt(snowLocXTrue - 1,snowLocYTrue,snowLocZTrue).getType() != Material.AIR
                                    && world.getBlockAt(snowLocXTrue,snowLocYTrue,snowLocZTrue + 1).getType() != Material.AIR
                                    && world.getBlockAt(snowLocXTrue,snowLocYTrue,snowLocZTrue - 1).getType() != Material.AIR
                                    && (world.getBlockAt(snowLocXTrue + 1,snowLocYTrue,snowLocZTrue).getType() != Material.WATER
                                    || world.getBlockAt(snowLocXTrue - 1,snowLocYTrue,snowLocZTrue).getType() != Material.WATER
                                    || world.getBlockAt(snowLocXTrue,snowLocYTrue,snowLocZTrue + 1).getType() != Material.WATER
                                    || world.getBlockAt(snowLocXTrue,snowLocYTrue,snowLocZTrue - 1).getType() != Material.WATER)
                                    && world.getBlockAt(snowLocXTrue,snowLocYTrue,snowLocZTrue).getBlockData() instanceof Levelled){

                                Levelled testLevel = (Levelled) world.getBlockAt(snowLocXTrue,snowLocYTrue,snowLocZTrue).getBlockData();
                                // Level 0 marks a source block rather than flowing water. The four
                                // blocks one level above the side neighbours must also be neither
                                // water nor ice.
                                if(testLevel.getLevel() == 0
                                        && world.getBlockAt(snowLocXTrue+1,snowLocYTrue+1,snowLocZTrue).getType() != Material.WATER
                                        && world.getBlockAt(snowLocXTrue-1,snowLocYTrue+1,snowLocZTrue).getType() != Material.WATER
                                        && world.getBlockAt(snowLocXTrue,snowLocYTrue+1,snowLocZTrue+1).getType() != Material.WATER
                                        && world.getBlockAt(snowLocXTrue,snowLocYTrue+1,snowLocZTrue-1).getType() != Material.WATER
                                        && world.getBlockAt(snowLocXTrue+1,snowLocYTrue+1,snowLocZTrue).getType() != Material.ICE
                                        && world.getBlockAt(snowLocXTrue-1,snowLocYTrue+1,snowLocZTrue).getType() != Material.ICE
                                        && world.getBlockAt(snowLocXTrue,snowLocYTrue+1,snowLocZTrue+1).getType() != Material.ICE
                                        && world.getBlockAt(snowLocXTrue,snowLocYTrue+1,snowLocZTrue-1).getType() != Material.ICE){

                                    // Only the sampled surface block turns to ice; neighbouring
                                    // water is left for later samples or later calls.
                                    world.getBlockAt(snowLocXTrue,snowLocYTrue,snowLocZTrue).setType(Material.ICE);
                                }
                            }
                        }
                    }
                }

                else if(season == 1){ //gradually melt snow and ice, more likely near the player
                    // Uses the same sampling as the freeze branch: snowConfig*100 random columns
                    // in posX - r + 1..posX + r and the matching z range.
                    for(int qttToDisappear = 0; qttToDisappear< snowConfig*100 ; qttToDisappear++){
                        Random rdLocXSnow = new Random();
                        int snowLocXTrue = 1+rdLocXSnow.nextInt(2*radiusConfig);
                        snowLocXTrue = snowLocXTrue+posX-radiusConfig;

                        Random rdLocZSnow = new Random();
                        int snowLocZTrue = 1+rdLocZSnow.nextInt(2*radiusConfig);
                        snowLocZTrue = snowLocZTrue+posZ-radiusConfig;

                        int snowLocYTrue;

                        snowLocYTrue = world.getHighestBlockAt(snowLocXTrue,snowLocZTrue).getY();

                        Boolean activatedSeasons = true;

                        if(Bukkit.getPluginManager().getPlugin("WorldGuard") != null){
                            Location loc = new Location(world,snowLocXTrue,snowLocYTrue,snowLocZTrue);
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
                            if(world.getBlockAt(snowLocXTrue,snowLocYTrue+1,snowLocZTrue).getType() == Material.SNOW){ //block one of the coordinates where there is snow

                                Random disappear = new Random();
                                // The roll is nextInt(1 + distance) with the distance truncated to
                                // an int. Any column closer than 20 blocks has a bound of at most
                                // 20 and always melts. At 40 blocks the bound is 41, and 20 of its
                                // 41 values pass, about 49 percent.
                                int appearOrNot = disappear.nextInt(1+(int) Math.sqrt(Math.pow(snowLocXTrue - posX,2) + Math.pow(snowLocZTrue - posZ,2)));
                                if(appearOrNot < 20){
                                    // Only the snow layer at y + 1 is cleared; the surface block
                                    // height stays the same for the ice check below.
                                    world.getBlockAt(snowLocXTrue,snowLocYTrue+1,snowLocZTrue).setType(Material.AIR);
                                    //handle block under celui de la neige
                                    if(world.getBlockAt(snowLocXTrue,snowLocYTrue,snowLocZTrue).getType() == Material.GRASS_BLOCK){
                                        world.getBlockAt(snowLocXTrue,snowLocYTrue,snowLocZTrue).setType(Material.GRASS_BLOCK);
                                    }
                                }
                            }

                            // Surface ice is tested after the snow step and independently of it,
                            // with a fresh roll of the same distance-based chance, and turns back
                            // into water.
                            if(world.getBlockAt(snowLocXTrue,snowLocYTrue,snowLocZTrue).getType() == Material.ICE){
                                Random disappear = new Random();
                                int appearOrNot = disappear.nextInt(1+(int) Math.sqrt(Math.pow(snowLocXTrue - posX,2) + Math.pow(snowLocZTrue - posZ,2)));
                                if(appearOrNot < 20){
                                    world.getBlockAt(snowLocXTrue,snowLocYTrue,snowLocZTrue).setType(Material.WATER);
                                }
                            }
                        }
                    }
                }

                else{
                    //melt all snow and ice around the player
                    for(int i = posX - radiusConfig; i < posX + radiusConfig; i++){
                        // The full-melt branch visits every column from posX - r to posX + r - 1
                        // (upper bound exclusive), and likewise for z. With r = 5 and posX = 100
                        // it covers x = 95..104, 100 columns in all.
                        for(int j = posZ - radiusConfig; j < posZ + radiusConfig; j++){
                            int y = world.getHighestBlockAt(i, j).getY();
                            Boolean activatedSeasons = true;

                            // Each column gets its own WorldGuard check at its surface block,
                            // exactly as in the sampled branches.
                            if(Bukkit.getPluginManager().getPlugin("WorldGuard") != null){
                                Location loc = new Location(world,i,y,j);
                                RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
                                RegionQuery query = container.createQuery();
                                ApplicableRegionSet set = query.getApplicableRegions(BukkitAdapter.adapt(loc));
                                for (ProtectedRegion region : set) {
                                    if(region.getFlag(Main.VIVALDI_IMPACT) == StateFlag.State.DENY){
                                        activatedSeasons = false;
                                    }
                                }
                            }

                            // Only one case applies per column: snow on top is cleared, otherwise
                            // surface ice is thawed, otherwise the column below the surface is
                            // scanned.
                            if(activatedSeasons){
                                //if there is arleady air with snow
                                if(world.getBlockAt(i,y+1,j).getType() == Material.SNOW){
                                    world.getBlockAt(i,y+1,j).setType(Material.AIR);
                                    if(world.getBlockAt(i,y,j).getType() == Material.GRASS_BLOCK){
                                        world.getBlockAt(i,y,j).setType(Material.GRASS_BLOCK);
                                    }
                                }

                                else{
                                    if(world.getBlockAt(i,y,j).getType() == Material.ICE){ //case where the surface of the ground is ice
                                        // Here surface ice becomes water with no random roll,
                                        // unlike the gradual branch.
                                        world.getBlockAt(i,y,j).setType(Material.WATER);
                                    }
                                    else{
                                        //case where in hole and the most superficial block is with water
                                        for(int k = 60; k < y; k++){
                                            // The scan runs from height 60 up to just below the
                                            // surface and does nothing when the surface is at or
                                            // under 60. Each level turns ice into water and
                                            // removes snow lying on it, which reaches covered ice
                                            // or snow that the surface checks miss.
                                            if(world.getBlockAt(i,k,j).getType() == Material.ICE){
                                                world.getBlockAt(i,k,j).setType(Material.WATER);
                                            }

                                            // Checking k + 1 lets the last step, k = y - 1, also
                                            // clear snow at the surface height y itself.
                                            if(world.getBlockAt(i,k+1,j).getType() == Material.SNOW){
                                                world.getBlockAt(i,k+1,j).setType(Material.AIR);
                                                //handle block under celui de la neige
                                                if(world.getBlockAt(i,k,j).getType() == Material.GRASS_BLOCK){
                                                    world.getBlockAt(i,k,j).setType(Material.GRASS_BLOCK);
                                                }
                                            }
                                        }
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
