/*
 * Loads the sound table once, on the first getInstance call, and keys the rows by sound name so
 * getVolume can find the volume for a named sound.
 */
package config.com.doodle.wario.excel.parser;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.mibevex.wario.util.WSLog;

import config.com.doodle.wario.excel.JsonData;
import config.com.doodle.wario.excel.entity.SoundBean;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class SoundEffect
{
    private static SoundEffect instance;

	private Map<String, SoundBean> map;
	
	private Array<SoundBean> list;
	
	private SoundEffect()
	{
		map = new HashMap<String, SoundBean>();
	    Json json = new Json();
	    list = json.fromJson(Array.class, SoundBean.class, JsonData.readString("pm/#Sound"));
	    list.sort(new Comparator<SoundBean>(){
			@Override
			public int compare(SoundBean o1, SoundBean o2)
			{
				return o1.getId() - o2.getId();
			}
	    });
		for(SoundBean bean: list)
		{
			// The key is a String, and two rows with the same name keep the one that sorts later
			// by id.
			map.put(bean.getSoundName(),bean);
		}
	}
	
	public static SoundEffect getInstance()
    {
        if (instance == null)
        {
            instance = new SoundEffect();
        }
        return instance;
    }
	
	public float getVolume(String name)
	{
		if(!map.containsKey(name)){
			WSLog.log("not contain SoundBean name : "+name);
			// An unknown name plays at full volume: the miss is logged and 1.0f is returned.
			return 1.0f;
		}
		return map.get(name).getVolume();
	}
}
