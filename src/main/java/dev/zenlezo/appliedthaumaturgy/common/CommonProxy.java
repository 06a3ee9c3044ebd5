package dev.zenlezo.appliedthaumaturgy.common;

import java.util.Map;

/**
 * Shared base for the proxy; every hook here does nothing, so only an overriding subclass adds
 * behaviour.
 */
public class CommonProxy {
    public void preInit() {
    }

    public void init() {
    }

    /**
     * Receives an essentia crafting status together with the required and available aspect amounts.
     * Server side no-op.
     */
    public void handleCraftingEssentia(int status, Map<String, Integer> required, Map<String, Long> available) {
    }
}
