// Stand-in for Minecraft's net.minecraft.world.World: blocks, tile entities, entities and time of one dimension.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.ITileEntityProvider;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ITickable;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

public abstract class World implements IBlockAccess {
    private static final NetworkManager CLIENT_CONNECTION = new NetworkManager();

    public final boolean field_72995_K;
    public final WorldProvider field_73011_w;
    public final Random field_73012_v = new Random();
    public final List<TileEntity> field_147482_g = new ArrayList<>();
    public final List<TileEntity> tickableTileEntities = new ArrayList<>();
    public final List<Entity> loadedEntityList = new ArrayList<>();
    public final List<EntityPlayer> playerEntities = new ArrayList<>();
    /** Host: on a server world, the integrated client's copy of it (null on client worlds). */
    public World mirror;

    private final Map<BlockPos, IBlockState> blocks = new HashMap<>();
    private final Map<BlockPos, TileEntity> tiles = new HashMap<>();
    private final Map<Long, Chunk> chunks = new HashMap<>();
    private final IChunkProvider chunkProvider = (x, z) -> chunks.computeIfAbsent(((long) x << 32) ^ (z & 0xffffffffL),
            k -> new Chunk(x, z));
    private long totalTime;

    protected World(WorldProvider provider, boolean client) {
        this.field_73011_w = provider;
        this.field_72995_K = client;
    }

    @Override
    public IBlockState func_180495_p(BlockPos pos) {
        IBlockState state = blocks.get(pos);
        return state == null ? Blocks.field_150350_a.func_176223_P() : state;
    }

    public boolean func_175656_a(BlockPos pos, IBlockState state) {
        return func_180501_a(pos, state, 3);
    }

    public boolean func_175698_g(BlockPos pos) {
        return func_180501_a(pos, Blocks.field_150350_a.func_176223_P(), 3);
    }

    /** Sets a block: a changed block breaks the old one (server) and drops its tile, a tile-providing block gets its tile. */
    public boolean func_180501_a(BlockPos pos, IBlockState state, int flags) {
        // No build-height check here, while vanilla's setBlockState returns false for a y below 0
        // or at 256 and above.
        pos = pos.func_185334_h();
        IBlockState old = func_180495_p(pos);
        if (old == state) {
            return false;
        }
        Block oldBlock = old.func_177230_c();
        Block newBlock = state.func_177230_c();
        if (newBlock == Blocks.field_150350_a) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        // On the server, vanilla also calls onBlockAdded on a changed new block, but this stub
        // only calls breakBlock on the old one.
        if (oldBlock != newBlock) {
            if (!field_72995_K) {
                oldBlock.func_180663_b(this, pos, old);
            }
            if (tiles.containsKey(pos)) {
                func_175713_t(pos);
            }
            if (newBlock instanceof ITileEntityProvider && !tiles.containsKey(pos)) {
                func_175690_a(pos, ((ITileEntityProvider) newBlock).func_149915_a(this, 0));
            }
        }
        // Flag 1 is ignored here, while vanilla uses it to notify the neighbouring blocks. Only
        // flag 2 has an effect.
        if ((flags & 2) != 0) {
            func_184138_a(pos, old, state, flags);
        }
        return true;
    }

    @Override
    public TileEntity func_175625_s(BlockPos pos) {
        return tiles.get(pos);
    }

    public void func_175690_a(BlockPos pos, TileEntity tile) {
        if (tile == null || tile.func_145837_r()) {
            return;
        }
        pos = pos.func_185334_h();
        if (tiles.containsKey(pos)) {
            func_175713_t(pos);
        }
        tile.func_145834_a(this);
        tile.func_174878_a(pos);
        tile.func_145829_t();
        tiles.put(pos, tile);
        field_147482_g.add(tile);
        if (tile instanceof ITickable) {
            tickableTileEntities.add(tile);
        }
        tile.onLoad();
    }

    public void func_175713_t(BlockPos pos) {
        TileEntity tile = tiles.remove(pos);
        if (tile != null) {
            tile.func_145843_s();
            field_147482_g.remove(tile);
            tickableTileEntities.remove(tile);
        }
    }

    public boolean func_72838_d(Entity entity) {
        // This always adds the entity and returns true. Vanilla can return false, for example when
        // Forge's EntityJoinWorldEvent is canceled for a non-player entity.
        entity.field_70170_p = this;
        loadedEntityList.add(entity);
        if (entity instanceof EntityPlayer) {
            playerEntities.add((EntityPlayer) entity);
        }
        return true;
    }

    /** On a server world, gives the integrated client the block and the tile's update (packet, or update tag for a new client tile). */
    public void func_184138_a(BlockPos pos, IBlockState oldState, IBlockState newState, int flags) {
        World client = mirror;
        if (client == null) {
            return;
        }
        pos = pos.func_185334_h();
        TileEntity before = client.func_175625_s(pos);
        client.func_180501_a(pos, func_180495_p(pos), 0);
        TileEntity server = func_175625_s(pos);
        if (server == null) {
            client.func_175713_t(pos);
            return;
        }
        TileEntity copy = client.func_175625_s(pos);
        boolean fresh = copy != before;
        if (copy == null || copy.getClass() != server.getClass()) {
            copy = TileEntity.createLike(server);
            if (copy == null) {
                return;
            }
            client.func_175690_a(pos, copy);
            fresh = true;
        }
        if (fresh) {
            copy.handleUpdateTag(server.func_189517_E_().func_74737_b());
        }
        SPacketUpdateTileEntity packet = server.func_189518_D_();
        if (packet != null) {
            copy.onDataPacket(CLIENT_CONNECTION, new SPacketUpdateTileEntity(packet.func_179823_a(),
                    packet.func_148853_f(), packet.func_148857_g().func_74737_b()));
        }
    }

    public long func_82737_E() {
        return totalTime;
    }

    /** Host: one tick of this world: WorldTickEvent START, time advances, ITickable tiles update, entities age (dead ones go), END. */
    public void tick() {
        Side side = field_72995_K ? Side.CLIENT : Side.SERVER;
        MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(side, TickEvent.Phase.START, this));
        totalTime++;
        for (TileEntity tile : new ArrayList<>(tickableTileEntities)) {
            if (!tile.func_145837_r() && tile.func_145831_w() == this) {
                ((ITickable) tile).func_73660_a();
            }
        }
        for (Entity entity : new ArrayList<>(loadedEntityList)) {
            entity.onUpdate();
            if (entity.isDead) {
                loadedEntityList.remove(entity);
                playerEntities.remove(entity);
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(side, TickEvent.Phase.END, this));
    }

    public IChunkProvider func_72863_F() {
        return chunkProvider;
    }

    public MinecraftServer func_73046_m() {
        return null;
    }

    /**
     * The body is empty, so no particle appears. Vanilla passes particles to the world's
     * listeners, which draw them on the client.
     */
    public void func_175688_a(EnumParticleTypes type, double x, double y, double z, double xSpeed, double ySpeed,
            double zSpeed, int... params) {
    }

    /**
     * The body is empty, so no sound plays. Vanilla passes the sound to the world's listeners.
     */
    public void func_184133_a(EntityPlayer player, BlockPos pos, SoundEvent sound, SoundCategory category,
            float volume, float pitch) {
    }
}
