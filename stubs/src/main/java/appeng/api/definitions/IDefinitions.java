// Stand-in for AE2's appeng.api.definitions.IDefinitions: AE2's blocks, materials and parts.
package appeng.api.definitions;

public interface IDefinitions {
    IBlocks blocks();

    IMaterials materials();

    IParts parts();
}
