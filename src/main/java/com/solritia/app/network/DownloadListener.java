package com.solritia.app.network;

import java.io.File;

/**
 * Callbacks for FileDownloadRequest: per-chunk progress, then completion.
 */
public interface DownloadListener {
    /**
     * @param totalSize negative if the total size is unknown
     */
    void onProgress(String fileName, long loadedSize, long totalSize);

    void onComplete(String fileName, File file);
}
