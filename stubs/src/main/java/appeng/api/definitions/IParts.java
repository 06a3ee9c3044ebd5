// Stand-in for AE2's appeng.api.definitions.IParts (only the parts this project names).
package appeng.api.definitions;

public interface IParts {
    IItemDefinition patternTerminal();

    IItemDefinition quartzFiber();
}
