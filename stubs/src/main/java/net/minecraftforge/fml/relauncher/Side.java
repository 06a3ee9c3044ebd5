// Stand-in for Forge's net.minecraftforge.fml.relauncher.Side: the two sides of the game.
package net.minecraftforge.fml.relauncher;

public enum Side {
    /**
     * Forge's Side also has isClient and isServer, which this stub lacks.
     */
    CLIENT, SERVER
}
