// Stand-in for Mojang's Brigadier CommandSyntaxException: a parse error with where it happened.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.input = input;
        this.cursor = cursor;
    }

    public String getRawMessage() { return super.getMessage(); }

    /** The message with the input up to the error, as the game prints it. */
    @Override public String getMessage() {
        if (input == null || cursor < 0) return getRawMessage();
        int start = Math.max(0, cursor - 10);
        return getRawMessage() + " at position " + cursor + ": " + (start > 0 ? "..." : "") + input.substring(start, Math.min(input.length(), cursor)) + "<--[HERE]";
    }
}
