// Stand-in for Minecraft's DirectoryResourcePack: a pack read from a folder.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

public class class_3259 implements class_3262 {
    private final String id;
    private final Path root;

    public class_3259(String id, Path root) { this.id = id; this.root = root; }

    @Override public String method_14409() { return id; }

    @Override public <T> T method_14407(class_3270<T> reader) throws IOException {
        Path meta = root.resolve("pack.mcmeta");
        if (!Files.isRegularFile(meta)) return null;
        try (Reader r = Files.newBufferedReader(meta, StandardCharsets.UTF_8)) {
            // Malformed JSON throws here; Minecraft logs it and returns null.
            JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
            return json.has(reader.method_14420()) ? reader.method_14421(json.getAsJsonObject(reader.method_14420())) : null;
        }
    }

    @Override public void method_14408(class_3264 type, String namespace, String prefix, class_7664 consumer) {
        Path base = root.resolve(type.directory).resolve(namespace);
        Path dir = base.resolve(prefix);
        if (!Files.isDirectory(dir)) return;
        List<Path> files;
        try (Stream<Path> walk = Files.walk(dir)) {
            files = walk.filter(Files::isRegularFile).sorted().toList();
        } catch (IOException e) {
            // A listing error throws here; Minecraft logs it and goes on.
            throw new UncheckedIOException(e);
        }
        for (Path file : files) {
            String path = base.relativize(file).toString().replace('\\', '/');
            consumer.accept(class_2960.method_60655(namespace, path), () -> Files.newInputStream(file));
        }
    }
}
