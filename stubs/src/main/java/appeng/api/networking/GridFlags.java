// Stand-in for AE2's appeng.api.networking.GridFlags: what a node asks of its grid.
package appeng.api.networking;

public enum GridFlags {
    REQUIRE_CHANNEL
}
