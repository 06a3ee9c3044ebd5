// Stand-in for AE2's appeng.api.storage.ITerminalHost: something a terminal GUI opens on.
package appeng.api.storage;

import appeng.api.networking.security.IActionHost;
import appeng.api.storage.data.IAEStack;
import appeng.api.util.IConfigManager;

public interface ITerminalHost extends IActionHost {
    <T extends IAEStack<T>> IMEMonitor<T> getInventory(IStorageChannel<T> channel);

    IConfigManager getConfigManager();
}
