/*
 * Loads the money table once, on the first getInstance call. It orders the rows by their order
 * field and indexes them by that same value, so getBuckBean(order) finds a row directly.
 */
package config.com.doodle.wario.excel.parser;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.mibevex.wario.util.WSLog;

import config.com.doodle.wario.excel.JsonData;
import config.com.doodle.wario.excel.entity.BuckBean;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class Buck
{
    private static Buck instance;

	private Map<Integer, BuckBean> map;
	
	private Array<BuckBean> list;
	
	private Buck()
	{
		map = new HashMap<Integer, BuckBean>();
	    Json json = new Json();
	    list = json.fromJson(Array.class, BuckBean.class, JsonData.readString("pm/#Money"));
	    list.sort(new Comparator<BuckBean>(){
			@Override
			public int compare(BuckBean o1, BuckBean o2)
			{
				return o1.getOrder() - o2.getOrder();
			}
	    });
		// If two rows share an order, the later one in sorted order replaces the earlier one in
		// the map.
		for(BuckBean bean: list)
		{
			map.put(bean.getOrder(),bean);
		}
	}
	
	public static Buck getInstance()
    {
        if (instance == null)
        {
            instance = new Buck();
        }
        return instance;
    }
	
	public BuckBean getBuckBean(int order)
	{
		if(!map.containsKey(order)){
			WSLog.log("not contain BuckBean order : "+order);
		}
		return map.get(order);
	}

	/**
	 * Counts every parsed row, including rows with a repeated order.
	 */
	public int getBucksNum()
	{
		return list.size;
	}
}
