// Stand-in for Brigadier's LiteralCommandNode (small working replacement).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import java.util.Map;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command) {
        super(command);
        this.literal = literal;
    }

    @Override public String getName() { return literal; }

    /** Matches the exact word: the literal followed by a space or the end of input. */
    @Override
    public boolean parse(StringReader reader, Map<String, Object> arguments) {
        String s = reader.getString();
        int end = reader.getCursor() + literal.length();
        if (!s.startsWith(literal, reader.getCursor()) || (end < s.length() && s.charAt(end) != ' ')) return false;
        reader.setCursor(end);
        return true;
    }
}
