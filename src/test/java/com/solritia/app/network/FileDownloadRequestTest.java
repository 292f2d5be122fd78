/*
 * Runs a FileDownloadRequest twice against the shared TestServer through RequestManager and checks
 * both outcomes. The first writes the server's authorize page into a fresh temp folder and
 * completes its future with that file. The second targets a subfolder that does not exist, so its
 * future must fail while the listener's completion count stays at one.
 */
package com.solritia.app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.android.volley.toolbox.RequestFuture;
import com.solritia.app.TestServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadRequestTest {

    @Test
    public void writesTheBodyToItsFileOrFailsWhenTheFileCannotBeWritten() throws Exception {
        // The authorize page is requested because its body is HTML containing a form, which the
        // content check on the written file relies on.
        String url = TestServer.server.url() + "/oauth/authorize?response_type=token&redirect_uri=app%3A%2F%2Fdone";
        File folder = Files.createTempDirectory("download").toFile();
        // Collects the names passed to onComplete, so the test can tell that the failed download
        // reported no completion.
        List<String> completed = new ArrayList<>();
        DownloadListener listener = new DownloadListener() {
            @Override
            public void onProgress(String fileName, long loadedSize, long totalSize) {
            }

            @Override
            public void onComplete(String fileName, File file) {
                completed.add(fileName);
            }
        };

        File page = new File(folder, "page.html");
        RequestFuture<File> done = RequestManager.enqueue(new FileDownloadRequest(url, page, "page", listener));
        TestServer.waitFor(done::isDone);
        assertEquals(page, done.get());
        assertTrue(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8).contains("<form"));
        assertEquals(1, completed.size());

        // Nothing creates the missing subfolder, so writing this file fails and the future
        // completes with an ExecutionException instead of a file.
        RequestFuture<File> failed = RequestManager.enqueue(
                new FileDownloadRequest(url, new File(folder, "missing/page.html"), "missing", listener));
        TestServer.waitFor(failed::isDone);
        try {
            failed.get();
            fail("a file that cannot be written is no download");
        } catch (ExecutionException expected) {
            assertEquals(1, completed.size());
        }
    }
}
