// Stand-in for Fabric Loader's client launcher: boots mixin, then runs the start through the mixin class loader.
package net.fabricmc.loader.impl.launch.knot;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class KnotClient {
    private static KnotClassLoader loader;

    public static void main(String[] args) throws Exception {
        Thread.currentThread().setContextClassLoader(loader());
        Class.forName("net.minecraft.client.main.Main", true, loader()).getMethod("main", String[].class).invoke(null, (Object) args);
    }

    /** Boots mixin with the configs that fabric.mod.json names (once), and answers the class loader that applies them. */
    public static synchronized KnotClassLoader loader() throws IOException, ReflectiveOperationException {
        if (loader != null) return loader;
        MixinBootstrap.init();
        // Only the first fabric.mod.json on the classpath is read, whereas Fabric Loader gathers
        // the mixin configs of every loaded mod.
        try (InputStream in = KnotClient.class.getResourceAsStream("/fabric.mod.json")) {
            if (in == null) throw new IllegalStateException("fabric.mod.json not found on the classpath");
            // getAsString rejects the object form of a mixins entry, which Fabric Loader also
            // accepts.
            for (JsonElement config : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("mixins")) {
                Mixins.addConfiguration(config.getAsString());
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        loader = new KnotClassLoader(KnotClient.class.getClassLoader(), MixinServiceKnot.transformer());
        return loader;
    }
}
