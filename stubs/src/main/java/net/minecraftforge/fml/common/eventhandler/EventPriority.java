// Stand-in for Forge's net.minecraftforge.fml.common.eventhandler.EventPriority: listeners run HIGHEST first.
package net.minecraftforge.fml.common.eventhandler;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
