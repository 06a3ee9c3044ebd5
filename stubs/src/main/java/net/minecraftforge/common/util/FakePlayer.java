// Stand-in for Forge's net.minecraftforge.common.util.FakePlayer: a server player no one controls; it hears nothing.
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.management.PlayerInteractionManager;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.WorldServer;

/**
 * Forge's FakePlayer is also invulnerable and does nothing on tick or death.
 */
public class FakePlayer extends EntityPlayerMP {
    public FakePlayer(WorldServer world, GameProfile profile) {
        super(world.func_73046_m(), world, profile, new PlayerInteractionManager(world));
    }

    @Override
    public void func_145747_a(ITextComponent component) {
    }

    @Override
    public void func_146105_b(ITextComponent component, boolean actionBar) {
    }

    @Override
    public boolean canUseCommand(int permissionLevel, String commandName) {
        return false;
    }
}
