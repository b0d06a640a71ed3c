// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Stream;

/** The en_us texts of every namespace on the class path (assets/<namespace>/lang/en_us.json), loaded on first use. */
public final class Language {
    private static Language instance;
    private final Map<String, String> texts = new HashMap<>();

    public static synchronized Language getInstance() {
        // The game's default instance reads only the minecraft namespace, and the client later
        // swaps in the chosen language; here every namespace is read, in English only.
        if (instance == null) instance = load(Language.class.getClassLoader());
        return instance;
    }

    public String getOrDefault(String key, String fallback) { return texts.getOrDefault(key, fallback); }

    public String getOrDefault(String key) { return getOrDefault(key, key); }

    public boolean has(String key) { return texts.containsKey(key); }

    private static Language load(ClassLoader loader) {
        Language language = new Language();
        try {
            var namespaces = new TreeSet<String>();
            for (URL root : java.util.Collections.list(loader.getResources("assets"))) {
                if (root.getProtocol().equals("jar")) {
                    try (var jar = ((JarURLConnection) root.openConnection()).getJarFile()) {
                        jar.stream().map(e -> e.getName().split("/")).filter(p -> p.length > 2 && p[0].equals("assets"))
                                .forEach(p -> namespaces.add(p[1]));
                    }
                } else {
                    try (Stream<Path> dirs = Files.list(Path.of(root.toURI()))) {
                        dirs.filter(Files::isDirectory).forEach(d -> namespaces.add(d.getFileName().toString()));
                    }
                }
            }
            for (String namespace : namespaces) {
                URL file = loader.getResource("assets/" + namespace + "/lang/en_us.json");
                if (file == null) continue;
                try (var reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                    // Stores values as written; the game's loader also rewrites %d and %f
                    // placeholders to %s when reading.
                    JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                            .forEach(e -> language.texts.put(e.getKey(), e.getValue().getAsString()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return language;
    }
}
