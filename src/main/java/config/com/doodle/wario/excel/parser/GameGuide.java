/*
 * Loads the guide table once, on the first getInstance call. It sorts the rows by id and keys a
 * map by the same id, so getGameGuideBean is a single hash lookup.
 */
package config.com.doodle.wario.excel.parser;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.mibevex.wario.util.WSLog;

import config.com.doodle.wario.excel.JsonData;
import config.com.doodle.wario.excel.entity.GameGuideBean;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class GameGuide
{
    private static GameGuide instance;

	private Map<Integer, GameGuideBean> map;
	
	private Array<GameGuideBean> list;
	
	private GameGuide()
	{
		map = new HashMap<Integer, GameGuideBean>();
	    Json json = new Json();
	    list = json.fromJson(Array.class, GameGuideBean.class, JsonData.readString("pm/#Guide"));
	    list.sort(new Comparator<GameGuideBean>(){
			@Override
			public int compare(GameGuideBean o1, GameGuideBean o2)
			{
				return o1.getId() - o2.getId();
			}
	    });
		// Because the rows are sorted first, a duplicate id keeps whichever row comes later in
		// sorted order.
		for(GameGuideBean bean: list)
		{
			map.put(bean.getId(),bean);
		}
	}
	
	public static GameGuide getInstance()
    {
        if (instance == null)
        {
            instance = new GameGuide();
        }
        return instance;
    }
	
	public GameGuideBean getGameGuideBean(int id)
	{
		// Missing ids are logged but not rejected, and the result is then null.
		if(!map.containsKey(id)){
			WSLog.log("not contain GameGuideBean id: "+id);
		}
		return map.get(id);
	}
}
