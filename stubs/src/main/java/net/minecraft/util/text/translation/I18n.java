// Stand-in for Minecraft's net.minecraft.util.text.translation.I18n: translations from every
// assets/<modid>/lang/en_us.lang on the class path (key=value lines).
package net.minecraft.util.text.translation;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class I18n {
    private static Map<String, String> table;

    /** Loads every lang file of every assets/<namespace> directory on the class path, once. */
    private static synchronized Map<String, String> table() {
        if (table == null) {
            Map<String, String> map = new HashMap<>();
            try {
                ClassLoader loader = I18n.class.getClassLoader();
                for (String modid : namespaces(loader)) {
                    Enumeration<URL> urls = loader.getResources("assets/" + modid + "/lang/en_us.lang");
                    while (urls.hasMoreElements()) {
                        read(urls.nextElement(), map);
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            table = map;
        }
        return table;
    }

    private static Set<String> namespaces(ClassLoader loader) throws IOException {
        Set<String> names = new TreeSet<>();
        Enumeration<URL> roots = loader.getResources("assets");
        while (roots.hasMoreElements()) {
            URL url = roots.nextElement();
            if ("file".equals(url.getProtocol())) {
                String[] dirs = new File(URLDecoder.decode(url.getPath(), "UTF-8")).list();
                if (dirs != null) {
                    names.addAll(Arrays.asList(dirs));
                }
            } else if ("jar".equals(url.getProtocol())) {
                JarURLConnection conn = (JarURLConnection) url.openConnection();
                conn.setUseCaches(false);
                try (JarFile jar = conn.getJarFile()) {
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        String[] parts = e.nextElement().getName().split("/");
                        if (parts.length > 2 && parts[0].equals("assets")) {
                            names.add(parts[1]);
                        }
                    }
                }
            }
        }
        return names;
    }

    private static void read(URL url, Map<String, String> map) throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                int eq = line.indexOf('=');
                if (!line.startsWith("#") && eq > 0) {
                    // Values are stored as written, unlike vanilla's LanguageMap, which rewrites
                    // %d and %f placeholders in each value to %s when it loads them.
                    map.put(line.substring(0, eq).trim(), line.substring(eq + 1));
                }
            }
        }
    }

    /** The translation, or the key itself when there is none. */
    public static String func_74838_a(String key) {
        String value = table().get(key);
        return value == null ? key : value;
    }

    /** The translation formatted with String.format; "Format error: " + translation on bad arguments, as vanilla. */
    public static String func_74837_a(String key, Object... args) {
        String value = func_74838_a(key);
        try {
            return String.format(value, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + value;
        }
    }
}
