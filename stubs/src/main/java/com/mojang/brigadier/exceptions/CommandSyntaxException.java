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

    /** The message with the input, a "|" marking where the error is. */
    @Override public String getMessage() {
        if (input == null || cursor < 0) return getRawMessage();
        int at = Math.min(input.length(), cursor);
        return getRawMessage() + ": " + input.substring(0, at) + "|" + input.substring(at);
    }
}
