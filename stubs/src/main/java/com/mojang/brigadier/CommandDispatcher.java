// Stand-in for Mojang's Brigadier CommandDispatcher: parses a line through the command tree (honouring
// each node's requirement) and runs the command it ends on, or throws the parse error.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

/**
 * Unlike Brigadier's dispatcher, this one has no public parse, usage or completion methods and
 * follows no redirects or forks, so a line is parsed and run within one execute call.
 */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true);

    private record Parse<S>(Command<S> command, Map<String, Object> args, StringReader reader, int consumed,
                            List<CommandSyntaxException> errors) {
    }

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() { return root; }

    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parse(root, new StringReader(input), source, new LinkedHashMap<>(), null);
        if (parse.reader().canRead()) {
            if (parse.errors().size() == 1) throw parse.errors().get(0);
            if (parse.consumed() == 0) throw parse.reader().error("unknown command");
            throw parse.reader().error("bad argument");
        }
        if (parse.command() == null) throw parse.reader().error("incomplete command");
        return parse.command().run(new CommandContext<>(source, parse.args()));
    }

    private Parse<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args, Command<S> command) {
        int start = reader.getCursor();
        List<CommandSyntaxException> errors = new ArrayList<>();
        Parse<S> best = null;
        for (CommandNode<S> child : node.getRelevantNodes(reader)) {
            if (!child.canUse(source)) continue;
            StringReader r = new StringReader(reader.getString());
            r.setCursor(start);
            Map<String, Object> a = new LinkedHashMap<>(args);
            try {
                child.parse(r, a);
                if (r.canRead() && r.peek() != ' ') throw r.error("a space must follow the argument");
            } catch (CommandSyntaxException e) {
                errors.add(e);
                continue;
            }
            Parse<S> candidate;
            if (r.getRemaining().length() >= 2) {
                r.skip();
                candidate = parse(child, r, source, a, child.getCommand());
            } else {
                candidate = new Parse<>(child.getCommand(), a, r, r.getCursor(), List.of());
            }
            if (best == null || better(candidate, best)) best = candidate;
        }
        if (best != null) return best;
        StringReader here = new StringReader(reader.getString());
        here.setCursor(start);
        return new Parse<>(command, args, here, start, errors);
    }

    private static <S> boolean better(Parse<S> a, Parse<S> b) {
        if (!a.reader().canRead() && b.reader().canRead()) return true;
        if (a.reader().canRead() && !b.reader().canRead()) return false;
        return a.errors().isEmpty() && !b.errors().isEmpty();
    }
}
