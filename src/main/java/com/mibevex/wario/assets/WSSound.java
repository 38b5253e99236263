/*
 * Queues every audio path from SoundURI's public fields on a shared AssetManager, as Music when
 * the path starts with sound/m_ and as Sound otherwise, and counts load callbacks so update() can
 * report completion. Playback goes through two inner managers: MusicManager keeps one looping
 * background track, and SoundManager plays effects at per-file volumes from SoundEffect and tracks
 * looping effects so they can be stopped together. Each manager has its own mute flag. Playback
 * uses manager.get, so loading must finish first.
 */
package com.mibevex.wario.assets;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.MusicLoader;
import com.badlogic.gdx.assets.loaders.SoundLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.mibevex.wario.assets.uri.SoundURI;

import config.com.doodle.wario.excel.parser.SoundEffect;

import java.lang.reflect.Field;
import java.util.HashMap;

public class WSSound {
    /**
     * For example, sound/m_main.ogg matches this prefix and sound/fx_bomb.ogg does not.
     */
    private static final String PREFIX_MUSIC = "sound/m_";

    private AssetManager manager;
    private int loadedNum; //音频加载数量
    private int totalAssetNum; //音频加载总数

    private SoundManager soundManager;
    private MusicManager musicManager;

    public WSSound(AssetManager manager) {
        this.manager = manager;
        loadSounds();
        soundManager = new SoundManager();
        musicManager = new MusicManager();
    }

    private void loadSounds() {
        loadedNum = 0;
        totalAssetNum = 0;
        Field[] fields = SoundURI.class.getFields();
        for (Field f : fields) {
            try {
                String name = (String) f.get(SoundURI.class);
                if (name.startsWith(PREFIX_MUSIC)) {
                    // The double-brace anonymous subclass sets loadedCallback in an instance
                    // initializer so the parameter can be built inline.
                    manager.load(name, Music.class, new MusicLoader.MusicParameter() {{ loadedCallback = new AssetLoaderParameters.LoadedCallback() {
                        @Override
                        public void finishedLoading(AssetManager assetManager, String fileName, Class type) {
                            loadedNum++;
                        }
                    }; }});
                } else {
                    manager.load(name, Sound.class, new SoundLoader.SoundParameter() {{ loadedCallback = new AssetLoaderParameters.LoadedCallback() {
                        @Override
                        public void finishedLoading(AssetManager assetManager, String fileName, Class type) {
                            loadedNum++;
                        }
                    }; }});
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            totalAssetNum++;
        }
    }

    public void playSound(String name) {
        soundManager.play(name);
    }

    public void playMusic(String name, float volume) {
        musicManager.play(name, volume);
    }

    public void playSoundLoop(String name) {
        soundManager.playLoop(name);
    }

    public void stopSound(String name) {
        soundManager.stop(name);
    }

    public void stopAllSound() {
        soundManager.stopAllSound();
    }

    public void setMusicVolume(float volume) {
        musicManager.setVolume(volume);
    }

    /**
     * The on and off toggles are synchronized on this WSSound, but the play and stop methods are
     * not.
     */
    synchronized public void musicOn(String name, float volume) {
        musicManager.musicOn(name, volume);
    }

    synchronized public void musicOff() {
        musicManager.musicOff();
    }

    synchronized public void soundOn() {
        soundManager.soundOn();
    }

    synchronized public void soundOff() {
        soundManager.soundOff();
    }


    /**
     * Owns the single current background track; play switches tracks by stopping the old one
     * first.
     */
    class MusicManager {
        private Music bgMusic;

        private boolean isMute = false;

        public void play(String name, float volume) {
            // While muted, play does nothing and does not record the requested name, so musicOn
            // must be given the track to start.
            if (!isMute) {
                if (bgMusic != null) {
                    bgMusic.stop();
                }
                Music music = manager.get(name, Music.class);
                // Looping and volume are set on every start because the manager returns the same
                // Music instance each time.
                music.setLooping(true);
                bgMusic = music;
                bgMusic.setVolume(volume);
                bgMusic.play();
            }
        }

        /**
         * Clears the mute flag and starts the named track as the new bgMusic.
         */
        void musicOn(String name, float volume) {
            isMute = false;
            Music music = manager.get(name, Music.class);
            music.setLooping(true);
            bgMusic = music;
            bgMusic.setVolume(volume);
            bgMusic.play();
        }

        void musicOff() {
            isMute = true;
            if (bgMusic != null) {
                // Pauses rather than stops, so a later play() on the same Music resumes from its
                // position.
                bgMusic.pause();
            }
        }

        void setVolume(float volume) {
            if (bgMusic != null) {
                bgMusic.setVolume(volume);
            }
        }
    }

    /**
     * The effect player; soundMap holds only effects started by playLoop, keyed by their full
     * path, so stopAllSound can reach them.
     */
    class SoundManager {

        boolean isMute = false;
        HashMap<String, Sound> soundMap = new HashMap<String, Sound>();

        void play(String name) {
            if (!isMute) {
                Sound sound = manager.get(name, Sound.class);
                if (sound != null) {
                    // play() returns an instance id, so the volume below applies to this playback
                    // only.
                    long soundId = sound.play();
                    // substring(6) drops the six-character sound/ prefix, e.g. sound/fx_bomb.ogg
                    // becomes fx_bomb.ogg, which is the key SoundEffect uses for the volume.
                    sound.setVolume(soundId, SoundEffect.getInstance().getVolume(name.substring(6)));
                }
            }
        }

        void playLoop(String name) {
            if (!isMute) {
                Sound sound = manager.get(name, Sound.class);
                if (sound != null) {
                    long soundId = sound.loop();
                    sound.setVolume(soundId, SoundEffect.getInstance().getVolume(name.substring(6)));
                    // Looping the same path again replaces its map entry; stop() on a libGDX Sound
                    // halts every instance of it anyway.
                    soundMap.put(name, sound);
                }
            }
        }

        void stop(String name) {
            // While muted, stop is skipped; soundOff has already stopped the looped effects
            // through stopAllSound.
            if (!isMute) {
                Sound sound = manager.get(name, Sound.class);
                if (sound != null) {
                    sound.stop();
                }
            }
        }

        public void soundOn() {
            isMute = false;
        }

        public void soundOff() {
            isMute = true;
            // Muting also stops every looped effect and empties soundMap.
            stopAllSound();
        }

        public void stopAllSound() {
            for (Sound sound : soundMap.values()) {
                sound.stop();
            }
            soundMap.clear();
        }
    }

    public boolean update() {

        // True when every queued file has called back; e.g. SoundURI's 71 paths need 71 callbacks.
        return loadedNum == totalAssetNum;
    }

}
