/*
 * Maps each comparison operator to a numeric string tag and a readable symbol, so that a tag kept
 * in configuration or data can be turned back into its operator by getSymbolByTag.
 */
package com.peldevo.www.thirdevent;

/**
 * 匹配符号
 */
public enum MatchSymbol {
	SYMBOL_LESS_THAN("1", "<"),
	SYMBOL_LESS_THAN_EQUAL("2", "<="),
	SYMBOL_EQUAL("3", "="),
	SYMBOL_GREATER_THAN_EQUAL("4", ">="),
	SYMBOL_GREATER_THAN("5", ">"),
	SYMBOL_CONTAIN("6", "contains"),
	;
	
	String tag;
	String desc;
	
	MatchSymbol(String tag, String desc){
		this.tag = tag;
		this.desc = desc;
	}

	public String getTag() {
		return tag;
	}

	/**
	 * Enum constants are shared singletons, so changing a tag here affects every later
	 * getSymbolByTag lookup in the whole process.
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	/**
	 * Compares the tag with each constant in turn, ignoring case; a null or unknown tag such as
	 * "7" passes every branch and yields null, so callers must handle null.
	 */
	public static MatchSymbol getSymbolByTag(String tag){
		if (SYMBOL_EQUAL.getTag().equalsIgnoreCase(tag)) {
			return SYMBOL_EQUAL;
		} else if (SYMBOL_GREATER_THAN.getTag().equalsIgnoreCase(tag)){
			return SYMBOL_GREATER_THAN;
		} else if (SYMBOL_LESS_THAN_EQUAL.getTag().equalsIgnoreCase(tag)){
			return SYMBOL_LESS_THAN_EQUAL;
		} else if (SYMBOL_GREATER_THAN_EQUAL.getTag().equalsIgnoreCase(tag)){
			return SYMBOL_GREATER_THAN_EQUAL;
		} else if (SYMBOL_LESS_THAN.getTag().equalsIgnoreCase(tag)){
			return SYMBOL_LESS_THAN;
		} else if (SYMBOL_CONTAIN.getTag().equalsIgnoreCase(tag)){
			return SYMBOL_CONTAIN;
		}
		return null;
	}
}
