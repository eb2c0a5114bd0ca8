/*
 * Constant table and column names for a table holding content ids and their type ids.
 */
package com.calravo.tenqiushi.db;

public class OptionAddColumms {
	public static final String TABLE_NAME = "tenqiushi_optionadd";

	public static final String ID = "_id";

	public static final String CONTENT_ID = "content_id";

	public static final String CONTENT_TYPEID = "content_typeid";

}
