/*
 * Checks that starting the host loads the mod the way Forge would. The coremod transformer is
 * installed, and the mod instance and client proxy are in place. The registries, network channel,
 * Thaumcraft research and recipes, the command, tile entity renderers, the event-bus overlay and
 * the item models hold the expected entries. A second test runs the self-test command as a level-4
 * player and as a level-0 player.
 */
package dev.zenlezo.appliedthaumaturgy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import dev.zenlezo.appliedthaumaturgy.asm.InfusionProviderCompatTransformer;
import dev.zenlezo.appliedthaumaturgy.client.ClientProxy;
import dev.zenlezo.appliedthaumaturgy.client.CraftingEssentiaOverlay;
import dev.zenlezo.appliedthaumaturgy.common.GuiHandler;
import dev.zenlezo.appliedthaumaturgy.common.ModContent;

import java.util.Arrays;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.command.CommandHandler;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.relauncher.CoreModAgent;

import org.junit.Test;

import thaumcraft.api.ThaumcraftApi;
import thaumcraft.api.crafting.InfusionRecipe;
import thaumcraft.api.crafting.ShapedArcaneRecipe;

public class ModStartTest {
    /**
     * Counts only keys in the mod's own domain, so entries from Minecraft, Thaumcraft or AE do not
     * change the totals.
     */
    private static long ours(java.util.Collection<ResourceLocation> keys) {
        return keys.stream().filter(key -> "appliedthaumaturgy".equals(key.getResourceDomain())).count();
    }

    @Test
    public void forgeLoadsTheModAsJ1Lists() {
        Loader loader = Loader.startHost();
        // The transformer named by the loading plugin must be among those the CoreModAgent holds.
        assertTrue(CoreModAgent.getTransformers().stream().anyMatch(t -> t instanceof InfusionProviderCompatTransformer));
        assertSame(AppliedThaumaturgy.INSTANCE, loader.getMods().get(AppliedThaumaturgy.MOD_ID));
        assertTrue(AppliedThaumaturgy.PROXY instanceof ClientProxy);

        // These are exact counts: adding or removing a block, item or tile entity registration
        // means changing them here.
        assertEquals(3, ours(ForgeRegistries.BLOCKS.getKeys()));
        assertEquals(10, ours(ForgeRegistries.ITEMS.getKeys()));
        assertEquals(3, ours(TileEntity.REGISTRY.keySet()));
        assertTrue(NetworkRegistry.INSTANCE.getGuiHandler(AppliedThaumaturgy.INSTANCE) instanceof GuiHandler);
        // The channel's message discriminators, sorted, must be exactly 0, 1, 2, 3 and 5, with 4
        // absent.
        assertEquals(Arrays.asList(0, 1, 2, 3, 5), NetworkRegistry.INSTANCE.getChannels().get("appliedthaumaturgy")
                .getMessageTypes().keySet().stream().sorted().collect(Collectors.toList()));

        assertTrue(ThaumcraftApi.getResearchLocations()
                .contains(new ResourceLocation("appliedthaumaturgy", "research/appliedthaumaturgy")));
        // Recipes are counted by type within the mod's domain: 3 infusion recipes and 2 shaped
        // arcane recipes.
        assertEquals(3, ThaumcraftApi.getCraftingRecipes().entrySet().stream().filter(e -> "appliedthaumaturgy"
                .equals(e.getKey().getResourceDomain()) && e.getValue() instanceof InfusionRecipe).count());
        assertEquals(2, ThaumcraftApi.getCraftingRecipes().entrySet().stream().filter(e -> "appliedthaumaturgy"
                .equals(e.getKey().getResourceDomain()) && e.getValue() instanceof ShapedArcaneRecipe).count());
        assertTrue(((CommandHandler) loader.getServer().getCommandManager()).getCommands().containsKey("apwselftest"));

        // Renderer classes are matched by package prefix, so exactly 2 of the registered renderers
        // belong to the mod.
        assertEquals(2, TileEntityRendererDispatcher.field_147556_a.field_147559_m.keySet().stream()
                .filter(type -> type.getName().startsWith("dev.zenlezo")).count());
        assertTrue(MinecraftForge.EVENT_BUS.isRegistered(CraftingEssentiaOverlay.class));
        // Meta 6 of the patternwork component has its own inventory model, named with the _6
        // suffix.
        assertEquals(new ModelResourceLocation("appliedthaumaturgy:patternwork_component_6", "inventory"),
                ModelLoader.getCustomModels().get(ModContent.PATTERNWORK_COMPONENT).get(6));
        ModelResourceLocation pattern = new ModelResourceLocation(ModContent.INFUSION_PATTERN.getRegistryName(), "inventory");
        // The model registered for the infusion pattern item is an instance of a class from the
        // mod's package.
        assertTrue(Minecraft.func_71410_x().getModelManager().getModelRegistry().func_82594_a(pattern)
                .getClass().getName().startsWith("dev.zenlezo"));
    }

    @Test
    public void defaultSelfTestAnswersOk() {
        MinecraftServer server = Loader.startHost().getServer();
        // Created with level 4; the report is the last chat line that player received after the
        // command.
        EntityPlayerMP op = server.createPlayer("SelfTestOp", 4);
        server.getCommandManager().executeCommand(op, "/apwselftest");
        assertEquals("ARCANE_PATTERNWORKS_SELFTEST_OK preferred=minecraft:fish@3 substitutes=4 assembler_recipe_output=true",
                op.chat.get(op.chat.size() - 1).func_150260_c());
        // A player created with level 0 still gets a reply, but it does not start with the report
        // prefix.
        EntityPlayerMP guest = server.createPlayer("Guest", 0);
        server.getCommandManager().executeCommand(guest, "/apwselftest");
        assertFalse(guest.chat.get(guest.chat.size() - 1).func_150260_c().startsWith("ARCANE"));
    }
}
