// Stand-in for JEI's mezz.jei.startup.JeiStarter: finds the @JEIPlugin classes on the classpath and runs them.
package mezz.jei.startup;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import com.google.common.io.ByteStreams;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JEIPlugin;

public final class JeiStarter {
    private static final String MARKER = "Lmezz/jei/api/JEIPlugin;";

    private JeiStarter() {
    }

    /** Runs every plugin found: all registerCategories calls first, then all register calls. */
    public static ModRegistry start() {
        List<IModPlugin> plugins = findPlugins();
        ModRegistry registry = new ModRegistry();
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
        Set<String> names = new TreeSet<>();
        try {
            for (File root : classpathRoots()) {
                if (root.isDirectory()) {
                    scanDirectory(root.toPath(), names);
                } else if (root.isFile()) {
                    scanJar(root, names);
                }
            }
            List<IModPlugin> plugins = new ArrayList<>();
            for (String name : names) {
                Class<?> type = Class.forName(name, false, loader);
                if (type.isAnnotationPresent(JEIPlugin.class) && IModPlugin.class.isAssignableFrom(type)) {
                    plugins.add((IModPlugin) type.getDeclaredConstructor().newInstance());
                }
            }
            return plugins;
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("JEI plugin discovery failed", e);
        }
    }

    // The class path entries, with the Class-Path of any jar manifest (as a test runner's booter jar has).
    private static Set<File> classpathRoots() throws IOException {
        Set<File> roots = new LinkedHashSet<>();
        List<File> pending = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (!entry.isEmpty()) {
                pending.add(new File(entry).getAbsoluteFile());
            }
        }
        while (!pending.isEmpty()) {
            File file = pending.remove(pending.size() - 1);
            if (!roots.add(file) || !file.isFile()) {
                continue;
            }
            try (JarFile jar = new JarFile(file)) {
                Manifest manifest = jar.getManifest();
                String classPath = manifest == null ? null : manifest.getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
                if (classPath == null) {
                    continue;
                }
                for (String item : classPath.trim().split("\\s+")) {
                    pending.add(item.startsWith("file:") ? new File(URI.create(item))
                            : new File(file.getParentFile(), item).getAbsoluteFile());
                }
            }
        }
        return roots;
    }

    private static void scanDirectory(Path root, Set<String> names) throws IOException {
        List<Path> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            files.filter(p -> p.toString().endsWith(".class")).forEach(classes::add);
        }
        for (Path file : classes) {
            if (marked(Files.readAllBytes(file))) {
                String relative = root.relativize(file).toString().replace(File.separatorChar, '/');
                names.add(className(relative));
            }
        }
    }

    private static void scanJar(File file, Set<String> names) throws IOException {
        try (JarFile jar = new JarFile(file)) {
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                if (!entry.getName().endsWith(".class") || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                try (InputStream in = jar.getInputStream(entry)) {
                    if (marked(ByteStreams.toByteArray(in))) {
                        names.add(className(entry.getName()));
                    }
                }
            }
        }
    }

    private static boolean marked(byte[] bytes) {
        return new String(bytes, StandardCharsets.ISO_8859_1).contains(MARKER);
    }

    private static String className(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.');
    }
}
