/*
 * Loads the slot table once, on the first getInstance call, sorts it by id and exposes the sorted
 * rows through getList.
 */
package config.com.doodle.wario.excel.parser;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;

import config.com.doodle.wario.excel.JsonData;
import config.com.doodle.wario.excel.entity.SlotBean;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class Slot
{
    private static Slot instance;

	private Map<Integer, SlotBean> map;
	
	private Array<SlotBean> list;
	
	private Slot()
	{
		map = new HashMap<Integer, SlotBean>();
	    Json json = new Json();
	    list = json.fromJson(Array.class, SlotBean.class, JsonData.readString("pm/#Slot"));
	    list.sort(new Comparator<SlotBean>(){
			@Override
			public int compare(SlotBean o1, SlotBean o2)
			{
				return o1.getId() - o2.getId();
			}
	    });
	    // Duplicate ids keep the row that comes later in sorted order.
	    for(SlotBean bean: list)
		{
			map.put(bean.getId(),bean);
		}
	}
	
	public static Slot getInstance()
    {
        if (instance == null)
        {
            instance = new Slot();
        }
        return instance;
    }
	
	/**
	 * Returns the stored array itself, so any change a caller makes to it is seen by every later
	 * getList call.
	 */
	public Array<SlotBean> getList()
	{
		return list;
	}
}
