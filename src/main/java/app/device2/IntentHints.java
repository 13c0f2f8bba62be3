/*
 * Builds a map of zxing decode hints from an Intent's extras. Each hint type is looked up under
 * its enum name as an extras key. Flag-type hints with a Void value type become Boolean.TRUE. Any
 * other hint is kept only when the extra's value is an instance of the hint's declared type. An
 * Intent with no extras yields null; extras that match no hint yield an empty map.
 */
package app.device2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.zxing.DecodeHintType;

import java.util.EnumMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Parses the hints encoded into Intents.
 */
public final class IntentHints {

  private static final String TAG = "d";



  private static final Pattern COMMA_PATTERN = Pattern.compile(",");

  @SuppressWarnings("unchecked")
  public static Map<DecodeHintType, Object> parseHints(Intent intent) {
    Bundle extras = intent.getExtras();
    if (extras == null || extras.isEmpty()) {
      return null;
    }
    Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    for (DecodeHintType hintType : DecodeHintType.values()) {
      // These three hint types are never read from extras, even when a key with their name is
      // present.
      if (hintType == DecodeHintType.CHARACTER_SET ||
          hintType == DecodeHintType.NEED_RESULT_POINT_CALLBACK ||
          hintType == DecodeHintType.POSSIBLE_FORMATS) {
        continue;
      }
      String hintName = hintType.name();
      if (extras.containsKey(hintName)) {
        if (hintType.getValueType().equals(Void.class)) {
          // Void hints are just flags
          hints.put(hintType, Boolean.TRUE);
        } else{
          Object hintData = extras.get(hintName);
          // A value of the wrong type, such as a String where the hint expects another type, is
          // logged and left out of the map.
          if (hintType.getValueType().isInstance(hintData)) {
            hints.put(hintType, hintData);
          } else {
            Log.w(TAG, "Ignoring hint " + hintType + " because it is not assignable from "
                + hintData);
          }
        }
      }
    }

    Log.i(TAG, "Hints from the Intent: " + hints);
    return hints;
  }

}
