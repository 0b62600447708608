/*
 * Reads a bundled asset fully into a string, line by line, closing the stream in finally even when
 * reading fails, while IOException propagates to the caller.
 */
package com.peldevia.buses.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {
    public static String convertAssetToString(Context context, String fileName) throws IOException {
        StringBuilder buf=new StringBuilder();
        InputStream json = null;
        try {
            json = context.getAssets().open(fileName);
            BufferedReader in =
                    new BufferedReader(new InputStreamReader(json));
            String str;

            while ((str=in.readLine()) != null) {
                // readLine strips line terminators, so each line gets "\n" back; the result
                // therefore ends with a newline, and CRLF input comes out as LF.
                buf.append(str + "\n" );
            }

        } finally {
            if (json != null)
                json.close();
        }
        return buf.toString();
    }
}
