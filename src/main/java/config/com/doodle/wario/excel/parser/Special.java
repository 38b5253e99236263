/*
 * Loads the gift table once, on the first getInstance call, sorts it by id and answers every query
 * by scanning the rows by type. getBuckNum reads the count of the first type 1 row, getItems
 * copies the type 2 rows, and getPrice accepts any type.
 */
package config.com.doodle.wario.excel.parser;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.mibevex.wario.util.WSLog;

import config.com.doodle.wario.excel.JsonData;
import config.com.doodle.wario.excel.entity.SpecialBean;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class Special
{
    private static Special instance;

	private Map<Integer, SpecialBean> map;
	
	private Array<SpecialBean> list;
	
	private Special()
	{
		map = new HashMap<Integer, SpecialBean>();
	    Json json = new Json();
	    list = json.fromJson(Array.class, SpecialBean.class, JsonData.readString("pm/#Gift"));
	    list.sort(new Comparator<SpecialBean>(){
			@Override
			public int compare(SpecialBean o1, SpecialBean o2)
			{
				return o1.getId() - o2.getId();
			}
	    });
	    for(SpecialBean bean: list)
		{
			map.put(bean.getId(),bean);
		}
	}
	
	public static Special getInstance()
    {
        if (instance == null)
        {
            instance = new Special();
        }
        return instance;
    }
	
	/**
	 * The index is matched against getType, and the first matching row in id order gives the
	 * price; with no match, the miss is logged and 0f is returned.
	 */
	public float getPrice(int index)
	{
		for(SpecialBean bean : list){
			if(bean.getType() == index){
				return bean.getPrice();
			}
		}
		WSLog.log("special " + index + " not exist!");
		return 0f;
	}
	
	public int getBuckNum()
	{
		for(SpecialBean bean : list){
			if(bean.getType() == 1){
				return bean.getCount();
			}
		}
		WSLog.log("not find special 1");
		return 0;
	}
	
	public void getItems(int[] itemIDs, int[] itemNums)
	{
		if(itemIDs.length < 3 || itemNums.length < 3){
			WSLog.log("itemIDs'length is too small!");
			return;
		}
		
		int index = 0;
		// Type 2 rows fill the arrays from slot 0 in id order. Each array needs a slot for every
		// type 2 row, and any slots past the last one filled keep their old values.
		for(SpecialBean bean : list){
			if(bean.getType() == 2){
				itemIDs[index] = bean.getItemID();
				itemNums[index] = bean.getCount();
				index++;
			}
		}
	}
}
