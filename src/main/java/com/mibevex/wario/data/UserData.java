/*
 * Persistent player state that is serialized whole to JSON under the "UserData" preference key.
 * Field initializers supply the values for a new player, and arrays are indexed by the ids and
 * slots that DataManager uses. Daily counters and the three achievement slots are reset each day.
 * Coins, unlocks, album pictures and props persist.
 */
package com.mibevex.wario.data;

public class UserData
{
    public int coin = 0;
    /**
     * Indexed as [chapter index][difficulty], following updateScore.
     */
    public int[][] scores = new int[4][3];
    /**
     * Uses chapter numbers as indices; entry 1 is forced true on load.
     */
    public boolean[] unlock = new boolean[13];
    public boolean[] finishGuide = new boolean[38];
    public boolean adFree =false;
    public int maxLive = 3;

    public boolean newAlbum = false;
    public boolean newTask = false;
    public boolean endlessLife = false;
    public boolean endlessLifeOne = false;
    public boolean unlockAlbum = false;
    public boolean newMoreGame = true;
    public boolean isContLogin = false;
    public int guideStep = 1;

    public boolean isFirstContinue = true;
    public boolean isFirstProp = true;
    public boolean isFirstShowAchieve = true;
    public boolean isFirstShowSpecial = true;
    public boolean showRate = true;
    public int slotNumDouble = 0;
    /**
     * 0-based per chapter, so chapter n is stored at n - 1.
     */
    public boolean[] newChapter= new boolean[12];

    /**
     * A new player starts with one of each prop.
     */
    public int time_add = 1;
    public int life_add =1;
    public int double_score = 1;

    public long lastLoginTime;
    public long lastLoginSysTime;

    public long lastSpecialTime;
    public long lastLoginSys;

    public long endlessDuration;
    public long endlessStart;

    public int dailyCount;
    /**
     * Equals 48 days in milliseconds after the epoch.
     */
    public long lastLogin = 48L * 24 * 3600000;
    /**
     * One claim flag per day of the seven-day bonus cycle.
     */
    public boolean[] claimed = new boolean[7];


    public boolean isVip = false;
    public int freeSpin = 1;
    public long updateFreeTime;

    /**
     * Album ownership is indexed by item id minus 4000 for s and minus 5000 for f. Unlock-all
     * covers indices 1 to MAX_LEVEL.
     */
    public boolean[] s = new boolean[40];
    public boolean[] f = new boolean[40];
    public boolean[] newPicS = new boolean[40];
    public boolean[] newPicF = new boolean[40];
    public boolean isFirst = true;


    public int specialType = 2;
    public boolean buySpecial = false;
    public boolean showSpecial = true;
    public boolean[] completeChapter = new boolean[13];
    public int mainIndex = 1;
    public boolean mainshow;
    public int maxScore = 0;
    public int playTimes = 0;
    public int buyTimes = 0;
    public int browseTimes = 0;
    public int useTimes = 0;
    public int continueTimes = 0;
    public int winTimes = 0;
    public int dieTimes = 0;
    public int slotTimes = 0;
    public int slotItemTimes = 0;
    public int slotPicTimes = 0;
    /**
     * Three parallel daily quest slots: the id, the target count, the reward and the claim/show
     * state, all rerolled together.
     */
    public int[] achieveId = new int[3];
    public int[] achieveCount = new int[3];
    public int[] achieveRewardId = new int[3];
    public int[] achieveRewardNum = new int[3];
    public boolean[] achieveClaimed = new boolean[3];
    public boolean[] achieveShow = new boolean[3];

    public boolean soundOn = true;
    public boolean musicOn = true;
    public boolean notify = true;

    /**
     * Needed when Json.fromJson rebuilds the object from preferences.
     */
    public UserData() {}
}
