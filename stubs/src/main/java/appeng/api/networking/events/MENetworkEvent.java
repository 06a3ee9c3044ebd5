// Stand-in for AE2's appeng.api.networking.events.MENetworkEvent: base of grid events.
package appeng.api.networking.events;

public class MENetworkEvent {
}
