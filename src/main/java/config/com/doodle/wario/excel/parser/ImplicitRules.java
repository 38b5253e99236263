/*
 * Reads the rule rows as id/value pairs, joins them into one JSON object and parses that into a
 * single ImplicitRulesBean. This is built once, on the first getBean call.
 */
package config.com.doodle.wario.excel.parser;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;

import config.com.doodle.wario.excel.JsonData;
import config.com.doodle.wario.excel.entity.ImplicitRulesBean;
import config.com.doodle.wario.excel.entity.ImplicitRulesRow;

public class ImplicitRules
{
    private static ImplicitRules instance;
   
    private static ImplicitRulesBean bean;
    
    private ImplicitRules()
    {
    	Json json = new Json();
    	Array<ImplicitRulesRow> list = json.fromJson(Array.class, ImplicitRulesRow.class, JsonData.readString("pm/#ImplicitRules"));
    	// Rebuild the id/value rows as a single JSON object keyed by id
    	String jsonStr = "{";
    	for(int i = 0; i < list.size; ++i){
    		ImplicitRulesRow item = list.get(i);
    		jsonStr += "\"" + item.getId() + "\":";
    		// Each value is pasted in unquoted, so it must already be a JSON literal; for example,
    		// rows (a, 3) and (b, true) give {"a":3,"b":true}.
    		jsonStr += item.getValue();
    		// No comma is added after the last row, and an empty table produces just {}.
    		if(i != list.size - 1){
    			jsonStr += ",";
    		}
    	}
    	jsonStr += "}";
    	bean = json.fromJson(ImplicitRulesBean.class, jsonStr);
    }
    
    public static ImplicitRulesBean getBean()
    {
        if (instance == null)
        {
            instance = new ImplicitRules();
        }
        return bean;
    }
}
