// Stand-in for Thaumcraft 6's thaumcraft.common.tiles.crafting.TileThaumatorium: crucible crafting machine.
// Catalysts sit in its one slot; it draws the current recipe's essentia through its faces and ejects each result.
package thaumcraft.common.tiles.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ITickable;

import thaumcraft.api.ThaumcraftApi;
import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.aspects.IAspectContainer;
import thaumcraft.api.aspects.IEssentiaTransport;
import thaumcraft.api.crafting.CrucibleRecipe;
import thaumcraft.api.crafting.IThaumcraftRecipe;
import thaumcraft.common.lib.utils.InventoryUtils;
import thaumcraft.common.tiles.TileThaumcraftInventory;

public class TileThaumatorium extends TileThaumcraftInventory
        implements IAspectContainer, IEssentiaTransport, ITickable {
    /** Essentia held for the current craft. */
    public AspectList essentia = new AspectList();
    /** The machine's recipe list (crucible recipe hashes), with each recipe's essentia and the player who set it. */
    public List<Integer> recipeHash = new ArrayList<>();
    public List<AspectList> recipeEssentia = new ArrayList<>();
    public List<String> recipePlayer = new ArrayList<>();
    public int maxRecipes = 1;
    /** Index into the recipe list of the craft in progress, -1 when idle. */
    public int currentCraft = -1;
    /** The aspect the machine is asking for, null when it needs none. */
    public Aspect currentSuction;
    /** The machine's front: results are ejected there and essentia is not taken in there. */
    public EnumFacing facing = EnumFacing.NORTH;
    private CrucibleRecipe currentRecipe;
    private int counter;

    public TileThaumatorium() {
        super(1);
    }

    /** Server: one step every 5 ticks. */
    @Override
    public void func_73660_a() {
        if (field_145850_b != null && !field_145850_b.field_72995_K && ++counter % 5 == 0) {
            step();
        }
    }

    /**
     * Idle with catalysts: picks the first listed recipe whose catalyst matches. Crafting: finishes one craft when the
     * essentia covers the recipe, otherwise asks for a missing aspect and fills.
     */
    private void step() {
        ItemStack catalyst = func_70301_a(0);
        if (currentCraft >= 0 && currentRecipe == null && currentCraft < recipeHash.size()) {
            currentRecipe = findRecipe(recipeHash.get(currentCraft));
        }
        if (currentCraft < 0 || currentRecipe == null || !currentRecipe.catalystMatches(catalyst)) {
            currentCraft = -1;
            currentSuction = null;
            for (int i = 0; i < recipeHash.size() && !catalyst.func_190926_b(); i++) {
                CrucibleRecipe recipe = findRecipe(recipeHash.get(i));
                if (recipe != null && recipe.catalystMatches(catalyst)) {
                    currentCraft = i;
                    currentRecipe = recipe;
                    func_70296_d();
                    return;
                }
            }
            return;
        }
        AspectList cost = currentRecipe.getAspects();
        for (Aspect aspect : cost.getAspects()) {
            if (essentia.getAmount(aspect) < cost.getAmount(aspect)) {
                currentSuction = aspect;
                fill();
                return;
            }
        }
        for (Aspect aspect : cost.getAspects()) {
            essentia.remove(aspect, cost.getAmount(aspect));
        }
        ItemStack left = catalyst.func_77946_l();
        left.func_190918_g(1);
        func_70299_a(0, left.func_190926_b() ? ItemStack.field_190927_a : left);
        currentCraft = -1;
        currentSuction = null;
        ItemStack result = currentRecipe.getRecipeOutput().func_77946_l();
        InventoryUtils.ejectStackAt(field_145850_b, field_174879_c, facing, result);
        syncTile(false);
    }

    private static CrucibleRecipe findRecipe(int hash) {
        for (IThaumcraftRecipe recipe : ThaumcraftApi.getCraftingRecipes().values()) {
            if (recipe instanceof CrucibleRecipe && ((CrucibleRecipe) recipe).hash == hash) {
                return (CrucibleRecipe) recipe;
            }
        }
        return null;
    }

    /** Takes one unit of the asked-for aspect from a neighbouring transport that offers it with less suction. */
    public void fill() {
        for (EnumFacing face : EnumFacing.values()) {
            TileEntity tile = field_145850_b.func_175625_s(field_174879_c.func_177972_a(face));
            if (currentSuction == null || !canInputFrom(face) || !(tile instanceof IEssentiaTransport)) {
                continue;
            }
            IEssentiaTransport source = (IEssentiaTransport) tile;
            EnumFacing from = face.func_176734_d();
            if (source.canOutputTo(from) && source.getEssentiaType(from) == currentSuction
                    && source.getSuctionAmount(from) < getSuctionAmount(face)
                    && source.takeEssentia(currentSuction, 1, from) == 1) {
                int refused = addToContainer(currentSuction, 1);
                if (refused > 0) {
                    source.addEssentia(currentSuction, refused, from);
                }
                return;
            }
        }
    }

    private int needed(Aspect aspect) {
        return currentCraft < 0 || currentRecipe == null || aspect == null ? 0
                : currentRecipe.getAspects().getAmount(aspect) - essentia.getAmount(aspect);
    }

    @Override
    public int containerContains(Aspect aspect) {
        return essentia.getAmount(aspect);
    }

    @Override
    public boolean doesContainerAccept(Aspect aspect) {
        return needed(aspect) > 0;
    }

    /** Keeps what the current recipe still needs of the aspect; returns the rest. */
    @Override
    public int addToContainer(Aspect aspect, int amount) {
        int accepted = Math.max(0, Math.min(needed(aspect), amount));
        if (accepted > 0) {
            essentia.add(aspect, accepted);
            func_70296_d();
            syncTile(false);
        }
        return amount - accepted;
    }

    @Override
    public boolean takeFromContainer(Aspect aspect, int amount) {
        return false;
    }

    @Override
    public boolean isConnectable(EnumFacing face) {
        return face != facing && face != EnumFacing.UP;
    }

    @Override
    public boolean canInputFrom(EnumFacing face) {
        return face != facing && face != EnumFacing.UP;
    }

    @Override
    public boolean canOutputTo(EnumFacing face) {
        return false;
    }

    @Override
    public void setSuction(Aspect aspect, int amount) {
    }

    @Override
    public Aspect getSuctionType(EnumFacing face) {
        return currentSuction;
    }

    @Override
    public int getSuctionAmount(EnumFacing face) {
        return currentSuction == null ? 0 : 128;
    }

    @Override
    public int takeEssentia(Aspect aspect, int amount, EnumFacing face) {
        return 0;
    }

    @Override
    public int addEssentia(Aspect aspect, int amount, EnumFacing face) {
        return amount - addToContainer(aspect, amount);
    }

    @Override
    public Aspect getEssentiaType(EnumFacing face) {
        return null;
    }

    @Override
    public int getEssentiaAmount(EnumFacing face) {
        return 0;
    }

    @Override
    public int getMinimumSuction() {
        return 0;
    }

    @Override
    public void readSyncNBT(NBTTagCompound nbt) {
        super.readSyncNBT(nbt);
        essentia = new AspectList();
        essentia.readFromNBT(nbt.func_74775_l("Essentia"));
        currentCraft = nbt.func_74764_b("CurrentCraft") ? nbt.func_74762_e("CurrentCraft") : -1;
        currentRecipe = null;
        maxRecipes = Math.max(1, nbt.func_74762_e("MaxRecipes"));
        recipeHash.clear();
        recipeEssentia.clear();
        recipePlayer.clear();
        NBTTagList list = nbt.func_150295_c("Recipes", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound entry = list.func_150305_b(i);
            AspectList aspects = new AspectList();
            aspects.readFromNBT(entry);
            recipeHash.add(entry.func_74762_e("hash"));
            recipeEssentia.add(aspects);
            recipePlayer.add(entry.func_74779_i("player"));
        }
    }

    @Override
    public NBTTagCompound writeSyncNBT(NBTTagCompound nbt) {
        super.writeSyncNBT(nbt);
        NBTTagCompound held = new NBTTagCompound();
        essentia.writeToNBT(held);
        nbt.func_74782_a("Essentia", held);
        nbt.func_74768_a("CurrentCraft", currentCraft);
        nbt.func_74768_a("MaxRecipes", maxRecipes);
        NBTTagList list = new NBTTagList();
        for (int i = 0; i < recipeHash.size(); i++) {
            NBTTagCompound entry = new NBTTagCompound();
            entry.func_74768_a("hash", recipeHash.get(i));
            if (i < recipeEssentia.size()) {
                recipeEssentia.get(i).writeToNBT(entry);
            }
            entry.func_74778_a("player", i < recipePlayer.size() ? recipePlayer.get(i) : "");
            list.func_74742_a(entry);
        }
        nbt.func_74782_a("Recipes", list);
        return nbt;
    }
}
