// Stand-in for Thaumcraft 6's thaumcraft.api.aspects.IAspectContainer: a tile that holds essentia.
package thaumcraft.api.aspects;

public interface IAspectContainer {
    /** Amount of the aspect held. */
    int containerContains(Aspect aspect);

    boolean doesContainerAccept(Aspect aspect);

    /** Adds essentia; returns the amount that did not fit. */
    int addToContainer(Aspect aspect, int amount);

    /** Takes exactly amount, or nothing (false). */
    boolean takeFromContainer(Aspect aspect, int amount);
}
