// Stand-in for a query of the regions that hold a location.
package com.sk89q.worldguard.protection.regions;

import java.util.List;
import java.util.stream.Collectors;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.protection.ApplicableRegionSet;

public class RegionQuery {

    private final RegionContainer container;

    RegionQuery(RegionContainer container) {
        this.container = container;
    }

    public ApplicableRegionSet getApplicableRegions(Location location) {
        // No global region, priorities or parent regions here, unlike WorldGuard's query.
        List<ProtectedRegion> holding = container.regions.values().stream()
                .filter(region -> region.contains(location.getWorld().getName(), location.getBlockX(),
                        (int) Math.floor(location.getY()), location.getBlockZ()))
                .collect(Collectors.toList());
        return new ApplicableRegionSet(holding);
    }
}
