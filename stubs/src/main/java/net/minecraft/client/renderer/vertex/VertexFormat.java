// Stand-in for Minecraft's net.minecraft.client.renderer.vertex.VertexFormat: a vertex layout (a name only).
package net.minecraft.client.renderer.vertex;

public class VertexFormat {
    private final String name;

    public VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
