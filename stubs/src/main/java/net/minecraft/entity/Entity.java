// Stand-in for Minecraft's net.minecraft.entity.Entity: world, position, age, id, sneaking; a command sender.
package net.minecraft.entity;

import java.util.UUID;

import net.minecraft.command.ICommandSender;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public abstract class Entity implements ICommandSender {
    public World field_70170_p;
    public int field_70173_aa;
    public double posX;
    public double posY;
    public double posZ;
    public boolean isDead;
    protected UUID entityUniqueID = UUID.randomUUID();
    private boolean sneaking;

    public Entity(World world) {
        this.field_70170_p = world;
    }

    public UUID func_110124_au() {
        return entityUniqueID;
    }

    /** Squared distance from the entity's position to the block's corner, as the game measures it. */
    public double func_174818_b(BlockPos pos) {
        double dx = pos.func_177958_n() - posX;
        double dy = pos.func_177956_o() - posY;
        double dz = pos.func_177952_p() - posZ;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean func_70093_af() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public void setPosition(double x, double y, double z) {
        posX = x;
        posY = y;
        posZ = z;
    }

    @Override
    public BlockPos getPosition() {
        return new BlockPos((int) Math.floor(posX), (int) Math.floor(posY + 0.5D), (int) Math.floor(posZ));
    }

    /** One tick of life. */
    public void onUpdate() {
        field_70173_aa++;
    }

    public void setDead() {
        isDead = true;
    }

    @Override
    public String func_70005_c_() {
        // Fixed name here, where Minecraft's gives the custom or translated entity name.
        return "entity";
    }

    @Override
    public boolean canUseCommand(int permissionLevel, String commandName) {
        return false;
    }

    @Override
    public World func_130014_f_() {
        return field_70170_p;
    }
}
