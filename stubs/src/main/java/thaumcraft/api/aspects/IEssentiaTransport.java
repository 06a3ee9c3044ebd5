// Stand-in for Thaumcraft 6's thaumcraft.api.aspects.IEssentiaTransport: a tile that moves essentia through tubes by suction.
package thaumcraft.api.aspects;

import net.minecraft.util.EnumFacing;

public interface IEssentiaTransport {
    boolean isConnectable(EnumFacing face);

    boolean canInputFrom(EnumFacing face);

    boolean canOutputTo(EnumFacing face);

    void setSuction(Aspect aspect, int amount);

    Aspect getSuctionType(EnumFacing face);

    int getSuctionAmount(EnumFacing face);

    /** Removes essentia; returns the amount taken. */
    int takeEssentia(Aspect aspect, int amount, EnumFacing face);

    /** Adds essentia; returns the amount accepted. */
    int addEssentia(Aspect aspect, int amount, EnumFacing face);

    Aspect getEssentiaType(EnumFacing face);

    int getEssentiaAmount(EnumFacing face);

    int getMinimumSuction();
}
