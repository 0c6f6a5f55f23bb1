// Stand-in for Minecraft's RegistryEntry (a holder of a registered value).
package net.minecraft;

public interface class_6880<T> {
    T comp_349();

    final class class_6883<T> implements class_6880<T> {
        private final T value;

        class_6883(T value) { this.value = value; }

        @Override public T comp_349() { return value; }
    }
}
