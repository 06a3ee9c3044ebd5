// Stand-in for JEI's mezz.jei.api.recipe.transfer.IRecipeTransferError: null from a handler means success.
package mezz.jei.api.recipe.transfer;

public interface IRecipeTransferError {
    enum Type {
        INTERNAL, USER_FACING, COSMETIC
    }

    Type getType();
}
