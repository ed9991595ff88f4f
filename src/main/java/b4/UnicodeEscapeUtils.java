/*
 * Decodes backslash-u escapes with four hex digits into characters, skipping any whose backslash
 * is itself escaped. Null, empty or match-free input is returned as is.
 */
package b4;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class UnicodeEscapeUtils {
  public static final Pattern UNICODE_ESCAPE_PATTERN = Pattern.compile("\\\\u[0-9a-fA-F]{4}");

  public static String unescapeUnicode(String str) {
    String targetString = str;
    StringBuilder result = null;
    int lastEnd = 0;

    if (!TextUtils.isEmpty(targetString)) {
      Matcher matcher = UNICODE_ESCAPE_PATTERN.matcher(targetString);
      while (matcher.find()) {
        if (result == null) {
          result = new StringBuilder();
        }

        int start = matcher.start();
        int end = start;

        while (end >= 0 && targetString.charAt(end) == '\\') {
          --end;
        }

        // Only an odd run of backslashes starts a real escape
        if ((start - end) % 2 != 0) {
          int index = Integer.parseInt(matcher.group().substring(2), 16);
          result.append(targetString, lastEnd, matcher.start());
          if (index == '\\') {
            result.append("\\\\");
          } else {
            result.append(Character.toChars(index));
          }
          lastEnd = matcher.end();
        }
      }

      if (result != null) {
        // regionEnd is the input length here, so this copies the text after the last decoded
        // escape.
        if (lastEnd < matcher.regionEnd()) {
          result.append(targetString, lastEnd, matcher.regionEnd());
        }

        targetString = result.toString();
      }
    }
    return targetString;
  }
}
