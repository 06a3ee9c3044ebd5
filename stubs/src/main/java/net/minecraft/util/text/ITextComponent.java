// Stand-in for Minecraft's net.minecraft.util.text.ITextComponent: a chat message.
package net.minecraft.util.text;

public interface ITextComponent {
    /** getUnformattedText: the full text, translated */
    String func_150260_c();
}
