// Stand-in for Mojang's Brigadier StringReader: reads words, numbers, booleans and quoted strings.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }
    public String getRemaining() { return string.substring(cursor); }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+';
    }

    private static boolean isNumberChar(char c) { return c >= '0' && c <= '9' || c == '.' || c == '-'; }

    public CommandSyntaxException error(String message) { return new CommandSyntaxException(message, string, cursor); }

    private <T> T readNumber(String type, java.util.function.Function<String, T> parse) throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && isNumberChar(peek())) skip();
        String number = string.substring(start, cursor);
        if (number.isEmpty()) throw error(type + " missing");
        try {
            return parse.apply(number);
        } catch (NumberFormatException e) {
            cursor = start;
            throw error("'" + number + "' is not a valid " + type);
        }
    }

    public int readInt() throws CommandSyntaxException { return readNumber("integer", Integer::parseInt); }

    public double readDouble() throws CommandSyntaxException { return readNumber("double", Double::parseDouble); }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) skip();
        return string.substring(start, cursor);
    }

    /**
     * This stub takes whatever character comes next as the quote and throws
     * StringIndexOutOfBoundsException at the end of input, unlike Brigadier, which returns an
     * empty string there and throws a syntax error when no quote comes next.
     */
    public String readQuotedString() throws CommandSyntaxException {
        char quote = peek();
        skip();
        StringBuilder out = new StringBuilder();
        boolean escaped = false;
        while (canRead()) {
            char c = peek();
            skip();
            if (escaped) {
                if (c != quote && c != '\\') { cursor--; throw error("cannot escape '" + c + "'"); }
                out.append(c);
                escaped = false;
            } else if (c == '\\') {
                escaped = true;
            } else if (c == quote) {
                return out.toString();
            } else {
                out.append(c);
            }
        }
        throw error("quote not closed");
    }

    public String readString() throws CommandSyntaxException {
        if (!canRead()) return "";
        return peek() == '"' || peek() == '\'' ? readQuotedString() : readUnquotedString();
    }

    public boolean readBoolean() throws CommandSyntaxException {
        int start = cursor;
        String value = readString();
        if (value.equals("true")) return true;
        if (value.equals("false")) return false;
        cursor = start;
        throw error("true or false wanted");
    }
}
