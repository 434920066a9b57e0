package fr.belbenix.vivaldi4seasons;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.Server;

/**
 * The stand-in server in the tests' working directory (target/server), with a fresh plugin folder,
 * loading the plugin from plugin.yml and driven by console lines.
 */
class StandIn {

	static final Path FOLDER = Path.of("plugins", "vivaldi4seasons");
	/** Small radius, short period and top speeds, so that the random draws succeed near surely. */
	static final String FAST = "genradius: 1\ngentick: 201\nflowers: 1000\nshrooms: 1000\nberries: 1000\nsnow: 1000\nfire: 1000\nice: 1000\n";

	final Server server;

	/** config, when given, is written as config.yml before the start. */
	StandIn(String config, String... standInPlugins) throws IOException {
		if (Files.exists(FOLDER)) {
			try (Stream<Path> files = Files.walk(FOLDER)) {
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		Files.createDirectories(FOLDER);
		if (config != null) {
			Files.writeString(FOLDER.resolve("config.yml"), config);
		}
		// A server start loads the plugin's classes afresh.
		Main.snowIsFalling = false;
		Main.VIVALDI_IMPACT = null;
		server = new Server(standInPlugins);
	}

	static StandIn started(String config, String... standInPlugins) throws Exception {
		StandIn standIn = new StandIn(config, standInPlugins);
		standIn.start();
		return standIn;
	}

	void start() throws Exception {
		PrintStream out = System.out;
		System.setOut(new PrintStream(new ByteArrayOutputStream()));
		try {
			server.start();
		} finally {
			System.setOut(out);
		}
	}

	/** Runs console lines and gives what they printed. */
	String run(String... lines) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			for (String line : lines) {
				server.console(line);
			}
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	/** How many blocks of these materials stand in the area, all heights. */
	int count(String world, int x1, int z1, int x2, int z2, String... materials) {
		int count = 0;
		for (String material : materials) {
			count += Integer.parseInt(run("count " + world + " " + material + " " + x1 + " " + z1 + " " + x2 + " " + z2).trim());
		}
		return count;
	}

	String saved(String file) throws IOException {
		return Files.readString(FOLDER.resolve(file));
	}
}
