// Stand-in for WorldGuard's flag registry: one flag per name, names compared without case.
package com.sk89q.worldguard.protection.flags.registry;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.sk89q.worldguard.protection.flags.Flag;

public class FlagRegistry {

    private final Map<String, Flag<?>> flags = new HashMap<>();

    /**
     * Accepts flags at any time; WorldGuard refuses them once loaded.
     */
    public void register(Flag<?> flag) throws FlagConflictException {
        if (flags.putIfAbsent(flag.getName().toLowerCase(Locale.ROOT), flag) != null) {
            throw new FlagConflictException("A flag already exists by the name " + flag.getName());
        }
    }

    public Flag<?> get(String name) {
        return flags.get(name.toLowerCase(Locale.ROOT));
    }
}
