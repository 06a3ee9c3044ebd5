// Stand-in for Forge's net.minecraftforge.common.util.FakePlayerFactory: one fake player per profile and world.
package net.minecraftforge.common.util;

import java.util.HashMap;
import java.util.WeakHashMap;
import java.util.Map;

import com.mojang.authlib.GameProfile;
import net.minecraft.world.WorldServer;

public class FakePlayerFactory {
    private static final Map<WorldServer, Map<String, FakePlayer>> PLAYERS = new WeakHashMap<>();

    public static FakePlayer get(WorldServer world, GameProfile profile) {
        // This keeps one player per world, while Forge keeps one per profile, whatever world asks
        // for it.
        return PLAYERS.computeIfAbsent(world, w -> new HashMap<>())
                .computeIfAbsent(profile.getId() + "/" + profile.getName(), k -> new FakePlayer(world, profile));
    }
}
