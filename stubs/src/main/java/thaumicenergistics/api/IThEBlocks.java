// Stand-in for Thaumic Energistics' thaumicenergistics.api.IThEBlocks: ThE's block definitions.
package thaumicenergistics.api;

import appeng.api.definitions.IItemDefinition;

public interface IThEBlocks {
    IItemDefinition infusionProvider();
}
