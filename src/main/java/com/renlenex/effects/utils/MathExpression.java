/*
 * Recursive-descent parser: sum handles + and -, product handles * and /, and factor handles
 * signs, parentheses and number literals. All three share the cursor pos over the stripped text.
 */
package com.renlenex.effects.utils;

/**
 * Evaluates arithmetic formulas such as "5000*4+100": numbers, + - * /, unary minus and
 * parentheses, with the usual precedence.
 */
public final class MathExpression {
    private final String text;
    private int pos;

    private MathExpression(String text) {
        // Spaces are stripped first, so positions in error messages count characters of the
        // stripped text.
        this.text = text.replace(" ", "");
    }

    public static double eval(String expression) {
        MathExpression parser = new MathExpression(expression);
        double value = parser.sum();
        // Leftover input means the parse stopped early, so "2)3" throws on ')'.
        if (parser.pos != parser.text.length())
            throw new IllegalArgumentException("unexpected '" + parser.text.charAt(parser.pos) + "' in " + expression);
        return value;
    }

    private boolean take(char c) {
        if (pos < text.length() && text.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    /**
     * The loop folds from left to right: "8-2-1" is (8-2)-1 = 5.
     */
    private double sum() {
        double value = product();
        while (true) {
            if (take('+')) value += product();
            else if (take('-')) value -= product();
            else return value;
        }
    }

    /**
     * Because sum calls product, * and / bind tighter: "5000*4+100" gives 20000 first, then 20100.
     * Division by zero is not checked, so "1/0" gives Infinity.
     */
    private double product() {
        double value = factor();
        while (true) {
            if (take('*')) value *= factor();
            else if (take('/')) value /= factor();
            else return value;
        }
    }

    private double factor() {
        // Signs recurse, so "--3" is 3 and "-2*3" is (-2)*3.
        if (take('-')) return -factor();
        if (take('+')) return factor();
        if (take('(')) {
            double value = sum();
            if (!take(')')) throw new IllegalArgumentException("missing ')' in " + text);
            return value;
        }
        // Only digits and dots are scanned. "1e5" stops at 'e', which eval then reports, while
        // "1.2.3" passes the scan and parseDouble throws NumberFormatException.
        int start = pos;
        while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) pos++;
        // An empty expression or a dangling operator such as "3+" throws here.
        if (start == pos) throw new IllegalArgumentException("number expected at " + start + " in " + text);
        return Double.parseDouble(text.substring(start, pos));
    }
}
