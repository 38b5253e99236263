package config.com.doodle.wario.excel.entity;

/**
 * The playback volume of one sound, keyed by its file name.
 */
public class SoundBean {
	int id;
	String soundName;
	float volume;
	
	public int getId() {
		return id;
	}
	public String getSoundName() {
		return soundName;
	}
	public float getVolume() {
		return volume;
	}
}
