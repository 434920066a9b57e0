/*
 * Plugin entry point: during load it registers or reuses the WorldGuard state flag that the season
 * tasks query, and during enable it stores the static instance, writes default config and resource
 * files, hooks PlaceholderAPI when present, binds every command name to one shared executor and
 * starts the Generation and RefreshWorld timers.
 */
package fr.belbenix.vivaldi4seasons;

import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.flags.registry.FlagConflictException;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandExecutor;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    /**
     * Set in onEnable; static task code reads the config through it, so it is null until enable
     * runs.
     */
    public static Main instance;
    static Boolean snowIsFalling = false; /* empèche l'execution d'une autre génération si des tâches en rapport avec la neige tombe sont encore en cours */

    public static StateFlag VIVALDI_IMPACT;

    @Override
    public void onLoad() {
        if (Bukkit.getPluginManager().getPlugin("WorldGuard") != null) {
            FlagRegistry registry = WorldGuard.getInstance().getFlagRegistry();
            try {
                // The flag defaults to true; if the name is already registered, the existing flag
                // is reused only when it is a StateFlag, otherwise VIVALDI_IMPACT stays null.
                StateFlag flag = new StateFlag("vivaldi4seasons-impact", true);
                registry.register(flag);
                VIVALDI_IMPACT = flag;
            } catch (FlagConflictException e) {
                Flag<?> existing = registry.get("vivaldi4seasons-impact");
                if (existing instanceof StateFlag) {
                    VIVALDI_IMPACT = (StateFlag) existing;
                }
            }
        }
    }

    @Override
    public void onEnable() {            
        instance = this;
        // copyDefaults followed by saveConfig writes any missing default keys into the config file
        // on disk.
        getConfig().options().copyDefaults(true);
        saveConfig();
        
        if(Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null){
            new PlaceHolderExpension(this).register(); 
            Bukkit.getPluginManager().registerEvents(new EventsP(this), this);
        } 

        // With replace set to false, copies of these files that already exist are kept.
        saveResource("welcome.yml", false); 
        saveResource("language.yml", false); 

        getServer().getPluginManager().registerEvents(new Events(this), this);

        CommandExecutor commands = new Commands(this);
        // getCommand returns null for a name not declared in plugin.yml, so each of these names
        // must be declared there.
        getCommand("vhelp").setExecutor(commands);
        getCommand("vinfos").setExecutor(commands);
        getCommand("vseason").setExecutor(commands);
        getCommand("vmonth").setExecutor(commands);
        getCommand("vflowers").setExecutor(commands);
        getCommand("vshrooms").setExecutor(commands);
        getCommand("vsnow").setExecutor(commands);
        getCommand("vberries").setExecutor(commands);
        getCommand("vfire").setExecutor(commands);
        getCommand("vice").setExecutor(commands);
        getCommand("vall").setExecutor(commands);
        getCommand("vgenrad").setExecutor(commands);
        getCommand("vgentick").setExecutor(commands);
        getCommand("vstopsnow").setExecutor(commands);


        //GENERATION SPATIOTEMPOREL
        int gentick = getConfig().getInt("gentick");
        // gentick is the period in ticks between runs, with the first run starting at once; it is
        // read only here.
        new Generation(this).runTaskTimer(this, 0L, gentick);   
        // The chunks around overworld players are refreshed on the same period.
        new RefreshWorld(this).runTaskTimer(this, 0L, gentick);
    }

    @Override
    public void onDisable() {

    }
}
