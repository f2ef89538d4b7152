package com.teltelix.cardv.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.teltelix.cardv.utils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

/** A camera file's URL, and how a video's name tells a low-resolution copy from its recording. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoTest {

    @Test
    public void serverFilePathDropsTheDriveAndTurnsBackslashes() {
        Video video = new Video();
        video.setFpath("A:\\CARDV\\MOVIE\\RO\\2016_0801_121000_002.MOV");
        assertEquals(AppConstants.DEVICE_URL + "/CARDV/MOVIE/RO/2016_0801_121000_002.MOV", video.serverFilePath());

        Photo photo = new Photo();
        photo.setFpath("A:\\CARDV\\PHOTO\\2016_0801_120500_003.JPG");
        assertEquals(AppConstants.DEVICE_URL + "/CARDV/PHOTO/2016_0801_120500_003.JPG", photo.serverFilePath());
    }

    @Test
    public void littleVideoEndsInVAndNamesItsRecording() {
        Video little = new Video();
        little.setName("2016_0801_120000_001V.MOV");
        assertTrue(little.isLittleVideo());
        assertEquals("2016_0801_120000_001.MOV", little.originName());

        Video big = new Video();
        big.setName("2016_0801_120000_001.MOV");
        assertFalse(big.isLittleVideo());
        assertNull(big.originName());
        assertEquals(-1, big.getProgress());
    }
}
