/*
 * Draws an essentia ribbon above the crafting confirmation screen, listing each aspect the planned
 * craft needs against the amount available. While such a screen is open, draw works out the target
 * item and sends it to the server at most once every 10 player ticks. The server's reply arrives
 * through accept, which fills REQUIRED and AVAILABLE for the following frames. All state is static
 * and tied to one screen; reset clears it whenever the confirm screen closes or a different one
 * opens.
 */
package dev.zenlezo.appliedthaumaturgy.client;

import appeng.api.AEApi;
import appeng.api.storage.channels.IItemStorageChannel;
import appeng.api.storage.data.IAEItemStack;
import appeng.client.gui.implementations.GuiCraftConfirm;
import appeng.container.implementations.ContainerCraftConfirm;

import dev.zenlezo.appliedthaumaturgy.common.network.MessageCraftingEssentiaRequest;
import dev.zenlezo.appliedthaumaturgy.common.network.NetworkHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import thaumcraft.api.ThaumcraftApi;
import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.crafting.InfusionRecipe;

public final class CraftingEssentiaOverlay {
    /**
     * W and H describe a box centered on the screen; the ribbon is placed just above it and is
     * never narrower than W.
     */
    private static final int W = 238;
    private static final int H = 206;
    private static final int BAR_H = 30;
    private static final int ASPECT_W = 74;
    /**
     * This screen is matched by class name and read through reflection, so no type from that mod
     * is referenced.
     */
    private static final String WCT_CONFIRM = "p455w0rd.wct.client.gui.GuiCraftConfirm";
    /**
     * Insertion order decides which aspects get one of the limited cards.
     */
    private static final Map<String, Integer> REQUIRED = new LinkedHashMap<>();
    private static final Map<String, Long> AVAILABLE = new LinkedHashMap<>();
    private static GuiScreen activeGui;
    /**
     * Cached reflective handle to the screen's visual field, looked up again whenever the screen
     * class differs.
     */
    private static Field wctVisualField;
    /**
     * Integer.MIN_VALUE marks that no request has been sent yet; responseStatus picks the status
     * message shown when no aspects are listed.
     */
    private static int lastRequestTick = Integer.MIN_VALUE, responseStatus;
    /**
     * Separates "no reply yet", when nothing is drawn, from "reply with no aspects", when the
     * status message is drawn.
     */
    private static boolean receivedResponse;

    public static void accept(int status, Map<String, Integer> required, Map<String, Long> available) {
        REQUIRED.clear();
        AVAILABLE.clear();
        responseStatus = status;
        receivedResponse = true;
        REQUIRED.putAll(required);
        AVAILABLE.putAll(available);
    }

    @SubscribeEvent
    public void draw(GuiScreenEvent.DrawScreenEvent.Post event) {
        GuiScreen gui = event.getGui();
        if (!isCraftConfirm(gui)) { reset(null); return; }
        if (activeGui != gui) reset(gui);
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return;
        // Example: a first request at player tick 100 means the next goes out at tick 110 or
        // later, however many frames are drawn between.
        if (lastRequestTick == Integer.MIN_VALUE || mc.field_71439_g.field_70173_aa - lastRequestTick >= 10) request(gui, mc);
        if (REQUIRED.isEmpty() && !receivedResponse) return;
        drawEssentiaRibbon(event, mc);
    }

    private static boolean isCraftConfirm(GuiScreen gui) {
        return gui instanceof GuiCraftConfirm || (gui != null && WCT_CONFIRM.equals(gui.getClass().getName()));
    }

    private static void reset(GuiScreen next) {
        REQUIRED.clear(); AVAILABLE.clear(); responseStatus = 0; receivedResponse = false; lastRequestTick = Integer.MIN_VALUE; activeGui = next;
    }

    private static void request(GuiScreen gui, Minecraft mc) {
        // The tick is stamped before the target is resolved, so a failed resolution also waits 10
        // ticks before retrying.
        lastRequestTick = mc.field_71439_g.field_70173_aa;
        IAEItemStack target = resolveTarget(gui);
        // With no target the overlay acts as if an empty reply came back, which shows the status-0
        // message.
        if (target == null) { REQUIRED.clear(); AVAILABLE.clear(); responseStatus = 0; receivedResponse = true; return; }
        ItemStack output = target.createItemStack();
        if (!output.func_190926_b()) NetworkHandler.CHANNEL.sendToServer(new MessageCraftingEssentiaRequest(output, Math.max(1L, target.getStackSize())));
    }

    private static IAEItemStack resolveTarget(GuiScreen gui) {
        // The confirm container's own target stack is used first; the plan is only analysed when
        // it is missing or empty.
        if (gui instanceof GuiCraftConfirm && Minecraft.func_71410_x().field_71439_g.field_71070_bA instanceof ContainerCraftConfirm) {
            IAEItemStack direct = ((ContainerCraftConfirm)Minecraft.func_71410_x().field_71439_g.field_71070_bA).getTargetStack();
            if (direct != null && !direct.createItemStack().func_190926_b()) return direct;
        }
        List<IAEItemStack> visual = visualPlan(gui);
        List<IAEItemStack> infusions = new ArrayList<>(); List<InfusionRecipe> recipes = new ArrayList<>();
        for (IAEItemStack entry : visual) {
            if (entry == null) continue;
            ItemStack stack = entry.createItemStack(); if (stack.func_190926_b()) continue;
            InfusionRecipe recipe = ThaumcraftApi.getInfusionRecipe(stack);
            if (recipe != null) { infusions.add(entry); recipes.add(recipe); }
        }
        // A recipe rebuilt from the plan's items wins over the consumption test below.
        IAEItemStack reconstructed = reconstructFromInputs(visual); if (reconstructed != null) return reconstructed;
        // Prefer an infusion output that no other ritual in the plan consumes, i.e. the final product
        for (int i = 0; i < infusions.size(); i++) {
            ItemStack candidate = infusions.get(i).createItemStack(); boolean consumed = false;
            for (int r = 0; r < recipes.size(); r++) if (r != i) {
                InfusionRecipe recipe = recipes.get(r);
                // An output counts as consumed if it fits another ritual's central input or any of
                // its components; for plan outputs A and B where B's recipe takes A, B is
                // returned.
                if ((accepts(recipe.getRecipeInput(), candidate)) || containsIngredient(recipe, candidate)) { consumed = true; break; }
            }
            if (!consumed) return infusions.get(i);
        }
        // When every output is consumed by another ritual, the last one found is used.
        return infusions.isEmpty() ? null : infusions.get(infusions.size() - 1);
    }

    private static List<IAEItemStack> visualPlan(GuiScreen gui) {
        if (gui instanceof GuiCraftConfirm) return ((GuiCraftConfirm)gui).getVisual();
        if (gui == null || !WCT_CONFIRM.equals(gui.getClass().getName())) return Collections.emptyList();
        try {
            if (wctVisualField == null || wctVisualField.getDeclaringClass() != gui.getClass()) {
                wctVisualField = gui.getClass().getDeclaredField("visual");
                wctVisualField.setAccessible(true);
            }
            // Anything other than a List gives an empty plan, and elements that are not
            // IAEItemStack are dropped; reflection errors also give an empty plan, so the target
            // ends up null.
            Object raw = wctVisualField.get(gui); if (!(raw instanceof List)) return Collections.emptyList();
            List<IAEItemStack> out = new ArrayList<>();
            for (Object obj : (List<?>)raw) if (obj instanceof IAEItemStack) out.add((IAEItemStack)obj);
            return out;
        } catch (ReflectiveOperationException | SecurityException ignored) { return Collections.emptyList(); }
    }

    private static IAEItemStack reconstructFromInputs(List<IAEItemStack> stacks) {
        List<ItemStack> inputs = new ArrayList<>();
        // Expand the plan into single items, capped at 256 entries
        for (IAEItemStack stack : stacks) if (stack != null && !stack.createItemStack().func_190926_b()) {
            // Example: an entry of size 3 adds three single items; the size is taken as absolute
            // and at least 1, and the list stops growing at 256 items across all entries.
            for (long n = Math.max(1L, Math.abs(stack.getStackSize())); n-- > 0 && inputs.size() < 256;) { ItemStack one = stack.createItemStack(); one.func_190920_e(1); inputs.add(one); }
        }
        InfusionRecipe best = null; int bestScore = -1;
        for (Object obj : ThaumcraftApi.getCraftingRecipes().values()) {
            if (!(obj instanceof InfusionRecipe)) continue;
            // Score is 1 plus the component count and must be strictly higher to replace best, so
            // a satisfiable 4-component recipe (score 5) beats a 2-component one (score 3) and
            // ties keep the first found.
            InfusionRecipe recipe = (InfusionRecipe)obj; int score = 1 + recipe.getComponents().size();
            if (score > bestScore && matchesRecipe(recipe, inputs)) { best = recipe; bestScore = score; }
        }
        // Only ItemStack outputs can be turned into an AE stack; any other output type gives null.
        if (best == null || !(best.getRecipeOutput() instanceof ItemStack)) return null;
        ItemStack output = ((ItemStack)best.getRecipeOutput()).func_77946_l();
        return output.func_190926_b() ? null : AEApi.instance().storage().getStorageChannel(IItemStorageChannel.class).createStack(output);
    }

    private static boolean matchesRecipe(InfusionRecipe recipe, List<ItemStack> inputs) {
        // Each recipe gets its own pool, so items used while testing one recipe stay available for
        // the next.
        List<ItemStack> pool = new ArrayList<>(); for (ItemStack it : inputs) pool.add(it.func_77946_l());
        // The central input is taken first, then each component; each item can satisfy one
        // ingredient only, so two identical components need two matching items.
        if (!consume(recipe.getRecipeInput(), pool)) return false;
        for (Ingredient ingredient : recipe.getComponents()) if (!consume(ingredient, pool)) return false;
        return true;
    }

    private static boolean consume(Ingredient ingredient, List<ItemStack> pool) {
        // Greedy: the first matching item is removed, with no backtracking.
        for (int i = 0; i < pool.size(); i++) if (accepts(ingredient, pool.get(i))) { pool.remove(i); return true; }
        return false;
    }

    private static boolean containsIngredient(InfusionRecipe recipe, ItemStack stack) {
        for (Ingredient ingredient : recipe.getComponents()) if (accepts(ingredient, stack)) return true;
        return false;
    }

    private static boolean accepts(Ingredient ingredient, ItemStack stack) {
        // A null ingredient never matches.
        return ingredient != null && ingredient.apply(stack);
    }

    private static void drawEssentiaRibbon(GuiScreenEvent.DrawScreenEvent.Post event, Minecraft mc) {
        // At least one card is counted even with no aspects, so the status message still gets a
        // panel; at most six are drawn.
        int cards = Math.min(Math.max(1, REQUIRED.size()), 6);
        int maxWidth = Math.max(W, event.getGui().field_146294_l - 8);
        // Example: on a 300-pixel-wide screen maxWidth is 292 and (292 - 8) / 74 gives room for 3
        // cards.
        int panelCards = Math.min(cards, Math.max(1, (maxWidth - 8) / ASPECT_W));
        int panelW = Math.max(W, panelCards * ASPECT_W + 8); panelW = Math.min(maxWidth, panelW);
        int left = (event.getGui().field_146294_l - W) / 2, top = (event.getGui().field_146295_m - H) / 2;
        // The panel is centered over the box but clamped to stay 4 pixels inside both screen
        // edges.
        int panelX = MathHelper.func_76125_a(left + (W - panelW) / 2, 4, Math.max(4, event.getGui().field_146294_l - panelW - 4));
        int y = Math.max(2, top - BAR_H - 2);
        Gui.func_73734_a(panelX, y, panelX + panelW, y + BAR_H, 0xf015101b);
        Gui.func_73734_a(panelX + 1, y + 1, panelX + panelW - 1, y + BAR_H - 1, 0xff724526);
        Gui.func_73734_a(panelX + 2, y + 2, panelX + panelW - 2, y + BAR_H - 2, 0xffe1cb96);
        Gui.func_73734_a(panelX + 3, y + 3, panelX + panelW - 3, y + 12, 0xff5a4228);
        // Counts aspects that got no card, whether cut by width or by the six-card cap.
        int hidden = REQUIRED.size() - panelCards;
        String title = I18n.func_135052_a("gui.appliedthaumaturgy.craftplan.essentia"); if (hidden > 0) title += "  +" + hidden;
        mc.field_71466_p.func_78276_b(title, panelX + 6, y + 3, 0xffffe8b8);
        // The status lang key is built from responseStatus, so each status value the server sends
        // needs its own translation.
        if (REQUIRED.isEmpty()) { String s=I18n.func_135052_a("gui.appliedthaumaturgy.craftplan.status."+responseStatus); mc.field_71466_p.func_78276_b(trim(mc,s,panelW-12),panelX+6,y+16,0xff6d1f1f); return; }
        int index = 0;
        for (Map.Entry<String,Integer> e : REQUIRED.entrySet()) {
            if (index >= panelCards) break;
            // The last card stretches to the panel's right edge to fill any spare width.
            int x = panelX + 4 + index * ASPECT_W, right = index == panelCards - 1 ? panelX + panelW - 4 : x + ASPECT_W - 2, contentY = y + 13;
            // An aspect missing from AVAILABLE counts as 0 and a negative requirement as 0, so it
            // always shows as satisfied.
            long available = AVAILABLE.getOrDefault(e.getKey(), 0L), needed = Math.max(0, e.getValue());
            boolean ok = available >= needed;
            Gui.func_73734_a(x, contentY, right, y + BAR_H - 3, ok ? 0x335a7e56 : 0x44a8473d);
            Aspect aspect = Aspect.getAspect(e.getKey());
            if (aspect != null) { mc.func_110434_K().func_110577_a(aspect.getImage()); Gui.func_146110_a(x + 2, contentY, 0, 0, 14, 14, 14, 14); }
            int tx = x + 18, textW = Math.max(8, right - tx - 2);
            String name = aspectName(e.getKey());
            mc.field_71466_p.func_78276_b(trim(mc,name,textW),tx,contentY,0xff392a1b);
            mc.field_71466_p.func_78276_b(trim(mc,compact(available)+" / "+compact(needed),textW),tx,contentY+8,ok?0xff2e633a:0xffb32626);
            // Example: 50 available of 200 needed fills a quarter of the bar; nothing needed fills
            // it completely.
            int boxW=Math.max(1,right-x); double ratio=needed<=0?1:Math.min(1,(double)available/needed);
            Gui.func_73734_a(x, y + BAR_H - 3, right, y + BAR_H - 2, 0x55433125);
            Gui.func_73734_a(x, y + BAR_H - 3, x + (int)Math.round(boxW*ratio), y + BAR_H - 2, ok ? 0xff4e9b64 : 0xffd34b3f);
            index++;
        }
    }

    private static String aspectName(String id) {
        // Only the first character of the aspect id is upper-cased; an empty or null id shows as
        // "?".
        if (id == null || id.isEmpty()) return "?";
        return Character.toUpperCase(id.charAt(0)) + id.substring(1);
    }

    private static String trim(Minecraft mc, String text, int width) {
        if (mc.field_71466_p.func_78256_a(text) <= width) return text;
        // Six pixels are kept free for the ellipsis after cutting the text to fit.
        return mc.field_71466_p.func_78269_a(text, Math.max(0, width - 6)) + "…";
    }

    private static String compact(long value) {
        // Examples: 999 gives "999", 1500 gives "1.5K", 2000000 gives "2M".
        if (value < 1000) return Long.toString(value);
        if (value < 1000000) return compactUnit(value, 1000.0, "K");
        if (value < 1000000000) return compactUnit(value, 1000000.0, "M");
        return compactUnit(value, 1000000000.0, "B");
    }

    private static String compactUnit(long value, double unit, String suffix) {
        double scaled=value/unit;
        // Whole numbers within 0.05, or values of 100 or more, drop the decimal: 1049 gives "1K"
        // and 150000 gives "150K".
        if (scaled>=100||Math.abs(scaled-Math.rint(scaled))<0.05) return Long.toString(Math.round(scaled))+suffix;
        return String.format(Locale.ROOT,"%.1f%s",scaled,suffix);
    }
}
