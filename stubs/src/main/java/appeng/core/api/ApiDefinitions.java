// Stand-in for AE2's appeng.core.api.definitions.ApiDefinitions: the AE2 content this project names.
package appeng.core.api;

import appeng.api.definitions.IBlockDefinition;
import appeng.api.definitions.IBlocks;
import appeng.api.definitions.IDefinitions;
import appeng.api.definitions.IItemDefinition;
import appeng.api.definitions.IMaterials;
import appeng.api.definitions.IParts;
import appeng.core.AppEng;
import appeng.core.features.ItemDefinition;

public final class ApiDefinitions implements IDefinitions, IBlocks, IMaterials, IParts {
    private final IBlockDefinition iface = new ItemDefinition(AppEng.INTERFACE);
    private final IBlockDefinition molecularAssembler = new ItemDefinition(AppEng.MOLECULAR_ASSEMBLER);
    private final IBlockDefinition craftingUnit = new ItemDefinition(AppEng.CRAFTING_UNIT);
    private final IItemDefinition calcProcessor = new ItemDefinition(AppEng.MATERIAL, AppEng.CALC_PROCESSOR);
    private final IItemDefinition logicProcessor = new ItemDefinition(AppEng.MATERIAL, AppEng.LOGIC_PROCESSOR);
    private final IItemDefinition engProcessor = new ItemDefinition(AppEng.MATERIAL, AppEng.ENG_PROCESSOR);
    private final IItemDefinition blankPattern = new ItemDefinition(AppEng.MATERIAL, AppEng.BLANK_PATTERN);
    private final IItemDefinition patternTerminal = new ItemDefinition(AppEng.PART, AppEng.PATTERN_TERMINAL);
    private final IItemDefinition quartzFiber = new ItemDefinition(AppEng.PART, AppEng.QUARTZ_FIBER);

    /**
     * In this stub blocks(), materials() and parts() all return this one object, whereas AE2 hands
     * out separate block, material and part definition objects.
     */
    @Override
    public IBlocks blocks() {
        return this;
    }

    @Override
    public IMaterials materials() {
        return this;
    }

    @Override
    public IParts parts() {
        return this;
    }

    @Override
    public IBlockDefinition iface() {
        return iface;
    }

    @Override
    public IBlockDefinition molecularAssembler() {
        return molecularAssembler;
    }

    @Override
    public IBlockDefinition craftingUnit() {
        return craftingUnit;
    }

    @Override
    public IItemDefinition calcProcessor() {
        return calcProcessor;
    }

    @Override
    public IItemDefinition logicProcessor() {
        return logicProcessor;
    }

    @Override
    public IItemDefinition engProcessor() {
        return engProcessor;
    }

    @Override
    public IItemDefinition blankPattern() {
        return blankPattern;
    }

    @Override
    public IItemDefinition patternTerminal() {
        return patternTerminal;
    }

    @Override
    public IItemDefinition quartzFiber() {
        return quartzFiber;
    }
}
