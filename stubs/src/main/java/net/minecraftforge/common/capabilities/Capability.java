// Stand-in for Forge's net.minecraftforge.common.capabilities.Capability: a typed capability key.
package net.minecraftforge.common.capabilities;

public class Capability<T> {
    private final String name;

    /**
     * This constructor is public and takes only a name, while Forge's is not public and also takes
     * a storage and a default-instance factory.
     */
    public Capability(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @SuppressWarnings("unchecked")
    public <R> R cast(T instance) {
        return (R) instance;
    }
}
