// Stand-in for Thaumic Energistics' thaumicenergistics.api.ThEApi: entry point to ThE's definitions.
package thaumicenergistics.api;

import appeng.core.features.ItemDefinition;
import thaumicenergistics.ThaumicEnergistics;

public final class ThEApi {
    private static final ThEApi INSTANCE = new ThEApi();

    private final IThEBlocks blocks = () -> new ItemDefinition(ThaumicEnergistics.INFUSION_PROVIDER);

    private ThEApi() {
    }

    public static ThEApi instance() {
        return INSTANCE;
    }

    public IThEBlocks blocks() {
        return blocks;
    }
}
