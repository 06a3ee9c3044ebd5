// Stand-in for Forge's coremod loading (FMLLaunchHandler/CoreModManager): a java agent applying the plugins' transformers.
package net.minecraftforge.fml.relauncher;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.launchwrapper.IClassTransformer;

/**
 * Reads the plugin class names in the system property fml.coreMods.load (comma separated), as a
 * Forge development run does, and runs every transformer the plugins name over every class that
 * loads afterwards. A transformer that throws stops that class from loading, as in Forge.
 */
public final class CoreModAgent implements ClassFileTransformer {
    private static final List<IFMLLoadingPlugin> PLUGINS = new ArrayList<>();
    private static final List<IClassTransformer> TRANSFORMERS = new ArrayList<>();
    private static final ThreadLocal<Boolean> BUSY = new ThreadLocal<>();

    private CoreModAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) throws ReflectiveOperationException {
        String names = System.getProperty("fml.coreMods.load", "");
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        for (String name : names.split(",")) {
            if (name.trim().isEmpty()) {
                continue;
            }
            IFMLLoadingPlugin plugin = (IFMLLoadingPlugin) Class.forName(name.trim(), true, loader).newInstance();
            Map<String, Object> data = new HashMap<>();
            data.put("runtimeDeobfuscationEnabled", false);
            data.put("coremodList", Collections.singletonList(plugin));
            plugin.injectData(data);
            PLUGINS.add(plugin);
            String[] transformers = plugin.getASMTransformerClass();
            for (String transformer : transformers == null ? new String[0] : transformers) {
                TRANSFORMERS.add((IClassTransformer) Class.forName(transformer, true, loader).newInstance());
            }
        }
        instrumentation.addTransformer(new CoreModAgent());
    }

    /** Host query: the loading plugins read at start, in order. */
    public static List<IFMLLoadingPlugin> getPlugins() {
        return Collections.unmodifiableList(PLUGINS);
    }

    /** Host query: the class transformers registered by the plugins, in the order they run. */
    public static List<IClassTransformer> getTransformers() {
        return Collections.unmodifiableList(TRANSFORMERS);
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (loader == null || className == null || redefined != null || BUSY.get() != null) {
            return null;
        }
        String name = className.replace('/', '.');
        if (skipped(name)) {
            return null;
        }
        BUSY.set(Boolean.TRUE);
        try {
            byte[] result = bytes;
            for (IClassTransformer transformer : TRANSFORMERS) {
                result = transformer.transform(name, name, result);
            }
            return result == bytes ? null : result;
        } catch (RuntimeException | LinkageError e) {
            System.err.println("[FML] transformer failed on " + name);
            e.printStackTrace();
            // Bytes that are no class file make the JVM refuse the class instead of loading it unpatched.
            return new byte[] {0, 0, 0, 0};
        } finally {
            BUSY.remove();
        }
    }

    private static boolean skipped(String name) {
        if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("jdk.") || name.startsWith("sun.")
                || name.startsWith("com.sun.") || name.startsWith("org.objectweb.asm.")
                || name.startsWith("net.minecraft.launchwrapper.") || name.startsWith("net.minecraftforge.fml.relauncher.")) {
            return true;
        }
        List<Object> own = new ArrayList<>(PLUGINS);
        own.addAll(TRANSFORMERS);
        for (Object o : own) {
            String ownName = o.getClass().getName();
            if (name.equals(ownName) || name.startsWith(ownName + "$")) {
                return true;
            }
        }
        return false;
    }
}
