/*
 * Handles the plugin's /v commands for a player sender. onCommand reads the current settings from
 * the plugin configuration, then dispatches on the command name and argument count to one private
 * handler. Setting handlers check a range, write their key, save the configuration and tell every
 * online player. /vseason moves the clock of the first world in the server's list, and /vinfos
 * derives the date from that same clock and month length. /vstopsnow only raises an in-memory flag
 * that the snow task consumes, and any false return makes Bukkit show the command's usage text.
 */
package fr.belbenix.vivaldi4seasons;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor
{

    /**
     * Plugin instance whose configuration the handlers read and save; some lines use the static
     * Main.instance instead, so both must refer to the same plugin.
     */
    private Main instance;

    public Commands(Main instance)
    {
	this.instance = instance;
    }

    @Override

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
    {
	// Console and command-block senders get one line on standard output, and true so that Bukkit
	// prints no usage text for them.
	if (!(sender instanceof Player))
	{
	    System.out.println("\ufffd3this command needs a player to run... Are you a player ?... No ?... Hmmm...");
	    return true;
	}
	Player player = (Player) sender;
	FileConfiguration config = instance.getConfig();
	// The date is always taken from the first world in the server's list, and this name is passed
	// on as mainWorld to /vinfos and /vseason.
	String mainWorld = Bukkit.getServer().getWorlds().get(0).getName();
	// Every setting is read on each call, even for commands that use none of them; only /vinfos
	// and /vseason consume these locals.
	int monthLength = config.getInt("monthlength");
	int flowers = config.getInt("flowers");
	int shrooms = config.getInt("shrooms");
	int snow = config.getInt("snow");
	int berries = config.getInt("berries");
	int fire = config.getInt("fire");
	int ice = config.getInt("ice");
	int gen = config.getInt("genradius");
	int gentick = config.getInt("gentick");
	// Copied into a new list so that /vinfos prints it with the list's bracketed toString, such as
	// [a, b].
	ArrayList<String> disableWorlds = new ArrayList<String>((List<String>) Main.instance.getConfig().getList("disableWorlds"));
	// Each case calls its handler only when the argument count matches; otherwise break falls
	// through to return false, so /vsnow with no argument shows the usage.
	switch (cmd.getName().toLowerCase())
	{
	    //HELP Command
	    case "vhelp":
		if (args.length == 0) return vhelpCommand(player);
		break;
	    //INFO Commands
	    case "vinfos":
		if (args.length == 0) return vinfosCommand(player, flowers, shrooms, berries, snow,
							   fire, ice, monthLength, mainWorld, gen, gentick, disableWorlds);
		break;
	    //STOP SNOW Commands
	    case "vstopsnow":
		if (args.length == 0) return vstopSnowCommand();
		break;
	    //SEASON Commands
	    case "vseason":
		if (args.length == 1) return vseasonCommand(mainWorld, monthLength, args[0]);
		break;
	    case "vmonth":
		// Number arguments are parsed here, so each range check happens only inside the called
		// handler.
		if (args.length == 1) return vmonthCommand(Integer.parseInt(args[0]));
		break;
	    //NATURALGEN Commands
	    case "vall":
		if (args.length == 1) return vallCommand(Integer.parseInt(args[0]));
		break;
	    case "vflowers":
		if (args.length == 1) return vflowersCommand(Integer.parseInt(args[0]));
		break;
	    case "vshrooms":
		if (args.length == 1) return vshroomsCommand(Integer.parseInt(args[0]));
		break;
	    case "vberries":
		if (args.length == 1) return vberriesCommand(Integer.parseInt(args[0]));
		break;
	    case "vsnow":
		if (args.length == 1) return vsnowCommand(Integer.parseInt(args[0]));
		break;
	    case "vfire":
		if (args.length == 1) return vfireCommand(Integer.parseInt(args[0]));
		break;
	    case "vice":
		if (args.length == 1) return viceCommand(Integer.parseInt(args[0]));
		break;
	    case "vgenrad":
		if (args.length == 1) return vgenradCommand(Integer.parseInt(args[0]));
		break;
	    case "vgentick":
		if (args.length == 1) return vgentickCommand(Integer.parseInt(args[0]));
		break;
	    //ERROR Mismatch Command
	    default:
		// Any command name not matched above ends here, with a warning to the player and false so
		// Bukkit also shows the usage.
		return verrorCommand(player, cmd.getName());
	}
	return false;
    }

    /**
     * Sets stopSnow in memory without saving it to disk. A running DoSnowFalling sees it on its
     * next run, cancels itself and resets it to 0. snowIsFalling is also cleared at once.
     */
    private boolean vstopSnowCommand()
    {
	Main.instance.getConfig().set("stopSnow", 1);
	Main.snowIsFalling = false;
	return true;
    }

    /**
     * Counts days from 1, one per 24000 ticks of the main world's full time, so tick 0 is day 1.
     * The result and every setting are sent to the calling player only.
     */
    private boolean vinfosCommand(Player player, int flowers, int shrooms, int berries,
				  int snow, int fire, int ice, int monthLength, String mainWorld,
				  int genRadius, int genTick, ArrayList<String> disableWorlds)
    {
	long day = (Bukkit.getServer().getWorld(mainWorld).getFullTime() / 24000) + 1;
	// A season is three months, so 3 * monthLength days. With monthLength = 30 and fullTime =
	// 2,184,000: day = 92, date = (91 % 90) + 1 = 2, season = 91 / 90 + 1 = 2, which is Summer.
	long date = ((day - 1) % (3 * monthLength)) + 1;
	long season = ((day - 1) / (3 * monthLength)) + 1;
	// Seasons cycle through season % 4, so season 4 gives 0 and reads as Winter, and season 5
	// starts Spring again.
	int seasonType = (int) season % 4;
	String seasonName = "";
	if (seasonType == 1) seasonName = "Spring";
	else if (seasonType == 2) seasonName = "Summer";
	else if (seasonType == 3) seasonName = "Autumn";
	else seasonName = "Winter";
	String[] messages =
	{
	    "natural generation radius : " + genRadius + " / 12",
	    "natural generation timing : " + genTick + " / 24000",
	    "one month contains : " + monthLength + " days",
	    "flowers speed : " + flowers + " / 1000",
	    "shrooms speed : " + shrooms + " / 1000",
	    "berries speed : " + berries + " / 1000",
	    "snow speed : " + snow + " / 1000",
	    "nether fire speed : " + fire + " / 1000",
	    "end ice speed : " + ice + " / 1000",
	    "The date is determinated by the world : " + mainWorld,
	    "disable worlds : " + disableWorlds,
	    "****************************************************",
	    "We are running the " + day + "th day of the Multiverse",
	    "This is the " + date + "th day of the " + seasonName
	};
	// All lines go out in a single sendMessage call, each as its own chat line, in array order.
	player.sendMessage(messages);
	return true;
    }

    /**
     * Warns only the sender; returning false lets Bukkit add the usage text. The command name
     * argument is not used.
     */
    private boolean verrorCommand(Player player, String command)
    {
	player.sendMessage(" /!\\ command is not used correctly");
	return false;
    }

    /**
     * Accepts 201 to 24000 ticks, because 200 fails the strict check. The value is saved to
     * gentick and announced to everyone; any other value returns false and changes nothing.
     */
    private boolean vgentickCommand(int ticks)
    {
	if (ticks > 200 && ticks <= 24000)
	{
	    instance.getConfig().set("gentick", ticks);
	    instance.saveConfig();
	    Bukkit.getOnlinePlayers().forEach
	    (
		connectedPlayer ->
		{
		    connectedPlayer.sendMessage("nature is generated now every " + ticks + " ticks");
		}
	    );
	    return true;
	}
	return false;
    }

    /**
     * Radius is counted in chunks, 1 to 12 inclusive; zero and negative values are refused.
     */
    private boolean vgenradCommand(int radius)
    {
	if (radius > 0 && radius <= 12)
	{
	    instance.getConfig().set("genradius", radius);
	    instance.saveConfig();
	    Bukkit.getOnlinePlayers().forEach
	    (
		connectedPlayer ->
		{
		    connectedPlayer.sendMessage("natural generation's radius is now : " + radius + " chunks");
		}
	    );
	    return true;
	}
	return false;
    }

    /**
     * Each speed handler from here down follows one pattern: accept 0 to 1000 inclusive, write its
     * own key, save to disk and broadcast. Any other value returns false without touching the
     * config.
     */
    private boolean viceCommand(int ice)
    {
	if (ice >= 0 && ice <= 1000)
	{
	    instance.getConfig().set("ice", ice);
	    instance.saveConfig();
	    Bukkit.getOnlinePlayers().forEach
	    (
		connectedPlayer ->
		{
		    connectedPlayer.sendMessage("ice are spawning now at " + ice + " / 1000");
		}
	    );
	    return true;
	}
	return false;
    }

    private boolean vfireCommand(int fire)
    {
	if (fire >= 0 && fire <= 1000)
	{
	    instance.getConfig().set("fire", fire);
	    instance.saveConfig();
	    Bukkit.getOnlinePlayers().forEach
	    (
		connectedPlayer ->
		{
		    connectedPlayer.sendMessage("fire are spawning now at " + fire + " / 1000");
		}
	    );
	    return true;
	}
	return false;
    }

    private boolean vsnowCommand(int snow)
    {
	if (snow >= 0 && snow <= 1000)
	{
	    instance.getConfig().set("snow", snow);
	    instance.saveConfig();
	    Bukkit.getOnlinePlayers().forEach
	    (
		connectedPlayer ->
		{
		    connectedPlayer.sendMessage("snow are spawning now at " + snow + " / 1000");
		}
	    );
	    return true;
	}
	return false;
    }

    private boolean vberriesCommand(int berries)
    {
	if (berries >= 0 && berries <= 1000)
	{
	    instance.getConfig().set("berries", berries);
	    instance.saveConfig();
	    Bukkit.getOnlinePlayers().forEach
	    (
		connectedPlayer ->
		{
		    connectedPlayer.sendMessage("berries are spawning now at " + berries + " / 1000");
		}
	    );
	    return true;
	}
	return false;
    }

    private boolean vshroomsCommand(int shrooms)
    {
	if (shrooms >= 0 && shrooms <= 1000)
	{
	    instance.getConfig().set("shrooms", shrooms);
	    instance.saveConfig();
	    Bukkit.getOnlinePlayers().forEach
	    (
		connectedPlayer ->
		{
		    connectedPlayer.sendMessage("podzol and shrooms are spawning now at " + shrooms + " / 1000");
		}
	    );
	    return true;
	}
	return false;
    }

    private boolean vflowersCommand(int flowers)
    {
	if (flowers >= 0 && flowers <= 1000)
	{
	    instance.getConfig().set("flowers", flowers);
	    instance.saveConfig();
	    Bukkit.getOnlinePlayers().forEach
	    (
		connectedPlayer ->
		{
		    connectedPlayer.sendMessage("flowers are spawning now at " + flowers + " / 1000");
		}
	    );
	    return true;
	}
	return false;
    }

    /**
     * Writes the same value to all six speed keys, then saves once after all of them are set.
     */
    private boolean vallCommand(int allGen)
    {
	if (allGen >= 0 && allGen <= 1000)
	{
	    instance.getConfig().set("flowers", allGen);
	    instance.getConfig().set("shrooms", allGen);
	    instance.getConfig().set("berries", allGen);
	    instance.getConfig().set("snow", allGen);
	    instance.getConfig().set("fire", allGen);
	    instance.getConfig().set("ice", allGen);
	    instance.saveConfig();
	    Bukkit.getOnlinePlayers().forEach
	    (
		connectedPlayer ->
		{
		    connectedPlayer.sendMessage("all natural generations speeds are defined as : " + allGen);
		}
	    );
	    return true;
	}
	return false;
    }

    /**
     * Month length must be 1 to 1000 days. A zero would make 3 * monthLength a zero divisor in the
     * /vinfos date math, and this range keeps it out.
     */
    private boolean vmonthCommand(int days)
    {
	if (days > 0 && days <= 1000)
	{
	    instance.getConfig().set("monthlength", days);
	    instance.saveConfig();
	    Bukkit.getOnlinePlayers().forEach
	    (
		connectedPlayer ->
		{
		    connectedPlayer.sendMessage("one month is during now : " + days + " days.");
		}
	    );
	    return true;
	}
	return false;
    }

    /**
     * Only the lowercase names match, because a switch on String is case-sensitive. Any other text
     * returns false before a world or player is touched.
     */
    private boolean vseasonCommand(String mainWorld, int monthLength, String seasonName)
    {
	switch (seasonName)
	{
	    case "spring":
		// Each season starts a whole number of three-month blocks into the clock: 0, 3, 6 or 9
		// months of 24000-tick days.
		Bukkit.getServer().getWorld(mainWorld).setFullTime(0);
		break;
	    case "summer":
		// With monthLength = 30 this is 2,160,000 ticks, which /vinfos shows as day 1 of Summer.
		Bukkit.getServer().getWorld(mainWorld).setFullTime(monthLength * 24000 * 3);
		break;
	    case "autumn":
		Bukkit.getServer().getWorld(mainWorld).setFullTime(monthLength * 24000 * 6);
		break;
	    case "winter":
		// With monthLength = 30 this is 6,480,000 ticks: day 271, season (270 / 90) + 1 = 4, and 4
		// % 4 = 0 reads as Winter.
		Bukkit.getServer().getWorld(mainWorld).setFullTime(monthLength * 24000 * 9);
		break;
	    default:
		return false;
	}
	// Runs right after the clock is set, so it sees the new time; its returned list is not used
	// here.
	CalculBiome.calculsSpatioTemporels(monthLength);
	Bukkit.getOnlinePlayers().forEach
	(
	    connectedPlayer ->
	    {
		connectedPlayer.sendMessage("we are starting a new season : " + seasonName + " !!!");
	    }
	);
	return true;
    }

    /**
     * Each entry is tellraw JSON text. Dispatching tellraw from the console for this player gives
     * coloured lines that suggest the command when clicked.
     */
    private boolean vhelpCommand(Player player)
    {
	String[] messages =
	{
	    "\"(modifying configurations needs a restart)\"",
	    "[\"\",{\"text\":\"/vinfos\",\"color\":\"dark_aqua\",\"insertion\":\"infos about the settings\",\"clickEvent\":{\"action\":\"suggest_command\",\"value\":\"/vinfos\"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":[\"\",{\"text\":\"infos about the settings\",\"italic\":true}]}}]",
	    "[\"\",{\"text\":\"/vgentick [200 to 24000] \",\"color\":\"blue\",\"insertion\":\"the timing of generation around players // needs a restart\",\"clickEvent\":{\"action\":\"suggest_command\",\"value\":\"/vgentick \"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":[\"\",{\"text\":\"the timing of generation around players\",\"italic\":true}]}}]",
	    "[\"\",{\"text\":\"/vgenrad [1 to 12] \",\"color\":\"dark_aqua\",\"insertion\":\"the radius of generation around players\",\"clickEvent\":{\"action\":\"suggest_command\",\"value\":\"/vgenrad \"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":[\"\",{\"text\":\"the radius of generation around players\",\"italic\":true}]}}]",
	    "[\"\",{\"text\":\"/vseason [spring|summer|autumn|winter] \",\"color\":\"dark_aqua\",\"insertion\":\"choose the season\",\"clickEvent\":{\"action\":\"suggest_command\",\"value\":\"/vseason \"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":[\"\",{\"text\":\"choose the season\",\"italic\":true}]}}]",
	    "[\"\",{\"text\":\"/vmonth [1 to 1000] \",\"color\":\"blue\",\"insertion\":\"how many days is during one month\",\"clickEvent\":{\"action\":\"suggest_command\",\"value\":\"/vmonth \"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":[\"\",{\"text\":\"how many days is during one month\",\"italic\":true}]}}]",
	    "[\"\",{\"text\":\"/vstopsnow \",\"color\":\"dark_aqua\",\"insertion\":\"stop the snow falling\",\"clickEvent\":{\"action\":\"suggest_command\",\"value\":\"/vstopsnow \"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":[\"\",{\"text\":\"stop the snow falling\",\"italic\":true}]}}]",
	    "[\"\",{\"text\":\"/vall [0 to 1000] \",\"color\":\"blue\",\"insertion\":\"all generations speed in one command\",\"clickEvent\":{\"action\":\"suggest_command\",\"value\":\"/vall \"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":[\"\",{\"text\":\"all generations speed in one command\",\"italic\":true}]}}]",
	    "[\"\",{\"text\":\"/vflowers [0 to 1000] \",\"color\":\"dark_aqua\",\"insertion\":\"flowers speed to appear and disappear\",\"clickEvent\":{\"action\":\"suggest_command\",\"value\":\"/vflowers \"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":[\"\",{\"text\":\"flowers speed to appear and disapear\",\"italic\":true}]}}]",
	    "[\"\",{\"text\":\"/vshrooms [0 to 1000] \",\"color\":\"blue\",\"insertion\":\"shrooms speed to appear and disappear\",\"clickEvent\":{\"action\":\"suggest_command\",\"value\":\"/vshrooms \"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":[\"\",{\"text\":\"shrooms speed to appear and disapear\",\"italic\":true}]}}]",
	    "[\"\",{\"text\":\"/vsnow [0 to 1000] \",\"color\":\"dark_aqua\",\"insertion\":\"the speed to ice and snow melting\",\"clickEvent\":{\"action\":\"suggest_command\",\"value\":\"/vsnow \"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":[\"\",{\"text\":\"the speed to ice and snow melting\",\"italic\":true}]}}]",
	    "[\"\",{\"text\":\"/vberries [0 to 1000] \",\"color\":\"blue\",\"insertion\":\"berries speed to appear and disappear\",\"clickEvent\":{\"action\":\"suggest_command\",\"value\":\"/vberries \"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":[\"\",{\"text\":\"berries speed to appear and disapear\",\"italic\":true}]}}]",
	    "[\"\",{\"text\":\"/vfire [0 to 1000] \",\"color\":\"dark_aqua\",\"insertion\":\"hot nether level\",\"clickEvent\":{\"action\":\"suggest_command\",\"value\":\"/vfire \"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":[\"\",{\"text\":\"hot nether level\",\"italic\":true}]}}]",
	    "[\"\",{\"text\":\"/vice [0 to 1000] \",\"color\":\"blue\",\"insertion\":\"cold end level\",\"clickEvent\":{\"action\":\"suggest_command\",\"value\":\"/vice \"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":[\"\",{\"text\":\"cold end level\",\"italic\":true}]}}]"
	};
	for (int i = 0; i < messages.length; i++)
	{
	    // Runs once per entry, so the player gets one chat line per command, in array order.
	    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "tellraw " + player.getName() + " " + messages[i]);
	}
	return true;
    }

}
