// Stand-in for Thaumcraft 6's thaumcraft.api.capabilities.ThaumcraftCapabilities: a player's knowledge (TC's player capability).
package thaumcraft.api.capabilities;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;

public final class ThaumcraftCapabilities {
    /** Knowledge per player UUID, so the server player and the integrated client's player share it (TC syncs it). */
    private static final Map<UUID, IPlayerKnowledge> KNOWLEDGE = new HashMap<>();

    private ThaumcraftCapabilities() {
    }

    /**
     * In this stub, knowledge sits in a static map by player UUID that is never saved or cleared;
     * TC keeps it as a capability on the player.
     */
    public static IPlayerKnowledge getKnowledge(EntityPlayer player) {
        return KNOWLEDGE.computeIfAbsent(player.func_110124_au(), id -> new Knowledge());
    }

    /** True when the player knows every research given, each as "KEY" or "KEY@stage" (stage reached). */
    public static boolean knowsResearch(EntityPlayer player, String... research) {
        IPlayerKnowledge knowledge = getKnowledge(player);
        for (String entry : research) {
            String[] parts = entry.split("@");
            if (!knowledge.isResearchKnown(parts[0])) {
                return false;
            }
            if (parts.length > 1 && knowledge.getResearchStage(parts[0]) < Integer.parseInt(parts[1])) {
                return false;
            }
        }
        return true;
    }

    private static final class Knowledge implements IPlayerKnowledge {
        private final Map<String, Integer> stages = new HashMap<>();

        @Override
        public boolean addResearch(String research) {
            String[] parts = research.split("@");
            return stages.putIfAbsent(parts[0], parts.length > 1 ? Integer.parseInt(parts[1]) : 1) == null;
        }

        @Override
        public boolean setResearchStage(String research, int stage) {
            if (!stages.containsKey(research)) {
                return false;
            }
            stages.put(research, stage);
            return true;
        }

        @Override
        public boolean isResearchKnown(String research) {
            return stages.containsKey(research);
        }

        @Override
        public int getResearchStage(String research) {
            Integer stage = stages.get(research);
            return stage == null ? -1 : stage;
        }
    }
}
