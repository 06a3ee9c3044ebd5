// Stand-in for Thaumcraft 6's thaumcraft.api.capabilities.IPlayerKnowledge: the research a player knows, with stages.
package thaumcraft.api.capabilities;

public interface IPlayerKnowledge {
    /** Unlocks the research ("KEY" at stage 1, or "KEY@stage"); false when already known. */
    boolean addResearch(String research);

    boolean setResearchStage(String research, int stage);

    /** True when the research is known. */
    boolean isResearchKnown(String research);

    /** The research's stage, or -1 when unknown. */
    int getResearchStage(String research);
}
