// Stand-in for AE2's appeng.api.config.SortDir.
package appeng.api.config;

public enum SortDir {
    ASCENDING, DESCENDING
}
