/*
 * Stream helpers: one copies all bytes from one stream to another, and the other reads a whole
 * stream into a single String.
 */
package com.melveria.bluecanvasuserapp2.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class InstaUtils {
  public static void CopyStream(InputStream is, OutputStream os) {
    try {
      byte[] bytes = new byte[1024];
      while (true) {
        // Reads up to 1024 bytes per pass until read returns -1; errors are logged and swallowed,
        // and neither stream is closed here.
        int count = is.read(bytes, 0, 1024);
        if (count == -1 )
          break;
        os.write(bytes, 0, count);
      }
    }
    catch (Exception ex) {
      LOG.d(InstaUtils.class.getSimpleName(), "Exception : [" + ex.getMessage() + "]");
    }
  }

  public static String streamToString(InputStream is) throws IOException {
    String str = "";
    if (is != null) {
      StringBuilder sb = new StringBuilder();
      String line;
      try {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        // readLine strips line terminators, so lines are joined with nothing between them: "a\nb"
        // becomes "ab". A null stream yields an empty string.
        while ((line = reader.readLine()) != null) {
          sb.append(line);
        }
        reader.close();
      } finally {
        is.close();
      }
      str = sb.toString();
    }
    return str;
  }
}
