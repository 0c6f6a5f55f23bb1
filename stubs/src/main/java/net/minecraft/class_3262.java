// Stand-in for Minecraft's ResourcePack.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.BiConsumer;

public interface class_3262 {
    String method_14409();

    <T> T method_14407(class_3270<T> reader) throws IOException;

    void method_14408(class_3264 type, String namespace, String prefix, class_7664 consumer);

    interface class_7664 extends BiConsumer<class_2960, class_7367<InputStream>> {}
}
