/*
 * Loads the level table once, on the first getInstance call. It sorts the rows by id but keys the
 * map by level ID, so getLevelBean looks levels up by that ID.
 */
package config.com.doodle.wario.excel.parser;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.mibevex.wario.util.WSLog;

import config.com.doodle.wario.excel.JsonData;
import config.com.doodle.wario.excel.entity.LevelBean;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class Level
{
	private static Level instance;

	private Map<Integer, LevelBean> map;
	
	private Array<LevelBean> list;
	
	private Level()
	{
		map = new HashMap<Integer, LevelBean>();
	    Json json = new Json();
	    list = json.fromJson(Array.class, LevelBean.class, JsonData.readString("pm/#Level"));
	    list.sort(new Comparator<LevelBean>(){
			@Override
			public int compare(LevelBean o1, LevelBean o2)
			{
				return o1.getId() - o2.getId();
			}
	    });
		for(LevelBean bean: list)
		{
			// The key is getLevelId rather than the sort key getId, and a repeated level ID keeps
			// the row that sorts later.
			map.put(bean.getLevelId(),bean);
		}
	}
	
	public static Level getInstance()
    {
        if (instance == null)
        {
            instance = new Level();
        }
        return instance;
    }
	
	public LevelBean getLevelBean(int levelId)
	{
		// Unknown level IDs are logged, and null is returned.
		if(!map.containsKey(levelId)){
			WSLog.log("not contain LevelBean levelId : "+levelId);
		}
		return map.get(levelId);
	}
}
