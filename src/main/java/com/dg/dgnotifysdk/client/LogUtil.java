/*
 * Builds a log tag from a class's simple name, for example LogUtil.
 */
package com.dg.dgnotifysdk.client;

public class LogUtil {

  public static String makeLogTag(Class<?> cls) {
    return cls.getSimpleName();
  }
}
