/*
 * Grows and removes mushrooms and podzol under tree canopies around each online player in
 * NORMAL-environment worlds, by the season value from CalculBiome. In season 3, generation samples
 * random columns topped by one of six leaf types and scans down under the canopy, turning grass
 * into podzol and, on later passes, sometimes planting a brown or red mushroom on podzol with air
 * above. In other seasons it clears mushrooms on the top block across the whole square, then
 * samples more columns to strip mushrooms and turn podzol back into grass. WorldGuard DENY regions
 * block any change.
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

public abstract class ShroomsTask extends BukkitRunnable {
    /**
     * radiusConfig must be at least 1 because it bounds Random.nextInt; shroomsConfig scales the
     * attempt counts (2 per unit for growth, 32 per unit for podzol removal), and monthLength is
     * passed straight to CalculBiome.
     */
    static void generation(int radiusConfig, int shroomsConfig, int monthLength) {
        List<Integer> date = CalculBiome.calculsSpatioTemporels(monthLength);
        // The season is read once per call and shared by all players.
        int season = date.get(2);

        Bukkit.getOnlinePlayers().forEach(player -> {
            World world = player.getWorld();
            // POUR TOUT LES JOUEURS
            ArrayList<String> disableWorlds = new ArrayList<String>((List<String>) Main.instance.getConfig().getList("disableWorlds"));
            if(world != null && disableWorlds.contains(world.getName()) == false){
                // Truncated toward zero, so -3.7 becomes -3.
                int posX = (int)player.getLocation().getX();
                int posZ = (int)player.getLocation().getZ();
                
                // Only NORMAL-environment worlds are touched; players in other environments are
                // skipped in every season.
                if(world.getEnvironment() == World.Environment.NORMAL){
                    if(season == 3){
                        // IL FAIT PRINTEMPS
                        // => poussent les champignons sous les arbres
                        // ChTYPE AI (SELECTION AU HASARD ENTRE RED/BROWN)
                        for (int qttToAppear = 0; qttToAppear < shroomsConfig * 2; qttToAppear++) {

                            Random rdLocXShrooms = new Random();
                            // X and Z each fall in posX - r + 1 .. posX + r; with r = 16 and posX
                            // = 0 that is -15..16.
                            int shroomsLocXTrue = 1 + rdLocXShrooms.nextInt(2 * radiusConfig);
                            shroomsLocXTrue += posX - radiusConfig;

                            Random rdLocZShrooms = new Random();
                            int shroomsLocZTrue = 1 + rdLocZShrooms.nextInt(2 * radiusConfig);
                            shroomsLocZTrue += posZ - radiusConfig;
                            Material topBlock = world.getHighestBlockAt(shroomsLocXTrue, shroomsLocZTrue).getType();
                
                            // Only these six leaf types count as canopy; a column topped by
                            // anything else is skipped.
                            if( (topBlock == Material.ACACIA_LEAVES) || (topBlock == Material.BIRCH_LEAVES) || (topBlock == Material.DARK_OAK_LEAVES) 
                            || (topBlock == Material.JUNGLE_LEAVES) || (topBlock == Material.OAK_LEAVES) || (topBlock == Material.SPRUCE_LEAVES) ){             
                                // Scanning starts one block under the top leaf block and walks
                                // down every block to y = 61, passing through trunks and leaves as
                                // well as the ground.
                                int shroomsLocYTrue = world.getHighestBlockAt(shroomsLocXTrue, shroomsLocZTrue).getY() - 1;
                
                                while( shroomsLocYTrue > 60){ // limite la descente à y > 60
                                    // A grass block anywhere in that range becomes podzol; the
                                    // loop then moves below it, so a mushroom can only grow there
                                    // on a later attempt that hits the same column again.
                                    if(world.getBlockAt(shroomsLocXTrue, shroomsLocYTrue, shroomsLocZTrue).getType() == Material.GRASS_BLOCK){                          
                                        Boolean activatedSeasons = true;

                                        if(Bukkit.getPluginManager().getPlugin("WorldGuard") != null){
                                            // The region query uses the ground block's own
                                            // position.
                                            Location loc = new Location( world, shroomsLocXTrue, shroomsLocYTrue, shroomsLocZTrue);
                                            RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
                                            RegionQuery query = container.createQuery();
                                            ApplicableRegionSet set = query.getApplicableRegions(BukkitAdapter.adapt(loc));
                                            
                                            for (ProtectedRegion region : set) {
                                                // A single DENY among the regions at the point
                                                // blocks the change; unset or ALLOW values let it
                                                // through.
                                                if(region.getFlag(Main.VIVALDI_IMPACT) == StateFlag.State.DENY){
                                                    activatedSeasons = false;
                                                }
                                            }
                                        }

                                        if(activatedSeasons){
                                            world.getBlockAt(shroomsLocXTrue, shroomsLocYTrue, shroomsLocZTrue).setType(Material.PODZOL);
                                        }

                                    } else if( (world.getBlockAt(shroomsLocXTrue, shroomsLocYTrue, shroomsLocZTrue).getType() ==  Material.PODZOL) 
                                        && (world.getBlockAt(shroomsLocXTrue, shroomsLocYTrue + 1, shroomsLocZTrue).getType() == Material.AIR) ){                                                                                
                                        
                                        Random rdchType = new Random();
                                        // valeurchType is 1..10: 1 plants a brown mushroom, 2 a
                                        // red one, and 3..10 leave the spot empty, so each
                                        // qualifying podzol block has a 10% chance of each kind
                                        // per visit.
                                        int valeurchType = 1 + rdchType.nextInt(10);
                                        Boolean activatedSeasons = true;

                                        if(Bukkit.getPluginManager().getPlugin("WorldGuard") != null){
                                            // The region check is made at the podzol block, not at
                                            // the block above where the mushroom goes.
                                            Location loc = new Location( world, shroomsLocXTrue, shroomsLocYTrue, shroomsLocZTrue);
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
                                            if(valeurchType == 1){
                                                // The mushroom replaces the air block directly above
                                                // the podzol.
                                                world.getBlockAt(shroomsLocXTrue, shroomsLocYTrue + 1, shroomsLocZTrue).setType(Material.BROWN_MUSHROOM); 
                                            } else if (valeurchType == 2){
                                                world.getBlockAt(shroomsLocXTrue, shroomsLocYTrue + 1, shroomsLocZTrue).setType(Material.RED_MUSHROOM); 
                                            }
                                        }
                                    }
                                    // Decrementing after both branches keeps the scan moving when
                                    // no block matched; the loop ends once y reaches 60.
                                    shroomsLocYTrue--;
                                }  // TANT QU'ON EST SOUS UN ARBRE
                            }  // TEST CH SOIT sous un ARBRE
                        }  // SOUS ARBRES CH APRES             
                    } else {
                        // IL NE FAIT PLUS PRINTEMPS                        
                        // => disparaissent les champignons
                        // DISPARA CH (ET AU SOL AUSSI)                     
                        // -> si feuilles -> répète
                        // -> si podzol -> disp CH et herbe

                        /* CH au sol -> disparaissent */
                        for(int i = posX - radiusConfig; i < posX + radiusConfig; i++){
                            for(int j = posZ - radiusConfig; j < posZ + radiusConfig; j++){
                                // y is the highest block in the column; the mushroom is looked for
                                // directly on top of it.
                                int y = world.getHighestBlockAt(i, j).getY();
                
                                if( world.getBlockAt(i, y + 1, j).getType() == Material.BROWN_MUSHROOM || world.getBlockAt(i, y + 1, j ).getType() == Material.RED_MUSHROOM ){
                                    
                                    Boolean activatedSeasons = true;

                                    if(Bukkit.getPluginManager().getPlugin("WorldGuard") != null){
                                        // Checked at the mushroom's own position, one above the
                                        // ground block.
                                        Location loc = new Location( world, i,  y + 1, j);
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
                                        world.getBlockAt(i, y + 1, j).setType(Material.AIR);
                                    }
                
                                }
                            }
                        }

                        /* PODZOL A DEGRADER */
                        for (int qttToDisappear = 0; qttToDisappear < shroomsConfig * 32; qttToDisappear++) {
        
                            // Podzol removal makes 32 attempts per unit of shroomsConfig, sixteen
                            // times the growth attempts, over the same random square as growth.
                            Random rdLocXPodzol = new Random();
                            int podzolLocXTrue = 1 + rdLocXPodzol.nextInt(2 * radiusConfig);
                            podzolLocXTrue += posX - radiusConfig;
            
                            Random rdLocZPodzol = new Random();
                            int podzolLocZTrue = 1 + rdLocZPodzol.nextInt(2 * radiusConfig);
                            podzolLocZTrue += posZ - radiusConfig;

                            Material topBlock = world.getHighestBlockAt(podzolLocXTrue, podzolLocZTrue).getType();
                
                            // Columns not topped by one of the six leaf types are open ground:
                            // only a topmost podzol block is handled there, and any other top
                            // block is left as is.
                            if( (topBlock != Material.ACACIA_LEAVES) && (topBlock != Material.BIRCH_LEAVES) && (topBlock != Material.DARK_OAK_LEAVES) 
                            && (topBlock != Material.JUNGLE_LEAVES) && (topBlock != Material.OAK_LEAVES) && (topBlock != Material.SPRUCE_LEAVES) ){
                               
                                if(topBlock == Material.PODZOL){
                                    // Here y is the podzol itself, so a mushroom on it sits at y +
                                    // 1.
                                    int podzolLocYTrue = world.getHighestBlockAt(podzolLocXTrue, podzolLocZTrue).getY();

                                    // Any mushroom on the podzol is removed before the podzol is
                                    // reverted, and each change has its own region check, since a
                                    // region bounded in height can cover one block and not the
                                    // other.
                                    if( world.getBlockAt(podzolLocXTrue, podzolLocYTrue + 1, podzolLocZTrue).getType() == Material.RED_MUSHROOM || world.getBlockAt(podzolLocXTrue, podzolLocYTrue + 1, podzolLocZTrue).getType() == Material.BROWN_MUSHROOM ){
                                        
                                        Boolean activatedSeasons = true;

                                        if(Bukkit.getPluginManager().getPlugin("WorldGuard") != null){
                                            Location loc = new Location( world, podzolLocXTrue, podzolLocYTrue + 1, podzolLocZTrue);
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
                                            world.getBlockAt(podzolLocXTrue, podzolLocYTrue + 1, podzolLocZTrue).setType(Material.AIR);
                                        }
                                    } // BONUS : SUPP CH
                                    
                                    // The podzol reverts to grass whether or not a mushroom stood
                                    // on it.
                                    Boolean activatedSeasons = true;

                                    if(Bukkit.getPluginManager().getPlugin("WorldGuard") != null){
                                        Location loc = new Location( world, podzolLocXTrue, podzolLocYTrue, podzolLocZTrue);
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
                                        world.getBlockAt(podzolLocXTrue, podzolLocYTrue, podzolLocZTrue).setType(Material.GRASS_BLOCK);
                                    }
                                }
                            } else {
        
                                // Under a canopy the scan repeats the growth walk, from one below
                                // the top leaf block down to y = 61.
                                int podzolLocYTrue = world.getHighestBlockAt(podzolLocXTrue, podzolLocZTrue).getY() - 1;
        
                                while( podzolLocYTrue > 60){ // limite la descente à y > 60
                                    // Both podzol and grass match, so mushrooms on grass are
                                    // removed too, and a grass block is just set to grass again.
                                    if( (world.getBlockAt(podzolLocXTrue, podzolLocYTrue, podzolLocZTrue).getType() == Material.PODZOL) ||  (world.getBlockAt(podzolLocXTrue, podzolLocYTrue, podzolLocZTrue).getType() == Material.GRASS_BLOCK) ){
                                        if( world.getBlockAt(podzolLocXTrue, podzolLocYTrue + 1, podzolLocZTrue).getType() == Material.RED_MUSHROOM || world.getBlockAt(podzolLocXTrue, podzolLocYTrue + 1, podzolLocZTrue).getType() == Material.BROWN_MUSHROOM ){
                                            
                                            Boolean activatedSeasons = true;

                                            if(Bukkit.getPluginManager().getPlugin("WorldGuard") != null){
                                                Location loc = new Location( world, podzolLocXTrue, podzolLocYTrue + 1, podzolLocZTrue);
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
                                                world.getBlockAt(podzolLocXTrue, podzolLocYTrue + 1, podzolLocZTrue).setType(Material.AIR);
                                            }
                                        } // BONUS : SUPP CH
                                        
                                        // This second check is at the ground block; the mushroom
                                        // check above was one block higher.
                                        Boolean activatedSeasons = true;

                                        if(Bukkit.getPluginManager().getPlugin("WorldGuard") != null){
                                            Location loc = new Location( world, podzolLocXTrue, podzolLocYTrue, podzolLocZTrue);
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
                                            world.getBlockAt(podzolLocXTrue, podzolLocYTrue, podzolLocZTrue).setType(Material.GRASS_BLOCK);
                                        }
                                    }
                                    // The decrement keeps the walk going whether or not the block
                                    // matched.
                                    podzolLocYTrue--;
                                }
                            }
                        }
                    }
                }  
            }
         });
    }
}
