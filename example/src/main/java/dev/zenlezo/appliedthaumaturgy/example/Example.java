/*
 * Boots the host with the mod loaded, reports what the mod registered, then acts as a command
 * console. The registry dumps keep only ids in the appliedthaumaturgy domain, sorted. The GUI
 * handler class, message types, command names and renderer class names are printed whole. Each
 * non-blank line read from standard input is then echoed with a "> " prefix and run as a command
 * by a player created with level 4. Only the chat lines that this command added are printed after
 * it.
 */
package dev.zenlezo.appliedthaumaturgy.example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.command.CommandHandler;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.ITextComponent;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import thaumcraft.api.ThaumcraftApi;

/**
 * Starts the stand-in host with the mod loaded as Forge loads it, prints what the mod registered,
 * then runs each line of standard input as a command of an op player and prints the answers.
 */
public final class Example {
    /**
     * Serves both as the key into the loader's mod map and network channels and as the resource
     * domain that ours() filters on, so all of these must use the same id.
     */
    private static final String MOD_ID = "appliedthaumaturgy";

    public static void main(String[] args) throws Exception {
        Loader loader = Loader.startHost();
        MinecraftServer server = loader.getServer();
        EntityPlayerMP player = server.createPlayer("Player", 4);
        // The mod object is only used as the key for the GUI handler lookup below.
        Object mod = loader.getMods().get(MOD_ID);

        print("blocks", ours(ForgeRegistries.BLOCKS.getKeys()));
        print("items", ours(ForgeRegistries.ITEMS.getKeys()));
        print("tile entities", ours(TileEntity.REGISTRY.keySet()));
        System.out.println("gui handler: " + NetworkRegistry.INSTANCE.getGuiHandler(mod).getClass().getName());
        System.out.println("network messages: " + NetworkRegistry.INSTANCE.getChannels().get(MOD_ID).getMessageTypes());
        print("thaumcraft recipes", ours(ThaumcraftApi.getCraftingRecipes().keySet()));
        System.out.println("commands: " + ((CommandHandler) server.getCommandManager()).getCommands().keySet());
        System.out.println("tile entity renderers: " + TileEntityRendererDispatcher.field_147556_a.field_147559_m.keySet()
                .stream().map(Class::getSimpleName).sorted().collect(Collectors.toList()));

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Runs until readLine returns null at end of input; the server and player stay the same
        // for every line, so state from earlier commands carries over.
        for (String line; (line = in.readLine()) != null; ) {
            // Blank lines are skipped before echoing, so they produce no output at all.
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            // The chat size before the command marks where its replies start. For example, with 5
            // earlier messages and 2 new ones, subList(5, 7) prints just the 2 new ones.
            int told = player.chat.size();
            server.getCommandManager().executeCommand(player, line.trim());
            List<ITextComponent> chat = player.chat;
            for (ITextComponent message : chat.subList(told, chat.size())) {
                System.out.println(message.func_150260_c());
            }
        }
    }

    /**
     * Keeps keys whose domain equals MOD_ID and sorts their string forms in a TreeSet, which also
     * drops repeats. For example, appliedthaumaturgy:b, minecraft:stone and appliedthaumaturgy:a
     * give [appliedthaumaturgy:a, appliedthaumaturgy:b].
     */
    private static Collection<String> ours(Collection<ResourceLocation> keys) {
        return keys.stream().filter(key -> MOD_ID.equals(key.getResourceDomain())).map(ResourceLocation::toString)
                .collect(Collectors.toCollection(TreeSet::new));
    }

    /**
     * Prints the count first, for example "3 blocks: [...]".
     */
    private static void print(String what, Collection<String> names) {
        System.out.println(names.size() + " " + what + ": " + names);
    }
}
