// Stand-in for Thaumcraft 6's @Mod class thaumcraft.Thaumcraft: registers TC's blocks, items, tiles and own recipes.
package thaumcraft;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.registry.GameRegistry;

import thaumcraft.api.ThaumcraftApi;
import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.blocks.BlocksTC;
import thaumcraft.api.crafting.CrucibleRecipe;
import thaumcraft.api.items.ItemsTC;
import thaumcraft.common.blocks.BlockTCTile;
import thaumcraft.common.items.ItemTCBase;
import thaumcraft.common.tiles.crafting.TileInfusionMatrix;
import thaumcraft.common.tiles.crafting.TilePedestal;
import thaumcraft.common.tiles.crafting.TileThaumatorium;
import thaumcraft.common.tiles.crafting.TileThaumatoriumTop;
import thaumcraft.common.tiles.essentia.TileEssentiaInput;
import thaumcraft.common.tiles.essentia.TileEssentiaOutput;

@Mod(modid = Thaumcraft.MODID, name = "Thaumcraft", version = "6.1.BETA26")
@Mod.EventBusSubscriber(modid = Thaumcraft.MODID)
public class Thaumcraft {
    public static final String MODID = "thaumcraft";

    @SubscribeEvent
    public static void registerBlocks(RegistryEvent.Register<Block> event) {
        BlocksTC.metalAlchemical = block(new Block(Material.field_151573_f), "metal_alchemical");
        BlocksTC.pedestalArcane = tileBlock(TilePedestal.class, "pedestal_arcane");
        BlocksTC.infusionMatrix = tileBlock(TileInfusionMatrix.class, "infusion_matrix");
        BlocksTC.thaumatorium = tileBlock(TileThaumatorium.class, "thaumatorium");
        BlocksTC.thaumatoriumTop = tileBlock(TileThaumatoriumTop.class, "thaumatorium_top");
        BlocksTC.essentiaTransportInput = tileBlock(TileEssentiaInput.class, "essentia_input");
        BlocksTC.essentiaTransportOutput = tileBlock(TileEssentiaOutput.class, "essentia_output");
        event.getRegistry().registerAll(blocks());
    }

    /** TC's items, then an ItemBlock (same registry name) for each TC block. */
    @SubscribeEvent
    public static void registerItems(RegistryEvent.Register<Item> event) {
        ItemsTC.ingots = new ItemTCBase("ingot", "thaumium", "void", "brass");
        ItemsTC.thaumometer = new ItemTCBase("thaumometer");
        ItemsTC.visResonator = new ItemTCBase("vis_resonator");
        ItemsTC.morphicResonator = new ItemTCBase("morphic_resonator");
        ItemsTC.salisMundus = new ItemTCBase("salis_mundus");
        ItemsTC.mechanismComplex = new ItemTCBase("mechanism_complex");
        event.getRegistry().registerAll(ItemsTC.ingots, ItemsTC.thaumometer, ItemsTC.visResonator,
                ItemsTC.morphicResonator, ItemsTC.salisMundus, ItemsTC.mechanismComplex);
        for (Block block : blocks()) {
            ItemBlock item = new ItemBlock(block);
            item.setRegistryName(block.getRegistryName());
            event.getRegistry().register(item);
        }
    }

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        tile(TilePedestal.class, "pedestal");
        tile(TileInfusionMatrix.class, "infusion_matrix");
        tile(TileThaumatorium.class, "thaumatorium");
        tile(TileThaumatoriumTop.class, "thaumatorium_top");
        tile(TileEssentiaInput.class, "essentia_input");
        tile(TileEssentiaOutput.class, "essentia_output");
    }

    /** TC's own recipes: iron ingot -> thaumium ingot in the crucible. */
    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        ThaumcraftApi.addCrucibleRecipe(new ResourceLocation(MODID, "thaumium"),
                new CrucibleRecipe("METALLURGY@1", new ItemStack(ItemsTC.ingots, 1, 0),
                        new ItemStack(Items.field_151042_j),
                        new AspectList().add(Aspect.EARTH, 5).add(Aspect.MAGIC, 5)));
    }

    private static Block[] blocks() {
        return new Block[] {BlocksTC.metalAlchemical, BlocksTC.pedestalArcane, BlocksTC.infusionMatrix,
            BlocksTC.thaumatorium, BlocksTC.thaumatoriumTop, BlocksTC.essentiaTransportInput,
            BlocksTC.essentiaTransportOutput};
    }

    private static Block tileBlock(Class<? extends TileEntity> tile, String name) {
        return block(new BlockTCTile(Material.field_151576_e, tile), name);
    }

    private static Block block(Block block, String name) {
        block.setRegistryName(MODID, name);
        block.func_149663_c(name);
        return block;
    }

    private static void tile(Class<? extends TileEntity> tile, String name) {
        GameRegistry.registerTileEntity(tile, new ResourceLocation(MODID, name));
    }
}
