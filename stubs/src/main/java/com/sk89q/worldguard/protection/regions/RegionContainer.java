// Stand-in for WorldGuard's store of regions, for every world.
package com.sk89q.worldguard.protection.regions;

import java.util.LinkedHashMap;
import java.util.Map;

public class RegionContainer {

    /**
     * One map for all worlds, unlike WorldGuard's per-world managers.
     */
    final Map<String, ProtectedRegion> regions = new LinkedHashMap<>();

    public void addRegion(ProtectedRegion region) {
        regions.put(region.getId(), region);
    }

    public ProtectedRegion getRegion(String id) {
        return regions.get(id);
    }

    public RegionQuery createQuery() {
        return new RegionQuery(this);
    }
}
