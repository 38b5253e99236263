/*
 * Loads the notification table once, on the first getInstance call. It sorts the rows by id but
 * keys the map by setting ID, so getNotifyBean finds a notification by its setting rather than by
 * its id.
 */
package config.com.doodle.wario.excel.parser;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.mibevex.wario.util.WSLog;

import config.com.doodle.wario.excel.JsonData;
import config.com.doodle.wario.excel.entity.NotifyBean;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class Notify
{
	private static Notify instance;

	private Map<Integer, NotifyBean> map;
	
	private Array<NotifyBean> list;
	
	private Notify()
	{
		map = new HashMap<Integer, NotifyBean>();
	    Json json = new Json();
	    list = json.fromJson(Array.class, NotifyBean.class, JsonData.readString("pm/#Notify"));
	    list.sort(new Comparator<NotifyBean>(){
			@Override
			public int compare(NotifyBean o1, NotifyBean o2)
			{
				return o1.getId() - o2.getId();
			}
	    });
		for(NotifyBean bean: list)
		{
			// The map key is getSettingID, not the sort key, and a repeated setting ID keeps the
			// row that sorts later.
			map.put(bean.getSettingID(),bean);
		}
	}
	
	public static Notify getInstance()
    {
        if (instance == null)
        {
            instance = new Notify();
        }
        return instance;
    }
	
	public NotifyBean getNotifyBean(int settingID)
	{
		// The result stays null when the setting ID is absent, after the miss is logged.
		NotifyBean bean = null;
		
		if(!map.containsKey(settingID)){
			WSLog.log("not contain NotifyBean settingID: "+settingID);
		}else{
			bean = map.get(settingID);
		}
		
		return bean;
	}
}
