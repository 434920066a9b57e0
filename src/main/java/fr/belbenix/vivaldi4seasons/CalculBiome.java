/*
 * Works out the in-game date from the first loaded world's full time and writes it into the plugin
 * config. The scheduled run reads monthlength and recomputes, while BerriesTask calls the same
 * static method to get the season index. Each call also reads the season sentence from
 * language.yml and saves the config.
 */
package fr.belbenix.vivaldi4seasons;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.scheduler.BukkitRunnable;

public class CalculBiome extends BukkitRunnable{

	private static Main instance;
	
	public CalculBiome(Main instance)
	{
		CalculBiome.instance = instance;
	}
	
	@Override
	public void run() {
		int monthLength = instance.getConfig().getInt("monthlength");
		calculsSpatioTemporels(monthLength);
	}
	
	/**
	 * Returns day within season, year and season index; with monthLength 10 on day 95, idSeason is
	 * 4, giving 5, 2 and 0 (winter).
	 */
	static List<Integer> calculsSpatioTemporels(int monthLength){
		
		World mainWorld = Bukkit.getServer().getWorlds().get(0);
		List<Integer> date = new ArrayList<Integer>(3);
		
		long numDayFull = mainWorld.getFullTime() / 24000L +1;
		// A season is three months of monthLength days. With monthLength 10, days 1 to 30 give
		// idSeason 1 (spring) and day 31 gives 2.
		int idSeason = (int) (numDayFull - 1) / (monthLength * 3) + 1;
		
		date.add(0,(int) (numDayFull - ((idSeason - 1) * (monthLength * 3)))); //jour dans la saison
		date.add(1,((idSeason / 4) + 1)); //Numéro de l'année
		date.add(2,(idSeason % 4)); //Numéro de la saison
		
		String season = "";
		String sentence = "";
		
		switch(idSeason % 4) { // On récupère le nom de la saison
			case(0) :
				season ="winter";
				break;
			case(1) :
				season ="spring";
				break;
			case(2) :
				season ="summer";
				break;
			case(3) :
				season ="autumn";
				break;
		}
		
		try 
		{
			BufferedReader reader = new BufferedReader( new FileReader(new File("plugins/vivaldi4seasons/language.yml")));
			
			try 
			{
				String line;
				
				while ((line = reader.readLine()) != null)
				{
					// The last matching line wins; the greedy pattern strips everything through
					// the last colon, so "summer: Hot days" leaves " Hot days" with its leading
					// space. A missing file leaves sentence empty.
					if (line.startsWith(season + ":"))
						sentence = line.replaceAll("(.*)\\:", "");
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				reader.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();				
		}
		
		// Same value as index 0 of date, computed with a modulo instead of a subtraction.
		int daySeason = ((int) (numDayFull - 1) % (3 * monthLength)) + 1;
		Main.instance.getConfig().set("season", sentence);
		Main.instance.getConfig().set("day", numDayFull);
		Main.instance.getConfig().set("dayOfSeason", daySeason);
		Main.instance.saveConfig();
		
		return date;
		
	}
}
