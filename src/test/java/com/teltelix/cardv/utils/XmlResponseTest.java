/*
 * Checks how XmlResponse reads a camera reply. getStatus gives the last Status value, or "" when
 * there is none; isSuccess needs some Status of 0; a bare "Goon" reply is its own case.
 */
package com.teltelix.cardv.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

/** The camera's XML replies: the last Status is the status, any Status 0 is success. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XmlResponseTest {

    @Test
    public void lastStatusIsTheStatusAndAnyZeroIsSuccess() {
        // With Status 0 and then 2, the status is "2", yet the reply still counts as success.
        XmlResponse r = new XmlResponse("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><Function>"
                + "<Cmd>2002</Cmd><Status>0</Status><Cmd>2011</Cmd><Status>2</Status></Function>");
        assertEquals("2", r.getStatus());
        assertTrue(r.isSuccess());
        assertFalse(r.isGoon());

        XmlResponse failed = new XmlResponse("<Function><Cmd>2007</Cmd><Status>-22</Status></Function>");
        assertEquals("-22", failed.getStatus());
        assertFalse(failed.isSuccess());
    }

    @Test
    public void goonAndEmptyRepliesAreNotSuccess() {
        // A bare "Goon" has no Status tag, so the status is "" and it is not success.
        XmlResponse goon = new XmlResponse("Goon");
        assertTrue(goon.isGoon());
        assertFalse(goon.isSuccess());
        assertEquals("", goon.getStatus());

        XmlResponse empty = new XmlResponse("");
        assertFalse(empty.isSuccess());
        assertEquals("", empty.getStatus());
    }
}
