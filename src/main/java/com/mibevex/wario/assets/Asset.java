/*
 * Holds process-wide static references to the shared atlas, sound, preferences, user data,
 * notifier and DoodleHelper instances; nothing here assigns them.
 */
package com.mibevex.wario.assets;

import com.badlogic.gdx.Preferences;
import com.mibevex.wario.DoodleHelper;
import com.mibevex.wario.data.UserData;

public class Asset {
    public static WSAtlas atlas;
    public static WSSound sound;
    public static Preferences pref;
    public static UserData data;
    public static WSNotifier notifier;
    public static DoodleHelper doodleHelper;

}
