// Stand-in for AE2's appeng.api.config.Actionable: do it for real, or only ask what would happen.
package appeng.api.config;

public enum Actionable {
    MODULATE, SIMULATE
}
