/*
 * Read-only checks on the saved user data. They answer how many of a prop the player holds,
 * whether the coin balance covers a price, and whether a timed endless-life window is still open.
 */
package com.mibevex.wario.data;

import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.util.WSTimer;

import config.com.doodle.wario.excel.parser.IdMap;

public class AssetCheck
{
    public static boolean isPropEnough(int itemID)
    {
        return getPropNum(itemID) > 0;
    }
    public static boolean isMoneyEnough(int num)
    {
        return Asset.data.coin >= num;
    }
    /**
     * Only the three prop ids resolved through IdMap map to a counter. Any other id yields 0, so
     * isPropEnough returns false for it.
     */
    public static int getPropNum(int itemID)
    {
        return (itemID == IdMap.getIntID("time_add"))
                ? Asset.data.time_add
                : (
                itemID == IdMap.getIntID("life_add") ?
                        Asset.data.life_add
                        : (itemID == IdMap.getIntID("double_score") ?
                        Asset.data.double_score : 0)
        );
    }
    public static boolean isEndLessLife()
    {
        // Example: with endlessStart 1000 and endlessDuration 1800000 this stays true until the
        // clock reaches 1801000.
        return WSTimer.currentTimeMil() - Asset.data.endlessStart < Asset.data.endlessDuration;
    }
}
