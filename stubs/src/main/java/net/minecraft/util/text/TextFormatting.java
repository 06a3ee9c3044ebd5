// Stand-in for Minecraft's net.minecraft.util.text.TextFormatting: the section-sign colour codes the mod uses.
package net.minecraft.util.text;

/**
 * Only ten colours; Minecraft's enum has all sixteen plus the styles.
 */
public enum TextFormatting {
    DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'), DARK_GRAY('8'), AQUA('b'),
    LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f');

    private final String code;

    TextFormatting(char c) {
        this.code = "\u00a7" + c;
    }

    @Override
    public String toString() {
        return code;
    }
}
