// Stand-in for Brigadier's RootCommandNode (small working replacement).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;
import java.util.Map;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() { super(null); }

    @Override public String getName() { return ""; }

    @Override public boolean parse(StringReader reader, Map<String, Object> arguments) { return true; }
}
