// Stand-in for Thaumic Energistics' thaumicenergistics.api.storage.IAEEssentiaStack: essentia in ME storage.
package thaumicenergistics.api.storage;

import appeng.api.storage.data.IAEStack;
import thaumcraft.api.aspects.Aspect;

public interface IAEEssentiaStack extends IAEStack<IAEEssentiaStack> {
    Aspect getAspect();
}
