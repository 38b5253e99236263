/*
 * Stands in for the phone's answer to libGDX's start-up question whether it has OpenGL ES 2.0.
 * AndroidGraphics.checkGL20 asks EGL, which Robolectric does not have; a phone that runs the game
 * says yes. Registered in src/test/resources/robolectric.properties (shadows=).
 */
package com.mibevex.wario.android.device;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class ShadowAndroidGraphics {
	@Implementation
	protected boolean checkGL20 () {
		return true;
	}
}
