/*
 * Plain JUnit with no Robolectric runner: it sends HTTP requests to the camera port of the
 * StandIns process. It checks that a setting changed by one request shows in a later report, and
 * that a deleted file leaves both the listing and the card folder.
 */
package com.teltelix.cardv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The camera stand-in keeps its settings and its card: a set command shows in 3014, a delete in 3015. */
public class StandInTest {

    /**
     * The card root returned by start, used to check on disk that the file is gone.
     */
    static File card;

    @BeforeClass
    public static void start() {
        card = StandIns.start();
        assertNotNull("another stand-in already serves the camera ports", card);
    }

    @AfterClass
    public static void stop() {
        StandIns.stop();
    }

    static String get(String pathAndQuery) throws IOException {
        // HOST carries no port, so the URL goes to HTTP's default port 80.
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + StandIns.HOST + pathAndQuery).openConnection();
        assertEquals(200, c.getResponseCode());
        assertTrue(c.getContentType(), c.getContentType().startsWith("text/xml"));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void settingsAndDeleteAreKept() throws IOException {
        // The report first shows Status 0 for Cmd 2002. After par=2 is sent with cmd 2002, the
        // same report shows Status 2.
        assertTrue(get("/?custom=1&cmd=3014").contains("<Cmd>2002</Cmd><Status>0</Status>"));
        assertTrue(get("/?custom=1&cmd=2002&par=2").contains("<Status>0</Status>"));
        assertTrue(get("/?custom=1&cmd=3014").contains("<Cmd>2002</Cmd><Status>2</Status>"));

        String name = "2016_0801_120300_002.MOV";
        assertTrue(get("/?custom=1&cmd=3015").contains("<FPATH>A:\\CARDV\\MOVIE\\" + name + "</FPATH>"));
        // The file is deleted through its own path with del=1. The log line for that request is
        // checked at the end.
        assertTrue(get("/CARDV/MOVIE/" + name + "?del=1").contains("<Status>0</Status>"));
        assertFalse(get("/?custom=1&cmd=3015").contains(name));
        assertFalse(new File(card, "CARDV/MOVIE/" + name).exists());
        assertTrue(StandIns.requests().contains("camera GET /CARDV/MOVIE/" + name + "?del=1"));
    }
}
