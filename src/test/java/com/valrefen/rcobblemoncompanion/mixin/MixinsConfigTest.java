/*
 * Checks the mixin setup in two steps. First, the names under client in
 * r-cobblemon-companion.mixins.json must equal the top-level classes compiled into this package.
 * Then each listed mixin's class file is read with ASM, and targets collects the classes its
 * @Mixin annotation names. Each target is loaded through the Knot class loader, where Mixin
 * applies its changes, and it must carry a member marked @MixinMerged by that mixin.
 */
package com.valrefen.rcobblemoncompanion.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.fabricmc.loader.impl.launch.knot.KnotClient;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

/** The mixins config lists every mixin, and each one applies to its targets as the loader loads them. */
class MixinsConfigTest {
    @Test
    void everyMixinIsListedAndAppliesToItsTargets() throws Exception {
        JsonObject config;
        try (InputStream in = getClass().getResourceAsStream("/r-cobblemon-companion.mixins.json")) {
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        TreeSet<String> listed = new TreeSet<>();
        config.getAsJsonArray("client").forEach(e -> listed.add(e.getAsString()));
        // Classes are looked up beside MixinEntity.class, so only that package's folder is
        // covered.
        Path dir = Path.of(getClass().getResource("MixinEntity.class").toURI()).getParent();
        TreeSet<String> compiled = new TreeSet<>();
        try (Stream<Path> files = Files.list(dir)) {
            // Names with $ are nested or anonymous classes, and the six characters of .class are
            // cut off.
            files.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(".class") && !n.contains("$"))
                .forEach(n -> compiled.add(n.substring(0, n.length() - 6)));
        }
        // Both sets are TreeSets, so a failure shows the two lists sorted, and a class that is
        // compiled but not listed, or listed but not compiled, stands out.
        assertEquals(compiled, listed);

        ClassLoader loader = KnotClient.loader();
        for (String name : listed) {
            ClassNode node = new ClassNode();
            try (InputStream in = getClass().getResourceAsStream(name + ".class")) {
                // SKIP_CODE is enough, since only the class's annotations are read.
                new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
            }
            for (String target : targets(node)) {
                // Loading through this loader rather than the test's own is what lets Mixin
                // transform the target before its members are inspected.
                Class<?> loaded = loader.loadClass(target);
                assertTrue(Stream.concat(Arrays.stream(loaded.getDeclaredMethods()), Arrays.stream(loaded.getDeclaredFields()))
                    .map(member -> member.getAnnotation(MixinMerged.class))
                    .anyMatch(merged -> merged != null && merged.mixin().endsWith("." + name)), name + " not applied to " + target);
            }
        }
    }

    /** The classes that a mixin's annotation names. */
    private static List<String> targets(ClassNode node) {
        List<String> targets = new ArrayList<>();
        for (AnnotationNode a : node.invisibleAnnotations) {
            // @Mixin is not kept at runtime, so it sits among the invisible annotations ASM reads
            // from the class file.
            if (!a.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) continue;
            // An annotation's values alternate name and value, so i steps by two and i + 1 holds
            // the value.
            for (int i = 0; i < a.values.size(); i += 2) {
                if (!(a.values.get(i + 1) instanceof List<?> names)) continue;
                for (Object t : names) {
                    // Entries under value come as ASM Types, and entries under targets come as
                    // slash-separated names; both become dotted names that loadClass accepts.
                    if (t instanceof Type type) targets.add(type.getClassName());
                    else if (t instanceof String s) targets.add(s.replace('/', '.'));
                }
            }
        }
        assertFalse(targets.isEmpty(), node.name + " names no target");
        return targets;
    }
}
