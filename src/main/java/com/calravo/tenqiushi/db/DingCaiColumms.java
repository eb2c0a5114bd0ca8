package com.calravo.tenqiushi.db;

/**
 * Column names for the vote table. Each row records that an item in a type has been voted on.
 */
public class DingCaiColumms {
    /**
     * 数据表名称 - 顶踩记录
     */
    public static final String TABLE_NAME = "dingcai";

    /**
     * 数据表中字段 - ID
     */
    public static final String ID = "_id";

    /**
     * 数据表中字段 - 条目ID
     */
    public static final String CONTENT_ID = "content_id";

    /**
     * 数据表中字段 - 栏目ID
     */
    public static final String CONTENT_TYPEID = "content_typeid";

}
