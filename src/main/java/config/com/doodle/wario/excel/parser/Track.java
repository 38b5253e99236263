/*
 * Loads three track lists from map/map1.json, map/map2.json and map/map3.json once, on the first
 * getInstance call, keeping each list in file order. getList then picks one of them by number.
 */
package config.com.doodle.wario.excel.parser;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;

import config.com.doodle.wario.excel.JsonData;
import config.com.doodle.wario.excel.entity.TrackBean;

public class Track
{
    private static Track instance;

	private Array<TrackBean> list1, list2, list3;
	
	private Track()
	{
	    Json json1 = new Json();
	    list1 = json1.fromJson(Array.class, TrackBean.class, JsonData.readString("map/map1.json"));
	    Json json2 = new Json();
	    list2 = json2.fromJson(Array.class, TrackBean.class, JsonData.readString("map/map2.json"));
	    Json json3 = new Json();
	    list3 = json3.fromJson(Array.class, TrackBean.class, JsonData.readString("map/map3.json"));

	}
	
	public static Track getInstance()
    {
        if (instance == null)
        {
            instance = new Track();
        }
        return instance;
    }
	
	public Array<TrackBean> getList(int index)
	{
		// Only 1, 2 and 3 select their own list; any other index, such as 0 or 4, falls back to
		// list1.
		switch(index){
		case 1:
			return list1;
		case 2:
			return list2;
		case 3:
			return list3;
		default:
			return list1;
		}
		
	}
}
