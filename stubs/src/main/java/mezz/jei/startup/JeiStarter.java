// Stand-in for JEI's mezz.jei.startup.JeiStarter: runs the @JEIPlugin classes Forge's class scan finds.
package mezz.jei.startup;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JEIPlugin;
import net.minecraftforge.fml.common.Loader;

public final class JeiStarter {
    private static final String MARKER = "Lmezz/jei/api/JEIPlugin;";

    private JeiStarter() {
    }

    /** Runs every plugin found: all registerCategories calls first, then all register calls. */
    public static ModRegistry start() {
        List<IModPlugin> plugins = findPlugins();
        ModRegistry registry = new ModRegistry();
        // A plugin that throws stops the whole start here, whereas JEI logs that plugin's failure,
        // drops it and goes on with the rest.
        for (IModPlugin plugin : plugins) {
            plugin.registerCategories(registry);
        }
        for (IModPlugin plugin : plugins) {
            plugin.register(registry);
        }
        return registry;
    }

    public static List<IModPlugin> findPlugins() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
            List<IModPlugin> plugins = new ArrayList<>();
            for (String name : new TreeSet<>(Loader.scanClassPath(MARKER).get(MARKER))) {
                Class<?> type = Class.forName(name, false, loader);
                if (type.isAnnotationPresent(JEIPlugin.class) && IModPlugin.class.isAssignableFrom(type)) {
                    plugins.add((IModPlugin) type.getDeclaredConstructor().newInstance());
                }
            }
            return plugins;
        } catch (IOException | URISyntaxException | ReflectiveOperationException e) {
            throw new IllegalStateException("JEI plugin discovery failed", e);
        }
    }
}
