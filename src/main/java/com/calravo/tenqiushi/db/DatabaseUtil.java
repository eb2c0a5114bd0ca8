/*
 * Caches per-column feed items, each column's question and its options, favorites and up/down vote
 * marks in SQLite through one shared DBHelper. Writers delete a column's old rows before inserting
 * new ones. Readers rebuild value objects from fixed cursor column positions and check the
 * favorite table to set the favorite flag. Most methods that touch the tables end with
 * closedHelper, so each call opens, uses and closes the helper. The methods below queryFav's
 * helpers convert between the model and vo types, so both kinds of callers share the same tables.
 */
package com.calravo.tenqiushi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;

import com.calravo.tenqiushi.MyApplication;
import com.calravo.tenqiushi.model.Question;
import com.calravo.tenqiushi.utils.Constants;
import com.calravo.tenqiushi.util.LogUtil;
import com.calravo.tenqiushi.vo.Content;
import com.calravo.tenqiushi.vo.ElevenInfo;
import com.calravo.tenqiushi.vo.Option;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DatabaseUtil {
    /**
     * DEBUG Tag
     */
    private static final String TAG = "DatabaseUtil";
    /**
     * DatabaseUtil的实例
     */
    private static DatabaseUtil instance;
    /**
     * 数据库Helper类的对象
     */
    private DBHelper dbHelper;

    /**
     * DatabaseUtil单例模式
     */
    public synchronized static DatabaseUtil getInstance(Context context) {
        // Lazy creation under the class lock. Only the Context from the first call builds the
        // DBHelper; later Context arguments are ignored until destory clears the instance.
        if (instance == null) {
            instance = new DatabaseUtil(context);
        }
        return instance;
    }

    /**
     * 此处完成DatabaseUtil的构造
     */
    private DatabaseUtil(Context context) {
        dbHelper = new DBHelper(context);
    }

    /**
     * 销毁操作，用于释放DatabaseUtil
     */
    public static void destory() {
        // Does nothing when no instance exists. A second call is harmless because onDestory has
        // already cleared the field.
        if (null != instance) {
            instance.onDestory();
        }
    }

    /**
     * 注销方法
     */
    public void onDestory() {
        // The static field is cleared first, so the next getInstance builds a fresh DatabaseUtil
        // with a new DBHelper. dbHelper is nulled so a repeated onDestory skips the close.
        instance = null;
        if (null != dbHelper) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    /**
     * operate true adds or refreshes a favorite and false removes it. In both cases the row is
     * identified by the pair of content id and column type id.
     */
    public void operateFrovite(Content content, boolean operate) {
        ContentValues cv = new ContentValues();
        if (operate) {
            cv.put(FavColumns.CONTENT_ID, content.getId());
            // Numbers are stored as strings through "" + value, which queryFav parses back with
            // valueOf. A null text is stored as the four-character string null.
            cv.put(FavColumns.CONTENT, "" + content.getText());
            cv.put(FavColumns.CONTENT_TYPE_ID, "" + content.getTypeID());
            cv.put(FavColumns.CONTENT_SHARE_VALUE, "" + content.getShare());
            cv.put(FavColumns.CONTENT_COMMENT_VALUE,
                    "" + content.getComment());
            cv.put(FavColumns.CONTENT_SRCING_URL, content.getSrcimg());
            cv.put(FavColumns.CONTENT_THUMB_URL, content.getThumbimg());
            cv.put(FavColumns.CONTENT_GIF, content.getGif());
            // Always 1, which is the value queryFav and getContentFromSql look for.
            cv.put(FavColumns.CONTENT_FAV_VALUE, "" + 1);
            cv.put(FavColumns.CONTENT_TIME, "" + System.currentTimeMillis());
            cv.put(FavColumns.CONTENT_SHARE_URL, content.getShareurl());
            String selection = FavColumns.CONTENT_ID + " = " + content.getId()
                    + " AND " + FavColumns.CONTENT_TYPE_ID + " = " + content.getTypeID();
            // Update comes first so favoriting the same item twice does not add a second row. A
            // result of 0 is taken to mean no matching row exists, and the same values are then
            // inserted.
            int id = dbHelper.update(FavColumns.TABLE_NAME, cv, selection, null);

            if (id == 0) {
                dbHelper.insert(FavColumns.TABLE_NAME, null, cv);
            }
        } else {
            String selection = FavColumns.CONTENT_ID + " = " + content.getId()
                    + " AND " + FavColumns.CONTENT_TYPE_ID + " = " + content.getTypeID();
            // Removes every favorite row for this id and type pair.
            dbHelper.delete(FavColumns.TABLE_NAME, selection, null);
        }
        closedHelper();
    }


    /**
     * 此函数用于将获取到的10条消息存到数据库中，存储之前删除该栏目的旧记录
     */
    public long operateContentDB(List<Content> contentList, int pageId) {
        LogUtil.i(TAG, "插入数据到数据库");
        // The column's old rows are deleted before the size check. A null list or a list of any
        // size other than ten therefore empties the column's cache, inserts nothing and returns 0.
        long result = 0;
        // 将数据库中该栏目旧的数据全部删除
        dbHelper.delete("content", "content_typeid = " + pageId, null);
        try {
            // Exactly ten items are required; for example, nine items leave the column empty.
            if (null != contentList && contentList.size() == 10) {
                Iterator<Content> iterator = contentList.iterator();
                while (iterator.hasNext()) {
                    Content content = iterator.next();
                    ContentValues cv = new ContentValues();
                    cv.put("content", content.getText());
                    // Rows are tagged with the pageId argument, not the item's own typeID, so
                    // queryContentTable(pageId) finds them.
                    cv.put("content_typeid", pageId);
                    cv.put("content_comment_value",
                            content.getComment());
                    cv.put("content_gif", content.getGif());
                    cv.put("content_id", content.getId());
                    cv.put("content_share_value",
                            content.getShare());
                    cv.put("content_thumb_url",
                            content.getThumbimg());
                    cv.put("content_srcing_url",
                            content.getSrcimg());
                    cv.put("content_fav_value",
                            content.getIsFav());
                    cv.put("content_shareurl", content.getShareurl());
                    // Stored as a number here, unlike the string timestamp in the favorite table.
                    cv.put("content_time",
                            System.currentTimeMillis());
                    /**
                     * 此处调用DBHelper的插入方法将数据插入到对应的数据表中
                     */
                    result = dbHelper.insert("content", null, cv);
                }
            }

        } catch (Exception e) {
            // An exception stops the loop, but rows inserted before it stay, and the helper is
            // still closed below.
            e.printStackTrace();
        }

        /***
         * 插入数据结束后关闭数据库
         */
        closedHelper();
        // This is the value returned by the last insert, or 0 if nothing was inserted.
        return result;
    }

    public long operateElevenDB(ElevenInfo question, int typeid) {
        LogUtil.i(TAG, "插入数据到数据库");
        long qresult = 0;
        // Options and the question for this typeid are both deleted before the null check, so
        // passing null clears the column's question and its options.
        String selection1 = OptionColumns.OPTION_TYPE_ID + " = " + typeid;
        dbHelper.delete(OptionColumns.TABLE_NAME, selection1, null);
        String selection = QuestionColumms.QUESTION_TYPE_ID + " = " + typeid;
        dbHelper.delete(QuestionColumms.TABLE_NAME, selection, null);
        try {
            if (null != question) {
                ContentValues cv = new ContentValues();
                cv.put(QuestionColumms.QTYPE, question.getQtype());
                cv.put(QuestionColumms.QTITLE, question.getQtitle());
                cv.put(QuestionColumms.QCONTENT, question.getQcontent());
                cv.put(QuestionColumms.QRESULT, question.getQresult());
                cv.put(QuestionColumms.SLINK, question.getSlink());
                cv.put(QuestionColumms.SPICLINK, question.getSpiclink());
                cv.put(QuestionColumms.QAUTHOR, question.getQauthor());
                cv.put(QuestionColumms.QTEXT, question.getQtext());
                cv.put(QuestionColumms.QICON, question.getQicon());
                cv.put(QuestionColumms.QUESTION_TYPE_ID, typeid);
                // One question row is written per typeid.
                qresult = dbHelper.insert(QuestionColumms.TABLE_NAME, null, cv);

                // Options carry only the typeid, not the new question row's id, so
                // queryQuestionTable links them to the question by typeid alone.
                if (null != question.getData() && question.getData().size() > 0) {
                    Iterator<Option> iterator = question.getData().iterator();
                    while (iterator.hasNext()) {
                        Option option = iterator.next();
                        ContentValues values = new ContentValues();
                        values.put(OptionColumns.OTAG, option.getOtag());
                        values.put(OptionColumns.OCONTENT, option.getOcontent());
                        values.put(OptionColumns.OCOMMENT, option.getOcomment());
                        values.put(OptionColumns.OPTION_TYPE_ID, typeid);
                        // qresult is overwritten on each insert, so the method returns the last
                        // option's insert result, or the question's when there are no options.
                        qresult = dbHelper.insert(OptionColumns.TABLE_NAME,
                                null, values);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        /***
         * 插入数据结束后关闭数据库
         */
        closedHelper();
        return qresult;
    }

    public ElevenInfo queryQuestionTable(int type) {
        Cursor cursor;
        // The method returns this empty object when no row matches; null is returned only when the
        // query yields no cursor.
        ElevenInfo question = new ElevenInfo();
        String selection = null;
        List<Option> olist = new ArrayList<Option>();
        Option option = null;
        selection = QuestionColumms.QUESTION_TYPE_ID + " = " + type;
        cursor = dbHelper.query(QuestionColumms.TABLE_NAME, null, selection, null, null,
                null, null);
        if (null != cursor) {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // operateElevenDB writes one question row per typeid, so this loop normally runs
                // once. A second row would overwrite the fields and append the options to olist
                // again.
                while (!cursor.isAfterLast()) {
                    // Fields are read by position (1 to 10, skipping 7), which must follow the
                    // question table's column order. The inserts above write by name instead.
                    question.setQtype(cursor.getInt(1));
                    question.setQtitle(cursor.getString(2));
                    question.setQcontent(cursor.getString(3));
                    question.setQresult(cursor.getString(4));
                    question.setSlink(cursor.getString(5));
                    question.setSpiclink(cursor.getString(6));

                    question.setQauthor(cursor.getString(8));
                    question.setQtext(cursor.getString(9));
                    question.setQicon(cursor.getString(10));
                    // Options are selected by the same type value, not by the question row.
                    Cursor cursor1 = dbHelper.query(
                            OptionColumns.TABLE_NAME,
                            null,
                            OptionColumns.OPTION_TYPE_ID
                                    + " = " + type, null, null, null,
                            null);
                    if (cursor1 != null && cursor1.getCount() > 0) {
                        cursor1.moveToFirst();
                        while (!cursor1.isAfterLast()) {
                            option = new Option();
                            option.setOtag(cursor1.getString(1));
                            option.setOcontent(cursor1.getString(2));
                            option.setOcomment(cursor1.getString(3));
                            olist.add(option);
                            cursor1.moveToNext();
                        }
                    }
                    // Set even when no options are found, leaving an empty list.
                    question.setData(olist);
                    if (null != cursor1) {
                        cursor1.close();
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();

            // The helper is closed only on this path; the null-cursor branch skips it.
            closedHelper();
        } else {
            question = null;
        }

        return question;
    }

    /**
     * 此函数用于将数据库中的数据查询出来，并存储到contentList中，并返回contentList给调用者
     *
     * @return
     */
    public ArrayList<Content> queryContentTable(int pageId) {
        Cursor cursor;
        String selection = null;

        ArrayList<Content> contentList = new ArrayList<Content>();
        /***
         * 按栏目ID查询条目
         */
        selection = "content_typeid = " + pageId;
        // Every row cached for this column; operateContentDB leaves ten or none.
        cursor = dbHelper.query("content", null, selection, null, null,
                null, null);
        if (null != cursor) {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Content content = new Content();
                    // Positions 1 to 10 map to id, type, text, share, comment, source image,
                    // thumbnail, gif, cached favorite value and share URL. They must follow the
                    // content table's column order.
                    content.setId(cursor.getLong(1));
                    content.setTypeID(cursor.getInt(2));
                    content.setText(cursor.getString(3));
                    content.setShare(cursor.getLong(4));
                    content.setComment(cursor.getInt(5));
                    content.setSrcimg(cursor.getString(6));
                    content.setThumbimg(cursor.getString(7));
                    int gif = cursor.getInt(8);
                    int fav_value = cursor.getInt(9);
                    content.setShareurl(cursor.getString(10));
                    content.setGif(gif);
                    content.setIsFav(fav_value);
                    // Checks the favorite table for the same id and type pair to override the
                    // cached flag.
                    String selection1 = FavColumns.CONTENT_ID + " = " + content.getId() + " AND "
                            + FavColumns.CONTENT_TYPE_ID + " = " + content.getTypeID();
                    Cursor cursor1 = dbHelper.query(FavColumns.TABLE_NAME, null, selection1, null,
                            null, null, null);
                    // A match forces 1. No match leaves the value read from column 9 unchanged.
                    if (null != cursor1 && cursor1.getCount() > 0) {
                        content.setIsFav(1);
                    }
                    // 将每一条头条数据存到contentList中
                    contentList.add(content);
                    if (null != cursor1) {
                        cursor1.close();
                    }
                    cursor.moveToNext();
                }
            }
            if (null != cursor) {
                /**
                 * 完成数据读取后，关闭游标
                 */
                cursor.close();
            }

            /***
             * 查询操作完成后关闭数据库
             */
            closedHelper();

        } else {
            // Null only when the query gave no cursor; an existing column with no rows returns an
            // empty list.
            contentList = null;
        }
        return contentList;

    }


    /**
     * 关闭数据库操作
     */
    private void closedHelper() {
        // The null check covers calls made after onDestory has cleared the helper.
        if (null != dbHelper) {
            dbHelper.close();
        }
    }

    /**
     * 此函数用于将我的收藏中的数据从数据库中查询出来
     *
     * @return
     */
    public ArrayList<Content> queryFav() {
        Cursor cursor;
        // This stays null only if the query returns no cursor.
        ArrayList<Content> list = null;
        cursor = dbHelper.query(FavColumns.TABLE_NAME, null, null, null, null,
                null, null);

        if (null != cursor) {
            ArrayList<Content> newlist = new ArrayList<Content>();
            // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop is skipped and
            // an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                Content content = new Content();
                // operateFrovite wrote these values as strings, so they are parsed back here. A
                // null column makes valueOf throw NumberFormatException.
                content.setId(Long.valueOf(cursor.getString(1)));
                content.setTypeID(Integer.valueOf(cursor.getString(2)));
                content.setText(cursor.getString(3));
                // Positions here follow the favorite table's own column order, which differs from
                // the content table's.
                content.setShareurl(cursor.getString(4));
                content.setShare(Long.valueOf(cursor.getString(5)));
                content.setComment(Integer.valueOf(cursor.getString(6)));
                content.setSrcimg(cursor.getString(7));
                content.setThumbimg(cursor.getString(8));
                int gif = Integer.valueOf(cursor.getString(9));
                int isfav = Integer.valueOf(cursor.getString(10));
                content.setGif(gif);
                content.setIsFav(isfav);
                // Only rows holding 1 are listed. Inserting at index 0 reverses the cursor order;
                // for example, rows A, B, C become C, B, A.
                if (content.getIsFav() == 1) {
                    newlist.add(0, content);
                }
                cursor.moveToNext();
            }
            list = newlist;
            if (null != cursor) {
                /**
                 * 完成数据读取后，关闭游标
                 */
                cursor.close();
            }

            /***
             * 查询操作完成后关闭数据库
             */
            closedHelper();
        }

        return list;
    }


    /**
     * 此函数用于根据条目id从数据库中查询出单条新闻并返回给调用者
     *
     * @param id - 条目ID
     * @return
     */
    public Content getContentFromSql(long id, int pageId) {

        /**
         * 将selection参数设置为传递过来的条目ID和栏目ID，则此处只查询该参数所指条目
         */
        LogUtil.i(TAG, "查询单条内容");
        // Looks up a single cached item by its id and column.
        Cursor cursor = dbHelper.query("content", null,
                "content_id = " + id + " AND "
                        + "content_typeid = " + pageId, null, null, null,
                null);
        // On a fresh cursor moveToNext moves to the first row, and it returns false when there are
        // no rows.
        if (null != cursor && cursor.moveToNext()) {
            Content content = new Content();
            content.setId(cursor.getLong(1));
            content.setTypeID(cursor.getInt(2));
            content.setText(cursor.getString(3));
            content.setShare(cursor.getLong(4));
            content.setComment(cursor.getInt(5));
            content.setSrcimg(cursor.getString(6));
            content.setThumbimg(cursor.getString(7));
            // Column 9, the cached favorite value, is not read; the flag comes only from the
            // favorite lookup below.
            int gif = cursor.getInt(8);

            content.setShareurl(cursor.getString(10));
            content.setGif(gif);

            // The favorite is matched by content id, not by type. Favorite rows always hold 1,
            // whatever value the content row cached.
            String selection = FavColumns.CONTENT_ID + " = " + id + " AND " + FavColumns.CONTENT_FAV_VALUE
                    + " = 1";
            Cursor cursor1 = dbHelper.query(FavColumns.TABLE_NAME, null, selection, null,
                    null, null, null);
            // The flag is always set explicitly here, unlike queryContentTable, which only raises
            // it to 1.
            if (null != cursor1 && cursor1.getCount() > 0) {
                content.setIsFav(1);
            } else {
                content.setIsFav(0);
            }

            /**
             * 取数据完成后关闭游标
             */
            if (null != cursor1) {
                cursor1.close();
            }
            if (null != cursor) {
                cursor.close();
            }


            closedHelper();
            return content;
        }
        if (null != cursor) {
            cursor.close();
        }
        closedHelper();
        // Null when no row matches or the query gave no cursor.
        return null;
    }


    public void updateSaveCommentNum(Content content, long value) {
        // The row is chosen by MyApplication.type, not by content.getTypeID(), so the update
        // targets the item in the currently selected column.
        String sel = "content_id = " + content.getId() + " AND "
                + "content_typeid = " + MyApplication.type;
        ContentValues cv = new ContentValues();
        cv.put("content_comment_value", value);
        dbHelper.update("content", cv, sel, null);

        String sel1 = "content_id = " + content.getId() + " AND "
                + "content_typeid = " + MyApplication.type;
        ContentValues cv1 = new ContentValues();
        cv1.put("content_comment_value", value);
        // The same count is written to the matching favorite row so the favorites list shows it
        // too.
        dbHelper.update(FavColumns.TABLE_NAME, cv1, sel1, null);
        closedHelper();
    }

    public boolean isHasDingCai(long content_id, int content_typeid) {
        boolean flag = false;
        // True when at least one dingcai row exists for this id and type pair.
        Cursor cursor = dbHelper
                .query(DingCaiColumms.TABLE_NAME, null, DingCaiColumms.CONTENT_ID + " = " + content_id + " AND "
                        + DingCaiColumms.CONTENT_TYPEID + " = " + content_typeid, null, null, null, null);
        if (null != cursor) {
            if (cursor.getCount() > 0) {
                flag = true;
            }
            cursor.close();
        }
        closedHelper();
        return flag;

    }

    /**
     * Inserts without checking for an existing row, so repeated calls add duplicate rows;
     * isHasDingCai still just reports true.
     */
    public void operateDingcai(long content_id, int content_typeid) {
        ContentValues cv = new ContentValues();
        cv.put(DingCaiColumms.CONTENT_ID, content_id);
        cv.put(DingCaiColumms.CONTENT_TYPEID, content_typeid);
        dbHelper.insert(DingCaiColumms.TABLE_NAME, null, cv);
        closedHelper();
    }

    /**
     * Counts cached items across all columns, not just one.
     */
    public int getContentNum() {
        int num = 0;
        Cursor cursor = dbHelper.query("content", null, null, null, null, null, null);
        if (null != cursor) {
            closedHelper();
            num = cursor.getCount();
            cursor.close();
        } else {
            closedHelper();
        }
        return num;

    }

    public void deleteContentData() {
        // A null where clause deletes every row of the content table for all columns. Favorites,
        // questions and options are untouched.
        dbHelper.delete("content", null, null);
        closedHelper();
    }

    /**
     * 旧版（NetWorkTask 8）：保存栏目的内容与题目，完成后数据库恢复空闲
     */
    public long operateContentDB(List<com.calravo.tenqiushi.model.Content> contentList, Question question, int typeid) {
        // Copies the list into the vo list type and keeps null as null.
        List<Content> contents = null == contentList ? null : new ArrayList<Content>(contentList);
        // The ten-item rule of the other overload applies. Only its result is returned; the
        // question insert result is discarded.
        long result = operateContentDB(contents, typeid);
        operateElevenDB(null == question ? null : toElevenInfo(question), typeid);
        // Set after both writes complete; queryDB sets it the same way after its reads.
        Constants.DB_NOT_OPERATION = true;
        return result;
    }

    /**
     * 旧版（NetWorkTask 9）：当前栏目保存的内容与题目，{0: List<model.Content>, 1: Question}
     */
    public SparseArray<Object> queryDB() {
        SparseArray<Object> datas = new SparseArray<Object>();
        // The column comes from Constants.type, while updateSaveCommentNum uses
        // MyApplication.type.
        ArrayList<Content> rows = queryContentTable(Constants.type);
        List<com.calravo.tenqiushi.model.Content> contents = null;
        // When the query gave no cursor, key 0 holds null; when the column has no rows, it holds
        // an empty list.
        if (null != rows) {
            contents = new ArrayList<com.calravo.tenqiushi.model.Content>();
            for (Content row : rows) {
                contents.add(toOldContent(row));
            }
        }
        datas.put(0, contents);
        ElevenInfo info = queryQuestionTable(Constants.type);
        // queryQuestionTable returns an empty ElevenInfo rather than null when no question row
        // exists, so key 1 is usually non-null.
        datas.put(1, null == info ? null : toQuestion(info));
        Constants.DB_NOT_OPERATION = true;
        return datas;
    }

    /**
     * 旧版评论界面：内容表中的单条内容，from只说明界面从哪里打开
     */
    public com.calravo.tenqiushi.model.Content getContentFromSql(int from, long id, int typeID) {
        Content content = getContentFromSql(id, typeID);
        // A missing row stays null instead of being converted.
        return null == content ? null : toOldContent(content);
    }

    /**
     * 旧版：更新内容与收藏中这条内容的评论数
     */
    public void saveComments(com.calravo.tenqiushi.model.Content content, long value) {
        // Bound arguments replace string concatenation. The same selection and values apply to
        // both tables. Unlike updateSaveCommentNum, the item's own typeID picks the row.
        String sel = "content_id = ? AND content_typeid = ?";
        String[] args = new String[] { "" + content.getId(), "" + content.getTypeID() };
        ContentValues cv = new ContentValues();
        cv.put("content_comment_value", value);
        dbHelper.update("content", cv, sel, args);
        dbHelper.update(FavColumns.TABLE_NAME, cv, sel, args);
        closedHelper();
    }

    /**
     * 旧版评论界面的顶踩记录，与isHasDingCai相同
     */
    public boolean isHasFav(long id, int type) {
        // Reads the dingcai table, not the favorite table.
        return isHasDingCai(id, type);
    }

    /**
     * Copies the ten fields one by one into the model type.
     */
    private static com.calravo.tenqiushi.model.Content toOldContent(Content row) {
        com.calravo.tenqiushi.model.Content content = new com.calravo.tenqiushi.model.Content();
        content.setId(row.getId());
        content.setTypeID(row.getTypeID());
        content.setText(row.getText());
        content.setShare(row.getShare());
        content.setComment(row.getComment());
        content.setSrcimg(row.getSrcimg());
        content.setThumbimg(row.getThumbimg());
        content.setGif(row.getGif());
        content.setIsFav(row.getIsFav());
        content.setShareurl(row.getShareurl());
        return content;
    }

    private static ElevenInfo toElevenInfo(Question question) {
        ElevenInfo info = new ElevenInfo();
        info.setQtype(question.getQtype());
        info.setQtitle(question.getQtitle());
        info.setQcontent(question.getQcontent());
        info.setQresult(question.getQresult());
        info.setSlink(question.getSlink());
        info.setSpiclink(question.getSpiclink());
        info.setQauthor(question.getQauthor());
        info.setQtext(question.getQtext());
        info.setQicon(question.getQicon());
        // With no options, data is left unset, so operateElevenDB inserts the question only.
        if (null != question.getOptions()) {
            List<Option> options = new ArrayList<Option>();
            for (com.calravo.tenqiushi.model.Option o : question.getOptions()) {
                Option option = new Option();
                option.setOtag(o.getOtag());
                option.setOcontent(o.getOcontent());
                option.setOcomment(o.getOcomment());
                options.add(option);
            }
            info.setData(options);
        }
        return info;
    }

    private static Question toQuestion(ElevenInfo info) {
        Question question = new Question();
        question.setQtype(info.getQtype());
        question.setQtitle(info.getQtitle());
        question.setQcontent(info.getQcontent());
        question.setQresult(info.getQresult());
        question.setSlink(info.getSlink());
        question.setSpiclink(info.getSpiclink());
        question.setQauthor(info.getQauthor());
        question.setQtext(info.getQtext());
        question.setQicon(info.getQicon());
        // With no option data, the options list is left unset instead of being set to an empty
        // list.
        if (null != info.getData()) {
            List<com.calravo.tenqiushi.model.Option> options = new ArrayList<com.calravo.tenqiushi.model.Option>();
            for (Option o : info.getData()) {
                com.calravo.tenqiushi.model.Option option = new com.calravo.tenqiushi.model.Option();
                option.setOtag(o.getOtag());
                option.setOcontent(o.getOcontent());
                option.setOcomment(o.getOcomment());
                options.add(option);
            }
            question.setOptions(options);
        }
        return question;
    }
}
