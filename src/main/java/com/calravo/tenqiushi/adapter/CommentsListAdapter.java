package com.calravo.tenqiushi.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.model.Comment;
import com.calravo.tenqiushi.ui.CommentsActivity;

import java.util.List;

/**
 * 旧版评论界面 (CommentsActivity) 的评论列表：每行一条评论，点击一行发送消息 104（arg1 = 行号），
 * 由界面在点击的位置 (CommentsActivity.y) 显示顶踩小窗口。
 */
public class CommentsListAdapter extends BaseAdapter {
    private Context context;
    private Handler handler;
    private List<Comment> comments;

    public CommentsListAdapter(Context context, Handler handler, List<Comment> comments) {
        this.context = context;
        this.handler = handler;
        this.comments = comments;
    }

    public void updateAdapter() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comments_old, parent, false);
        }
        Comment comment = comments.get(position);
        ((TextView) convertView.findViewById(R.id.tv_floor)).setText(comment.getFloor() + "楼");
        ((TextView) convertView.findViewById(R.id.tv_comments_nick)).setText(comment.getNickname());
        ((TextView) convertView.findViewById(R.id.tv_ispraise)).setText("顶" + comment.getTop());
        ((TextView) convertView.findViewById(R.id.tv_comments_text)).setText(comment.getText());
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    CommentsActivity.y = (int) event.getRawY();
                }
                return false;
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = handler.obtainMessage(104);
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        });
        return convertView;
    }
}
