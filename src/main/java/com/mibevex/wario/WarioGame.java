/*
 * Serves as the libGDX Game and the sole input processor, held in one static instance. create
 * computes the screen-scale config, builds one SpriteBatch shared by all screens, shows the
 * loading screen and then starts routing input; initScreen later builds the main and game screens
 * with that batch. setScreen records the active screen, which receives every key and touch event,
 * and switches music when the main or game screen is entered. Each frame clears to black, renders
 * the active screen, flushes DataManager and ticks the notifier.
 */
package com.mibevex.wario;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.screen.GameScreen;
import com.mibevex.wario.screen.LoadingScreen;
import com.mibevex.wario.screen.MainScreen;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.stage.FloatAchieveStage;
import com.mibevex.wario.util.DebugTimer;
import com.mibevex.wario.util.TimeAcc;
import com.mibevex.wario.util.WSTimer;

import config.com.doodle.wario.WarioConfig;

public class WarioGame extends Game implements InputProcessor {

    /**
     * Created when the class loads, so static callers can reach the running game before create has
     * run.
     */
    public static WarioGame game = new WarioGame();

    private SpriteBatch batch;

    public MainScreen mainScreen;

    public LoadingScreen loadingScreen;

    public GameScreen gameScreen;

    /**
     * Target of every forwarded input event; updated on each setScreen(WSScreen) call.
     */
    public WSScreen currentScreen;

    /**
     * Stepped by the frame delta inside render; notifier.updateTime runs only on frames where its
     * update returns true.
     */
    private TimeAcc acc = new TimeAcc(1);

    @Override
    public void create() {
        // Keeps the Android back key from closing the app, so it reaches keyDown and the current
        // screen.
        Gdx.input.setCatchBackKey(true);
        // Sets WarioConfig.scale and WarioConfig.MOVE_HEIGHT before the loading screen or any other screen
        // is built.
        checkPhoneType();
        batch = new SpriteBatch();
        loadingScreen = new LoadingScreen(this,batch);
        this.setScreen(loadingScreen);
        // Installed last, after currentScreen already holds the loading screen, so input never
        // arrives while no screen is set.
        Gdx.input.setInputProcessor(this);
    }

    private void checkPhoneType(){
        // The half scale needs both a pixel count below 411255 and Android: 480x800 gives 384000
        // and scale 0.5, while 720x1280 gives 921600 and scale 1.
        if(Gdx.graphics.getWidth() * Gdx.graphics.getHeight() < 411255 && isAndroid()){
            WarioConfig.scale = 0.5f;
        }else{
            WarioConfig.scale = 1f;
        }
        // Scales 70 by the screen-per-viewport width factor, then converts it to vertical viewport
        // units; when the screen has the viewport's aspect ratio the factors cancel and the result
        // is exactly 70.
        WarioConfig.MOVE_HEIGHT = ((float) Gdx.graphics.getWidth() / WarioConfig.VIEWPORT_WIDTH) * 70 / (Gdx.graphics.getHeight()) * WarioConfig.VIEWPORT_HEIGHT;
    }

   public static boolean isPoor(){
        // Unlike checkPhoneType, there is no Android check here, and an osVersion below 14 alone
        // makes it true.
        return Gdx.graphics.getWidth() * Gdx.graphics.getHeight() < 411255 || WarioConfig.osVersion < 14;
    }

    /**
     * Until this runs mainScreen and gameScreen are null, so setScreen's music branches cannot
     * match; each construction is timed separately.
     */
    public void initScreen(){
        DebugTimer.start("MainScreen");
        mainScreen = new MainScreen(this,batch);
        DebugTimer.end();
        DebugTimer.start("GameScreen");
        gameScreen = new GameScreen(this,batch);
        DebugTimer.end();
    }

    public SpriteBatch getBatch() {
        return batch;
    }

    public void setScreen(WSScreen screen) {
        // super.setScreen runs first so libGDX hides the old screen and shows the new one before
        // currentScreen changes.
        super.setScreen(screen);
        this.currentScreen = screen;

        // Identity checks against the stored screens; with Asset.sound still null, no sound is
        // stopped or started.
        if(screen == mainScreen && Asset.sound != null){
            Asset.sound.stopAllSound();
            Asset.sound.playMusic("sound/m_main2.ogg",WarioConfig.MAIN_VOLUME);
            FloatAchieveStage.instance.showFloat();
        }

        if(screen == gameScreen && Asset.sound != null){
            Asset.sound.stopAllSound();
            Asset.sound.playMusic("sound/m_level.ogg",WarioConfig.LEVEL_VOLUME);
            // Banner ads are hidden on every entry to the level screen.
            Asset.doodleHelper.showAd(false);
        }
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        super.render();
        // Runs every frame after the screen has rendered, so changes made during that frame are
        // flushed at once.
        DataManager.flush();
        // The notifier null check comes first, so acc gains no time while there is no notifier.
        if(Asset.notifier != null && acc.update(Gdx.graphics.getDeltaTime())){
            Asset.notifier.updateTime();
        }
    }

    @Override
    public void pause() {
        if(Asset.notifier != null){
            // Notifier state is flushed before libGDX pauses the active screen.
            Asset.notifier.flush();
        }
        super.pause();
    }

    @Override
    public void dispose() {
        super.dispose();

        // Called after super.dispose has disposed the active screen.
        Asset.doodleHelper.killProcess();
    }

    public static boolean isAndroid(){
        // isClient is checked first so Gdx.app is never read while it is null.
        return isClient() && Gdx.app.getType() == Application.ApplicationType.Android;
    }

    public static boolean isHack(){
        // True only on Android while WSTimer.loginPlatTime is zero or negative.
        return isAndroid() && WSTimer.loginPlatTime <= 0;
    }

    public static boolean isClient(){
        return Gdx.app != null && Gdx.graphics != null;
    }

    @Override
    public boolean keyDown(int keycode) {
       // Returns false when no screen is set, leaving the event unhandled.
       return currentScreen != null && currentScreen.keyDown(keycode);
    }

    @Override
    public boolean keyUp(int keycode) {
        return currentScreen != null && currentScreen.keyUp(keycode);
    }

    @Override
    public boolean keyTyped(char character) {
        return currentScreen != null && currentScreen.keyTyped(character);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return currentScreen != null && currentScreen.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return currentScreen != null && currentScreen.touchUp(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return currentScreen != null && currentScreen.touchDragged(screenX, screenY, pointer);
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        // Mouse movement and scrolling are never forwarded to screens.
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
