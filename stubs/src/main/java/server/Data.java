// Part of the API stand-in server for tests and the start command: its data, stubs/data/<file>.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Each file is read once and kept in memory; actions change it in place, so what they store comes back
 * in later answers (until the process ends). The folder is the system property reader.data, by default
 * stubs/data under the working directory (the project directory under Maven).
 */
public final class Data {
    private static final Map<String, JsonElement> FILES = new HashMap<>();

    private Data() {
    }

    public static synchronized JsonElement load(String file) {
        JsonElement e = FILES.get(file);
        if (e == null) {
            Path path = Paths.get(System.getProperty("reader.data", "stubs/data"), file + ".json");
            try (Reader r = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                e = JsonParser.parseReader(r);
            } catch (IOException ex) {
                throw new IllegalStateException("cannot read " + path.toAbsolutePath(), ex);
            }
            FILES.put(file, e);
        }
        return e;
    }

    /** Page {@code page} (1-based) of {@code size} items; empty past the end. */
    public static JsonArray page(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        int from = (Math.max(page, 1) - 1) * size;
        for (int i = from; i < all.size() && i < from + size; i++) {
            out.add(all.get(i));
        }
        return out;
    }
}
