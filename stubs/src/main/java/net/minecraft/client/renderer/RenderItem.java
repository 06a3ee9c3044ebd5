// Stand-in for Minecraft's net.minecraft.client.renderer.RenderItem: resolves item models; GUI item drawing is recorded.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ModelManager;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.client.model.ModelLoader;

public class RenderItem {
    public float field_77023_b;
    /** Host: copies of the stacks drawn into GUIs, in order. */
    public final List<ItemStack> renderedInGui = new ArrayList<>();
    private final ModelManager modelManager;

    public RenderItem(ModelManager modelManager) {
        this.modelManager = modelManager;
    }

    /** renderItemAndEffectIntoGUI: resolves the stack's model and records the stack. */
    public void func_180450_b(ItemStack stack, int x, int y) {
        if (!stack.func_190926_b()) {
            func_184393_a(stack, null, null);
            renderedInGui.add(stack.func_77946_l());
        }
    }

    /** renderItemOverlayIntoGUI: the count (or the given text) at the slot's lower right. */
    public void func_180453_a(FontRenderer font, ItemStack stack, int x, int y, String text) {
        if (stack.func_190926_b() || stack.func_190916_E() == 1 && text == null) {
            return;
        }
        // The game also draws the durability bar and cooldown here; this stub draws only the text.
        String s = text == null ? String.valueOf(stack.func_190916_E()) : text;
        font.func_175063_a(s, x + 17 - font.func_78256_a(s), y + 9, 0xFFFFFF);
    }

    /** getItemModelWithOverrides: the model for the stack's item and metadata, through its overrides. */
    public IBakedModel func_184393_a(ItemStack stack, World world, EntityLivingBase entity) {
        IBakedModel model = modelManager.func_174953_a(ModelLoader.getModelLocation(stack));
        return model.func_188617_f().handleItemState(model, stack, world, entity);
    }
}
