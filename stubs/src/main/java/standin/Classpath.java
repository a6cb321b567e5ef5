// Stand-in helper: lists resource files under a top folder ("data", "assets") of every classpath root,
// folders and jars alike, as the game's pack repository would see them.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class Classpath {
    public interface Opener {
        InputStream open() throws IOException;
    }

    private Classpath() {}

    /** The classes under every classpath root that holds the marker file (such as META-INF/mods.toml). */
    public static java.util.List<String> classNames(String marker) {
        java.util.List<String> out = new java.util.ArrayList<>();
        try {
            Enumeration<URL> roots = Classpath.class.getClassLoader().getResources(marker);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    jar.stream().map(JarEntry::getName).filter(n -> n.endsWith(".class")).forEach(n -> out.add(toClassName(n)));
                } else {
                    Path root = Paths.get(url.toURI());
                    for (int i = 0; i < marker.split("/").length; i++) root = root.getParent();
                    Path base = root;
                    try (Stream<Path> files = Files.walk(base)) {
                        files.filter(p -> p.toString().endsWith(".class"))
                                .forEach(p -> out.add(toClassName(base.relativize(p).toString().replace('\\', '/'))));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    private static String toClassName(String path) { return path.substring(0, path.length() - ".class".length()).replace('/', '.'); }

    /** Resource paths under top (such as "data/minecraft/loot_tables/x.json") that pass the filter. */
    public static Map<String, Opener> list(String top, Predicate<String> filter) {
        Map<String, Opener> out = new TreeMap<>();
        try {
            Enumeration<URL> roots = Classpath.class.getClassLoader().getResources(top);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        JarEntry entry = e.nextElement();
                        String name = entry.getName();
                        if (!entry.isDirectory() && name.startsWith(top + "/") && filter.test(name)) {
                            // When several roots hold one path, the first found keeps it; in the
                            // game a higher pack's file overrides the same path in lower packs.
                            out.putIfAbsent(name, () -> jar.getInputStream(entry));
                        }
                    }
                } else {
                    Path root = Paths.get(url.toURI());
                    try (Stream<Path> files = Files.walk(root)) {
                        files.filter(Files::isRegularFile).forEach(p -> {
                            String name = top + "/" + root.relativize(p).toString().replace('\\', '/');
                            if (filter.test(name)) out.putIfAbsent(name, () -> Files.newInputStream(p));
                        });
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }
}
