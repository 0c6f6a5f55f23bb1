// Stand-in for Minecraft's ReloadableResourceManagerImpl: the packs found in a resource packs folder.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

public class class_3304 implements class_3300 {
    private volatile List<class_3262> packs = List.of();

    public class_3304(Path packsFolder) { setPacksFolder(packsFolder); }

    /** Host side (a resource reload): every subfolder of packsFolder is a pack, in folder-name order; null means no packs. */
    public void setPacksFolder(Path packsFolder) {
        if (packsFolder == null || !Files.isDirectory(packsFolder)) {
            packs = List.of();
            return;
        }
        try (Stream<Path> list = Files.list(packsFolder)) {
            packs = list.filter(Files::isDirectory).sorted()
                    .<class_3262>map(p -> new class_3259("file/" + p.getFileName(), p)).toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override public Stream<class_3262> method_29213() { return packs.stream(); }
}
