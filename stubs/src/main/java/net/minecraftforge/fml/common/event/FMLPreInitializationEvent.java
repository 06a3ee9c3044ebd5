// Stand-in for Forge's net.minecraftforge.fml.common.event.FMLPreInitializationEvent: the pre-initialization stage.
package net.minecraftforge.fml.common.event;

/**
 * Empty, unlike Forge's, which offers getModLog.
 */
public class FMLPreInitializationEvent {
}
