/*
 * Drives the client screen of a crafting block that lists crucible recipes for the item in the
 * container's slot 0, lets the player page through and pick one, and asks the server to start it.
 * Each frame, the render method rebuilds the visible recipe list from the slot, clamps `page` and
 * `selected` to it, and draws the grid, the chosen or running output, its aspect cost and any
 * queued work. Button clicks and grid clicks only change `page` and `selected` or send a network
 * message; the running state is read from the tile.
 */
package dev.zenlezo.appliedthaumaturgy.client.gui;

import dev.zenlezo.appliedthaumaturgy.common.container.ContainerMeThaumicAssembler;
import dev.zenlezo.appliedthaumaturgy.common.network.MessageAssemblerAction;
import dev.zenlezo.appliedthaumaturgy.common.network.NetworkHandler;
import dev.zenlezo.appliedthaumaturgy.common.tile.TileMeThaumicAssembler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.capabilities.ThaumcraftCapabilities;
import thaumcraft.api.crafting.CrucibleRecipe;

public final class GuiMeThaumicAssembler extends GuiContainer {
    private static final int OBSIDIAN = -15067875;
    private static final int BRASS = -9022170;
    private static final int BRASS_LIGHT = -3693993;
    private static final int PARCHMENT = -1714777;
    private static final int PARCHMENT_DARK = -3889299;
    private static final int AETHER = -13011334;
    private static final int ONLINE = -10962788;
    private static final int OFFLINE = -6668747;

    /**
     * Matches the grid's two rows of four cells, so a local index maps to column index % 4 and row
     * index / 4.
     */
    private static final int RECIPES_PER_PAGE = 8;

    private final InventoryPlayer playerInventory;
    private final TileMeThaumicAssembler tile;
    /**
     * Zero-based page index; clamped to the last page on every render, so a shrinking list never
     * leaves it out of range.
     */
    private int page;
    /**
     * Index within the current page (0 to 7), not within the whole list; the recipe is at page * 8
     * + selected.
     */
    private int selected;

    public GuiMeThaumicAssembler(InventoryPlayer playerInventory, TileMeThaumicAssembler tile) {
        super(new ContainerMeThaumicAssembler(playerInventory, tile));
        this.playerInventory = playerInventory;
        this.tile = tile;
        // These two values are used as the background's width and height when the frame is drawn
        // and when the right-hand corner rune is placed.
        field_146999_f = 232;
        field_147000_g = 218;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // Clearing first keeps a repeated init from stacking duplicate buttons; the add order also
        // matters, since the render method fetches the buttons by index 0, 1 and 2.
        field_146292_n.clear();
        field_146292_n.add(new RunicPageButton(0, field_147003_i + 59, field_147009_r + 93, false));
        field_146292_n.add(new RunicPageButton(1, field_147003_i + 140, field_147009_r + 93, true));
        field_146292_n.add(new RunicStartButton(2, field_147003_i + 190, field_147009_r + 92));
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        // The page count is recomputed from the current slot contents, so a click reflects the
        // latest recipe list. Paging resets the selection to the first cell of the new page.
        int pages = pageCount();
        if (button.field_146127_k == 0 && page > 0) {
            page--;
            selected = 0;
        } else if (button.field_146127_k == 1 && page + 1 < pages) {
            page++;
            selected = 0;
        } else if (button.field_146127_k == 2) {
            // The request carries the tile's position and the chosen output stack. Nothing is sent
            // when no recipe sits at the selected index.
            CrucibleRecipe recipe = selectedRecipe();
            if (recipe != null) {
                NetworkHandler.CHANNEL.sendToServer(new MessageAssemblerAction(tile.func_174877_v(), recipe.getRecipeOutput()));
            }
        }
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        int left = field_147003_i;
        int top = field_147009_r;

        // Three nested layers, each inset by 2 pixels, form the obsidian edge, brass rim and
        // parchment gradient.
        func_73734_a(left, top, left + field_146999_f, top + field_147000_g, OBSIDIAN);
        func_73734_a(left + 2, top + 2, left + field_146999_f - 2, top + field_147000_g - 2, BRASS);
        func_73733_a(left + 4, top + 4, left + field_146999_f - 4, top + field_147000_g - 4, PARCHMENT, PARCHMENT_DARK);

        drawCornerRune(left + 9, top + 9, false);
        drawCornerRune(left + field_146999_f - 10, top + 9, true);
        drawNetworkRune(left + 214, top + 14, tile.isNetworkActive());

        panel(left + 9, top + 20, 214, 99);
        panel(left + 28, top + 125, 176, 87);

        slotFrame(left + 19, top + 43, BRASS_LIGHT);
        // Recipe cells start at x 58 and y 28, 24 pixels apart across and 28 down. The render and
        // hit-test methods use the same spacing.
        for (int row = 0; row < 2; row++) {
            for (int column = 0; column < 4; column++) {
                slotFrame(left + 58 + column * 24, top + 28 + row * 28, AETHER);
            }
        }
        slotFrame(left + 190, top + 43, BRASS_LIGHT);

        drawRunicFlow(left, top);
        drawPagePips(left + 85, top + 100, page, pageCount());

        // The inventory rows start at y 131, 18 pixels apart. The hotbar at 189 sits 4 pixels
        // below the third row's end at 185.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                inventorySlot(left + 34 + column * 18, top + 131 + row * 18);
            }
        }
        for (int column = 0; column < 9; column++) {
            inventorySlot(left + 34 + column * 18, top + 189);
        }

        // Animation time is the world's tick counter plus the partial tick, or just the partial
        // tick while no world is loaded.
        float time = (field_146297_k.field_71441_e == null ? 0.0F : field_146297_k.field_71441_e.func_82737_E()) + partialTicks;
        drawWorkingSigil(left + 199, top + 110, time, tile.isWorking());
        drawProgress(left + 177, top + 116, tile.getWorkProgress());
    }

    @Override
    protected void func_146979_b(int mouseX, int mouseY) {
        // Items, overlays and tooltips are all drawn in func_73863_a.
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Calling this before super puts the dimmed backdrop under the background, slots and
        // buttons.
        func_146276_q_();
        super.func_73863_a(mouseX, mouseY, partialTicks);

        List<CrucibleRecipe> recipes = visibleRecipes();
        // Ceiling division with a floor of one page. For example, 19 recipes give (19 + 7) / 8 = 3
        // pages; on page 2, start is 16 and visible is min(8, 3) = 3, so selected is clamped to
        // 0..2.
        int pages = Math.max(1, (recipes.size() + RECIPES_PER_PAGE - 1) / RECIPES_PER_PAGE);
        page = Math.max(0, Math.min(page, pages - 1));
        int start = page * RECIPES_PER_PAGE;
        int visible = Math.min(RECIPES_PER_PAGE, Math.max(0, recipes.size() - start));
        selected = visible <= 0 ? 0 : Math.max(0, Math.min(selected, visible - 1));

        for (int local = 0; local < visible; local++) {
            // Items are drawn one pixel inside each 18-pixel cell frame. Local index 5 gives
            // column 1, row 1, so x is left + 83 and y is top + 57.
            int x = field_147003_i + 59 + (local % 4) * 24;
            int y = field_147009_r + 29 + (local / 4) * 28;
            if (local == selected) {
                func_73734_a(x - 2, y - 2, x + 18, y + 18, -1462257827);
            }
            ItemStack output = recipes.get(start + local).getRecipeOutput();
            field_146296_j.func_180450_b(output, x, y);
            field_146296_j.func_180453_a(field_146289_q, output, x, y, null);
        }

        // An empty page yields no selected recipe, which leaves the start button disabled and the
        // result slot empty.
        CrucibleRecipe selectedRecipe = visible <= 0 ? null : recipes.get(start + selected);
        ItemStack activeOutput = tile.getCurrentOutput();
        // The tile's running output takes precedence over the selection. Only when nothing runs is
        // the selected recipe's output previewed.
        ItemStack shownOutput = !activeOutput.func_190926_b() ? activeOutput
                : selectedRecipe == null ? ItemStack.field_190927_a : selectedRecipe.getRecipeOutput();
        if (!shownOutput.func_190926_b()) {
            field_146296_j.func_180450_b(shownOutput, field_147003_i + 191, field_147009_r + 44);
            field_146296_j.func_180453_a(field_146289_q, shownOutput, field_147003_i + 191, field_147009_r + 44, null);
            // When the active output is empty, the shown output came from selectedRecipe, so
            // selectedRecipe is non-null here. The cost shown is the tile's required essentia
            // while a craft runs, else the recipe's aspects.
            drawAspectPrice(!activeOutput.func_190926_b() ? tile.getRequiredEssentia() : selectedRecipe.getAspects(), mouseX, mouseY);
        } else {
            drawEmptyResultRune(field_147003_i + 199, field_147009_r + 52);
        }
        drawQueuedOperation(mouseX, mouseY);
        func_191948_b(mouseX, mouseY);
        drawRecipeTooltip(recipes, start, visible, mouseX, mouseY);

        GuiButton startButton = field_146292_n.get(2);
        // Start needs a selected recipe, an active network, no crafts left in the queue and a
        // non-empty catalyst slot. super has already drawn the buttons, so these enabled flags
        // show on the next frame.
        startButton.field_146124_l = selectedRecipe != null && tile.isNetworkActive()
                && tile.getCraftsRemaining() <= 0 && !field_147002_h.func_75139_a(0).func_75211_c().func_190926_b();
        if (startButton.func_146115_a()) {
            func_146279_a(I18n.func_135052_a("gui.appliedthaumaturgy.thaumic_assembler.start"), mouseX, mouseY);
        }

        GuiButton previous = field_146292_n.get(0);
        GuiButton next = field_146292_n.get(1);
        previous.field_146124_l = page > 0;
        next.field_146124_l = page + 1 < pages;
    }

    private void drawQueuedOperation(int mouseX, int mouseY) {
        // Nothing is drawn unless crafts remain queued on the tile.
        int remaining = tile.getCraftsRemaining();
        if (remaining <= 0) {
            return;
        }
        ItemStack slotStack = field_147002_h.func_75139_a(0).func_75211_c();
        ItemStack queued = tile.getQueuedCatalystDisplay();
        // The queued catalyst is shown as a ghost in slot 0 only while the real slot is empty, so
        // it never overlaps a real stack. A count label appears only for more than one remaining
        // craft.
        if (slotStack.func_190926_b() && !queued.func_190926_b()) {
            field_146296_j.func_180450_b(queued, field_147003_i + 20, field_147009_r + 44);
            field_146296_j.func_180453_a(field_146289_q, queued, field_147003_i + 20, field_147009_r + 44,
                    remaining > 1 ? Integer.toString(remaining) : null);
            // This hover box matches the catalyst slot frame at 19, 43, which is 18 pixels square.
            if (mouseX >= field_147003_i + 19 && mouseX < field_147003_i + 37 && mouseY >= field_147009_r + 43 && mouseY < field_147009_r + 61) {
                func_146285_a(queued, mouseX, mouseY);
            }
        }
        String counter = Integer.toString(remaining);
        // The counter is right-aligned so its last character ends at x 170, whatever its width.
        field_146289_q.func_175063_a(counter, field_147003_i + 170 - field_146289_q.func_78256_a(counter), field_147009_r + 106,
                remaining > 1 ? -1916050 : ONLINE);
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        // A click on any grid cell is consumed here and never reaches super. A cell past the
        // page's last recipe is accepted, and the next render clamps the selection back in range.
        int local = recipeAt(mouseX, mouseY);
        if (local >= 0) {
            selected = local;
            return;
        }
        super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    private int pageCount() {
        int size = visibleRecipes().size();
        // Uses the same ceiling division as the render method. For example, 0 or 8 recipes give 1
        // page and 9 give 2.
        return Math.max(1, (size + RECIPES_PER_PAGE - 1) / RECIPES_PER_PAGE);
    }

    private List<CrucibleRecipe> visibleRecipes() {
        // The list comes from the stack in container slot 0 and is rebuilt on each call; this is
        // how inserting or removing a catalyst changes the grid.
        ItemStack sample = field_147002_h.func_75139_a(0).func_75211_c();
        List<CrucibleRecipe> recipes = new ArrayList<>();
        for (CrucibleRecipe recipe : TileMeThaumicAssembler.findRecipes(sample)) {
            String research = recipe.getResearch();
            // Recipes with a non-empty research key the player has not learned are hidden. Recipes
            // with no research key stay visible.
            if (research != null && !research.isEmpty()
                    && !ThaumcraftCapabilities.knowsResearch(playerInventory.field_70458_d, research)) {
                continue;
            }
            boolean duplicate = false;
            for (CrucibleRecipe existing : recipes) {
                // Two recipes count as duplicates when both ItemStack comparisons of their outputs
                // hold. The first one found is kept and later ones are dropped.
                if (ItemStack.func_179545_c(existing.getRecipeOutput(), recipe.getRecipeOutput())
                        && ItemStack.func_77970_a(existing.getRecipeOutput(), recipe.getRecipeOutput())) {
                    duplicate = true;
                    break;
                }
            }
            if (!duplicate) {
                recipes.add(recipe);
            }
        }
        // Sorting gives a stable order, so the page * 8 + selected index means the same recipe in
        // the render method, in selectedRecipe and on the next call.
        recipes.sort(Comparator.comparing(recipe -> recipe.getRecipeOutput().func_82833_r()));
        return recipes;
    }

    private CrucibleRecipe selectedRecipe() {
        List<CrucibleRecipe> recipes = visibleRecipes();
        int index = page * RECIPES_PER_PAGE + selected;
        // Bounds are checked because the selection can point past the list between a click and the
        // next clamp.
        return index >= 0 && index < recipes.size() ? recipes.get(index) : null;
    }

    private void drawAspectPrice(AspectList cost, int mouseX, int mouseY) {
        // A null cost is treated like a cost with no aspects, and nothing is drawn.
        Aspect[] aspects = cost == null ? null : cost.getAspectsSortedByName();
        if (aspects == null) {
            return;
        }
        // At most six aspects are shown, three per row, 17 pixels across and 18 down. For example,
        // index 4 lands at column 1, row 1, which is x + 193 and y + 88.
        for (int index = 0; index < aspects.length && index < 6; index++) {
            Aspect aspect = aspects[index];
            int x = field_147003_i + 176 + (index % 3) * 17;
            int y = field_147009_r + 70 + (index / 3) * 18;
            field_146297_k.func_110434_K().func_110577_a(aspect.getImage());
            // The colour is reset to opaque white before the textured draw, so earlier tinting
            // does not carry into the icon.
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
            func_146110_a(x, y, 0.0F, 0.0F, 14, 14, 16.0F, 16.0F);
            field_146289_q.func_78276_b(Integer.toString(cost.getAmount(aspect)), x + 10, y + 8, -13621990);
            // The tooltip hit area is 16 pixels square, slightly larger than the 14-pixel icon.
            if (mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16) {
                func_146279_a(aspect.getName(), mouseX, mouseY);
            }
        }
    }

    private void drawRecipeTooltip(List<CrucibleRecipe> recipes, int start, int visible, int mouseX, int mouseY) {
        int local = recipeAt(mouseX, mouseY);
        // recipeAt can return a cell beyond the page's recipes, so the visible bound keeps the
        // list lookup in range.
        if (local >= 0 && local < visible) {
            func_146285_a(recipes.get(start + local).getRecipeOutput(), mouseX, mouseY);
        }
    }

    private int recipeAt(int mouseX, int mouseY) {
        // All eight cells are tested whatever the page holds. The gaps between cells return -1, so
        // clicks there fall through to super.
        for (int local = 0; local < RECIPES_PER_PAGE; local++) {
            int x = field_147003_i + 58 + (local % 4) * 24;
            int y = field_147009_r + 28 + (local / 4) * 28;
            if (mouseX >= x && mouseX < x + 18 && mouseY >= y && mouseY < y + 18) {
                return local;
            }
        }
        return -1;
    }

    private void drawRunicFlow(int left, int top) {
        int line = -1972612049;
        func_73734_a(left + 38, top + 51, left + 54, top + 53, line);
        func_73734_a(left + 49, top + 48, left + 54, top + 56, line);
        func_73734_a(left + 154, top + 51, left + 186, top + 53, line);
        func_73734_a(left + 181, top + 48, left + 186, top + 56, line);
        func_73734_a(left + 105, top + 22, left + 107, top + 89, 811287080);
        func_73734_a(left + 97, top + 84, left + 115, top + 86, 1348157992);
    }

    private void drawNetworkRune(int x, int y, boolean online) {
        int color = online ? ONLINE : OFFLINE;
        func_73734_a(x - 5, y - 5, x + 6, y + 6, 1999709725);
        func_73734_a(x - 3, y - 3, x + 4, y + 4, color);
        func_73734_a(x - 1, y - 6, x + 2, y - 3, BRASS_LIGHT);
        func_73734_a(x - 1, y + 4, x + 2, y + 7, BRASS_LIGHT);
        func_73734_a(x - 6, y - 1, x - 3, y + 2, BRASS_LIGHT);
        func_73734_a(x + 4, y - 1, x + 7, y + 2, BRASS_LIGHT);
    }

    private void drawPagePips(int x, int y, int current, int pages) {
        int shown = Math.min(6, pages);
        // At most six pips are shown; past six pages the window starts two before the current page
        // and is clamped to the end. For example, 10 pages at page 7 give first = max(0, min(5,
        // 4)) = 4, so pips 4 to 9 appear with the current one fourth.
        int first = pages <= shown ? 0 : Math.max(0, Math.min(current - 2, pages - shown));
        for (int index = 0; index < shown; index++) {
            int actual = first + index;
            int color = actual == current ? AETHER : -2141502936;
            func_73734_a(x + index * 8, y, x + 4 + index * 8, y + 4, color);
        }
    }

    private void panel(int x, int y, int width, int height) {
        func_73734_a(x, y, x + width, y + height, -1705295320);
        func_73734_a(x + 2, y + 2, x + width - 2, y + height - 2, -941041490);
        func_73734_a(x + 4, y + 4, x + width - 4, y + height - 4, 1425401789);
    }

    private void slotFrame(int x, int y, int accent) {
        func_73734_a(x, y, x + 18, y + 18, -13096675);
        func_73734_a(x + 1, y + 1, x + 17, y + 17, accent);
        func_73734_a(x + 3, y + 3, x + 15, y + 15, -4607084);
    }

    private void inventorySlot(int x, int y) {
        func_73734_a(x, y, x + 18, y + 18, -2074394072);
        func_73734_a(x + 1, y + 1, x + 17, y + 17, 1727061938);
    }

    private void drawCornerRune(int x, int y, boolean mirror) {
        // A mirrored rune extends to the left of x. This is why the top-right rune is anchored 10
        // pixels inside the right edge.
        int direction = mirror ? -1 : 1;
        func_73734_a(x, y, x + direction * 11, y + 2, BRASS_LIGHT);
        func_73734_a(x, y, x + direction * 2, y + 11, BRASS_LIGHT);
        func_73734_a(x + direction * 4, y + 4, x + direction * 8, y + 8, AETHER);
    }

    private void drawWorkingSigil(int x, int y, float time, boolean active) {
        int pulse = active ? BRASS_LIGHT : -2006296777;
        // The offset cycles 0 to 3, advancing every 5 ticks. Halved, it gives 0, 0, 1, 1, so both
        // squares shift one pixel toward the centre for half of each 20-tick cycle.
        int offset = (int) (time / 5.0F) & 3;
        func_73734_a(x - 5, y - 1, x + 6, y + 1, pulse);
        func_73734_a(x - 1, y - 5, x + 1, y + 6, pulse);
        func_73734_a(x - 4 + offset / 2, y - 4, x - 2 + offset / 2, y - 2, AETHER);
        func_73734_a(x + 2 - offset / 2, y + 2, x + 4 - offset / 2, y + 4, AETHER);
    }

    private void drawEmptyResultRune(int x, int y) {
        func_73734_a(x - 5, y - 1, x + 6, y + 1, -2140184505);
        func_73734_a(x - 1, y - 5, x + 1, y + 6, -2140184505);
        func_73734_a(x - 3, y - 3, x + 4, y + 4, 809071736);
    }

    private void drawProgress(int x, int y, float progress) {
        func_73734_a(x, y, x + 45, y + 5, -14410988);
        func_73734_a(x + 1, y + 1, x + 44, y + 4, BRASS);
        // The inner fill is 41 pixels wide at most. A progress of 1 fills it, and 0.5 rounds to 21
        // pixels.
        func_73734_a(x + 2, y + 2, x + 2 + Math.round(41.0F * progress), y + 3, AETHER);
    }

    /**
     * Draws the page arrows itself instead of using the default button texture; `next` picks which
     * way the triangle points.
     */
    private static final class RunicPageButton extends GuiButton {
        private final boolean next;

        private RunicPageButton(int id, int x, int y, boolean next) {
            super(id, x, y, 17, 13, "");
            this.next = next;
        }

        @Override
        public void func_191745_a(Minecraft mc, int mouseX, int mouseY, float partialTicks) {
            if (!field_146125_m) {
                return;
            }
            // The hover flag is recomputed here before it is read, so the frame colour follows the
            // mouse this frame.
            field_146123_n = mouseX >= field_146128_h && mouseY >= field_146129_i
                    && mouseX < field_146128_h + field_146120_f && mouseY < field_146129_i + field_146121_g;
            int frame = field_146124_l ? field_146123_n ? BRASS_LIGHT : BRASS : -9016487;
            func_73734_a(field_146128_h, field_146129_i, field_146128_h + field_146120_f, field_146129_i + field_146121_g, OBSIDIAN);
            func_73734_a(field_146128_h + 1, field_146129_i + 1, field_146128_h + field_146120_f - 1, field_146129_i + field_146121_g - 1, frame);
            func_73734_a(field_146128_h + 3, field_146129_i + 3, field_146128_h + field_146120_f - 3, field_146129_i + field_146121_g - 3, PARCHMENT);
            int glyph = field_146124_l ? AETHER : -7635610;
            int centerX = field_146128_h + 8;
            int centerY = field_146129_i + 6;
            for (int step = 0; step < 4; step++) {
                // For the next button, the columns move left as they widen, so the tip is on the
                // right. For the previous button, they move right, so the tip is on the left.
                int dx = next ? -step : step;
                // Each step widens the column by one pixel above and below and shifts it away from
                // the arrow's tip, building a triangle four steps wide.
                func_73734_a(centerX + dx, centerY - step, centerX + dx + 2, centerY + step + 1, glyph);
            }
        }
    }

    /**
     * Draws a right-pointing arrow: a shaft from x 6 to 16, then a head that narrows over three
     * columns. Its accent turns grey when disabled and brass while hovered.
     */
    private static final class RunicStartButton extends GuiButton {
        private RunicStartButton(int id, int x, int y) {
            super(id, x, y, 24, 17, "");
        }

        @Override
        public void func_191745_a(Minecraft mc, int mouseX, int mouseY, float partialTicks) {
            if (!field_146125_m) {
                return;
            }
            field_146123_n = mouseX >= field_146128_h && mouseY >= field_146129_i
                    && mouseX < field_146128_h + field_146120_f && mouseY < field_146129_i + field_146121_g;
            int accent = field_146124_l ? field_146123_n ? BRASS_LIGHT : AETHER : -8293281;
            func_73734_a(field_146128_h, field_146129_i, field_146128_h + field_146120_f, field_146129_i + field_146121_g, OBSIDIAN);
            func_73734_a(field_146128_h + 1, field_146129_i + 1, field_146128_h + field_146120_f - 1, field_146129_i + field_146121_g - 1, BRASS);
            func_73734_a(field_146128_h + 3, field_146129_i + 3, field_146128_h + field_146120_f - 3, field_146129_i + field_146121_g - 3, PARCHMENT);
            int cy = field_146129_i + field_146121_g / 2;
            func_73734_a(field_146128_h + 6, cy - 1, field_146128_h + 16, cy + 2, accent);
            func_73734_a(field_146128_h + 13, cy - 4, field_146128_h + 16, cy + 5, accent);
            func_73734_a(field_146128_h + 16, cy - 3, field_146128_h + 18, cy + 4, accent);
            func_73734_a(field_146128_h + 18, cy - 2, field_146128_h + 20, cy + 3, accent);
        }
    }
}
