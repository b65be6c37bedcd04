/*
 * Notified with a size value as a file transfer moves forward.
 */
package com.callalin.interfaces;

public interface FileTransferListener {
    void onTransferred(long size);
}
