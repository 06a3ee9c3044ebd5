/*
 * Forge mod entry class: declares the mod's metadata and its required dependencies, and holds the
 * instance and the sided proxy that FML injects. Each lifecycle handler registers one stage of
 * content. preInit registers three tile entities, the GUI handler, the network channel and the
 * proxy's pre-init. init loads research recipes and the proxy's init. Server start adds one
 * command. FML calls preInit before init, so anything init needs from preInit is already
 * registered.
 */
package dev.zenlezo.appliedthaumaturgy;

import dev.zenlezo.appliedthaumaturgy.common.CommonProxy;
import dev.zenlezo.appliedthaumaturgy.common.GuiHandler;
import dev.zenlezo.appliedthaumaturgy.common.ModContent;
import dev.zenlezo.appliedthaumaturgy.common.command.CommandArcanePatternworksSelfTest;
import dev.zenlezo.appliedthaumaturgy.common.network.NetworkHandler;
import dev.zenlezo.appliedthaumaturgy.common.research.ResearchRecipes;
import dev.zenlezo.appliedthaumaturgy.common.tile.TileMatrixBridge;
import dev.zenlezo.appliedthaumaturgy.common.tile.TileMeThaumicAssembler;
import dev.zenlezo.appliedthaumaturgy.common.tile.TileRitualPatternTerminal;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.registry.GameRegistry;

@Mod(
	modid = AppliedThaumaturgy.MOD_ID,
	name = AppliedThaumaturgy.NAME,
	version = AppliedThaumaturgy.VERSION,
	acceptedMinecraftVersions = "[1.12.2]",
	dependencies = "required-after:appliedenergistics2;required-after:thaumcraft;required-after:thaumicenergistics"
)
public final class AppliedThaumaturgy
{
	public static final String MOD_ID = "appliedthaumaturgy";
	public static final String NAME = "TC6 Infusion Autocrafting";
	public static final String VERSION = "1.4.9";

	/**
	 * Injected by FML before the lifecycle events fire. preInit passes it to registerGuiHandler as
	 * the owning mod object.
	 */
	@Mod.Instance(MOD_ID)
	public static AppliedThaumaturgy INSTANCE;

	/**
	 * FML picks one of the two class names by physical side and assigns it here by reflection.
	 * Whichever class is named must therefore be assignable to CommonProxy.
	 */
	@SidedProxy(
		clientSide = "dev.zenlezo.appliedthaumaturgy.client.ClientProxy",
		serverSide = "dev.zenlezo.appliedthaumaturgy.common.CommonProxy"
	)
	public static CommonProxy PROXY;

	/**
	 * Built during static initialisation. The override below creates a new stack on each call, so
	 * ModContent.MATRIX_BRIDGE is read only when the method runs, not when the tab is constructed.
	 */
	public static final CreativeTabs TAB = new CreativeTabs( MOD_ID )
	{
		@Override
		public ItemStack func_78016_d()
		{
			return new ItemStack( ModContent.MATRIX_BRIDGE );
		}
	};

	@Mod.EventHandler
	public void preInit( final FMLPreInitializationEvent event )
	{
		// These mod-namespaced ids are the keys saved with tile entity data in worlds. Renaming
		// one stops existing saved tiles of that type from being matched to their class.
		GameRegistry.registerTileEntity( TileMatrixBridge.class, new ResourceLocation( MOD_ID, "matrix_bridge" ) );
		GameRegistry.registerTileEntity( TileRitualPatternTerminal.class, new ResourceLocation( MOD_ID, "ritual_pattern_terminal" ) );
		GameRegistry.registerTileEntity( TileMeThaumicAssembler.class, new ResourceLocation( MOD_ID, "me_thaumic_assembler" ) );
		// The GUI handler is bound to INSTANCE, so it must be registered after FML has injected
		// that field, which is true by preInit.
		NetworkRegistry.INSTANCE.registerGuiHandler( INSTANCE, new GuiHandler() );
		NetworkHandler.init();
		PROXY.preInit();
	}

	@Mod.EventHandler
	public void init( final FMLInitializationEvent event )
	{
		ResearchRecipes.init();
		PROXY.init();
	}

	@Mod.EventHandler
	public void serverStarting( final FMLServerStartingEvent event )
	{
		// Registered on each server start, so the command exists on both integrated and dedicated
		// servers.
		event.registerServerCommand( new CommandArcanePatternworksSelfTest() );
	}
}
