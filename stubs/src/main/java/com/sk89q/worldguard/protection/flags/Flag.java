// Stand-in for a named region flag whose values are of type T.
package com.sk89q.worldguard.protection.flags;

public abstract class Flag<T> {

    private final String name;

    protected Flag(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
