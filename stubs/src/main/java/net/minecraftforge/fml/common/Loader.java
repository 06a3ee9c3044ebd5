// Stand-in for Forge's net.minecraftforge.fml.common.Loader: finds, orders and starts every @Mod (the host's start).
package net.minecraftforge.fml.common;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.google.common.io.ByteStreams;
import net.minecraft.block.Block;
import net.minecraft.init.Bootstrap;
import net.minecraft.item.Item;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.client.event.ModelBakeEvent;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.relauncher.CoreModAgent;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Starts the game as Forge does on a client with its integrated server: every @Mod class on the
 * class path is constructed in "after:" dependency order, gets its @Mod.Instance and client
 * @SidedProxy fields, its @Mod.EventBusSubscriber classes go on the event bus, blocks then items are
 * registered, preInit runs, the client's models are registered and baked, init runs, and finally
 * the integrated server starts (FMLServerStartingEvent). One start per JVM: later calls return it.
 */
public final class Loader {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static Loader instance;

    private final Map<String, Object> mods = new LinkedHashMap<>();
    private MinecraftServer server;

    private Loader() {
    }

    /** Host: starts the game once per JVM (client side with its integrated server) and returns it. */
    public static synchronized Loader startHost() {
        if (instance == null) {
            Loader loader = new Loader();
            try {
                loader.start();
            } catch (IOException | URISyntaxException | ReflectiveOperationException e) {
                throw new IllegalStateException("Host start failed", e);
            }
            instance = loader;
        }
        return instance;
    }

    /** The started loader, or null before startHost. */
    public static Loader instance() {
        return instance;
    }

    /** Host query: every mod instance by mod id, in load order. */
    public Map<String, Object> getMods() {
        return Collections.unmodifiableMap(mods);
    }

    /** Host query: the integrated server started last. */
    public MinecraftServer getServer() {
        return server;
    }

    private void start() throws IOException, URISyntaxException, ReflectiveOperationException {
        if (!System.getProperty("fml.coreMods.load", "").isEmpty() && CoreModAgent.getPlugins().isEmpty()) {
            throw new IllegalStateException("fml.coreMods.load is set but no coremod agent runs: start the JVM with -javaagent:<stubs jar>");
        }
        Bootstrap.func_151354_b();
        ClassLoader loader = Loader.class.getClassLoader();
        Map<String, Set<String>> marked = scanClassPath(MOD, SUBSCRIBER);
        Set<String> modNames = marked.get(MOD);
        Set<String> subscriberNames = marked.get(SUBSCRIBER);

        Map<String, Class<?>> found = new TreeMap<>();
        for (String name : modNames) {
            Class<?> type = Class.forName(name, false, loader);
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && found.put(mod.modid(), type) != null) {
                throw new IllegalStateException("Two mods with the id " + mod.modid());
            }
        }
        for (Class<?> type : order(found)) {
            // Each mod is built with its no-argument constructor and gets no FMLConstructionEvent
            // afterwards, while Forge sends that event to each mod's handlers right after building
            // it.
            mods.put(type.getAnnotation(Mod.class).modid(), type.newInstance());
        }
        for (Object mod : mods.values()) {
            inject(mod);
        }
        for (String name : subscriberNames) {
            Class<?> type = Class.forName(name, false, loader);
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(Side.CLIENT)
                    && (subscriber.modid().isEmpty() || mods.containsKey(subscriber.modid()))) {
                MinecraftForge.EVENT_BUS.register(type);
            }
        }

        MinecraftForge.EVENT_BUS.post(new RegistryEvent.Register<>(Block.class, ForgeRegistries.BLOCKS));
        MinecraftForge.EVENT_BUS.post(new RegistryEvent.Register<>(Item.class, ForgeRegistries.ITEMS));
        stage(new FMLPreInitializationEvent());
        MinecraftForge.EVENT_BUS.post(new ModelRegistryEvent());
        MinecraftForge.EVENT_BUS.post(new ModelBakeEvent(ModelLoader.bakeModels()));
        stage(new FMLInitializationEvent());

        startServer();
    }

    /** Host: starts a new integrated server (a fresh world) and tells every mod it is starting. */
    public MinecraftServer startServer() {
        server = new MinecraftServer();
        try {
            stage(new FMLServerStartingEvent(server));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Server start failed", e);
        }
        return server;
    }

    /** Fills @Mod.Instance fields (own instance, or the named mod's) and the client @SidedProxy. */
    private void inject(Object mod) throws ReflectiveOperationException {
        // Only the mod class's own static fields are searched, while Forge fills @SidedProxy
        // fields in any class of the mod.
        for (Field field : mod.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            Mod.Instance wanted = field.getAnnotation(Mod.Instance.class);
            if (wanted != null) {
                field.set(null, wanted.value().isEmpty() ? mod : mods.get(wanted.value()));
            }
            SidedProxy proxy = field.getAnnotation(SidedProxy.class);
            if (proxy != null) {
                // This always uses the clientSide class, because the host is a client. Forge picks
                // clientSide or serverSide by the side that is running.
                field.set(null, Class.forName(proxy.clientSide(), true, mod.getClass().getClassLoader()).newInstance());
            }
        }
    }

    /** Calls every mod's @Mod.EventHandler methods that take this stage's event, in load order. */
    private void stage(Object event) throws IllegalAccessException {
        for (Object mod : mods.values()) {
            for (Method method : mod.getClass().getDeclaredMethods()) {
                if (method.isAnnotationPresent(Mod.EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    method.setAccessible(true);
                    try {
                        method.invoke(mod, event);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        throw cause instanceof RuntimeException ? (RuntimeException) cause
                                : new IllegalStateException("Mod " + mod.getClass().getName() + " failed in " + method.getName(), cause);
                    }
                }
            }
        }
    }

    /** Mods sorted so that each comes after every mod its "after:"/"required-after:" entries name. */
    private static List<Class<?>> order(Map<String, Class<?>> found) {
        Map<String, Set<String>> after = new LinkedHashMap<>();
        for (Map.Entry<String, Class<?>> entry : found.entrySet()) {
            Set<String> deps = new HashSet<>();
            for (String dependency : entry.getValue().getAnnotation(Mod.class).dependencies().split(";")) {
                String[] parts = dependency.trim().split(":", 2);
                if (parts.length < 2) {
                    continue;
                }
                // Anything after @ is dropped without a check, so a version range never fails
                // here. Forge rejects a mod whose required version is not met.
                String modid = parts[1].split("@")[0].trim();
                if (parts[0].startsWith("required") && !found.containsKey(modid)) {
                    throw new IllegalStateException("Mod " + entry.getKey() + " requires " + modid + ", which is missing");
                }
                // Only after-entries order mods. Here "required-before:" only checks that the
                // named mod exists and "before:" does nothing, while Forge places the mod ahead of
                // the named one for both.
                if (parts[0].endsWith("after") && found.containsKey(modid)) {
                    deps.add(modid);
                }
            }
            after.put(entry.getKey(), deps);
        }
        List<Class<?>> sorted = new ArrayList<>();
        Set<String> done = new HashSet<>();
        while (sorted.size() < found.size()) {
            String next = null;
            for (Map.Entry<String, Set<String>> entry : after.entrySet()) {
                if (!done.contains(entry.getKey()) && done.containsAll(entry.getValue())) {
                    next = entry.getKey();
                    break;
                }
            }
            if (next == null) {
                throw new IllegalStateException("Mod dependencies form a cycle among " + after.keySet());
            }
            done.add(next);
            sorted.add(found.get(next));
        }
        return sorted;
    }

    /**
     * Host: for each annotation descriptor, the classes naming it, found in every class path directory
     * and jar (and the jars a manifest Class-Path names), as Forge's class scan finds annotated classes.
     */
    public static Map<String, Set<String>> scanClassPath(String... descriptors) throws IOException, URISyntaxException {
        Map<String, Set<String>> marked = new LinkedHashMap<>();
        for (String descriptor : descriptors) {
            marked.put(descriptor, new LinkedHashSet<>());
        }
        Deque<File> entries = new ArrayDeque<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            entries.add(new File(entry));
        }
        Set<File> seen = new HashSet<>();
        while (!entries.isEmpty()) {
            File entry = entries.poll().getCanonicalFile();
            if (!entry.exists() || !seen.add(entry)) {
                continue;
            }
            if (entry.isDirectory()) {
                Path root = entry.toPath();
                List<Path> files;
                try (Stream<Path> walk = Files.walk(root)) {
                    files = walk.filter(p -> p.toString().endsWith(".class")).sorted().collect(Collectors.toList());
                }
                for (Path file : files) {
                    check(root.relativize(file).toString().replace(File.separatorChar, '/'), Files.readAllBytes(file), marked);
                }
                continue;
            }
            try (JarFile jar = new JarFile(entry)) {
                Manifest manifest = jar.getManifest();
                String classPath = manifest == null ? null : manifest.getMainAttributes().getValue("Class-Path");
                if (classPath != null) {
                    for (String relative : classPath.trim().split("\\s+")) {
                        entries.add(new File(new URL(entry.toURI().toURL(), relative).toURI()));
                    }
                }
                for (JarEntry jarEntry : Collections.list(jar.entries())) {
                    if (jarEntry.getName().endsWith(".class")) {
                        try (InputStream in = jar.getInputStream(jarEntry)) {
                            check(jarEntry.getName(), ByteStreams.toByteArray(in), marked);
                        }
                    }
                }
            }
        }
        return marked;
    }

    private static void check(String path, byte[] bytes, Map<String, Set<String>> marked) {
        if (path.startsWith("META-INF/") || path.endsWith("module-info.class")) {
            return;
        }
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        String name = path.substring(0, path.length() - ".class".length()).replace('/', '.');
        for (Map.Entry<String, Set<String>> entry : marked.entrySet()) {
            // This is a raw byte search, so any class whose bytes mention the descriptor is
            // listed, and start then filters these with getAnnotation. Forge's ASM scan reads only
            // actual annotations.
            if (text.contains(entry.getKey())) {
                entry.getValue().add(name);
            }
        }
    }
}
