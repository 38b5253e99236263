/*
 * Loads the main task table once, on the first getInstance call. It sorts the rows by id and maps
 * each id to its MainAchieveBean for direct lookup.
 */
package config.com.doodle.wario.excel.parser;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.mibevex.wario.util.WSLog;

import config.com.doodle.wario.excel.JsonData;
import config.com.doodle.wario.excel.entity.MainAchieveBean;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class MainAchieve
{
    private static MainAchieve instance;

	private Map<Integer, MainAchieveBean> map;
	
	private Array<MainAchieveBean> list;
	
	private MainAchieve()
	{
		map = new HashMap<Integer, MainAchieveBean>();
	    Json json = new Json();
	    list = json.fromJson(Array.class, MainAchieveBean.class, JsonData.readString("pm/#MainTask"));
	    list.sort(new Comparator<MainAchieveBean>(){
			@Override
			public int compare(MainAchieveBean o1, MainAchieveBean o2)
			{
				return o1.getId() - o2.getId();
			}
	    });
		// With duplicate ids, the row later in sorted order replaces the earlier map entry.
		for(MainAchieveBean bean: list)
		{
			map.put(bean.getId(),bean);
		}
	}
	
	public static MainAchieve getInstance()
    {
        if (instance == null)
        {
            instance = new MainAchieve();
        }
        return instance;
    }
	
	public MainAchieveBean getMainAchieveBean(int id)
	{
		// A missing id is only logged; the map then returns null, which callers receive unchanged.
		if(!map.containsKey(id)){
			WSLog.log("not contain MainAchieveBean id: "+id);
		}
		return map.get(id);
	}
}
