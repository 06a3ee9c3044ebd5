// Stand-in for Thaumcraft 6's thaumcraft.common.tiles.crafting.TileInfusionMatrix: runs an infusion over the pedestals
// around it (central pedestal two blocks below), drawing essentia from sources within 12 blocks.
package thaumcraft.common.tiles.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ITickable;

import thaumcraft.api.ThaumcraftInvHelper;
import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.crafting.InfusionRecipe;
import thaumcraft.common.lib.crafting.ThaumcraftCraftingManager;
import thaumcraft.common.lib.events.EssentiaHandler;
import thaumcraft.common.tiles.TileThaumcraft;

public class TileInfusionMatrix extends TileThaumcraft implements ITickable {
    /** Ticks between two infusion steps (one essentia unit or one ingredient each). */
    private static final int STEP_TICKS = 5;

    public boolean active;
    public boolean crafting;
    /** Component items still to be taken off the pedestals. */
    private List<ItemStack> recipeIngredients = new ArrayList<>();
    /** Essentia still to be drawn. */
    private AspectList recipeEssentia = new AspectList();
    private ItemStack recipeCentral = ItemStack.field_190927_a;
    private ItemStack recipeOutput = ItemStack.field_190927_a;
    private int count;

    public boolean validLocation() {
        return field_145850_b != null
                && field_145850_b.func_175625_s(field_174879_c.func_177979_c(2)) instanceof TilePedestal;
    }

    /** The essentia the running infusion still needs (the live list). */
    public AspectList getAspects() {
        return recipeEssentia;
    }

    /** Starts the infusion when the matrix is active and the pedestal items match a recipe the player knows. */
    public void craftingStart(EntityPlayer player) {
        if (field_145850_b == null || field_145850_b.field_72995_K || crafting || !active || !validLocation()) {
            return;
        }
        ItemStack central = centralPedestal().func_70301_a(0);
        if (central.func_190926_b()) {
            return;
        }
        List<ItemStack> components = new ArrayList<>();
        for (TilePedestal pedestal : pedestals()) {
            if (!pedestal.func_70301_a(0).func_190926_b()) {
                components.add(one(pedestal.func_70301_a(0)));
            }
        }
        InfusionRecipe recipe = ThaumcraftCraftingManager.findMatchingInfusionRecipe(components, central, player);
        if (recipe == null) {
            return;
        }
        ItemStack output = result(recipe.getRecipeOutput(player, central, components), central);
        if (output.func_190926_b()) {
            return;
        }
        recipeIngredients = components;
        recipeEssentia = recipe.getAspects(player, central, components).copy();
        recipeCentral = one(central);
        recipeOutput = output;
        crafting = true;
        count = 0;
        func_70296_d();
        syncTile(false);
    }

    /** Server: every STEP_TICKS draws one unit of essentia, then takes one ingredient; when both are done, finishes. */
    @Override
    public void func_73660_a() {
        if (field_145850_b == null || field_145850_b.field_72995_K || !crafting || ++count % STEP_TICKS != 0) {
            return;
        }
        if (recipeEssentia.visSize() > 0) {
            for (Aspect aspect : recipeEssentia.getAspects()) {
                if (EssentiaHandler.drainEssentia(this, aspect, null, 12, 0)) {
                    recipeEssentia.remove(aspect, 1);
                    func_70296_d();
                    syncTile(false);
                    return;
                }
            }
            return;
        }
        if (!recipeIngredients.isEmpty()) {
            takeIngredient();
            return;
        }
        craftingFinish();
    }

    private void takeIngredient() {
        for (TilePedestal pedestal : pedestals()) {
            ItemStack stack = pedestal.func_70301_a(0);
            for (int i = 0; i < recipeIngredients.size(); i++) {
                if (ThaumcraftInvHelper.areItemStacksEqualForCrafting(stack, recipeIngredients.get(i))) {
                    ItemStack left = stack.func_77946_l();
                    left.func_190918_g(1);
                    pedestal.func_70299_a(0, left.func_190926_b() ? ItemStack.field_190927_a : left);
                    pedestal.syncTile(false);
                    recipeIngredients.remove(i);
                    func_70296_d();
                    return;
                }
            }
        }
    }

    /** The output replaces the central item, which must still be the one the infusion started with. */
    private void craftingFinish() {
        crafting = false;
        TilePedestal central = centralPedestal();
        if (central != null
                && ThaumcraftInvHelper.areItemStacksEqualForCrafting(central.func_70301_a(0), recipeCentral)) {
            central.func_70299_a(0, recipeOutput.func_77946_l());
            central.syncTile(false);
        }
        recipeCentral = ItemStack.field_190927_a;
        recipeOutput = ItemStack.field_190927_a;
        func_70296_d();
        syncTile(false);
    }

    private TilePedestal centralPedestal() {
        TileEntity tile = field_145850_b.func_175625_s(field_174879_c.func_177979_c(2));
        return tile instanceof TilePedestal ? (TilePedestal) tile : null;
    }

    /** Pedestals within 8 blocks across and 3 below to 7 above, outside the matrix's own column. */
    private List<TilePedestal> pedestals() {
        List<TilePedestal> result = new ArrayList<>();
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) {
                if (x == 0 && z == 0) {
                    continue;
                }
                for (int y = -3; y <= 7; y++) {
                    TileEntity tile = field_145850_b.func_175625_s(field_174879_c.func_177982_a(x, y, z));
                    if (tile instanceof TilePedestal) {
                        result.add((TilePedestal) tile);
                    }
                }
            }
        }
        return result;
    }

    /**
     * The item an infusion output gives for this central item: an ItemStack (taking over the central's wear when it is
     * damageable), a central copy with an NBT key set ({key, NBTBase}), or with an enchantment one level higher.
     */
    private static ItemStack result(Object output, ItemStack central) {
        if (output instanceof ItemStack) {
            ItemStack result = ((ItemStack) output).func_77946_l();
            if (central.func_77984_f() && central.func_77951_h() && result.func_77984_f() && !result.func_77951_h()) {
                float ratio = central.func_77952_i() / (float) central.func_77958_k();
                result.func_77964_b((int) (result.func_77958_k() * ratio));
            }
            return result;
        }
        if (output instanceof Object[] && ((Object[]) output).length >= 2 && ((Object[]) output)[0] instanceof String
                && ((Object[]) output)[1] instanceof NBTBase) {
            ItemStack result = one(central);
            result.func_77983_a((String) ((Object[]) output)[0], ((NBTBase) ((Object[]) output)[1]).func_74737_b());
            return result;
        }
        if (output instanceof Enchantment) {
            ItemStack result = one(central);
            Map<Enchantment, Integer> enchantments = EnchantmentHelper.func_82781_a(result);
            enchantments.put((Enchantment) output, EnchantmentHelper.func_77506_a((Enchantment) output, result) + 1);
            EnchantmentHelper.func_82782_a(enchantments, result);
            return result;
        }
        return ItemStack.field_190927_a;
    }

    private static ItemStack one(ItemStack stack) {
        ItemStack copy = stack.func_77946_l();
        copy.func_190920_e(1);
        return copy;
    }

    @Override
    public void readSyncNBT(NBTTagCompound nbt) {
        active = nbt.func_74767_n("active");
        crafting = nbt.func_74767_n("crafting");
        recipeEssentia = new AspectList();
        recipeEssentia.readFromNBT(nbt.func_74775_l("essentia"));
    }

    @Override
    public NBTTagCompound writeSyncNBT(NBTTagCompound nbt) {
        nbt.func_74757_a("active", active);
        nbt.func_74757_a("crafting", crafting);
        NBTTagCompound essentia = new NBTTagCompound();
        recipeEssentia.writeToNBT(essentia);
        nbt.func_74782_a("essentia", essentia);
        return nbt;
    }
}
