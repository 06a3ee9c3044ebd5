// Stand-in for AE2's appeng.api.AEApi: the entry point to the storage channels and item definitions.
package appeng.api;

import appeng.api.definitions.IDefinitions;
import appeng.api.storage.IStorageHelper;
import appeng.core.api.ApiDefinitions;
import appeng.core.api.ApiStorage;

public final class AEApi {
    private static final AEApi INSTANCE = new AEApi();

    private final IStorageHelper storage = new ApiStorage();
    private final IDefinitions definitions = new ApiDefinitions();

    private AEApi() {
    }

    public static AEApi instance() {
        return INSTANCE;
    }

    public IStorageHelper storage() {
        return storage;
    }

    public IDefinitions definitions() {
        return definitions;
    }
}
