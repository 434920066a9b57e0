// Stand-in for WorldGuard's entry point: its flag registry and its regions. A new one is made each
// time the stand-in server installs WorldGuard.
package com.sk89q.worldguard;

import com.sk89q.worldguard.internal.platform.WorldGuardPlatform;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;

public final class WorldGuard {

    private static WorldGuard instance;

    private final FlagRegistry flagRegistry = new FlagRegistry();
    private final WorldGuardPlatform platform = new WorldGuardPlatform();

    public static void install() {
        instance = new WorldGuard();
    }

    public static WorldGuard getInstance() {
        return instance;
    }

    public FlagRegistry getFlagRegistry() {
        return flagRegistry;
    }

    public WorldGuardPlatform getPlatform() {
        return platform;
    }
}
