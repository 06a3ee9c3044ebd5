// Stand-in for AE2's appeng.api.storage.IMEMonitor: an ME inventory (handler + monitor) of one channel.
package appeng.api.storage;

import appeng.api.config.AccessRestriction;
import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;

public interface IMEMonitor<T extends IAEStack<T>> {
    /** What is stored (live list). */
    IItemList<T> getStorageList();

    /** Adds what is stored into out and returns it. */
    IItemList<T> getAvailableItems(IItemList<T> out);

    /** Stores input; returns what did not fit (null when everything fit). */
    T injectItems(T input, Actionable type, IActionSource src);

    /** Takes up to the request's amount; returns what was taken (null when nothing). */
    T extractItems(T request, Actionable mode, IActionSource src);

    IStorageChannel<T> getChannel();

    AccessRestriction getAccess();

    boolean isPrioritized(T input);

    boolean canAccept(T input);

    int getPriority();

    int getSlot();

    boolean validForPass(int pass);

    void addListener(IMEMonitorHandlerReceiver<T> listener, Object verificationToken);

    void removeListener(IMEMonitorHandlerReceiver<T> listener);
}
