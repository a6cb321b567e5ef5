// Stand-in for Mojang's Brigadier CommandNode: a literal or an argument with children, an optional
// command and a requirement on the source.
package com.mojang.brigadier.tree;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Command<S> command;
    private final Predicate<S> requirement;

    /** A literal node when type is null, else an argument node. */
    public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.requirement = requirement;
    }

    public String getName() { return name; }
    public Command<S> getCommand() { return command; }
    public Collection<CommandNode<S>> getChildren() { return children.values(); }
    public boolean canUse(S source) { return requirement.test(source); }
    public boolean isLiteral() { return type == null; }

    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.name);
        if (existing == null) { children.put(node.name, node); return; }
        node.getChildren().forEach(existing::addChild);
    }

    /** The children worth trying: the literal that the next word names, else the argument children. */
    public Collection<CommandNode<S>> getRelevantNodes(StringReader reader) {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String word = reader.getString().substring(start, reader.getCursor());
        reader.setCursor(start);
        CommandNode<S> literal = children.get(word);
        if (literal != null && literal.isLiteral()) return List.of(literal);
        return children.values().stream().filter(c -> !c.isLiteral()).toList();
    }

    /** Reads this node's part of the input; an argument's value goes into args. */
    public void parse(StringReader reader, Map<String, Object> args) throws CommandSyntaxException {
        if (type == null) {
            int start = reader.getCursor();
            if (reader.getString().startsWith(name, start)) {
                reader.setCursor(start + name.length());
                if (!reader.canRead() || reader.peek() == ' ') return;
            }
            reader.setCursor(start);
            throw reader.error("'" + name + "' wanted");
        }
        args.put(name, type.parse(reader));
    }
}
