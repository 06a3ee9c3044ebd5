// Stand-in for AE2's appeng.api.definitions.IMaterials (only the materials this project names).
package appeng.api.definitions;

public interface IMaterials {
    IItemDefinition calcProcessor();

    IItemDefinition logicProcessor();

    IItemDefinition engProcessor();

    IItemDefinition blankPattern();
}
