/*
 * Tracks one run of levels as a single shared instance: the current level id, lives, running
 * score, and the current level's required count and time limit, plus three power-up flags.
 * startFirstChapter seeds the run and calls startCurGame, which loads the level's row through
 * initParam and then builds and starts the current GameStage. When a level ends, startNextChapter
 * either returns to the main screen after a boss level or picks the next stage. It picks that
 * stage in order, or from the list built by updateList, and loads it by reflection. initInstance
 * must run before anything reads instance.
 */
package com.mibevex.wario.stage;

import com.badlogic.gdx.utils.Array;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.util.WSLog;
import com.mibevex.wario.util.WSRandom;

import config.com.doodle.wario.excel.entity.LevelBean;
import config.com.doodle.wario.excel.parser.ImplicitRules;
import config.com.doodle.wario.excel.parser.Level;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GameManager {
    /**
     * Stays null until initInstance is called.
     */
    public static GameManager instance;

    /**
     * Level id used as the key into the Level table. getChapterNum reduces it modulo 40 to a
     * chapter number.
     */
    private int curLevel;
    private GameStage curChapterStage;
    private int totalScore;
    private int lastScore;

    private int maxLives;

    private int curLives;

    private int requireNum;

    private int completeNum;

    private int curLevelScore;

    private float timeLimit;

    private boolean isBoss;

    private boolean isDoubleScore;
    private boolean isLongTime;
    private boolean isMoreLife;

    /**
     * Set by the stage when a level is won and read by getScore. initParam resets it to 0 for each
     * level.
     */
    private float timeLeft;

    private String iconPic;

    private int iconStyle;

    /**
     * Set to true by startFirstChapter. GameStage.startGame clears it after showing the cartoon,
     * so the cartoon plays at most once per run.
     */
    public boolean showCartoon;

    //test
    public boolean isTest;

    /**
     * Chapter offsets consumed in order while randChapter is true. indexRand is the cursor into
     * this list.
     */
    public Array<Integer> listChapter = new Array<>();

    public boolean randChapter = false;

    private int indexRand;

    private GameManager() {
        init();
    }

    public static void initInstance() {
        if (instance == null) {
            instance = new GameManager();
        }
    }

    private void init() {
        isDoubleScore = false;
        isLongTime = false;
        isMoreLife = false;
    }


    /**
     * 开始下一个关卡（由当前关卡结束所触发）
     */
    public void startNextChapter() {
        // A boss level ends the run instead of advancing, and control goes back to the main screen
        // and UI stage.
        LevelBean bean = Level.getInstance().getLevelBean(curLevel);
        if (!bean.isIfBoss()) {
            if(!randChapter){
                // getNextChapter reads curLevel, so the next stage must be fetched before curLevel
                // is incremented.
                setCurChapterStage(getNextChapter());
                curLevel++;
            }else{
                // Order matters here. getNextChapter reads listChapter[indexRand] without moving
                // the cursor, and getNextChapterIndex then reads the same entry and advances it.
                // Example: chapter index 2 with entry 5 loads ChapterStage25 and sets curLevel to
                // 25.
                setCurChapterStage(getNextChapter());
                curLevel = getNextChapterIndex();
            }
            startCurGame();
        } else {
            WarioGame.game.setScreen(WarioGame.game.mainScreen);
            UIStage.instance.show();
        }
    }


    /**
     * 开始第一个关卡
     *
     * @param chapterStage 要开始的关卡
     */
    public void startFirstChapter(GameStage chapterStage, int level, boolean isDoubleScore, boolean isLongTime, boolean isMoreLife) {
        this.isDoubleScore = isDoubleScore;
        this.isLongTime = isLongTime;
        this.isMoreLife = isMoreLife;
        showCartoon = true;
        totalScore = 0;
        lastScore = 0;
        if (isMoreLife) {
            // The extra-life flag adds exactly one life above the configured maximum.
            setMaxLives(Asset.data.maxLive + 1);
        } else {
            setMaxLives(Asset.data.maxLive);
        }
        setCurChapterStage(chapterStage);
        curLevel = level;

        startCurGame();
    }

    public void startCurGame() {
        WSLog.log(curLevel);
        // initParam must run first, because it fills requireNum, iconStyle and iconPic, which the
        // UI calls below read.
        initParam();
        curChapterStage.initRequireUI(requireNum, iconStyle, iconPic);
        curChapterStage.initLifeUI(maxLives);
        curChapterStage.show();
        curChapterStage.startGame();
    }

    private void initParam() {
        LevelBean bean = Level.getInstance().getLevelBean(curLevel);
        isBoss = bean.isIfBoss();
        curLevelScore = bean.getScore();
        timeLimit = bean.getTimeLimit();
        if (isLongTime) {
            // A criterion count of 999 shortens the limit by the reduce fraction, 1000 leaves it
            // unchanged, and any other count lengthens it. Example: a limit of 10 with an add
            // fraction of 0.2 becomes 12.
            if (bean.getCriterionCount() == 999) {
                WSLog.log("reduce");
                timeLimit = timeLimit * (1 - ImplicitRules.getBean().getItemReduceTime());
            } else if (bean.getCriterionCount() != 1000) {
                WSLog.log("add");
                timeLimit = timeLimit * (1 + ImplicitRules.getBean().getItemAddTime());
            }

        }
        // The stage's timer uses the adjusted limit, so the flag's effect reaches the time bar.
        curChapterStage.setTime(timeLimit);
        iconPic = bean.getIconPic();
        iconStyle = bean.getIconStyle();
        requireNum = bean.getCriterionCount();
        completeNum = 0;
        timeLeft = 0;
    }

    public void setCurChapterStage(GameStage curChapterStage) {
        // A null stage, for example when getNextChapter's reflection fails, only logs. The
        // previous stage stays current.
        if (curChapterStage == null) {
            WSLog.log("curChapterStage is null!");
        } else {
            // Closes every game stage before switching, so only the new one is shown.
            WarioGame.game.gameScreen.closeGameStages();
            this.curChapterStage = curChapterStage;
        }
    }

    public GameStage getCurChapterStage() {
        return curChapterStage;
    }

    /**
     * Turns the current list entry into a level id by adding the chapter index times 10, then
     * advances the cursor.
     */
    public int getNextChapterIndex(){
        int index = listChapter.get(indexRand);
        index = index + UIStage.instance.getChapterIndex() * 10;
        indexRand++;
        return index;
    }

    private GameStage getNextChapter() {
        int i = 0;
        if(!randChapter){
            // Sequential order wraps around: level 39 leads to ChapterStage0.
            i = (curLevel + 1) % 40;
        }else{
            i = listChapter.get(indexRand);
            i = (i + UIStage.instance.getChapterIndex() * 10) % 40;
        }

        GameStage stage = null;
        try {
            // Stage classes are found by name, so each chapter class must be named ChapterStage
            // plus a number from 0 to 39 and must declare a static getInstance.
            Class chapter = Class.forName("com.mibevex.wario.stage.chapter.ChapterStage" + i);
            Method method = chapter.getDeclaredMethod("getInstance");
            stage = (GameStage) method.invoke(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Returns null if any reflection step fails. setCurChapterStage then keeps the old stage.
        return stage;
    }

    public int getRequireNum() {
        return requireNum;
    }

    public void setRequireNum(int requireNum) {
        this.requireNum = requireNum;
    }

    public int getCompleteNum() {
        return completeNum;
    }

    public void setCompleteNum(int completeNum) {
        this.completeNum = completeNum;
    }

    /**
     * Sets both the maximum and the current lives, so calling it refills all lives.
     */
    public void setMaxLives(int lives) {
        this.maxLives = lives;
        this.curLives = lives;
    }

    public void setTimeLeft(float time) {
        this.timeLeft = time;
    }

    public int getLives() {
        return curLives;
    }

    public void setLives(int lives) {
        this.curLives = lives;
    }

    public boolean isFailed() {
        // Counts as failed while fewer items are completed than required.
        return completeNum < requireNum;
    }

    public void addCompleteNum() {
        completeNum++;
    }

    public void delCompleteNum() {
        // The count never drops below zero.
        if (completeNum > 0) {
            completeNum--;
        }
    }

    public int getScore() {
        // Base level score plus seconds left times the per-second bonus, truncated. Example: base
        // 100, 3.5 seconds left, bonus 10 gives 135.
        return curLevelScore + (int) (timeLeft * Level.getInstance().getLevelBean(curLevel).getTimeExtraScore());
    }

    public void continueGame() {
        //继续暂停中的当前关卡
        curChapterStage.pause = false;
        curChapterStage.playStartSound();
        curChapterStage.setTouchable(true);
    }

    public boolean isDoubleScore() {
        return isDoubleScore;
    }

    public boolean isLongTime() {
        return isLongTime;
    }

    public boolean isMoreLife() {
        return isMoreLife;
    }

    public float getTimeLimit() {
        return timeLimit;
    }

    public boolean isBoss() {
        return isBoss;
    }

    public int getDifficulty() {
        //UIStage: 0 for easy, 1 for normal, 2 for hard; returned value is one higher
        return UIStage.instance.getDifficulty() + 1;
    }

    /**
     * Switches to random order and resets the cursor. Chapter index 0 uses the fixed order 1, 2,
     * 5, 3, 4, 6. Other chapters draw values from random.nextInt(1, 6), skipping duplicates, until
     * six are collected. Entry 7 is always appended last.
     */
    public void updateList(){
        listChapter.clear();
        randChapter = true;
        indexRand = 0;
        WSRandom random = new WSRandom();
        if(UIStage.instance.getChapterIndex() == 0){
            listChapter.add(1);
            listChapter.add(2);
            listChapter.add(5);
            listChapter.add(3);
            listChapter.add(4);
            listChapter.add(6);
        }else{
            for(int i = 0; i < 6; i++){
                int num;
                do{
                    num = random.nextInt(1, 6);
                }while(listChapter.contains(num, true));
                listChapter.add(num);

            }
        }
        listChapter.add(7);
    }

    public void addScore(int score){
        // Score is not added in test mode. lastScore keeps the total from before the most recent
        // addition.
        if(!isTest){
            lastScore = totalScore;
            totalScore += score;
        }

    }

    public int getTotalScore(){
        return totalScore;
    }

    public int getLastScore(){
        return lastScore;
    }

    public int getChapterNum() {
        return curLevel % 40;
    }

    public int getCurLevel(){
        return curLevel;
    }

    public int getIndexRand() {
        return indexRand;
    }
}
