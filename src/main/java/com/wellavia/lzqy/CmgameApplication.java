/*
 * An Application subclass that adds nothing to the platform default.
 */
package com.wellavia.lzqy;

import android.app.Application;

public class CmgameApplication extends Application {
}
