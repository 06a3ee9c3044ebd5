// Stand-in for AE2's appeng.me.Grid: the plain grid. Each server world has one; every AE network
// tile in it joins when ready (as if fully cabled, channels for all). A power switch takes all
// nodes offline; events go to the machines' @MENetworkEventSubscribe methods.
package appeng.me;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.crafting.ICraftingGrid;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.events.MENetworkChannelsChanged;
import appeng.api.networking.events.MENetworkCraftingPatternChange;
import appeng.api.networking.events.MENetworkEvent;
import appeng.api.networking.events.MENetworkEventSubscribe;
import appeng.api.networking.events.MENetworkPowerStatusChange;
import appeng.api.networking.storage.IStorageGrid;
import appeng.me.cache.CraftingGridCache;
import appeng.me.cache.GridStorageCache;

import net.minecraft.world.World;

public final class Grid implements IGrid {
    private static final Map<World, Grid> GRIDS = new WeakHashMap<>();
    private static final Map<Class<?>, List<Method>> HANDLERS = new HashMap<>();

    private final List<GridNode> nodes = new ArrayList<>();
    private final GridStorageCache storage = new GridStorageCache(this);
    private final CraftingGridCache crafting = new CraftingGridCache(this);
    private boolean powered = true;

    /** Host: the world's grid (made on first use). */
    public static Grid forWorld(World world) {
        return GRIDS.computeIfAbsent(world, w -> new Grid());
    }

    /** Host: switches the grid's power; a change goes to every node as MENetworkPowerStatusChange. */
    public void setPowered(boolean powered) {
        if (this.powered != powered) {
            this.powered = powered;
            postEvent(new MENetworkPowerStatusChange());
        }
    }

    public boolean isPowered() {
        return powered;
    }

    /** Host: every node on the grid. */
    public List<IGridNode> getNodes() {
        return new ArrayList<>(nodes);
    }

    /** A node joins (the machine became ready): it gets its channel and power state. */
    public void addNode(GridNode node) {
        if (node.grid == this) {
            return;
        }
        nodes.add(node);
        node.grid = this;
        deliver(node, new MENetworkChannelsChanged());
        deliver(node, new MENetworkPowerStatusChange());
        if (node.getMachine() instanceof ICraftingProvider) {
            crafting.updatePatterns();
        }
    }

    /** A node leaves (its machine left the world); it keeps no grid. */
    public void removeNode(GridNode node) {
        if (nodes.remove(node)) {
            node.grid = null;
            crafting.updatePatterns();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <C> C getCache(Class<C> cacheType) {
        if (cacheType == IStorageGrid.class) {
            return (C) storage;
        }
        if (cacheType == ICraftingGrid.class) {
            return (C) crafting;
        }
        throw new IllegalArgumentException("No grid cache " + cacheType.getName());
    }

    @Override
    public Iterable<IGridNode> getMachines(Class<?> machineClass) {
        List<IGridNode> found = new ArrayList<>();
        for (GridNode node : nodes) {
            if (node.getMachine().getClass() == machineClass) {
                found.add(node);
            }
        }
        return found;
    }

    @Override
    public MENetworkEvent postEvent(MENetworkEvent event) {
        if (event instanceof MENetworkCraftingPatternChange) {
            // Patterns are rebuilt at once here, while AE2's crafting cache only marks them as
            // changed and rebuilds them on its next tick.
            crafting.updatePatterns();
        }
        for (GridNode node : new ArrayList<>(nodes)) {
            deliver(node, event);
        }
        return event;
    }

    /** Ticks the world's grid (its crafting CPUs), as AE2 does once per world tick. */
    public static void tick(World world) {
        Grid grid = GRIDS.get(world);
        if (grid != null) {
            grid.crafting.tick();
        }
    }

    private static void deliver(GridNode node, MENetworkEvent event) {
        Object machine = node.getMachine();
        for (Method method : handlers(machine.getClass())) {
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(machine, event);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static synchronized List<Method> handlers(Class<?> type) {
        return HANDLERS.computeIfAbsent(type, t -> {
            List<Method> found = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            for (Class<?> c = t; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    if (method.isAnnotationPresent(MENetworkEventSubscribe.class) && method.getParameterCount() == 1
                            && seen.add(method.getName() + method.getParameterTypes()[0].getName())) {
                        method.setAccessible(true);
                        found.add(method);
                    }
                }
            }
            return found;
        });
    }
}
