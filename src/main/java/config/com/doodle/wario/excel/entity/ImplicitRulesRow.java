package config.com.doodle.wario.excel.entity;

/**
 * One id/value pair of the rules table. value is the raw JSON text of the value.
 */
public class ImplicitRulesRow {
	String id,value;
	
	public String getId() {
		return id;
	}
	public String getValue() {
		return value;
	}
}
