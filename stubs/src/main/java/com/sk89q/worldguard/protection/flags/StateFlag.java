// Stand-in for a region flag that allows or denies.
package com.sk89q.worldguard.protection.flags;

public class StateFlag extends Flag<StateFlag.State> {

    public enum State {
        ALLOW, DENY
    }

    /** The default is what applies where no region sets the flag; getFlag gives only set values. */
    public StateFlag(String name, boolean def) {
        super(name);
    }
}
