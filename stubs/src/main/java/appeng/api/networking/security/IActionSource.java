// Stand-in for AE2's appeng.api.networking.security.IActionSource: who is inserting or extracting.
package appeng.api.networking.security;

import java.util.Optional;

public interface IActionSource {
    Optional<IActionHost> machine();
}
