/*
 * Receives integer progress updates while a zip operation runs.
 */
package com.callalin.interfaces;

public interface ZipProcessListener {

    void onProgress(int progress);
}
