// Stand-in for Cobblemon's ElementalType (a Pokemon type such as "fire").
package com.cobblemon.mod.common.api.types;

public final class ElementalType {
    private final String name;

    public ElementalType(String name) { this.name = name; }

    public String getName() { return name; }

    @Override public String toString() { return name; }
}
