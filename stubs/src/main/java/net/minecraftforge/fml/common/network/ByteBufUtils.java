// Stand-in for Forge's net.minecraftforge.fml.common.network.ByteBufUtils: strings, NBT and item stacks on a ByteBuf.
package net.minecraftforge.fml.common.network;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;

public class ByteBufUtils {
    /**
     * Forge's writeVarInt also takes a maxSize of 1 to 5 bytes and rejects a longer value; this
     * stub has no limit.
     */
    public static void writeVarInt(ByteBuf to, int value) {
        while ((value & ~0x7F) != 0) {
            to.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        to.writeByte(value);
    }

    /**
     * Forge's readVarInt takes a maxSize and throws once a varint runs longer; this keeps reading
     * until a byte lacks the high bit.
     */
    public static int readVarInt(ByteBuf from) {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = from.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    /** varint byte length, then UTF-8 bytes */
    public static void writeUTF8String(ByteBuf to, String string) {
        // Forge rejects a string too long for its length prefix; this stub writes any length.
        byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        writeVarInt(to, bytes.length);
        to.writeBytes(bytes);
    }

    public static String readUTF8String(ByteBuf from) {
        byte[] bytes = new byte[readVarInt(from)];
        from.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** A 0 byte for null, else the compound in NBT's binary form. */
    public static void writeTag(ByteBuf to, NBTTagCompound tag) {
        if (tag == null) {
            to.writeByte(0);
            return;
        }
        try {
            CompressedStreamTools.func_74800_a(tag, new ByteBufOutputStream(to));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static NBTTagCompound readTag(ByteBuf from) {
        if (from.getByte(from.readerIndex()) == 0) {
            from.readByte();
            return null;
        }
        try {
            return CompressedStreamTools.func_74794_a(new ByteBufInputStream(from));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Item id short (-1 for empty), count byte, metadata short, tag. */
    public static void writeItemStack(ByteBuf to, ItemStack stack) {
        if (stack.func_190926_b()) {
            to.writeShort(-1);
            return;
        }
        to.writeShort(Item.func_150891_b(stack.func_77973_b()));
        to.writeByte(stack.func_190916_E());
        to.writeShort(stack.func_77960_j());
        writeTag(to, stack.func_77978_p());
    }

    public static ItemStack readItemStack(ByteBuf from) {
        int id = from.readShort();
        if (id < 0) {
            return ItemStack.field_190927_a;
        }
        ItemStack stack = new ItemStack(Item.func_150899_d(id), from.readByte(), from.readShort());
        stack.func_77982_d(readTag(from));
        return stack;
    }
}
