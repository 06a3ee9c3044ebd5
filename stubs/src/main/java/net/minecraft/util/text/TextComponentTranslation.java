// Stand-in for Minecraft's net.minecraft.util.text.TextComponentTranslation: a chat text translated from the lang files.
package net.minecraft.util.text;

import net.minecraft.util.text.translation.I18n;

public class TextComponentTranslation implements ITextComponent {
    private final String key;
    private final Object[] formatArgs;

    public TextComponentTranslation(String key, Object... args) {
        this.key = key;
        this.formatArgs = args;
    }

    /** The translation of the key formatted with the arguments (components give their own text). */
    @Override
    public String func_150260_c() {
        Object[] args = new Object[formatArgs.length];
        for (int i = 0; i < args.length; i++) {
            args[i] = formatArgs[i] instanceof ITextComponent ? ((ITextComponent) formatArgs[i]).func_150260_c() : formatArgs[i];
        }
        return I18n.func_74837_a(key, args);
    }

    @Override
    public String toString() {
        return func_150260_c();
    }
}
