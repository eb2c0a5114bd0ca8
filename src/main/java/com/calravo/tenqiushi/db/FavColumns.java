/*
 * Column names for the favorite table, which DatabaseUtil fills in operateFrovite and reads in
 * queryFav, queryContentTable and getContentFromSql. A favorite is identified by the content_id
 * and content_typeid pair. The content_id, content_typeid and content_comment_value names also
 * match columns of the content table, so saveComments can apply one selection to both tables.
 */
package com.calravo.tenqiushi.db;

/**
 * Renaming a value here changes the SQL DatabaseUtil builds, so each name must still match the
 * table's actual column.
 */
public class FavColumns {
    
    /***
     * 数据表名称 - 我的收藏
     */
    public static final String TABLE_NAME = "favorite";
    
    /***
     * 数据表中字段 - ID
     */
    public static final String ID = "_id";
    
    /***
     * 数据表中字段 - 内容ID
     */
    public static final String CONTENT_ID = "content_id";
    
    /***
     * 数据表中字段 - 栏目ID
     */
    public static final String CONTENT_TYPE_ID = "content_typeid";
    
    /***
     * 数据表中字段 - 内容
     */
    public static final String CONTENT = "content";
    
    /***
     * 数据表中字段 - 分享链接
     */
    public static final String CONTENT_SHARE_URL = "content_shareurl";
    
    /***
     * 数据表中字段 - 内容分享数
     */
    public static final String CONTENT_SHARE_VALUE = "content_share_value";
    
    /***
     * 数据表中字段 - 内容评论数
     */
    public static final String CONTENT_COMMENT_VALUE = "content_comment_value";
    
    /***
     * 数据表中字段 - 缩略图URL
     */
    public static final String CONTENT_THUMB_URL = "content_thumb_url";
    
    /***
     * 数据表中字段 - 原图URL
     */
    public static final String CONTENT_SRCING_URL = "content_srcing_url";
    
    /***
     * 数据表中字段 - 是否是GIF图
     */
    public static final String CONTENT_GIF = "content_gif";
    
    /***
     * 数据表中字段 - 是否被收藏
     */
    public static final String CONTENT_FAV_VALUE = "content_fav_value";
    
    /***
     * 数据表中字段 - 加入收藏时的时间戳
     */
    public static final String CONTENT_TIME = "content_time";

}
