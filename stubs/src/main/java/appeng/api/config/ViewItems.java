// Stand-in for AE2's appeng.api.config.ViewItems.
package appeng.api.config;

public enum ViewItems {
    ALL, STORED, CRAFTABLE
}
