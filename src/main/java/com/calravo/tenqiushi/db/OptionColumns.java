/*
 * Column names for the option table. DatabaseUtil tags each option only with option_typeid and
 * reads options back by that value, so options belong to a column type, not to a question row.
 */
package com.calravo.tenqiushi.db;

public class OptionColumns {
    /***
     * 数据表名称
     */
    public static final String TABLE_NAME = "option";

    /***
     * 数据表中字段 - ID
     */
    public static final String ID = "_id";

    /***
     * 数据表中字段 - 选项标签
     */
    public static final String OTAG = "otag";

    /***
     * 数据表中字段 - 选项内容
     */
    public static final String OCONTENT = "ocontent";

    /***
     * 数据表中字段 - 选项解析
     */
    public static final String OCOMMENT = "ocomment";

    /***
     * 数据表中字段 - 选项所属的题目类型
     */
    public static final String OPTION_TYPE_ID = "option_typeid";


}
