/*
 * Owns the single UserData in Asset.data: it loads it from preferences, changes it through static
 * methods, notifies listeners and writes it back. initData must run first, because it creates the
 * preferences handle and the data object that every other method reads. Mutators change fields and
 * set the shared dirty flag but do not save. flush writes the JSON only when dirty is set, so
 * repeated calls cost nothing. Coin and score changes go out to UserDataListener instances, and
 * successful item grants go out to ItemChangeListener instances. Several methods also call into
 * the stage singletons, which must exist by then.
 */
package com.mibevex.wario.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.stage.AchievementStage;
import com.mibevex.wario.stage.SlotStage;
import com.mibevex.wario.stage.UIStage;
import com.mibevex.wario.util.WSLog;
import com.mibevex.wario.util.WSRandom;
import com.mibevex.wario.util.WSTimer;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.WarioConfig;
import config.com.doodle.wario.excel.entity.AchieveBean;
import config.com.doodle.wario.excel.entity.SlotBean;
import config.com.doodle.wario.excel.parser.Achieve;
import config.com.doodle.wario.excel.parser.IdMap;
import config.com.doodle.wario.excel.parser.ImplicitRules;

import java.util.Arrays;

public class DataManager
{
    /**
     * Receivers for coin and score changes; entries are added through addListener and never
     * removed here.
     */
    public static Array<UserDataListener> listeners = new Array<>();
    public static Array<ItemChangeListener> itemListeners = new Array<>();
    /**
     * Set by every persisting mutation and cleared by flush; unsaved changes live only in memory
     * until then.
     */
    public static boolean dirty = false;
    public static void initData()
    {
        // A saved "UserData" string is parsed back into the object; otherwise a new player starts
        // with the first chapter marked new.
        Asset.pref = Gdx.app.getPreferences("com.mibevex.wario.settings");
        if(Asset.pref.contains("UserData"))
        {
            Asset.data = new Json().fromJson(UserData.class, Asset.pref.getString("UserData"));

        }
        else
        {

            Asset.data = new UserData();
            Asset.data.newChapter[0] = true;
        }
        // Copies the previous login stamps aside before any daily logic below can overwrite
        // lastLoginSys.
        Asset.data.lastLoginTime = Asset.data.lastLogin;
        Asset.data.lastLoginSysTime = Asset.data.lastLoginSys;
        WarioConfig.adFree = Asset.data.adFree;

        // Chapter 1 is forced open on every load, even when the saved data says otherwise.
        Asset.data.unlock[1] = true;
        // An unfinished guide resumes from a fixed step. Example: a stored step of 5 restarts at
        // 1, 10 restarts at 9 and 13 restarts at 12. Steps 9 and 12, and those above 14, are kept
        // as they are.
        if(Asset.data.guideStep <= 7)
        {
            setGuideStep(1);
        }
        else if(Asset.data.guideStep == 8 ||  Asset.data.guideStep == 10)
        {
            setGuideStep(9);
        }
        else if(Asset.data.guideStep == 11 ||  Asset.data.guideStep == 13 || Asset.data.guideStep == 14)
        {
            setGuideStep(12);
        }

        // On the first launch of a new day, the daily achievements are rerolled and lastLoginSys
        // is stamped with the current time.
        if(!WSTimer.isToday(Asset.data.lastLoginSys))
        {
            updateDailyData();
            Asset.data.lastLoginSys = WSTimer.currentTimeMil();

        }
    }
    /**
     * A negative num spends coins; no lower bound is enforced here, so callers check the balance
     * first.
     */
    public static void addCoin(int num)
    {
        Asset.data.coin += num;
        notifyCoin();
        dirty = true;
    }
    public static void updateScore(int index, int difficulty, int score)
    {
        Asset.data.scores[index][difficulty] = score;
        notifyScore();
        dirty = true;
    }
    /**
     * Spends the price first and then adds one unit of the item. It returns false only when the
     * balance is short.
     */
    public static boolean buy(int itemID, int price)
    {
        boolean result = true;
        if(Asset.data.coin >= price)
        {
            addCoin(-price);
            addItem(itemID, 1);
        }
        else
            result = false;
        return result;
    }
    public static boolean buy(int itemID, int itemNum, int price)
    {
        boolean result;
        // Because of the short-circuit, addItem runs only when the balance suffices, and coins are
        // spent only after the item is accepted. An unknown id therefore costs nothing.
        if(Asset.data.coin >= price && addItem(itemID, itemNum))
        {
            addCoin(-price);
            result = true;
        }
        else
            result = false;

        return result;
    }
    public static boolean continueSpend(int price)
    {
        boolean result;
        if(Asset.data.coin >= price)
        {
            addCoin(-price);
            result = true;
        }
        else
            result = false;
        return result;

    }
    /**
     * Dispatches on the item id. Prop ids raise their counters by num, and money goes to addCoin.
     * Album ids map straight to an index: 4001 to 4999 into s, and 5001 to 5999 into f. For
     * example, 4005 marks s[5] and newPicS[5]. An id that is already owned is refunded with the
     * reback cost instead. An unmatched id is logged and returns false before listeners are
     * notified or the dirty flag is set.
     */
    public static boolean addItem(int itemID, int num)
    {
        boolean result = true;
        if(itemID == IdMap.getIntID("time_add"))
        {
            Asset.data.time_add += num;
        }
        else if(itemID == IdMap.getIntID("life_add"))
        {
            Asset.data.life_add += num;
        }
        else if(itemID == IdMap.getIntID("double_score"))
        {
            Asset.data.double_score += num;
        }
        else if(itemID == IdMap.getIntID("slot_vip"))
        {
            // VIP also grants 5 free spins at once and refreshes the slot screen. num is ignored
            // here.
            Asset.data.isVip = true;
            Asset.data.freeSpin += 5;
            SlotStage.instance.updateStatus();
            UIStage.instance.showNewSlot(true);
        }
        else if(itemID == IdMap.getIntID("unlock_album"))
        {
            unlockAlbum();
        }
        else if(itemID == IdMap.getIntID("endless_life_one"))
        {
            // A one-off extension of the life cap from the default 3 to 4.
            Asset.data.maxLive = 4;
            Asset.data.endlessLifeOne = true;
        }
        else if(itemID == IdMap.getIntID("endless_life_30m"))
        {
            addEndlessLife();
        }
        else if(itemID == IdMap.getIntID("endless_life_for"))
        {
            Asset.data.endlessLife = true;
            UIStage.instance.startTimer();
        }
        else if(itemID == IdMap.getIntID("money"))
        {
            addCoin(num);
        }
        else if(itemID > 4000 && itemID < 5000)
        {
            if(Asset.data.s[itemID - 4000])
            {
                addCoin((int)ImplicitRules.getBean().getRebackCost());
            }
            else
            {
                Asset.data.s[itemID - 4000] = true;
                Asset.data.newPicS[itemID - 4000] = true;
                UIStage.instance.setNewAlbum(true);
                updateAlbum();
            }

        }
        else if(itemID > 5000 && itemID < 6000)
        {
            if(Asset.data.f[itemID - 5000])
            {
                addCoin((int)ImplicitRules.getBean().getRebackCost());
            }
            else
            {
                Asset.data.f[itemID - 5000] = true;
                Asset.data.newPicF[itemID - 5000] = true;
                UIStage.instance.setNewAlbum(true);
                updateAlbum();
            }
        }
        else
        {
            WSLog.log("itemID error: " + itemID + "   StringID: " + IdMap.getStringID(itemID));
            return false;
        }
        notifyItem();
        dirty = true;
        return result;
    }
    /**
     * Unlocks indices 1 to MAX_LEVEL in both albums and flags only the newly set entries as new
     * pictures. Index 0 stays untouched.
     */
    public static void unlockAlbum()
    {
        for(int i = 1; i <= WarioConfig.MAX_LEVEL ; i++)
        {
            if(!Asset.data.s[i])
            {
                Asset.data.s[i] = true;
                Asset.data.newPicS[i] = true;
                UIStage.instance.setNewAlbum(true);
            }
        }

        for(int i = 1; i <= WarioConfig.MAX_LEVEL ; i++)
        {
            if(!Asset.data.f[i])
            {
                Asset.data.f[i] = true;
                Asset.data.newPicF[i] = true;
                UIStage.instance.setNewAlbum(true);
            }
        }
        Asset.data.unlockAlbum = true;
    }
    /**
     * Each purchase adds 30 minutes (1000*60*30 = 1800000 ms). If a window is still open it is
     * lengthened; otherwise a new one starts now.
     */
    public static void addEndlessLife()
    {
        if(AssetCheck.isEndLessLife())
        {
            Asset.data.endlessDuration += 1000 * 60 * 30;
        }
        else
        {
            Asset.data.endlessStart = WSTimer.currentTimeMil();
            Asset.data.endlessDuration = 1000 * 60 * 30;
        }
        UIStage.instance.startTimer();
    }
    /**
     * dailyCount 1 starts a fresh week of seven claims. At 8, the week wraps to 1 if all seven
     * slots are claimed; otherwise it stays capped at 7 until they are.
     */
    public static void updateDailyBonus(int dailyCount, long currentTime)
    {
        Asset.data.lastLogin = currentTime;
        Asset.data.dailyCount = dailyCount;
        if(dailyCount == 1)
        {
            Arrays.fill(Asset.data.claimed,false);
        }
        else if(dailyCount == 8)
        {
            if(claimedAllDaily())
            {
                Asset.data.dailyCount = 1;
                Arrays.fill(Asset.data.claimed,false);
            }
            else
            {
                Asset.data.dailyCount = 7;
            }
        }
        dirty = true;
    }
    public static void claimDailyBonus(int itemID, int num, int index)
    {
        // The slot is marked claimed before the reward is granted. Money bypasses addItem's lookup
        // and goes directly to addCoin.
        Asset.data.claimed[index] = true;
        if(itemID == IdMap.getIntID("money"))
        {
            addCoin(num);
        }
        else
        {
            addItem(itemID, num);
        }

    }
    public static boolean claimedAllDaily()
    {
        boolean result = true;
        for(int i = 0; i < 7; i++)
        {
            if(!Asset.data.claimed[i])
            {
                result = false;
                break;
            }
        }
        return result;

    }
    /**
     * Runs once per new day from initData. It resets the daily counters and quests and re-enables
     * the special offer display.
     */
    public static void updateDailyData()
    {
        updateAchieve();
        Asset.data.showSpecial = true;
        Asset.data.newTask = false;
        dirty = true;
    }

    public static void setNewAlbum(boolean visible)
    {
        Asset.data.newAlbum = visible;
        dirty = true;
    }
    public static void setNewTask(boolean visible)
    {
        Asset.data.newTask = visible;
        dirty = true;
    }
    /**
     * A VIP refill is 7 spins and a normal one is 2. The count is replaced rather than added to,
     * and the next refill time moves to the next day boundary.
     */
    public static void updateFreeSpin()
    {
        if(Asset.data.isVip)
            Asset.data.freeSpin = 7;
        else
           Asset.data.freeSpin = 2;

        Asset.data.updateFreeTime =  WSTimer.nextDayTimeMil();
        dirty = true;
        UIStage.instance.showNewSlot(true);
    }
    /**
     * Chapters are 1-based in unlock but 0-based in newChapter, hence index - 1. Indices above
     * MAX_CHAPTER are ignored.
     */
    public static void unlockChapter(int index)
    {
        if(index <= WarioConfig.MAX_CHAPTER)
        {
            Asset.data.newChapter[index - 1] = true;
            Asset.data.unlock[index] = true;
            notifyScore();
            dirty = true;
        }

    }
    //update achieve when day change
    public static void updateAchieve()
    {
        // Zeroes every daily counter that the achievement goals are measured against.
        Asset.data.maxScore = 0;
        Asset.data.playTimes = 0;
        Asset.data.buyTimes = 0;
        Asset.data.browseTimes = 0;
        Asset.data.useTimes = 0;
        Asset.data.continueTimes = 0;
        Asset.data.winTimes = 0;
        Asset.data.dieTimes = 0;
        Asset.data.slotTimes = 0;
        Asset.data.slotItemTimes = 0;
        Asset.data.slotPicTimes = 0;

        // The ids are cleared first so that yesterday's picks do not count as duplicates during
        // the redraw.
        Arrays.fill(Asset.data.achieveId,0);
        WSRandom random = new WSRandom();
        int achieveNum = Achieve.getInstance().getAchieveNum();
        int rand;
        // Draws three distinct achievement ids, skipping id 6 while permanent endless life is
        // owned. It then picks one of the bean's tiers at random for the target count and the
        // reward.
        for(int i = 0; i < 3; i++)
        {
            do
            {
                rand = random.nextInt(1, achieveNum);
            }while(WSUtil.isExist(Asset.data.achieveId, rand) || (rand == 6 && Asset.data.endlessLife));
            Asset.data.achieveId[i] = rand;

            AchieveBean bean = Achieve.getInstance().getAchieveBean(rand);
            rand = random.nextInt(1,3);
            Asset.data.achieveCount[i] = bean.getCount(rand);
            Asset.data.achieveRewardId[i] = bean.getRewardID(rand);
            Asset.data.achieveRewardNum[i] = bean.getRewardCount(rand);
            Asset.data.achieveClaimed[i] = false;
            Asset.data.achieveShow[i] = false;
        }
    }

    public static void updateMaxScoreToday(int score)
    {
        if(Asset.data.maxScore < score)
        {
            Asset.data.maxScore = score;
            dirty = true;
            AchievementStage.instance.updateNewInfo();
        }
    }

    public static void updateWinTimes()
    {
        Asset.data.playTimes++;
        Asset.data.winTimes++;
        dirty = true;
        AchievementStage.instance.updateNewInfo();

    }
    public static void updateFailTimes(int index)
    {
        // For chapter numbers up to 12, the new-chapter flag is cleared. A fail still counts as a
        // play.
        if(index <= 12)
            Asset.data.newChapter[index] = false;

        Asset.data.playTimes++;
        dirty = true;
        AchievementStage.instance.updateNewInfo();
        notifyScore();
    }
    public static void updateDieTimes()
    {
        Asset.data.dieTimes++;
        dirty = true;
        AchievementStage.instance.updateNewInfo();

    }
    public static void updateBuyTimes()
    {
        Asset.data.buyTimes++;
        dirty = true;
        if(AchievementStage.instance != null)
            AchievementStage.instance.updateNewInfo();

    }
    /**
     * Every spin counts. Results with ids 4001 to 5999 also count as picture wins, and ids 2001 to
     * 2999 count as item wins.
     */
    public static void updateAchieve(SlotBean bean)
    {
        Asset.data.slotTimes++;
        if(bean.getItemId() > 4000 && bean.getItemId() < 6000)
        {
            Asset.data.slotPicTimes++;
        }
        if(bean.getItemId() > 2000 && bean.getItemId() < 3000)
        {
            Asset.data.slotItemTimes++;
        }
        dirty = true;
        AchievementStage.instance.updateNewInfo();
    }
    public static void updateUseTimes()
    {
        Asset.data.isFirstProp = false;
        Asset.data.useTimes++;
        dirty = true;
        AchievementStage.instance.updateNewInfo();
    }
    public static void updateBrowseTimes()
    {
        Asset.data.browseTimes++;
        dirty = true;
        AchievementStage.instance.updateNewInfo();
    }
    public static void updateContinueTimes()
    {
        Asset.data.continueTimes++;
        dirty = true;
        AchievementStage.instance.updateNewInfo();
    }
    /**
     * Acts only on the first completion of a chapter. It clears the chapter's new flag (0-based),
     * refreshes listeners and logs a First_Pass event with the chapter number.
     */
    public static void updateMainAchieve(int index)
    {
        if(!Asset.data.completeChapter[index])
        {
            Asset.data.completeChapter[index] = true;
            Asset.data.newChapter[index - 1] = false;
            dirty = true;
            notifyScore();
            AchievementStage.instance.updateNewInfo();


            String[] paras = {"type"};
            Object[] objs = {index};
            Asset.doodleHelper.logEvent("First_Pass", paras, objs);
        }
    }


    public static void updateMainIndex()
    {
        Asset.data.mainIndex++;
        Asset.data.mainshow = false;
        dirty = true;
    }
    public static void updateGuide()
    {
        Asset.data.guideStep++;
        dirty = true;
    }
    public static void setGuideStep(int step)
    {
        Asset.data.guideStep = step;
        dirty = true;
    }
    public static void updateSlotDouble()
    {
        Asset.data.slotNumDouble++;
        dirty = true;
    }
    public static void showAchieve()
    {
        Asset.data.isFirstShowAchieve = false;
        dirty = true;
    }
    public static void firstContinue()
    {
        Asset.data.isFirstContinue = false;
        dirty = true;
    }
    public static void finishGuide(int index)
    {
        Asset.data.finishGuide[index] = true;
        dirty = true;
    }
    public static void freeSpin()
    {
        // A spin with no free spins left is logged and ignored. Using the last one hides the slot
        // badge and refreshes the slot screen.
        if(Asset.data.freeSpin < 1)
        {
            WSLog.log("free spin num error!");
        }
        else
        {
            Asset.data.freeSpin--;
            if(Asset.data.freeSpin == 0)
            {
                UIStage.instance.showNewSlot(false);
                SlotStage.instance.updateFreeSpin();
            }
            dirty = true;
        }
    }
    public static void startSpecial(int index)
    {
        Asset.data.specialType = index;
        Asset.data.lastSpecialTime = WSTimer.currentTimeMil();
        Asset.data.buySpecial = false;
        // Starting type 2 clears the first-time flag; other types leave it as it is.
        if(index == 2)
        {
            Asset.data.isFirst = false;
        }
        dirty = true;
    }
    public static void buySpecial()
    {
        Asset.data.buySpecial = true;
        dirty = true;
    }
    /**
     * Sets both the saved flag and the config flag so the change takes effect at once. The button
     * refresh is skipped when the UI stage does not exist yet.
     */
    public static void adFree()
    {
        Asset.data.adFree = true;
        WarioConfig.adFree = true;
        WSLog.log("adfree");
        if(UIStage.instance != null)
            UIStage.instance.updateButton();
        dirty = true;
    }


    /**
     * Counts owned entries across both albums and reports the total as an Album_Progress event. It
     * relies on f being at least as long as s.
     */
    public static void updateAlbum()
    {
        int num = 0;
        for(int i = 0; i < Asset.data.s.length; i++)
        {
            if(Asset.data.s[i])
            {
                num++;
            }
            if(Asset.data.f[i])
                num++;
        }

        String[] paras = {"type"};
        Object[] objs = {num};
        Asset.doodleHelper.logEvent("Album_Progress", paras, objs);
    }

    /**
     * Marks the data for saving after a caller has changed Asset.data fields directly.
     */
    public static void update()
    {
        dirty = true;
    }

    public static void soundOn()
    {
        Asset.sound.soundOn();
        Asset.data.soundOn = true;
        dirty = true;
    }
    public static void soundOff()
    {
        Asset.sound.soundOff();
        Asset.data.soundOn = false;
        dirty = true;
    }
    public static void musicOn(String music, float volume)
    {
        Asset.sound.musicOn(music,volume);
        Asset.data.musicOn = true;
        dirty = true;
    }
    public static void musicOff()
    {
        Asset.sound.musicOff();
        Asset.data.musicOn = false;
        dirty = true;
    }
    public static void notifyOn()
    {
        Asset.data.notify = true;
        dirty = true;
    }
    public static void notifyOff()
    {
        Asset.data.notify = false;
        dirty = true;
    }
    public static void notifyCoin()
    {
        for(UserDataListener listener : listeners)
            listener.updateCoin();
    }
    public static void notifyScore()
    {
        for(UserDataListener listener : listeners)
            listener.updateScore();
    }
    public static void notifyItem()
    {
        for(ItemChangeListener listener : itemListeners)
            listener.updateItem();
    }
    public static void addListener(UserDataListener listener)
    {
        listeners.add(listener);
    }
    public static void addListener(ItemChangeListener listener)
    {
        itemListeners.add(listener);
    }
    public static void flush()
    {
        // dirty is cleared before the write, so a change made after this point is picked up by the
        // next flush.
        if(dirty)
        {
            dirty = false;
            Asset.pref.putString("UserData", new Json().toJson(Asset.data));
            Asset.pref.flush();
        }

    }
}
