// Stand-in for AE2's appeng.api.definitions.IBlocks (only the blocks this project names).
package appeng.api.definitions;

public interface IBlocks {
    IBlockDefinition iface();

    IBlockDefinition molecularAssembler();

    IBlockDefinition craftingUnit();
}
