package com.calravo.tenqiushi.db;

/**
 * Column names for the content table. Its ID column is "_id", used as the primary key.
 */
public class ContentColumms {
	/**
	 * The table name and the CONTENT column share the string "content".
	 */
	public static final String TABLE_NAME = "content";

	// Primary key
	public static final String ID = "_id";

	// text
	public static final String CONTENT = "content";

	// time
	public static final String CONTENT_TIME = "content_time";

	// type id
	public static final String CONTENT_TYPE_ID = "content_typeid";

	// id
	public static final String CONTENT_ID = "content_id";

	// srcing URL
	public static final String CONTENT_SRCING_URL = "content_srcing_url";

	// thumb URL
	public static final String CONTENT_THUMB_URL = "content_thumb_url";

	// gif 1, picture 0
	public static final String CONTENT_GIF = "content_gif";

	// comment value
	public static final String CONTENT_COMMENT_VALUE = "content_comment_value";

	// fav.
	public static final String CONTENT_FAV_VALUE = "content_fav_value";

	// share.
	public static final String CONTENT_SHARE_VALUE = "content_share_value";


	// share url
	public static final String CONTENT_SHARE_URL = "content_shareurl";

}
