// Stand-in for Minecraft's net.minecraft.item.ItemStack: item, count, metadata (damage) and NBT tag.
package net.minecraft.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ResourceLocation;

public final class ItemStack {
    public static final ItemStack field_190927_a = new ItemStack((Item) null);

    private final Item item;
    private int stackSize;
    private int itemDamage;
    private NBTTagCompound stackTagCompound;

    public ItemStack(Block block) {
        this(block, 1);
    }

    public ItemStack(Block block, int count) {
        this(block, count, 0);
    }

    public ItemStack(Block block, int count, int meta) {
        this(Item.func_150898_a(block), count, meta);
    }

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this(item, count, 0);
    }

    public ItemStack(Item item, int count, int meta) {
        this.item = item;
        this.stackSize = count;
        this.itemDamage = Math.max(0, meta);
    }

    /** Reads a stack written by func_77955_b; an unknown id gives an empty stack. */
    public ItemStack(NBTTagCompound tag) {
        this(Item.func_111206_d(tag.func_74779_i("id")), tag.func_74771_c("Count"), tag.func_74765_d("Damage"));
        if (tag.func_150297_b("tag", 10)) {
            stackTagCompound = tag.func_74775_l("tag").func_74737_b();
        }
    }

    /**
     * Vanilla isEmpty also treats damage below -32768 or above 65535 as empty. This stub checks
     * only the stack, the item and the count.
     */
    public boolean func_190926_b() {
        return this == field_190927_a || item == null || item == Items.field_190931_a || stackSize <= 0;
    }

    public Item func_77973_b() {
        return func_190926_b() ? Items.field_190931_a : item;
    }

    public int func_190916_E() {
        return func_190926_b() ? 0 : stackSize;
    }

    public void func_190920_e(int count) {
        this.stackSize = count;
    }

    public void func_190917_f(int n) {
        func_190920_e(stackSize + n);
    }

    public void func_190918_g(int n) {
        func_190917_f(-n);
    }

    /** splitStack: takes up to n items off into a new stack */
    public ItemStack func_77979_a(int n) {
        int taken = Math.min(n, func_190916_E());
        ItemStack split = func_77946_l();
        split.func_190920_e(taken);
        func_190918_g(taken);
        return split;
    }

    public int func_77960_j() {
        return itemDamage;
    }

    public int func_77952_i() {
        return itemDamage;
    }

    public void func_77964_b(int damage) {
        this.itemDamage = Math.max(0, damage);
    }

    public int func_77958_k() {
        return func_77973_b().func_77612_l();
    }

    public boolean func_77984_f() {
        return !func_190926_b() && item.func_77645_m()
                && (stackTagCompound == null || !stackTagCompound.func_74767_n("Unbreakable"));
    }

    public boolean func_77951_h() {
        return func_77984_f() && itemDamage > 0;
    }

    /** Adds durability damage (not for creative players); past the maximum the stack loses one item. */
    public void func_77972_a(int amount, EntityLivingBase entity) {
        if (!func_77984_f() || entity instanceof EntityPlayer && ((EntityPlayer) entity).field_71075_bZ.field_75098_d) {
            return;
        }
        // The amount is added as is. Vanilla first rolls the Unbreaking enchantment, which may
        // skip the damage, and when the item breaks it also shows the break effect and counts the
        // break statistic.
        itemDamage += amount;
        if (itemDamage > func_77958_k()) {
            func_190918_g(1);
            itemDamage = 0;
        }
    }

    public int func_77976_d() {
        return func_77973_b().getItemStackLimit(this);
    }

    /** isStackable */
    public boolean func_77985_e() {
        return func_77976_d() > 1 && !func_77951_h();
    }

    public boolean func_77942_o() {
        return !func_190926_b() && stackTagCompound != null;
    }

    public NBTTagCompound func_77978_p() {
        return stackTagCompound;
    }

    public void func_77982_d(NBTTagCompound tag) {
        this.stackTagCompound = tag;
    }

    public void func_77983_a(String key, NBTBase value) {
        if (stackTagCompound == null) {
            stackTagCompound = new NBTTagCompound();
        }
        stackTagCompound.func_74782_a(key, value);
    }

    /** getSubCompound (null if absent) */
    public NBTTagCompound func_179543_a(String key) {
        return stackTagCompound != null && stackTagCompound.func_150297_b(key, 10) ? stackTagCompound.func_74775_l(key) : null;
    }

    public void func_190919_e(String key) {
        if (stackTagCompound != null && stackTagCompound.func_74764_b(key)) {
            stackTagCompound.func_82580_o(key);
            if (stackTagCompound.func_82582_d()) {
                stackTagCompound = null;
            }
        }
    }

    /** Writes id (registry name), Count, Damage and tag. */
    public NBTTagCompound func_77955_b(NBTTagCompound tag) {
        ResourceLocation name = Item.field_150901_e.func_177774_c(func_77973_b());
        tag.func_74778_a("id", name == null ? "minecraft:air" : name.toString());
        tag.func_74774_a("Count", (byte) func_190916_E());
        tag.func_74777_a("Damage", (short) itemDamage);
        if (stackTagCompound != null) {
            tag.func_74782_a("tag", stackTagCompound.func_74737_b());
        }
        return tag;
    }

    public ItemStack func_77946_l() {
        if (func_190926_b()) {
            return field_190927_a;
        }
        ItemStack copy = new ItemStack(item, stackSize, itemDamage);
        if (stackTagCompound != null) {
            copy.stackTagCompound = stackTagCompound.func_74737_b();
        }
        return copy;
    }

    /** isItemEqual: same item and metadata */
    public boolean func_77969_a(ItemStack other) {
        return !other.func_190926_b() && item == other.item && itemDamage == other.itemDamage;
    }

    public static boolean func_179545_c(ItemStack a, ItemStack b) {
        return a == b || !a.func_190926_b() && !b.func_190926_b() && a.func_77969_a(b);
    }

    public static boolean func_77970_a(ItemStack a, ItemStack b) {
        if (a.func_190926_b() || b.func_190926_b()) {
            return a.func_190926_b() && b.func_190926_b();
        }
        if (a.stackTagCompound == null) {
            return b.stackTagCompound == null;
        }
        return a.stackTagCompound.equals(b.stackTagCompound);
    }

    /** areItemStacksEqual: item, metadata, count and tag */
    public static boolean func_77989_b(ItemStack a, ItemStack b) {
        if (a.func_190926_b() || b.func_190926_b()) {
            return a.func_190926_b() && b.func_190926_b();
        }
        return a.stackSize == b.stackSize && func_179545_c(a, b) && func_77970_a(a, b);
    }

    /** The custom name (display.Name) or the item's name for this stack. */
    public String func_82833_r() {
        NBTTagCompound display = func_179543_a("display");
        // Vanilla also reads a display.LocName string and translates it. This stub knows only
        // Name.
        if (display != null && display.func_150297_b("Name", 8)) {
            return display.func_74779_i("Name");
        }
        return func_77973_b().func_77653_i(this);
    }

    /** The display name, then the item's own lines (addInformation). */
    public List<String> func_82840_a(EntityPlayer player, ITooltipFlag flag) {
        // Only the name and the item's addInformation lines are produced. Vanilla adds rarity
        // colour, enchantments, lore, attribute modifiers and durability in advanced mode, and
        // Forge fires ItemTooltipEvent.
        List<String> lines = new ArrayList<>();
        lines.add(func_82833_r());
        func_77973_b().func_77624_a(this, player == null ? null : player.field_70170_p, lines, flag);
        return lines;
    }

    /** getEnchantmentTagList */
    public NBTTagList func_77986_q() {
        return stackTagCompound != null ? stackTagCompound.func_150295_c("ench", 10) : new NBTTagList();
    }

    /** isItemEnchanted */
    public boolean func_77948_v() {
        return stackTagCompound != null && stackTagCompound.func_150297_b("ench", 9)
                && !stackTagCompound.func_150295_c("ench", 10).func_82582_d();
    }

    @Override
    public String toString() {
        return func_190916_E() + "x" + func_77973_b().func_77658_a() + "@" + itemDamage;
    }
}
