// Stand-in for Minecraft's net.minecraft.entity.player.EntityPlayer (with Forge's openGui): inventory, hands, containers, messages.
package net.minecraft.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHand;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.IGuiHandler;
import net.minecraftforge.fml.common.network.NetworkRegistry;

public abstract class EntityPlayer extends EntityLivingBase {
    public InventoryPlayer field_71071_by = new InventoryPlayer(this);
    public Container inventoryContainer;
    public Container field_71070_bA;
    public PlayerCapabilities field_71075_bZ = new PlayerCapabilities();
    /** Host: chat lines this player was sent (sendMessage, sendStatusMessage(c, false)). */
    public final List<ITextComponent> chat = new ArrayList<>();
    /** Host: action-bar lines this player was sent (sendStatusMessage(c, true)). */
    public final List<ITextComponent> actionBar = new ArrayList<>();
    private final GameProfile gameProfile;

    public EntityPlayer(World world, GameProfile profile) {
        super(world);
        this.gameProfile = profile;
        this.entityUniqueID = profile.getId();
        this.inventoryContainer = new Container() {
            {
                // Only the 36 main slots, in inventory order, while Minecraft's player container
                // also holds crafting, armor and off-hand slots and shows the hotbar (0 to 8)
                // last.
                for (int i = 0; i < 36; i++) {
                    func_75146_a(new Slot(field_71071_by, i, 8 + (i % 9) * 18, 84 + (i / 9) * 18));
                }
            }

            @Override
            public boolean func_75145_c(EntityPlayer player) {
                return true;
            }
        };
        this.field_71070_bA = inventoryContainer;
    }

    @Override
    public String func_70005_c_() {
        return gameProfile.getName();
    }

    @Override
    public ItemStack func_184586_b(EnumHand hand) {
        return hand == EnumHand.MAIN_HAND ? field_71071_by.getCurrentItem() : field_71071_by.offHandInventory.get(0);
    }

    @Override
    public void setHeldItem(EnumHand hand, ItemStack stack) {
        if (hand == EnumHand.MAIN_HAND) {
            field_71071_by.mainInventory.set(field_71071_by.currentItem, stack);
        } else {
            field_71071_by.offHandInventory.set(0, stack);
        }
    }

    @Override
    public void func_145747_a(ITextComponent component) {
        chat.add(component);
    }

    public void func_146105_b(ITextComponent component, boolean actionBar) {
        (actionBar ? this.actionBar : chat).add(component);
    }

    /**
     * Forge: opens a mod GUI. On the server the handler's container becomes the open container and the
     * integrated client's copy of this player opens the client side; on the client the screen is shown.
     */
    public void openGui(Object mod, int modGuiId, World world, int x, int y, int z) {
        IGuiHandler handler = NetworkRegistry.INSTANCE.getGuiHandler(mod);
        if (handler == null) {
            return;
        }
        if (world.field_72995_K) {
            Object gui = handler.getClientGuiElement(modGuiId, this, world, x, y, z);
            Minecraft.func_71410_x().func_147108_a((GuiScreen) gui);
            return;
        }
        if (!(this instanceof EntityPlayerMP) || this instanceof net.minecraftforge.common.util.FakePlayer) {
            return;
        }
        Object container = handler.getServerGuiElement(modGuiId, this, world, x, y, z);
        if (container == null) {
            return;
        }
        // Unlike Forge, no window id is assigned and no listener is added, and the client copy is
        // opened directly rather than by a packet.
        closeScreen();
        field_71070_bA = (Container) container;
        World client = world.mirror;
        if (client != null) {
            for (EntityPlayer other : client.playerEntities) {
                if (other.func_110124_au().equals(func_110124_au())) {
                    other.openGui(mod, modGuiId, client, x, y, z);
                }
            }
        }
    }

    /** Closes the open container; the player's own inventory container is open again. */
    public void closeScreen() {
        if (field_71070_bA != inventoryContainer) {
            field_71070_bA.func_75134_a(this);
        }
        field_71070_bA = inventoryContainer;
    }
}
