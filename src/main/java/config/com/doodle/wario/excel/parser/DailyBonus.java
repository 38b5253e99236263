/*
 * Loads the daily reward table once, on the first getInstance call. It sorts the rows by day and
 * maps each day number to its row, so getDailyBean can look a day up directly.
 */
package config.com.doodle.wario.excel.parser;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.mibevex.wario.util.WSLog;

import config.com.doodle.wario.excel.JsonData;
import config.com.doodle.wario.excel.entity.DailyBean;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class DailyBonus
{
    private static DailyBonus instance;

	private Map<Integer, DailyBean> map;
	
	private Array<DailyBean> list;
	
	private DailyBonus()
	{
		map = new HashMap<Integer, DailyBean>();
	    Json json = new Json();
	    list = json.fromJson(Array.class, DailyBean.class, JsonData.readString("pm/#Dailyreward"));
	    list.sort(new Comparator<DailyBean>(){
			@Override
			public int compare(DailyBean o1, DailyBean o2)
			{
				return o1.getDay() - o2.getDay();
			}
	    });
		// If a day number repeats, the row that sorts later is kept.
		for(DailyBean bean: list)
		{
			map.put(bean.getDay(),bean);
		}
	}
	
	public static DailyBonus getInstance()
    {
        if (instance == null)
        {
            instance = new DailyBonus();
        }
        return instance;
    }
	
	public DailyBean getDailyBean(int day)
	{
		// An unknown day is logged, and the map then returns null, so callers must handle a
		// missing day.
		if(!map.containsKey(day)){
			WSLog.log("not contain DailyBean day : "+day);
		}
		return map.get(day);
	}
}
