// Stand-in for Thaumcraft 6's thaumcraft.api.aspects.Aspect: the aspect registry (tag, colour, icon).
package thaumcraft.api.aspects;

import java.util.LinkedHashMap;

import net.minecraft.util.ResourceLocation;

public class Aspect {
    /** Every aspect by tag, in registration order (primals first). */
    public static final LinkedHashMap<String, Aspect> aspects = new LinkedHashMap<>();

    public static final Aspect AIR = new Aspect("aer", 0xffff7e);
    public static final Aspect EARTH = new Aspect("terra", 0x56c000);
    public static final Aspect FIRE = new Aspect("ignis", 0xff5a01);
    public static final Aspect WATER = new Aspect("aqua", 0x3cd4fc);
    public static final Aspect ORDER = new Aspect("ordo", 0xd5d4ec);
    public static final Aspect ENTROPY = new Aspect("perditio", 0x404040);
    public static final Aspect EXCHANGE = new Aspect("permutatio", 0x578357);
    public static final Aspect MAGIC = new Aspect("praecantatio", 0xcf00ff);
    public static final Aspect MECHANISM = new Aspect("machina", 0x8080a0);
    public static final Aspect CRAFT = new Aspect("fabrico", 0x809d80);
    public static final Aspect MIND = new Aspect("cognitio", 0xf9967f);

    private final String tag;
    private final int color;

    public Aspect(String tag, int color) {
        this.tag = tag;
        this.color = color;
        // A tag that is already present is silently replaced in the map here, whereas Thaumcraft's
        // constructor throws IllegalArgumentException for a tag that is already registered.
        aspects.put(tag, this);
    }

    public static Aspect getAspect(String tag) {
        return tag == null ? null : aspects.get(tag);
    }

    public String getTag() {
        return tag;
    }

    /** The display name: the tag with a capital first letter, e.g. "Aer". */
    public String getName() {
        return Character.toUpperCase(tag.charAt(0)) + tag.substring(1);
    }

    public int getColor() {
        return color;
    }

    public ResourceLocation getImage() {
        return new ResourceLocation("thaumcraft", "textures/aspects/" + tag + ".png");
    }
}
