/*
 * Checks how the config class reads, clamps and writes its properties file. freshStart() loads a
 * new copy of the class in its own class loader, so its static state, and its one read of the
 * file, begin anew, and methods are reached through reflection. startWith() first lets a fresh
 * copy write every default, then rewrites chosen keys and loads yet another copy to read them. The
 * file is saved before each test and put back, or deleted, after it, so the tests leave it as they
 * found it.
 */
package com.valrefen.rcobblemoncompanion.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrefen.rcobblemoncompanion.TestClient;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each load here is the config class as a new start sees it: loaded afresh, reading the file once. */
class RCompanionClientConfigTest {
    private Path file;
    /**
     * The file's bytes before the test, or null when it did not exist, in which case restoreFile
     * deletes it.
     */
    private byte[] saved;

    @BeforeEach
    void keepFile() throws IOException {
        file = TestClient.gameDir().resolve("config/r-cobblemon-companion-client.cfg");
        saved = Files.exists(file) ? Files.readAllBytes(file) : null;
    }

    @AfterEach
    void restoreFile() throws IOException {
        if (saved != null) Files.write(file, saved);
        else Files.deleteIfExists(file);
    }

    @Test
    void firstStartWritesEveryKeyAtItsDefault() throws Exception {
        Files.deleteIfExists(file);
        // The first reflective call initialises the new class, which finds no file and writes one.
        assertEquals(3.0f, (float) call(freshStart(), "getPokedexGuiScale"));
        Properties props = stored();
        // Of the 31 keys, only the scale and the keybind are not "true" by default.
        assertEquals(31, props.size());
        assertEquals("3.0", props.getProperty("pokedexGuiScale"));
        assertEquals("75", props.getProperty("pokedexOpenKeybindKey"));
        props.forEach((key, value) -> {
            if (!key.equals("pokedexGuiScale") && !key.equals("pokedexOpenKeybindKey")) assertEquals("true", value, (String) key);
        });
    }

    @Test
    void handEditsAreReadBackClampedRoundedOrDefaulted() throws Exception {
        // 9 is clamped to 5.0, 0.5 is raised to 1.0, and 2.34 is rounded to one decimal, giving
        // 2.3.
        assertEquals(5.0f, (float) call(startWith("pokedexGuiScale=9"), "getPokedexGuiScale"));
        assertEquals(1.0f, (float) call(startWith("pokedexGuiScale=0.5"), "getPokedexGuiScale"));
        assertEquals(2.3f, (float) call(startWith("pokedexGuiScale=2.34"), "getPokedexGuiScale"));
        // A value that is not a number falls back to the default of 3.0, while the spaces around
        // 82 are trimmed before it is parsed.
        Class<?> config = startWith("pokedexGuiScale=big", "pokedexOpenKeybindKey= 82 ");
        assertEquals(3.0f, (float) call(config, "getPokedexGuiScale"));
        assertEquals(82, (int) call(config, "getPokedexOpenKeycode"));
        assertEquals(75, (int) call(startWith("pokedexOpenKeybindKey=K"), "getPokedexOpenKeycode"));
        // readBool: only "true" in any case is true; any other value is false; a missing key keeps the default.
        config = startWith("wasdNavigationEnabled=TRUE", "uncaughtIconEnabled=yes", "typeFilterMenuEnabled=");
        assertTrue((boolean) call(config, "isWasdNavigationEnabled"));
        assertFalse((boolean) call(config, "isUncaughtIconEnabled"));
        assertFalse((boolean) call(config, "isTypeFilterMenuEnabled"));
        // This key was not edited, so it keeps its default of true.
        assertTrue((boolean) call(config, "isSearchClearButtonEnabled"));
    }

    @Test
    void masterSwitchTurnsEveryFeatureOffWhileStoredFlagsStay() throws Exception {
        // With the master switch off, the stored scale of 2 must still be read.
        Class<?> config = startWith("modEnabled=false", "pokedexGuiScale=2");
        assertFalse((boolean) call(config, "isModEnabled"));
        int gated = 0;
        // Every public method whose name starts with "is" is taken as a gated flag; isModEnabled
        // is the one left out.
        for (Method getter : config.getMethods()) {
            if (getter.getName().startsWith("is") && !getter.getName().equals("isModEnabled")) {
                assertFalse((boolean) getter.invoke(null), getter.getName());
                gated++;
            }
        }
        assertEquals(28, gated);
        // The scale is not gated by the master switch.
        assertEquals(2.0f, (float) call(config, "getPokedexGuiScale"));
        // A flag set while the mod is off is kept; once the switch is back on, the other flags
        // read true again, while this one stays false both in memory and in the file.
        config.getMethod("setWasdNavigationEnabled", boolean.class).invoke(null, false);
        config.getMethod("setModEnabled", boolean.class).invoke(null, true);
        assertTrue((boolean) call(config, "isEntityHighlightingEnabled"));
        assertTrue((boolean) call(config, "isGuiScaleSliderVisible"));
        assertFalse((boolean) call(config, "isWasdNavigationEnabled"));
        assertEquals("false", stored().getProperty("wasdNavigationEnabled"));
    }

    /** Writes the file as saved with every default, with these lines edited by hand, then starts afresh. */
    private Class<?> startWith(String... lines) throws Exception {
        Files.deleteIfExists(file);
        // A first start with no file writes the full default set, which the edits below then
        // overwrite.
        call(freshStart(), "isModEnabled");
        Properties props = stored();
        // Each line is split at its first '=', so "pokedexGuiScale=2.34" sets pokedexGuiScale to
        // "2.34", and an empty value stays empty.
        for (String line : lines) props.setProperty(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
        try (var writer = Files.newBufferedWriter(file)) {
            props.store(writer, null);
        }
        return freshStart();
    }

    private Properties stored() throws IOException {
        Properties props = new Properties();
        try (Reader reader = Files.newBufferedReader(file)) {
            props.load(reader);
        }
        return props;
    }

    private static Object call(Class<?> config, String method) throws Exception {
        // Every getter used here is static with no arguments, so invoke receives a null target.
        return config.getMethod(method).invoke(null);
    }

    /** The config class loaded anew (its own statics, nothing loaded yet), as on a new start. */
    private static Class<?> freshStart() throws ClassNotFoundException {
        // The directory or jar from which the config class was loaded.
        URL classes = RCompanionClientConfig.class.getProtectionDomain().getCodeSource().getLocation();
        String name = RCompanionClientConfig.class.getName();
        // Only the config class is defined by this loader; every other name goes to the parent, so
        // the new copy has its own statics but shares the classes it depends on.
        ClassLoader loader = new URLClassLoader(new URL[] {classes}, RCompanionClientConfig.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException {
                if (!n.equals(name)) return super.loadClass(n, resolve);
                synchronized (getClassLoadingLock(n)) {
                    Class<?> c = findLoadedClass(n);
                    // findLoadedClass returns the copy this loader already defined, because
                    // defining the same name twice in one loader fails.
                    return c != null ? c : findClass(n);
                }
            }
        };
        return loader.loadClass(name);
    }
}
