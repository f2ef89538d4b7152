/*
 * Reads an input stream to its end into memory and decodes the bytes with the platform default
 * charset; the caller still owns and must close the stream.
 */
package com.teltelix.cardv.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StreamUtils {
    public static String readStream(InputStream is) throws Exception{
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[513];
        int len = 0;
        while((len = is.read(buffer))!=-1){
            baos.write(buffer, 0, len);
        }
        String html = baos.toString();
        baos.close();
        return html;
    }
}
