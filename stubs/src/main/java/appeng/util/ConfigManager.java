// Stand-in for AE2's appeng.util.ConfigManager: settings by name, saved as their enum names in NBT.
package appeng.util;

import java.util.EnumMap;
import java.util.Map;

import appeng.api.config.Settings;
import appeng.api.util.IConfigManager;

import net.minecraft.nbt.NBTTagCompound;

public final class ConfigManager implements IConfigManager {
    private final Map<Settings, Enum<?>> settings = new EnumMap<>(Settings.class);
    private final IConfigManagerHost host;

    public ConfigManager(IConfigManagerHost host) {
        this.host = host;
    }

    @Override
    public void registerSetting(Settings setting, Enum<?> defaultValue) {
        settings.put(setting, defaultValue);
    }

    @Override
    public Enum<?> getSetting(Settings setting) {
        Enum<?> value = settings.get(setting);
        if (value == null) {
            throw new IllegalStateException("Setting " + setting + " is not registered");
        }
        return value;
    }

    @Override
    public Enum<?> putSetting(Settings setting, Enum<?> newValue) {
        Enum<?> old = getSetting(setting);
        if (old.getDeclaringClass() != newValue.getDeclaringClass()) {
            throw new IllegalArgumentException(newValue + " is no value of " + setting);
        }
        settings.put(setting, newValue);
        host.updateSetting(this, setting, newValue);
        return old;
    }

    @Override
    public void writeToNBT(NBTTagCompound compound) {
        for (Map.Entry<Settings, Enum<?>> entry : settings.entrySet()) {
            compound.func_74778_a(entry.getKey().name(), entry.getValue().name());
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void readFromNBT(NBTTagCompound compound) {
        for (Map.Entry<Settings, Enum<?>> entry : settings.entrySet()) {
            String name = compound.func_74779_i(entry.getKey().name());
            for (Object constant : entry.getValue().getDeclaringClass().getEnumConstants()) {
                if (((Enum) constant).name().equals(name)) {
                    // The host is not told about values read here. AE2 applies them through
                    // putSetting, so its host hears each one.
                    entry.setValue((Enum<?>) constant);
                }
            }
        }
    }
}
