// Stand-in for Thaumic Energistics' @Mod class thaumicenergistics.ThaumicEnergistics: registers the infusion
// provider (block, item, tile) and the essentia storage channel with AE2.
package thaumicenergistics;

import appeng.api.AEApi;
import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.registry.GameRegistry;
import thaumicenergistics.api.storage.IEssentiaStorageChannel;
import thaumicenergistics.block.BlockInfusionProvider;
import thaumicenergistics.integration.appeng.EssentiaStorageChannel;
import thaumicenergistics.tile.TileInfusionProvider;

@Mod(modid = ThaumicEnergistics.MODID, name = "Thaumic Energistics", version = "2.2.2",
        dependencies = "required-after:appliedenergistics2;required-after:thaumcraft")
public final class ThaumicEnergistics {
    public static final String MODID = "thaumicenergistics";

    public static final Block INFUSION_PROVIDER = new BlockInfusionProvider()
            .setRegistryName(MODID, "infusion_provider").func_149663_c(MODID + ".infusion_provider");

    public ThaumicEnergistics() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    /**
     * Only the infusion provider block and its item are registered here, while the released mod
     * also adds essentia cells, terminals and buses.
     */
    @SubscribeEvent
    public void registerBlocks(RegistryEvent.Register<Block> event) {
        event.getRegistry().register(INFUSION_PROVIDER);
    }

    @SubscribeEvent
    public void registerItems(RegistryEvent.Register<Item> event) {
        event.getRegistry().register(new ItemBlock(INFUSION_PROVIDER).setRegistryName(INFUSION_PROVIDER.getRegistryName()));
    }

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        GameRegistry.registerTileEntity(TileInfusionProvider.class, new ResourceLocation(MODID, "infusion_provider"));
        AEApi.instance().storage().registerStorageChannel(IEssentiaStorageChannel.class, new EssentiaStorageChannel());
    }
}
