/*
 * Loads the shop table once, on the first getInstance call, sorts it by id and indexes every row
 * in two maps: one by item ID and one by order. getItemBean and getItemBeanByOrder each look in
 * one map and return null after logging a miss, while getItemsNum counts the parsed rows.
 */
package config.com.doodle.wario.excel.parser;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.mibevex.wario.util.WSLog;

import config.com.doodle.wario.excel.JsonData;
import config.com.doodle.wario.excel.entity.ShopBean;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class Shop
{
    private static Shop instance;

	private Map<Integer, ShopBean> map;
	private Map<Integer, ShopBean> items;
	
	private Array<ShopBean> list;
	
	private Shop()
	{
		items = new HashMap<Integer, ShopBean>();
		map = new HashMap<Integer, ShopBean>();
	    Json json = new Json();
	    list = json.fromJson(Array.class, ShopBean.class, JsonData.readString("pm/#Shop"));
		list.sort(new Comparator<ShopBean>(){
			@Override
			public int compare(ShopBean o1, ShopBean o2)
			{
				return o1.getId() - o2.getId();
			}
	    });
		// Each row goes into both maps, and in either map a repeated key keeps the row that sorts
		// later.
		for(ShopBean bean: list)
		{
			map.put(bean.getItemID(),bean);
			items.put(bean.getOrder(), bean);
		}
	}
	
	public static Shop getInstance()
    {
        if (instance == null)
        {
            instance = new Shop();
        }
        return instance;
    }
	
	public ShopBean getItemBean(int itemID)
	{
		ShopBean bean = null;
		
		if(!map.containsKey(itemID)){
			WSLog.log("not contain ShopBean itemID: "+itemID);
		}else{
			bean = map.get(itemID);
		}
		
		return bean;
	}
	
	public ShopBean getItemBeanByOrder(int order)
	{
		ShopBean bean = null;
		
		if(!items.containsKey(order)){
			WSLog.log("not contain ShopBean order: "+order);
		}else{
			bean = items.get(order);
		}
		
		return bean;
	}
	
	/**
	 * Counts every parsed row, so the result can exceed the number of distinct orders in items
	 * when orders repeat.
	 */
	public int getItemsNum()
	{
		return list.size;
	}
}
