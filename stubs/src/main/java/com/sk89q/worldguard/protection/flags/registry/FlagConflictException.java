// Stand-in for the error of registering a flag under a name already taken.
package com.sk89q.worldguard.protection.flags.registry;

public class FlagConflictException extends RuntimeException {

    public FlagConflictException(String message) {
        super(message);
    }
}
