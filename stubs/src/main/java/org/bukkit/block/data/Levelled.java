// Stand-in for the data of a liquid block.
package org.bukkit.block.data;

public interface Levelled extends BlockData {

    int getLevel();
}
