/*
 * Applies the seasonal rules in response to server events. Contact damage to non-player entities
 * is cancelled. Rain is blocked in seasons 0 and 2, and season 0 also starts a repeating snowfall
 * task. A joining player gets a delayed welcome line, drawn at random from welcome.yml, from a
 * category chosen by their dimension, time, season and weather.
 */
package fr.belbenix.vivaldi4seasons;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class Events implements Listener {

	/**
	 * Static, so each new Events replaces the plugin reference that every handler reads; it must
	 * be set before a handler fires.
	 */
	private static Main instance;

	public Events(Main instance) {
		Events.instance = instance;
	}

	// when berries are attacked
	@EventHandler
	public void onBerriesDamages(EntityDamageEvent event) {
		// Any non-player entity taking CONTACT damage has the event cancelled; players still take
		// it, and other causes pass through.
		if (event.getEntity().getType() != EntityType.PLAYER) {
			if (event.getCause() == EntityDamageEvent.DamageCause.CONTACT) {
				event.setCancelled(true);
			}
		}
	}

	// when the weather changes
	@EventHandler
	public void onWeatherChange(WeatherChangeEvent event) {
		World selectedWorld = event.getWorld();
		// Worlds named in disableWorlds get no seasonal weather and have the snowfall flag reset.
		ArrayList<String> disableWorlds = new ArrayList<>((List<String>) Main.instance.getConfig().getList("disableWorlds"));
		if (!(selectedWorld == null) && !disableWorlds.contains(selectedWorld.getName())) {
			boolean rain = event.toWeatherState();
			// Only a change to rain is acted on; a change to clear weather takes the else branch
			// and clears the snowfall flag.
			if (rain == true) {
				List<Integer> date = CalculBiome.calculsSpatioTemporels(Events.instance.getConfig().getInt("monthlength"));
				int snowing = Events.instance.getConfig().getInt("snow");
				int radiusConfig = Events.instance.getConfig().getInt("genradius");
				int season = date.get(2);
				if (season == 0 || season == 2) {// if winter or summer
					event.setCancelled(true);// no rainfall
					if (season == 0) {
						// The shared flag stops later rain events from starting a second snowfall
						// task; here it is cleared only by clear weather or a disabled world. The
						// task starts at once and repeats every 15 ticks.
						if (Main.snowIsFalling == false) {
							Main.snowIsFalling = true;
							BukkitRunnable snowFalling = new DoSnowFalling(null, snowing,
									radiusConfig);
							snowFalling.runTaskTimer(Events.instance, 0, 15);// start snowing
						}

					}
				}
			} else {
				Main.snowIsFalling = false;
			}
		} else {
			Main.snowIsFalling = false;
		}
	}

	// when player joins server

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		// Runs on the main thread 100 ticks (20 × 5) after the join, so world, time and weather
		// are read at that moment.
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(instance, new Runnable() {
			@Override
			public void run() {

				// The sentences key must hold a boolean, because the cast and the unboxing in the
				// if below need it.
				Boolean sentenceOrNot = (Boolean) instance.getConfig().get("sentences");
				if (sentenceOrNot) {

					Player player = event.getPlayer();
					String category = selectSentences(player);
					String sentence = selectSentence("plugins/vivaldi4seasons/welcome.yml", category);

					// The casts require dayOfSeason to be stored as an int, day as a long and
					// season as a string.
					sentence = sentence.replaceAll("%vivaldi_dayOfSeason%",
							Integer.toString((int) Main.instance.getConfig().get("dayOfSeason")));
					sentence = sentence.replaceAll("%vivaldi_day%",
							Long.toString((long) Main.instance.getConfig().get("day")));
					sentence = sentence.replaceAll("%vivaldi_season%",
							(String) Main.instance.getConfig().get("season"));
					
					player.sendMessage(sentence);

				}
			}
		}, 20L * 5);
	}

	private String selectSentence(String file, String category) {
		// picks a random line of the file starting with the given category
		String sentence = "";
		try {

			BufferedReader reader = new BufferedReader(new FileReader(new File(file)));
			BufferedReader reader2 = null;
			int howManySentences = 0;

			try {
				String line;

				while ((line = reader.readLine()) != null) {
					// Prefix match, so a category also counts lines of any longer category that
					// begins with it.
					if (line.startsWith(category)) {
						howManySentences++;
					}
				}
				// lottery
				Random random = new Random();
				int theWinnerIs = 1 + random.nextInt(howManySentences);

				reader2 = new BufferedReader(new FileReader(new File(file)));

				while (((line = reader2.readLine()) != null) && (theWinnerIs != 0)) {

					// The greedy (.*) strips everything up to and including the last colon.
					sentence = line.replaceAll("(.*)\\:", "");

					if (line.startsWith(category)) {
						theWinnerIs--;
					}
				}


			} catch (IOException e) {
					// A read failure is only logged, and the method returns whatever sentence
					// held, possibly empty.
					e.printStackTrace();

			} finally {
				reader.close();
				if (reader2 != null) {
					reader2.close();
				}
			}

		} catch (IOException e) {

				e.printStackTrace();
		}
		return sentence;
	}

	/**
	 * Checks in a fixed order and the first match wins: nether, the end, night (time above 13000),
	 * then season, so at night the season never decides.
	 */
	private String selectSentences(Player player) {
		// returns the category allowing to select the right sentence
		String appropriateSentences = "";

		World world = player.getWorld();
		World.Environment environment = world.getEnvironment();
		long time = world.getTime();
		boolean weather = world.hasStorm();

		// Takes the days elapsed in the first world, divides by a season length of three months,
		// adds one and takes the result modulo 4. With monthlength 10, days 1 to 30 give season 1
		// and day 31 gives season 2. monthlength must be non-zero.
		int season = (int) (((Bukkit.getServer().getWorlds().get(0).getFullTime() / 24000L)
				/ (instance.getConfig().getInt("monthlength") * 3) + 1) % 4);

		if (environment == World.Environment.NETHER) {
			appropriateSentences = "nether";

		} else if (environment == World.Environment.THE_END) {
			appropriateSentences = "the_end";

		} else if (time > 13000L) {
			appropriateSentences = "night";
		}

		else if (season == 2) {
			appropriateSentences = "summer";

		} else if (season == 1 || season == 3) {
			// In seasons 1 and 3, rain or dry follows whether the player's world has a storm.
			if (weather) {
				appropriateSentences = "rain";
			} else {
				appropriateSentences = "dry";
			}
		} else if (season == 0) {
			if (weather) {
				appropriateSentences = "snow";

			} else {
				appropriateSentences = "cold";
			}
		} else {
			appropriateSentences = "random";
		}
		return appropriateSentences;
	}
}
