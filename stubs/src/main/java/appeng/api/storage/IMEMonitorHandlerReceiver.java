// Stand-in for AE2's appeng.api.storage.IMEMonitorHandlerReceiver: listens to changes of an IMEMonitor.
package appeng.api.storage;

import appeng.api.networking.security.IActionSource;
import appeng.api.storage.data.IAEStack;

public interface IMEMonitorHandlerReceiver<T extends IAEStack<T>> {
    /** False drops the listener. */
    boolean isValid(Object verificationToken);

    /** Amounts changed (each stack's size is the change, negative for removed). */
    void postChange(IMEMonitor<T> monitor, Iterable<T> change, IActionSource actionSource);
}
