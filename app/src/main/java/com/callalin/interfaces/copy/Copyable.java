package com.callalin.interfaces.copy;

import com.callalin.info.CopyInfo;

import java.io.File;

/**
 * Defines {@link #copy(File, File, CopyListener)} method behavior for a copyable object.
 */
public interface Copyable {

    /**
     * @return the copy result info.
     */
    CopyInfo copy(File src, File dst, CopyListener listener);

}
