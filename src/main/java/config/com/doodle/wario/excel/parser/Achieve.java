/*
 * Loads the achievement table from JSON once, on the first getInstance call. It sorts the rows by
 * id and indexes them in a map, so lookups by id are a single hash lookup, and it keeps the sorted
 * array to count the rows.
 */
package config.com.doodle.wario.excel.parser;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.mibevex.wario.util.WSLog;

import config.com.doodle.wario.excel.JsonData;
import config.com.doodle.wario.excel.entity.AchieveBean;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class Achieve
{
    private static Achieve instance;

	private Map<Integer, AchieveBean> map;
	
	private Array<AchieveBean> list;
	
	private Achieve()
	{
		map = new HashMap<Integer, AchieveBean>();
	    Json json = new Json();
	    list = json.fromJson(Array.class, AchieveBean.class, JsonData.readString("pm/#Achievement"));
	    list.sort(new Comparator<AchieveBean>(){
			@Override
			public int compare(AchieveBean o1, AchieveBean o2)
			{
				return o1.getId() - o2.getId();
			}
	    });
		// Keys come from getId, so if two rows share an id, the row later in sorted order is the
		// one kept.
		for(AchieveBean bean: list)
		{
			map.put(bean.getId(),bean);
		}
	}
	
	public static Achieve getInstance()
    {
        if (instance == null)
        {
            instance = new Achieve();
        }
        return instance;
    }
	
	public AchieveBean getAchieveBean(int id)
	{
		// A missing id is only logged; the map then returns null.
		if(!map.containsKey(id)){
			WSLog.log("not contain AchieveBean id: "+id);
		}
		return map.get(id);
	}

	public int getAchieveNum()
	{
		return list.size;
	}
}
