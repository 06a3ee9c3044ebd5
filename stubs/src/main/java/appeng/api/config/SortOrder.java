// Stand-in for AE2's appeng.api.config.SortOrder.
package appeng.api.config;

public enum SortOrder {
    NAME, AMOUNT, MOD
}
