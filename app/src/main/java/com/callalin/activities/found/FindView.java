/*
 * Callbacks a search reports to: found names, progress text, completion and errors.
 */
package com.callalin.activities.found;

import com.callalin.info.CopyInfo;

public interface FindView {

    void onFound(String name);

    void onProgress(String text);

    void onComplete(Object result);

    void showError(CopyInfo error);

}
