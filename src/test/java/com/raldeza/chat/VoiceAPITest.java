/*
 * Robolectric tests run VoiceAPI against a ChatServer on a free local port and collect listener
 * states in a blocking queue. The first test records two clips and overwrites them with known
 * text. It uploads each one, the first also to a wrong path, then downloads both and checks the
 * paths and contents of the emitted files. The second test uses ShadowMediaPlayer for one source
 * that throws and one that plays to its end.
 */
package com.raldeza.chat;

import static org.junit.Assert.*;

import com.facebook.react.bridge.ReactApplicationContext;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.ChatServer;

@RunWith(RobolectricTestRunner.class)
public class VoiceAPITest {
    private final BlockingQueue<Object[]> states = new LinkedBlockingQueue<>();
    private final ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    private final VoiceAPI api = new VoiceAPI(reactContext, (code, msg) -> states.add(new Object[] {code, msg}));
    /**
     * Port 0 lets the system pick a free port, which the test reads back from server.getAddress().
     */
    private final HttpServer server = ChatServer.start(0);

    /**
     * The constructor declares IOException because the server field's initializer can throw it.
     */
    public VoiceAPITest() throws IOException {
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void recordsUploadsAndDownloads() throws Exception {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        String filesDir = reactContext.getFilesDir().getPath();
        api.initApi(reactContext, base + "/wrong");
        String[] urls = new String[2];
        for (int i = 0; i < 2; i++) {
            api.recordStart();
            String path = api.recordStop();
            assertTrue(path, path.startsWith(filesDir) && path.endsWith(".amr"));
            // Known text replaces the recorded bytes, so the upload and download can be checked by
            // content.
            Files.writeString(Paths.get(path), "sound" + i);
            api.recordUpload();
            if (i == 0) {
                // The upload to /wrong must report STATE_ERROR; initApi then switches to /upload
                // and the same recording is sent again.
                assertEquals(VoiceAPI.STATE_ERROR, states.poll(10, TimeUnit.SECONDS)[0]);
                api.initApi(reactContext, base + "/upload");
                api.recordUpload();
            }
            // poll gives null on timeout, so a missing state fails with a NullPointerException
            // rather than an assertion message.
            Object[] state = states.poll(10, TimeUnit.SECONDS);
            assertEquals(VoiceAPI.STATE_UPLOADED, state[0]);
            urls[i] = (String) state[1];
            assertEquals("sound" + i, new String(new URL(urls[i]).openStream().readAllBytes()));
        }

        api.recordDownload(urls[0] + "," + urls[1]);
        // This waits up to 100 × 100 ms, about 10 seconds, for the download thread to emit both
        // events.
        for (int wait = 0; wait < 100 && reactContext.events.size() < 2; wait++) {
            Thread.sleep(100);
        }
        Set<String> saved = new HashSet<>();
        // Contents go into a set, so the test does not depend on the order of the events.
        for (Object[] event : reactContext.events) {
            assertEquals("recordDownload", event[0]);
            assertTrue(((String) event[1]).startsWith(filesDir));
            saved.add(Files.readString(Paths.get((String) event[1])));
        }
        assertEquals(Set.of("sound0", "sound1"), saved);
    }

    @Test
    public void playsToTheEndOrReportsError() {
        // MediaInfo(500, 0) registers a 500 ms clip with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("voice.amr"), new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource("broken.amr"), new IOException("broken"));
        api.recordPlay("broken.amr");
        // The failure is reported inside recordPlay itself, so poll needs no wait.
        assertEquals(VoiceAPI.STATE_ERROR, states.poll()[0]);
        api.recordPlay("voice.amr");
        // Moving the main looper on by one second passes the end of the 500 ms clip, which fires
        // the completion listener.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertArrayEquals(new Object[] {VoiceAPI.STATE_PLAYED, "voice.amr"}, states.poll());
    }
}
