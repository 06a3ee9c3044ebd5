// Stand-in for AE2's mod class appeng.core.AppEng: registers the AE2 blocks and items this project names,
// the interface tile and AE2's network channel, and ticks the grids' crafting CPUs each server world tick.
package appeng.core;

import appeng.block.misc.BlockInterface;
import appeng.core.sync.PacketMEInventoryUpdate;
import appeng.items.AEBaseItem;
import appeng.me.Grid;
import appeng.tile.misc.TileInterface;

import com.google.common.collect.ImmutableMap;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.common.registry.GameRegistry;
import net.minecraftforge.fml.relauncher.Side;

@Mod(modid = AppEng.MOD_ID, name = "Applied Energistics 2", version = "rv6-stable-7")
public final class AppEng {
    public static final String MOD_ID = "appliedenergistics2";

    public static final int LOGIC_PROCESSOR = 22;
    public static final int CALC_PROCESSOR = 23;
    public static final int ENG_PROCESSOR = 24;
    public static final int BLANK_PATTERN = 52;
    public static final int QUARTZ_FIBER = 140;
    public static final int PATTERN_TERMINAL = 340;

    public static final Block INTERFACE = block(new BlockInterface(), "interface");
    /**
     * These two are plain iron-material blocks with no tile entity in this stub, whereas AE2's
     * molecular assembler and crafting unit are blocks backed by their own tile entities.
     */
    public static final Block MOLECULAR_ASSEMBLER = block(new Block(Material.field_151573_f), "molecular_assembler");
    public static final Block CRAFTING_UNIT = block(new Block(Material.field_151573_f), "crafting_unit");
    /**
     * Only these four material and two part metadata values get names in this stub, whereas AE2's
     * material and part items define many more sub-items.
     */
    public static final Item MATERIAL = item(new AEBaseItem(ImmutableMap.of(LOGIC_PROCESSOR, "logic_processor",
            CALC_PROCESSOR, "calc_processor", ENG_PROCESSOR, "eng_processor", BLANK_PATTERN, "blank_pattern")), "material");
    public static final Item PART = item(new AEBaseItem(ImmutableMap.of(QUARTZ_FIBER, "quartz_fiber",
            PATTERN_TERMINAL, "pattern_terminal")), "part");

    /** AE2's own channel: the ME list and craft plans sent to open terminals. */
    public static final SimpleNetworkWrapper NETWORK = NetworkRegistry.INSTANCE.newSimpleChannel(MOD_ID);

    public AppEng() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    private static Block block(Block block, String name) {
        block.setRegistryName(MOD_ID, name);
        block.func_149663_c(MOD_ID + "." + name);
        return block;
    }

    private static Item item(Item item, String name) {
        item.setRegistryName(MOD_ID, name);
        item.func_77655_b(MOD_ID + "." + name);
        return item;
    }

    @SubscribeEvent
    public void registerBlocks(RegistryEvent.Register<Block> event) {
        event.getRegistry().registerAll(INTERFACE, MOLECULAR_ASSEMBLER, CRAFTING_UNIT);
    }

    @SubscribeEvent
    public void registerItems(RegistryEvent.Register<Item> event) {
        event.getRegistry().registerAll(itemBlock(INTERFACE), itemBlock(MOLECULAR_ASSEMBLER), itemBlock(CRAFTING_UNIT),
                MATERIAL, PART);
    }

    private static Item itemBlock(Block block) {
        return new ItemBlock(block).setRegistryName(block.getRegistryName());
    }

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        GameRegistry.registerTileEntity(TileInterface.class, new ResourceLocation(MOD_ID, "interface"));
        NETWORK.registerMessage(PacketMEInventoryUpdate.Handler.class, PacketMEInventoryUpdate.class, 0, Side.CLIENT);
    }

    @SubscribeEvent
    public void onWorldTick(TickEvent.WorldTickEvent event) {
        if (event.phase == TickEvent.Phase.END && !event.world.field_72995_K) {
            Grid.tick(event.world);
        }
    }
}
