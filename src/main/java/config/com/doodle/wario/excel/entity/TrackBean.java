package config.com.doodle.wario.excel.entity;

/**
 * One piece of a road map: an atlas or animation name placed at x, y with a rotation.
 */
public class TrackBean {
	String name;
	float x,y,rotation;
	
	public String getName() {
		return name;
	}
	public float getX() {
		return x;
	}
	public float getY() {
		return y;
	}
	public float getRotation() {
		return rotation;
	}
}
