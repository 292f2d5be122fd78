/*
 * Downloads a URL into a given file, copying the network response, which must arrive as a stream,
 * to disk while the response is parsed. Progress callbacks fire during that copy. On delivery the
 * file goes first to the base request and then to the DownloadListener's onComplete.
 */
package com.solritia.app.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.solritia.app.network.core.BaseRequest;
import com.solritia.app.network.core.StreamNetworkResponse;
import com.solritia.app.util.AppLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileDownloadRequest extends BaseRequest<File> {

    /**
     * Optional; every listener callback is skipped when it is null.
     */
    private DownloadListener listener;
    private String fileName;
    private File targetFile;

    @Override
    protected void deliverResponse(File result) {
        onFileReady(result);
    }

    @Override
    protected Response<File> parseNetworkResponse(NetworkResponse response) {
        try {
            // The cast needs the network layer to supply a StreamNetworkResponse. Any other type,
            // like any write failure, is caught below and turned into an error response instead of
            // a file.
            StreamNetworkResponse streamResponse = (StreamNetworkResponse) response;
            // The content length is passed through unchanged as totalSize, so an unknown length
            // reaches onProgress as the negative value that DownloadListener documents.
            writeStream(streamResponse.entity.getContent(),
                    streamResponse.entity.getContentLength());

            // The result is targetFile itself, which now holds the body.
            return Response.success(targetFile,
                    HttpHeaderParser.parseCacheHeaders(streamResponse));
        } catch (Exception e) {
            return Response.error(new VolleyError(e));
        }
    }

    /**
     * Progress fires once per read of up to 8192 bytes. Example: a 20000-byte body read in full
     * chunks reports 8192, 16384, then 20000. Both streams are closed in finally. A file that
     * cannot be written or a broken read is logged and thrown on, so the download fails.
     */
    private void writeStream(InputStream iStream, long totalSize) throws IOException {
        FileOutputStream oStream = null;
        try {
            try {
                oStream = new FileOutputStream(targetFile);
                long loadedSize = 0;
                int readResult;
                byte[] buffer = new byte[8192];
                while ((readResult = iStream.read(buffer)) != -1) {
                    loadedSize += readResult;
                    oStream.write(buffer, 0, readResult);
                    if (listener != null) {
                        listener.onProgress(fileName, loadedSize, totalSize);
                    }
                }
            } catch (FileNotFoundException e) {
                AppLogger.logException(e);
                throw e;
            } catch (IOException e) {
                AppLogger.logException(e);
                throw e;
            }
        } finally {
            if (iStream != null) {
                try {
                    iStream.close();
                } catch (Exception ignored) {
                }
            }
            if (oStream != null) {
                try {
                    oStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * The base delivery runs before onComplete, and the file handed over is the same targetFile
     * given to the constructor.
     */
    protected void onFileReady(File file) {
        super.deliverResponse(file);
        if (listener != null) {
            listener.onComplete(fileName, file);
        }
    }

    /**
     * A GET of url whose body is written into targetFile; the listener hears of it under fileName.
     */
    protected FileDownloadRequest(String url, File targetFile, String fileName, DownloadListener listener) {
        super(Request.Method.GET, url, null, null, null);
        this.targetFile = targetFile;
        this.fileName = fileName;
        this.listener = listener;
    }
}
