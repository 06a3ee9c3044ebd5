// Stand-in for AE2's appeng.api.networking.security.IActionHost: a machine on a grid that acts.
package appeng.api.networking.security;

import appeng.api.networking.IGridNode;

public interface IActionHost {
    /** The node actions go through, null when the machine has none yet. */
    IGridNode getActionableNode();
}
