/*
 * Loads the item table once, on the first getInstance call, and keeps it two ways: as an array
 * sorted by id and as a map keyed by item ID. getIcon turns an item ID into its icon string
 * through the map, while getIntID goes the other way by scanning the array.
 */
package config.com.doodle.wario.excel.parser;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.mibevex.wario.util.WSLog;

import config.com.doodle.wario.excel.JsonData;
import config.com.doodle.wario.excel.entity.ItemBean;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class Item
{
	private static Item instance;

	private Map<Integer, ItemBean> map;
	
	private Array<ItemBean> list;
	

	private Item()
	{
		map = new HashMap<Integer, ItemBean>();
	    Json json = new Json();
	    list = json.fromJson(Array.class, ItemBean.class, JsonData.readString("pm/#Item"));
	    list.sort(new Comparator<ItemBean>(){
			@Override
			public int compare(ItemBean o1, ItemBean o2)
			{
				return o1.getId() - o2.getId();
			}
	    });
		for(ItemBean bean: list)
		{
			// The map key is the item ID, not the id used for sorting.
			map.put(bean.getItemID(),bean);
		}
	}

	public static Item getInstance()
    {
        if (instance == null)
        {
            instance = new Item();
        }
        return instance;
    }
	
	public String getIcon(int itemID)
	{
		if(!map.containsKey(itemID)){
			WSLog.log("not contain ItemBean itemID: "+itemID);
			// An unknown ID returns the text "null", not a null reference.
			return "null";
		}
		return map.get(itemID).getItemIcon();
	}
	
	public int getIntID(String strID)
	{
		int intID = 0;
		
		// The scan runs in id order, so the first row with a matching icon wins; if nothing
		// matches, the method returns 0.
		for(int i = 0; i < list.size; i++){
			if(list.get(i).getItemIcon().equals(strID)){
				intID = list.get(i).getItemID();
				return intID;
			}
		}
		WSLog.log("not find ItemBean stringID: "+strID);
		
		return intID;
	}
}
