// Stand-in for Thaumcraft 6's thaumcraft.api.aspects.IAspectSource: a container wireless essentia (EssentiaHandler) may draw from or fill.
package thaumcraft.api.aspects;

public interface IAspectSource extends IAspectContainer {
}
