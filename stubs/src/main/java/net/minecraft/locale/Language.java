// Stand-in for Minecraft's Language: en_us names read from every assets/<namespace>/lang/en_us.json
// on the classpath.
package net.minecraft.locale;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import standin.Classpath;

public final class Language {
    private static Map<String, String> names;

    private Language() {}

    /**
     * Static here, where the game calls getOrDefault on Language.getInstance().
     */
    public static synchronized String getOrDefault(String key) {
        if (names == null) {
            names = new HashMap<>();
            Classpath.list("assets", p -> p.endsWith("/lang/en_us.json")).forEach((path, opener) -> {
                try (InputStreamReader r = new InputStreamReader(opener.open(), StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
                        names.put(e.getKey(), e.getValue().getAsString());
                    }
                } catch (Exception ignored) {
                }
            });
        }
        return names.getOrDefault(key, key);
    }
}
