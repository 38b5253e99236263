/*
 * Reads an internal asset file into a UTF-8 string through libGDX.
 */
package config.com.doodle.wario.excel;

import com.badlogic.gdx.Gdx;

public class JsonData {
	public static String readString(String path){
		return Gdx.files.internal(path).readString("utf-8");
	}
}
