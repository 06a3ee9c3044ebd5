// Stand-in for Minecraft's net.minecraft.init.Bootstrap: registers the vanilla content before mods load.
package net.minecraft.init;

public class Bootstrap {
    private static boolean done;

    /** register: loads Blocks and Items, which register themselves under minecraft: names (once). */
    public static synchronized void func_151354_b() {
        if (!done) {
            done = true;
            Blocks.field_150350_a.getClass();
            Items.field_190931_a.getClass();
        }
    }
}
