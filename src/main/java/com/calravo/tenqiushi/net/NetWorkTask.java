/*
 * Runs one numbered network, database or cache task off the main thread and hands its result back
 * to the caller. execute takes four arguments: the caller, an Integer tag, a SparseArray of
 * Request objects, and data for that task. doInBackground picks a branch by tag. onPreExecute can
 * post a waiting message to the Handler, and onPostExecute passes the tag and result to the
 * callback. The static workTask lets cancelTask reach the most recently constructed task.
 */
package com.calravo.tenqiushi.net;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.calravo.tenqiushi.callback.DataCallback;
import com.calravo.tenqiushi.db.DatabaseUtil;
import com.calravo.tenqiushi.model.Comment;
import com.calravo.tenqiushi.model.Content;
import com.calravo.tenqiushi.model.Question;
import com.calravo.tenqiushi.model.Request;
import com.calravo.tenqiushi.parser.BaseParser;
import com.calravo.tenqiushi.parser.CommentParser;
import com.calravo.tenqiushi.parser.CommentsParser;
import com.calravo.tenqiushi.parser.ContentParser;
import com.calravo.tenqiushi.parser.HostParser;
import com.calravo.tenqiushi.parser.QuestionParser;
import com.calravo.tenqiushi.parser.ScoreParser;
import com.calravo.tenqiushi.utils.Constants;
import com.calravo.tenqiushi.utils.DiskLruCache;
import com.calravo.tenqiushi.utils.LogUtil;

import java.util.List;

/**
 * 联网任务，在异步线程中执行联网请求操作
 */
public class NetWorkTask extends AsyncTask<Object, Integer, Object> {
    
    private static NetWorkTask workTask;
    
    private Context          context;                // 数据处理model所在的界面
    
    private DataCallback     callback;               // 回调接口
    
    private int              tag;                    // 任务类型
    
    private Request          req;                    // 请求参数类
    
    private BaseParser       parser;                 // 解析类
    
    private boolean          show;                   // 是否显示等待提示
    
    private boolean          get;                    // 提交请求模式
    
    private List<Content>    contentList;
    
    private SparseArray<Request> reqs;               // 批量任务时用批量请求类
    
    private Handler handler;
   
    
    /**
     * show decides whether onPreExecute posts message 300 to the handler; get picks GET or POST
     * for every request the task makes.
     */
    public NetWorkTask(Handler handler, boolean show, boolean get) {
        workTask = this;
        this.handler = handler;
        this.show = show;
        this.get = get;
    }
    
    @Override
    protected void onPreExecute() {
        if (show) {
            Message msg = new Message();
            msg.what = 300;
            handler.sendMessage(msg);
        }
        
        super.onPreExecute();
    }
    
    @Override
    protected Object doInBackground(Object... params) {
        // One object, such as an Activity that implements DataCallback, fills both fields;
        // onPostExecute needs both.
        if (params[0] instanceof DataCallback) {
            this.callback = (DataCallback) params[0];
        }
        if (params[0] instanceof Context) {
            this.context = (Context) params[0];
        }
        Object o = null;
        DataMode mode = new DataMode(context,handler);
        // tag must be an Integer and params[2] a SparseArray<Request> or null, or the casts throw
        // ClassCastException; the database and cache tags never read reqs.
        tag = (Integer) params[1];
        reqs = (SparseArray<Request>) params[2];
        switch (tag) {
        
        // Tags 1 to 3 make two requests in turn: reqs key 0 for the content list and key 1 for the
        // question, each sent to authority + path.
        case 1:// 内容与题目任务
        case 2:
        case 3:
            SparseArray<Object> datas = (SparseArray<Object>) params[3];
            List<Content> contents = (List<Content>) datas.get(0);
            Question question = (Question) datas.get(1);
            ContentParser contentParser = new ContentParser();
            Request contentRequest = reqs.get(0);
            contents = (List<Content>) mode.getData(contentRequest.authority + contentRequest.path, contentRequest.paramers, contents, contentParser, get);
            
            QuestionParser questionParser = new QuestionParser();
            Request questionRequest = reqs.get(1);
            question = (Question) mode.getData(questionRequest.authority + questionRequest.path, questionRequest.paramers, question, questionParser, get);
            // The SparseArray from params[3] is reused as the result, with keys 0 and 1 replaced
            // by the new values; either is null if its request failed.
            datas.clear();
            datas.put(0, contents);
            datas.put(1, question);
            o = datas;
            break;
        
        // Saves the list and question from params[3] keys 0 and 1 in the database under
        // Constants.type, without a network call.
        case 8:// 本地保存题库
            SparseArray<Object> objs = (SparseArray<Object>) params[3];
            contentList = (List<Content>) objs.get(0);
            Question ques = (Question) objs.get(1);
            o = DatabaseUtil.getInstance(context).operateContentDB(contentList, ques,Constants.type);
            break;
        
        case 9:// 查询本地题库
            o = DatabaseUtil.getInstance(context).queryDB();
            break;
        
        case 10:
            o = DatabaseUtil.getInstance(context).queryFav();
            break;
        
        case 14:// 评论任务
            List<Comment> list = (List<Comment>) params[3];
            parser = new CommentsParser();
            req = reqs.get(0);
            Log.i("CID", "CID    " + req.paramers);
            o = mode.getData(req.authority + req.path, req.paramers, list, parser, get);
            break;
        // The four tags share ScoreParser, so the result is true only for status "0", and null if
        // the request fails.
        case 17:// 四项积分任务
        case 19:
        case 200:
        case 205:
            parser = new ScoreParser();
            req = reqs.get(0);
            boolean result = false;
            o = mode.getData(req.authority + req.path, req.paramers, result, parser, get);
            break;
        case 18:// 发表评论任务
            // The result is a new Long array of comment and cid, or null.
            Long[] data = (Long[]) (params[3]);
            parser = new CommentParser();
            req = reqs.get(0);
            Log.i("CID", "\u53d1\u9001\u7684cid   " + req.paramers);
            o = mode.getData(req.authority + req.path, req.paramers, data, parser, get);
            break;
        
        // Clears the list pictures' disk cache and always returns true.
        case 115:// 清理缓存
            DiskLruCache.clearCache(context, "thumbs");
            LogUtil.i("clear", "CLEAR_CACHE");
            o=true;
            break;
        
        case 116:// 获取host任务
            String[] host = (String[]) (params[3]);
            parser = new HostParser();
            req = reqs.get(0);
            o = mode.getData(req.authority + req.path, req.paramers, host, parser, get);
            break;
        
        default:
            break;
        }
        return o;
    }
    
    @Override
    protected void onPostExecute(Object result) {
        
        // The result is dropped unless params[0] was a Context that implements DataCallback; the
        // tag lets one callback tell tasks apart.
        if(context instanceof DataCallback){
            if (callback != null) {
                callback.handle(tag, result);
            }
        }
        super.onPostExecute(result);
    }
    
    /**
     * 取消任务
     */
    public static void cancelTask() {
        // Only the last constructed task is cancelled; a cancelled AsyncTask runs onCancelled
        // instead of onPostExecute, so no callback follows.
        if (workTask != null && !workTask.isCancelled()) {
            workTask.cancel(true);// 取消异步任务 
        }
    }
    
}
