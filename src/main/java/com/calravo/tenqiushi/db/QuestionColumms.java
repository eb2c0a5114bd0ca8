package com.calravo.tenqiushi.db;

/**
 * Column names for the question table. operateElevenDB keeps at most one row per type id by
 * deleting before inserting.
 */
public class QuestionColumms {
    /***
     * 数据表名称
     */
    public static final String TABLE_NAME = "question";

    /***
     * 数据表中字段 - ID
     */
    public static final String ID = "_id";

    /***
     * 数据表中字段 - 题目类型
     */
    public static final String QTYPE = "qtype";

    /***
     * 数据表中字段 - 题目标题
     */
    public static final String QTITLE = "qtitle";

    /***
     * 数据表中字段 - 题目
     */
    public static final String QCONTENT = "qcontent";

    /***
     * 数据表中字段 - 选项结果分享
     */
    public static final String QRESULT = "qresult";

    /***
     * 数据表中字段 -题目分享链接
     */
    public static final String SLINK = "slink";

    /***
     * 数据表中字段 - 题目分享大图链接
     */
    public static final String SPICLINK = "spiclink";


    /***
     * 数据表中字段 - 题目作者
     */
    public static final String QAUTHOR = "qauthor";

    /***
     * 数据表中字段 - 题目作者简介
     */
    public static final String QTEXT = "qtext";

    /***
     * 数据表中字段 - 作者头像
     */
    public static final String QICON = "qicon";

    /***
     * 数据表中字段 - 题目所属的栏目类型
     */
    public static final String QUESTION_TYPE_ID = "question_typeid";

}
