// Stand-in for Minecraft's net.minecraft.tileentity.TileEntity (with Forge's additions): world, position, NBT, sync, registry.
package net.minecraft.tileentity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.common.capabilities.Capability;

public abstract class TileEntity {
    /** Registered tile entity classes by id (GameRegistry.registerTileEntity fills it through func_190560_a). */
    public static final Map<ResourceLocation, Class<? extends TileEntity>> REGISTRY = new LinkedHashMap<>();

    protected World field_145850_b;
    protected BlockPos field_174879_c = new BlockPos(0, 0, 0);
    protected boolean field_145846_f;
    private NBTTagCompound customTileData;

    public static void func_190560_a(String id, Class<? extends TileEntity> clazz) {
        REGISTRY.put(new ResourceLocation(id), clazz);
    }

    public static ResourceLocation func_190559_a(Class<? extends TileEntity> clazz) {
        for (Map.Entry<ResourceLocation, Class<? extends TileEntity>> e : REGISTRY.entrySet()) {
            if (e.getValue() == clazz) {
                return e.getKey();
            }
        }
        return null;
    }

    /** Host: a fresh tile of the same class, for the client copy; null when it cannot be made. */
    public static TileEntity createLike(TileEntity tile) {
        return newInstance(tile.getClass());
    }

    /** create: a tile of the class registered under the tag's "id", read from the tag (null when unknown), as chunk loading does. */
    public static TileEntity func_190200_a(World world, NBTTagCompound tag) {
        Class<? extends TileEntity> clazz = REGISTRY.get(new ResourceLocation(tag.func_74779_i("id")));
        TileEntity tile = clazz == null ? null : newInstance(clazz);
        if (tile != null) {
            tile.func_145839_a(tag);
        }
        return tile;
    }

    private static TileEntity newInstance(Class<? extends TileEntity> clazz) {
        try {
            return clazz.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public World func_145831_w() {
        return field_145850_b;
    }

    public void func_145834_a(World world) {
        this.field_145850_b = world;
    }

    public BlockPos func_174877_v() {
        return field_174879_c;
    }

    public void func_174878_a(BlockPos pos) {
        this.field_174879_c = pos.func_185334_h();
    }

    public boolean func_145837_r() {
        return field_145846_f;
    }

    public void func_145843_s() {
        field_145846_f = true;
    }

    public void func_145829_t() {
        field_145846_f = false;
    }

    /** Forge: called when the tile has been put into a world. */
    public void onLoad() {
    }

    public void func_145839_a(NBTTagCompound compound) {
        field_174879_c = new BlockPos(compound.func_74762_e("x"), compound.func_74762_e("y"), compound.func_74762_e("z"));
        if (compound.func_150297_b("ForgeData", 10)) {
            customTileData = compound.func_74775_l("ForgeData");
        }
    }

    public NBTTagCompound func_189515_b(NBTTagCompound compound) {
        ResourceLocation id = func_190559_a(getClass());
        // An unregistered class is saved without "id" here; Minecraft throws a RuntimeException
        // for a class missing a mapping.
        if (id != null) {
            compound.func_74778_a("id", id.toString());
        }
        compound.func_74768_a("x", field_174879_c.func_177958_n());
        compound.func_74768_a("y", field_174879_c.func_177956_o());
        compound.func_74768_a("z", field_174879_c.func_177952_p());
        if (customTileData != null) {
            compound.func_74782_a("ForgeData", customTileData);
        }
        return compound;
    }

    public NBTTagCompound func_189517_E_() {
        return func_189515_b(new NBTTagCompound());
    }

    public SPacketUpdateTileEntity func_189518_D_() {
        return null;
    }

    /** Forge: the client copy receives the server tile's update packet. */
    public void onDataPacket(NetworkManager net, SPacketUpdateTileEntity packet) {
    }

    /** Forge: the client copy receives the server tile's update tag. */
    public void handleUpdateTag(NBTTagCompound tag) {
        func_145839_a(tag);
    }

    /** Forge: per-tile data other mods may keep; saved under "ForgeData". */
    public NBTTagCompound getTileData() {
        if (customTileData == null) {
            customTileData = new NBTTagCompound();
        }
        return customTileData;
    }

    /**
     * This does nothing; Minecraft marks the chunk as needing a save and updates comparators.
     */
    public void func_70296_d() {
    }

    public boolean hasCapability(Capability<?> capability, EnumFacing facing) {
        // This is always false; Forge also answers for capabilities that mods attached through
        // AttachCapabilitiesEvent.
        return false;
    }

    public <T> T getCapability(Capability<T> capability, EnumFacing facing) {
        return null;
    }
}
