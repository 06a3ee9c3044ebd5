// Stand-in for AE2's appeng.api.util.IConfigManager: named settings (sort, view) of a host, saved in NBT.
package appeng.api.util;

import appeng.api.config.Settings;

import net.minecraft.nbt.NBTTagCompound;

public interface IConfigManager {
    void registerSetting(Settings setting, Enum<?> defaultValue);

    Enum<?> getSetting(Settings setting);

    /** Changes the setting and tells the host; returns the old value. */
    Enum<?> putSetting(Settings setting, Enum<?> newValue);

    void writeToNBT(NBTTagCompound compound);

    void readFromNBT(NBTTagCompound compound);
}
