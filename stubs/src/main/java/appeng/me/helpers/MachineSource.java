// Stand-in for AE2's appeng.me.helpers.MachineSource: an action done by a machine.
package appeng.me.helpers;

import java.util.Optional;

import appeng.api.networking.security.IActionHost;
import appeng.api.networking.security.IActionSource;

public class MachineSource implements IActionSource {
    private final IActionHost via;

    public MachineSource(IActionHost via) {
        this.via = via;
    }

    @Override
    public Optional<IActionHost> machine() {
        return Optional.of(via);
    }
}
