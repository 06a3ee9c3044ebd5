// Stand-in for Forge's net.minecraftforge.fml.common.gameevent.TickEvent: per-tick events on the main bus.
package net.minecraftforge.fml.common.gameevent;

import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.relauncher.Side;

public class TickEvent extends Event {
    public final Side side;
    public final Phase phase;

    /**
     * Lacks Forge's type field and Type enum.
     */
    public TickEvent(Side side, Phase phase) {
        this.side = side;
        this.phase = phase;
    }

    public enum Phase {
        START, END
    }

    /** Posted for each world tick, START before and END after its tiles update. */
    public static class WorldTickEvent extends TickEvent {
        public final World world;

        public WorldTickEvent(Side side, Phase phase, World world) {
            super(side, phase);
            this.world = world;
        }
    }
}
