package com.callalin.data.repository.directory;

import coroutines.b_2;

import androidx.compose.runtime.internal.StabilityInferred;

import com.callalin.data.repository.sort.SortOrderRepositoryImpl;
import com.callalin.database.VaultDatabase;

import java.util.List;

import uf.o0_2;

import zf.d_2;

@StabilityInferred(parameters = 0)
public final class DirectoryOrderRepository {

    /**
     * Single shared instance; every directory order goes through one SortOrderRepositoryImpl.
     */
    public static final DirectoryOrderRepository INSTANCE = new DirectoryOrderRepository();
    public static final int $stable = 8;

    /**
     * Built when the class is first used, so the first call here also fetches the VaultDatabase
     * instance.
     */
    private static final SortOrderRepositoryImpl sortOrderRepository = new SortOrderRepositoryImpl(VaultDatabase.INSTANCE.getInstance());

    private DirectoryOrderRepository() {
    }

    public final Object loadOrder(String parentDirId, d_2 continuation) {
        // Orders are stored under entity type "DIRECTORY", keyed by the parent directory id.
        return sortOrderRepository.loadOrder("DIRECTORY", parentDirId, continuation);
    }

    public final Object saveOrder(String parentDirId, List<String> list, d_2 continuation) {
        Object objSaveOrder = sortOrderRepository.saveOrder("DIRECTORY", parentDirId, list, continuation);
        // b_2.f() is passed back unchanged; any other result is replaced with o0_2.a.
        return objSaveOrder == b_2.f() ? objSaveOrder : o0_2.a;
    }

    public final Object clearOrder(String parentDirId, d_2 continuation) {
        Object objClearOrder = sortOrderRepository.clearOrder("DIRECTORY", parentDirId, continuation);
        // Same pass-through rule as saveOrder.
        return objClearOrder == b_2.f() ? objClearOrder : o0_2.a;
    }

    public final Object hasCustomOrder(String parentDirId, d_2 continuation) {
        return sortOrderRepository.hasCustomOrder("DIRECTORY", parentDirId, continuation);
    }
}
