// Stand-in for Minecraft's net.minecraft.client.gui.FontRenderer: records what is drawn; every character is 6 pixels wide.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class FontRenderer {
    /** Host: every string drawn, in order. */
    public final List<Drawn> drawn = new ArrayList<>();

    /** Host: one drawn string with its position and colour. */
    public static final class Drawn {
        public final String text;
        public final int x;
        public final int y;
        public final int color;
        public final boolean shadow;

        Drawn(String text, int x, int y, int color, boolean shadow) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.color = color;
            this.shadow = shadow;
        }

        @Override
        public String toString() {
            return text + " @" + x + "," + y + " #" + Integer.toHexString(color);
        }
    }

    /** Host: the drawn texts, in order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (Drawn d : drawn) {
            out.add(d.text);
        }
        return out;
    }

    public int func_78276_b(String text, int x, int y, int color) {
        return draw(text, x, y, color, false);
    }

    public int func_175063_a(String text, float x, float y, int color) {
        return draw(text, (int) x, (int) y, color, true);
    }

    private int draw(String text, int x, int y, int color, boolean shadow) {
        if (text == null) {
            return 0;
        }
        drawn.add(new Drawn(text, x, y, color, shadow));
        return x + func_78256_a(text) + (shadow ? 1 : 0);
    }

    /** Width in pixels: 6 per character; formatting codes (section sign + code) take none. */
    public int func_78256_a(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7' && i + 1 < text.length()) {
                i++;
            } else {
                // Bold text gets no extra width here, unlike Minecraft, which adds one pixel for
                // each character drawn bold.
                width += 6;
            }
        }
        return width;
    }

    /** The longest start of the text that fits the width. */
    public String func_78269_a(String text, int width) {
        int used = 0;
        int i = 0;
        while (i < text.length()) {
            if (text.charAt(i) == '\u00a7' && i + 1 < text.length()) {
                i += 2;
                continue;
            }
            if (used + 6 > width) {
                break;
            }
            used += 6;
            i++;
        }
        return text.substring(0, i);
    }

    /** Word-wraps the text to the width; a line keeps the colour and style codes in effect at the end of the one before. */
    public List<String> func_78271_c(String text, int width) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ", -1)) {
                String candidate = line.isEmpty() ? word : line + " " + word;
                if (func_78256_a(candidate) <= width) {
                    line = candidate;
                    continue;
                }
                if (!line.isEmpty()) {
                    lines.add(line);
                    word = formatOf(line) + word;
                }
                while (func_78256_a(word) > width) {
                    String head = func_78269_a(word, width);
                    if (func_78256_a(head) == 0) {
                        break;
                    }
                    lines.add(head);
                    word = formatOf(head) + word.substring(head.length());
                }
                line = word;
            }
            lines.add(line);
        }
        return lines;
    }

    private static String formatOf(String text) {
        String format = "";
        for (int i = 0; i + 1 < text.length(); i++) {
            if (text.charAt(i) != '\u00a7') {
                continue;
            }
            char code = Character.toLowerCase(text.charAt(++i));
            if (code >= '0' && code <= '9' || code >= 'a' && code <= 'f' || code == 'r') {
                // A reset code clears the carried format here, whereas Minecraft appends it after
                // the codes before it; codes are also lowercased here, unlike Minecraft, which
                // keeps their case.
                format = code == 'r' ? "" : "\u00a7" + code;
            } else if (code >= 'k' && code <= 'o') {
                format += "\u00a7" + code;
            }
        }
        return format;
    }
}
