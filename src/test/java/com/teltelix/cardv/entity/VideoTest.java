/*
 * Builds two videos whose names differ only by a V before .MOV and checks what Video reports for
 * each. isLittleVideo is true only for the V name. originName gives the V name's partner without
 * the V, and null for the plain name. A fresh plain video also starts at progress -1.
 */
package com.teltelix.cardv.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

/** How a video's name tells a low-resolution copy from its recording (the partner-video choice rests on it). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoTest {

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
