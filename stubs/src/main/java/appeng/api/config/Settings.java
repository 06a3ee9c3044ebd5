// Stand-in for AE2's appeng.api.config.Settings: names of the settings a config manager holds.
package appeng.api.config;

/**
 * Only three of AE2's settings.
 */
public enum Settings {
    SORT_BY, VIEW_MODE, SORT_DIRECTION
}
