// Stand-in for AE2's appeng.api.networking.events.MENetworkChannelsChanged: channels were (re)assigned.
package appeng.api.networking.events;

public class MENetworkChannelsChanged extends MENetworkEvent {
}
