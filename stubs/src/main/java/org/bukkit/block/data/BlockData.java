// Stand-in for a block's data.
package org.bukkit.block.data;

public interface BlockData {
}
