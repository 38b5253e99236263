/*
 * Loads the main guide rows once, on the first getInstance call, then sorts them by id and keys
 * them by id. isCurrentStep compares a row's step with the guideStep value held in Asset.data.
 */
package config.com.doodle.wario.excel.parser;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.util.WSLog;

import config.com.doodle.wario.excel.JsonData;
import config.com.doodle.wario.excel.entity.MainGuideBean;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class MainGuide
{
	private static MainGuide instance;

	private Map<Integer, MainGuideBean> map;
	private Array<MainGuideBean> list;
	
	private MainGuide()
	{
	    Json json = new Json();
	    list = json.fromJson(Array.class, MainGuideBean.class, JsonData.readString("pm/#MainGuide"));
	    
	    map = new HashMap<Integer, MainGuideBean>();
	    list.sort(new Comparator<MainGuideBean>(){
			@Override
			public int compare(MainGuideBean o1, MainGuideBean o2)
			{
				return o1.getId() - o2.getId();
			}
	    });
		// A duplicate id keeps the row that comes later in sorted order.
		for(MainGuideBean bean: list)
		{
			map.put(bean.getId(),bean);
		}
	}
	
	public static MainGuide getInstance()
	{
		if(instance == null)
			instance = new MainGuide();
		return instance;
	}
	
	public MainGuideBean getMainGuideBean(int id)
	{
		// Unknown ids are logged, and the method returns null.
		if(!map.containsKey(id)){
			WSLog.log("not contain MainGuideBean id: "+id);
		}
		return map.get(id);		
	}
	
	public boolean isCurrentStep(int id)
	{
		// The id must exist in the table, because the bean is dereferenced here without a null
		// check.
		MainGuideBean bean = getMainGuideBean(id);
		return bean.getStep() == Asset.data.guideStep;
	}
}
