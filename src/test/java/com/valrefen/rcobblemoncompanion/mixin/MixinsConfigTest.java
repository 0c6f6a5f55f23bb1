package com.valrefen.rcobblemoncompanion.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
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

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * No loader applies the mixins here, so this checks what a loader would check first: the mixins
 * config lists every mixin, and each one finds in its target the members it shadows, invokes and
 * injects into, with the descriptors and the calls its annotations name.
 */
class MixinsConfigTest {
    private static final String ANNOTATIONS = "Lorg/spongepowered/asm/mixin/";

    @Test
    void everyMixinIsListedAndFindsWhatItNamesInItsTarget() throws Exception {
        JsonObject config;
        try (InputStream in = resource("r-cobblemon-companion.mixins.json")) {
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        TreeSet<String> listed = new TreeSet<>();
        config.getAsJsonArray("client").forEach(e -> listed.add(e.getAsString()));
        Path dir = Path.of(MixinsConfigTest.class.getResource("/com/valrefen/rcobblemoncompanion/mixin/MixinEntity.class").toURI()).getParent();
        TreeSet<String> compiled = new TreeSet<>();
        try (Stream<Path> files = Files.list(dir)) {
            files.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(".class") && !n.contains("$"))
                .forEach(n -> compiled.add(n.substring(0, n.length() - 6)));
        }
        assertEquals(compiled, listed);

        List<String> missing = new ArrayList<>();
        for (String name : listed) {
            ClassNode mixin = read(config.get("package").getAsString().replace('.', '/') + "/" + name);
            for (String target : targets(annotation(mixin.invisibleAnnotations, "Mixin"))) {
                ClassNode owner = read(target);
                for (FieldNode field : mixin.fields) {
                    if (annotation(field.visibleAnnotations, field.invisibleAnnotations, "Shadow") != null
                        && find(owner, n -> n.fields.stream().anyMatch(f -> f.name.equals(field.name) && f.desc.equals(field.desc))) == null) {
                        missing.add(name + ": field " + field.name);
                    }
                }
                for (MethodNode method : mixin.methods) check(name, owner, method, missing);
            }
        }
        assertTrue(missing.isEmpty(), String.join("\n", missing));
    }

    private static void check(String mixin, ClassNode owner, MethodNode method, List<String> missing) throws IOException {
        if (annotation(method.visibleAnnotations, method.invisibleAnnotations, "Shadow") != null
            && find(owner, n -> n.methods.stream().anyMatch(m -> m.name.equals(method.name) && m.desc.equals(method.desc))) == null) {
            missing.add(mixin + ": shadowed " + method.name + method.desc);
        }
        AnnotationNode invoker = annotation(method.visibleAnnotations, method.invisibleAnnotations, "gen/Invoker");
        if (invoker != null && owner.methods.stream().noneMatch(m -> m.name.equals(value(invoker, "value")))) {
            missing.add(mixin + ": invoked " + value(invoker, "value"));
        }
        for (String kind : List.of("injection/Inject", "injection/Redirect", "injection/ModifyVariable")) {
            AnnotationNode injection = annotation(method.visibleAnnotations, method.invisibleAnnotations, kind);
            if (injection == null) continue;
            @SuppressWarnings("unchecked") List<String> names = (List<String>) value(injection, "method");
            for (String selector : names) {
                int paren = selector.indexOf('(');
                String methodName = paren < 0 ? selector : selector.substring(0, paren);
                List<MethodNode> matches = owner.methods.stream()
                    .filter(m -> m.name.equals(methodName) && (paren < 0 || m.desc.equals(selector.substring(paren)))).toList();
                if (matches.isEmpty()) {
                    missing.add(mixin + ": " + owner.name + "." + selector);
                    continue;
                }
                Object at = value(injection, "at");
                AnnotationNode point = at instanceof List<?> list ? (AnnotationNode) list.get(0) : (AnnotationNode) at;
                String call = (String) value(point, "target");
                if (call != null && matches.stream().noneMatch(m -> calls(m, call))) {
                    missing.add(mixin + ": " + owner.name + "." + selector + " never reaches " + call);
                }
            }
        }
    }

    private static boolean calls(MethodNode method, String target) {
        for (AbstractInsnNode insn : method.instructions) {
            if (insn instanceof MethodInsnNode m && target.equals("L" + m.owner + ";" + m.name + m.desc)) return true;
            if (insn instanceof FieldInsnNode f && target.equals("L" + f.owner + ";" + f.name + ":" + f.desc)) return true;
        }
        return false;
    }

    private interface Has {
        boolean test(ClassNode node);
    }

    /** The class or the first of its superclasses and interfaces that has the member. */
    private static ClassNode find(ClassNode node, Has has) throws IOException {
        if (has.test(node)) return node;
        List<String> supers = new ArrayList<>(node.interfaces);
        if (node.superName != null && !node.superName.startsWith("java/")) supers.add(0, node.superName);
        for (String name : supers) {
            ClassNode found = find(read(name), has);
            if (found != null) return found;
        }
        return null;
    }

    private static List<String> targets(AnnotationNode mixin) {
        List<String> targets = new ArrayList<>();
        Object classes = value(mixin, "value");
        if (classes != null) ((List<?>) classes).forEach(t -> targets.add(((Type) t).getInternalName()));
        Object names = value(mixin, "targets");
        if (names != null) ((List<?>) names).forEach(t -> targets.add(((String) t).replace('.', '/')));
        return targets;
    }

    private static AnnotationNode annotation(List<AnnotationNode> list, String name) {
        return annotation(list, null, name);
    }

    private static AnnotationNode annotation(List<AnnotationNode> visible, List<AnnotationNode> invisible, String name) {
        for (List<AnnotationNode> list : Arrays.asList(visible, invisible)) {
            if (list == null) continue;
            for (AnnotationNode a : list) if (a.desc.equals(ANNOTATIONS + name + ";")) return a;
        }
        return null;
    }

    private static Object value(AnnotationNode annotation, String key) {
        if (annotation.values == null) return null;
        for (int i = 0; i < annotation.values.size(); i += 2) {
            if (annotation.values.get(i).equals(key)) return annotation.values.get(i + 1);
        }
        return null;
    }

    private static ClassNode read(String internalName) throws IOException {
        try (InputStream in = resource(internalName + ".class")) {
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, 0);
            return node;
        }
    }

    private static InputStream resource(String path) {
        InputStream in = MixinsConfigTest.class.getClassLoader().getResourceAsStream(path);
        if (in == null) throw new IllegalStateException(path + " not found");
        return in;
    }
}
