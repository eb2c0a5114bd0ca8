/*
 * Binds an expandable list of comments: each group row is a Comment, and its children are the
 * AList replies at the same index of a parallel list. Rows are recycled through view holders
 * stored as view tags. Each bind resets visibility, backgrounds and text from the comment's isdel
 * value, the reply count and flags kept in the shared SharedPreferences. Taps never do the work
 * themselves; they post Messages carrying the group position to the Handler passed in, and its
 * owner handles reply, vote, popup and load-more. Loading more replies is started by setting the
 * "isGetMore" preference and then sending GET_MORE_USER_COMMENTS.
 */
package com.calravo.tenqiushi.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.ui.DetailActivity;
import com.calravo.tenqiushi.util.LogUtil;
import com.calravo.tenqiushi.util.MyConstant;
import com.calravo.tenqiushi.vo.AList;
import com.calravo.tenqiushi.vo.Comment;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CommentsAdapter extends BaseExpandableListAdapter {

    /**
     * Log tag passed to LogUtil each time a child row is bound.
     */
    protected static final String TAG = "CommentsAdapter";
    /**
     * Group rows; each group's id is its comment's cid, which hasStableIds reports as stable.
     */
    private List<Comment> comments;
    /**
     * Replies per group, indexed in step with comments: childList.get(i) must exist for every
     * group index i, or getChildrenCount throws IndexOutOfBoundsException.
     */
    private List<List<AList>> childList;
    private Context context;
    private Handler handler;
    /**
     * Holds per-comment flags keyed by cid and uid, such as "<cid>isHideLast<uid>" and
     * "<cid>ding<uid>", plus the "isGetMore" flag this adapter sets.
     */
    private SharedPreferences sp;
    /**
     * Overwritten with the isdel of whichever group was bound last, so it only has meaning inside
     * getGroupView; the click handler re-reads the comment instead.
     */
    private int isdel;

    /**
     * Caches a group row's child views so a recycled convertView skips findViewById; it is
     * attached with setTag and read back with getTag.
     */
    public static class GroupViewHolder {
        public RelativeLayout comment_floor;
        public TextView tvFloor;
        public TextView tvNick;
        public TextView tvContent;
        public ImageView ivPraiseImage;
        public TextView tvPraiseValue;
        public ImageView editor;

        public ImageView ivDividerImage;
        public LinearLayout ll_Praise_d_Reply;
        public ImageView iv_reply;
        public LinearLayout llReplyImage;
    }

    /**
     * Same caching for reply rows inflated from item_com_huifu2.
     */
    public static class ChildViewHolder {
        public TextView tvContent;
        public TextView tv_last;
        public RelativeLayout comment_floor;
        public RelativeLayout rl_last;
        public LinearLayout ll_last;
        public ProgressBar pb_loading;
        public ImageView iv_last;

    }

    /**
     * Keeps the given lists and preferences by reference, so the caller can change the lists and
     * then notify the adapter to redraw.
     */
    public CommentsAdapter(Context context, List<Comment> comments, List<List<AList>> childList,
                           SharedPreferences sp, Handler handler) {
        this.context = context;
        this.comments = comments;
        this.childList = childList;
        this.sp = sp;
        this.handler = handler;
    }

    @Override
    public AList getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids come from the reply's auid, which hasStableIds reports as stable.
        return childList.get(groupPosition).get(childPosition).getAuid();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childList.get(groupPosition).size();
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = LinearLayout.inflate(context, R.layout.item_com_huifu2, null);
            childViewHolder.comment_floor = (RelativeLayout) convertView.findViewById(R.id.rl_comments_floor);
            childViewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_comments_text);

            childViewHolder.rl_last = (RelativeLayout) convertView.findViewById(R.id.rl_last);
            childViewHolder.tv_last = (TextView) convertView.findViewById(R.id.tv_last);
            childViewHolder.iv_last = (ImageView) convertView.findViewById(R.id.iv_last);
            childViewHolder.pb_loading = (ProgressBar) convertView.findViewById(R.id.pb_loading);
            childViewHolder.ll_last = (LinearLayout) convertView.findViewById(R.id.ll_last);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // Backgrounds follow the reply count. With 1 reply, the single row gets
        // bt_item_all_user_comment. With 2 to 4 replies, the rows get the first, plain and last
        // styles, and only the last row shows rl_last. With 5 or more, the last row also carries
        // the load-more area.
        if (getChildrenCount(groupPosition) < 5) {

            if (getChildrenCount(groupPosition) < 2) {
                childViewHolder.tvContent.setBackgroundResource(R.drawable.bt_item_all_user_comment);
                childViewHolder.rl_last.setVisibility(View.VISIBLE);
                childViewHolder.pb_loading.setVisibility(View.GONE);
                childViewHolder.ll_last.setVisibility(View.GONE);

            } else {
                if (isLastChild) {
                    childViewHolder.rl_last.setVisibility(View.VISIBLE);
                    childViewHolder.pb_loading.setVisibility(View.GONE);
                    childViewHolder.ll_last.setVisibility(View.GONE);
                    childViewHolder.tvContent.setBackgroundResource(R.drawable.bt_item_last_user_comment);
                } else {
                    if (childPosition == 0) {
                        childViewHolder.tvContent.setBackgroundResource(R.drawable.bt_item_first_user_comment);
                    } else {
                        childViewHolder.tvContent.setBackgroundResource(R.drawable.bt_item_user_comment);
                    }
                    childViewHolder.rl_last.setVisibility(View.GONE);
                }
            }
        } else {
            // Worked example: with cid 12 and uid 7 the flag key is "12isHideLast7". While it is
            // false, the last row keeps the plain background and shows ll_last. Once it is true,
            // the row gets the last-row background and ll_last is hidden.
            if (isLastChild) {

                // Clears a spinner that a recycled row may still show after an earlier load-more
                // tap.
                childViewHolder.pb_loading.setVisibility(View.GONE);
                if (sp.getBoolean((getGroupId(groupPosition) + "isHideLast" + getGroup(groupPosition).getUid()),
                        false)) {
                    childViewHolder.tvContent.setBackgroundResource(R.drawable.bt_item_last_user_comment);
                    childViewHolder.rl_last.setVisibility(View.VISIBLE);
                    childViewHolder.ll_last.setVisibility(View.GONE);

                } else {
                    childViewHolder.tvContent.setBackgroundResource(R.drawable.bt_item_user_comment);

                    childViewHolder.rl_last.setVisibility(View.VISIBLE);
                    childViewHolder.ll_last.setVisibility(View.VISIBLE);
                }

            } else {
                if (childPosition == 0) {
                    childViewHolder.tvContent.setBackgroundResource(R.drawable.bt_item_first_user_comment);
                } else {
                    childViewHolder.tvContent.setBackgroundResource(R.drawable.bt_item_user_comment);
                }
                childViewHolder.rl_last.setVisibility(View.GONE);

            }
        }

        // Resolves <img src="..."> values as drawable resource ids
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {

                // Throws NumberFormatException on a non-numeric src. This getter is only passed in
                // the -9 branch, whose src is the drawable's id.
                int ID = Integer.parseInt(source);
                Drawable drawable = context.getResources().getDrawable(ID);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

                return drawable;
            }
        };

        // Names and text pass through htmlText, so markup characters in user content are shown as
        // text rather than parsed. A null value becomes the literal text "null" through string
        // concatenation.
        AList child = getChild(groupPosition, childPosition);
        LogUtil.i(TAG, "child:" + child.toString());
        // This branch puts an inline editor icon into the markup; its img src is the drawable id
        // written as decimal text, which imgGetter above turns back into a Drawable. Other isdel
        // values render without the icon and without the getter.
        if (child.getIsdel() == -9) {
            String htmlString = "<font color=\"#1d9be4\">" + htmlText(child.getAnickName()) + "<img src=\""
                    + R.drawable.com_editor + "\"/>"
                    + "<font color=\"#1d9be4\"> :</font>"
                    + "<font color=\"#8c8c8c\"> " + "\u56de\u590d@"
                    + htmlText(child.getBnickName()) + ":" + htmlText(child.getAtext()) + "</font>";

            childViewHolder.tvContent.setText(Html
                    .fromHtml(htmlString, imgGetter, null));

        } else {

            String htmlString = "<font color=\"#1d9be4\">"
                    + htmlText(child.getAnickName()) + ":"
                    + "</font><font color=\"#8c8c8c\"> " + "\u56de\u590d@"
                    + htmlText(child.getBnickName()) + ":" + htmlText(child.getAtext())
                    + "</font>";
            childViewHolder.tvContent.setText(Html.fromHtml(htmlString));
        }

        // Final copy so the listener can toggle this row's spinner and ll_last when tapped.
        final ChildViewHolder holder = childViewHolder;
        // Requests more replies when the group has at least 5 and they are not all shown yet
        childViewHolder.rl_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Re-checks the flag and the count at tap time. Taps on groups with fewer than 5
                // replies, or on groups whose flag is already set, therefore do nothing even
                // though rl_last is visible.
                if (!sp.getBoolean((getGroupId(groupPosition) + "isHideLast" + getGroup(groupPosition).getUid()),
                        false)) {
                    if (getChildrenCount(groupPosition) >= 5) {
                        MobclickAgent.onEvent(context, "cont_reply_more_3");
                        holder.ll_last.setVisibility(View.GONE);
                        holder.pb_loading.setVisibility(View.VISIBLE);
                        // commit writes synchronously, so the flag is stored before the handler
                        // receives the message sent below.
                        sp.edit().putBoolean("isGetMore", true).commit();
                        Message msg = new Message();
                        msg.what = MyConstant.GET_MORE_USER_COMMENTS;
                        // The handler gets the group position as a boxed Integer in obj and the
                        // tapped child's position in arg1.
                        msg.obj = groupPosition;
                        msg.arg1 = childPosition;
                        handler.sendMessage(msg);
                    }
                }

            }
        });

        return convertView;
    }

    @Override
    public Comment getGroup(int groupPosition) {
        return comments.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return comments.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are comment cids.
        return comments.get(groupPosition).getCid();
    }

    @Override
            public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;

        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = LinearLayout.inflate(context, R.layout.item_comments2, null);

            groupViewHolder.comment_floor = (RelativeLayout) convertView.findViewById(R.id.rl_comments_floor);
            groupViewHolder.tvFloor = (TextView) convertView.findViewById(R.id.tv_floor);
            groupViewHolder.tvNick = (TextView) convertView.findViewById(R.id.tv_comments_nick);
            groupViewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_comments_text);
            groupViewHolder.editor = (ImageView) convertView.findViewById(R.id.iv_editor);

            groupViewHolder.ll_Praise_d_Reply = (LinearLayout) convertView.findViewById(R.id.ll_topvalue);
            groupViewHolder.tvPraiseValue = (TextView) convertView.findViewById(R.id.tv_ispraise);
            groupViewHolder.ivPraiseImage = (ImageView) convertView.findViewById(R.id.iv_ispraise);
            groupViewHolder.llReplyImage = (LinearLayout) convertView.findViewById(R.id.ll_reply);
            groupViewHolder.iv_reply = (ImageView) convertView.findViewById(R.id.iv_reply);

            groupViewHolder.ivDividerImage = (ImageView) convertView.findViewById(R.id.iv_divider);

            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // Only the first group gets the first-row background; every other group is reset to the
        // normal one, which recycled views need.
        if (groupPosition == 0) {
            groupViewHolder.comment_floor.setBackgroundResource(R.drawable.comments_list_first_bg);
        } else {
            groupViewHolder.comment_floor.setBackgroundResource(R.drawable.comments_list_bg);
        }
        final Comment comment = comments.get(groupPosition);
        // The branches below are separate ifs matched on isdel. A value outside -9, -5..-2, 0 and
        // 1 leaves every view as the recycled row last set it.
        isdel = comment.getIsdel();

        // With isdel -9, the editor icon and the firsttop image are shown in place of the floor
        // label and the vote count.
        if (isdel == -9) {
            groupViewHolder.tvFloor.setVisibility(View.GONE);
            groupViewHolder.editor.setVisibility(View.VISIBLE);
            groupViewHolder.tvPraiseValue.setVisibility(View.GONE);
            groupViewHolder.ivPraiseImage.setVisibility(View.VISIBLE);
            groupViewHolder.llReplyImage.setVisibility(View.VISIBLE);
            groupViewHolder.ivDividerImage.setVisibility(View.VISIBLE);
            groupViewHolder.ivPraiseImage.setImageResource(R.drawable.firsttop);

            groupViewHolder.tvNick.setText(comment.getNickName());
            groupViewHolder.tvContent.setText(comment.getText());
            groupViewHolder.tvContent.setTextColor(context.getResources().getColor(R.color.contentcolor));
        }
        // With isdel from -5 to -2, the i_jing image is shown; only -5 also shows the editor icon.
        if (isdel <= -2 && isdel >= -5) {
            if (isdel == -5) {
                groupViewHolder.editor.setVisibility(View.VISIBLE);
            } else {
                groupViewHolder.editor.setVisibility(View.GONE);
            }
            groupViewHolder.tvFloor.setVisibility(View.GONE);
            groupViewHolder.tvPraiseValue.setVisibility(View.GONE);
            groupViewHolder.ivPraiseImage.setVisibility(View.VISIBLE);
            groupViewHolder.llReplyImage.setVisibility(View.VISIBLE);
            groupViewHolder.ivDividerImage.setVisibility(View.VISIBLE);
            groupViewHolder.ivPraiseImage.setImageResource(R.drawable.i_jing);

            groupViewHolder.tvNick.setText(comment.getNickName());
            groupViewHolder.tvContent.setText(comment.getText());
            groupViewHolder.tvContent.setTextColor(context.getResources().getColor(R.color.contentcolor));
        }
        // With isdel 0, the row shows the floor, the vote count and a vote image picked by the
        // "<cid>ding<uid>" preference: i_top when true, comm_i_top otherwise.
        if (isdel == 0) {

            groupViewHolder.editor.setVisibility(View.GONE);
            groupViewHolder.tvFloor.setVisibility(View.VISIBLE);
            groupViewHolder.tvFloor.setText(comment.getFloor() + "\u697c");
            groupViewHolder.tvNick.setText(comment.getNickName());

            groupViewHolder.tvPraiseValue.setVisibility(View.VISIBLE);
            groupViewHolder.ivPraiseImage.setVisibility(View.VISIBLE);
            groupViewHolder.llReplyImage.setVisibility(View.VISIBLE);
            groupViewHolder.ivDividerImage.setVisibility(View.VISIBLE);

            final int top = comment.getTop();
            if (sp.getBoolean((getGroup(groupPosition).getCid() + "ding" + getGroup(groupPosition).getUid()),
                    false)) {

                groupViewHolder.ivPraiseImage.setImageResource(R.drawable.i_top);

            } else {

                groupViewHolder.ivPraiseImage.setImageResource(R.drawable.comm_i_top);
            }
            groupViewHolder.tvPraiseValue.setText(top + "");
            groupViewHolder.tvContent.setText(comment.getText());
            groupViewHolder.tvContent.setTextColor(context.getResources().getColor(R.color.contentcolor));
        }


        // With isdel 1, the row shows floor, nick and text in deletecolor and hides the vote,
        // reply and divider views; the row click below ignores this value.
        if (isdel == 1) {

            groupViewHolder.editor.setVisibility(View.GONE);
            groupViewHolder.tvFloor.setVisibility(View.VISIBLE);
            groupViewHolder.tvFloor.setText(comment.getFloor() + "\u697c");
            groupViewHolder.tvNick.setText(comment.getNickName());
            groupViewHolder.tvContent.setText(comment.getText());
            groupViewHolder.tvContent.setTextColor(context.getResources().getColor(R.color.deletecolor));

            groupViewHolder.tvPraiseValue.setVisibility(View.GONE);
            groupViewHolder.ivPraiseImage.setVisibility(View.GONE);
            groupViewHolder.llReplyImage.setVisibility(View.GONE);
            groupViewHolder.ivDividerImage.setVisibility(View.GONE);
        }

        // Listeners are reassigned on every bind so they capture this bind's groupPosition, not
        // that of the row the view was recycled from.
        groupViewHolder.llReplyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = MyConstant.ITEM_REPLAY;
                msg.obj = groupPosition;
                handler.sendMessage(msg);
            }
        });


        // Remembers the touch position so the activity can place its popup
        groupViewHolder.comment_floor.setOnTouchListener(new View.OnTouchListener() {
            // Returning false leaves the event unconsumed, so the click listener set below still
            // fires after y is stored. A touch at raw y 600 stores 550.
            public boolean onTouch(View v, MotionEvent event) {
                DetailActivity.y = (int) event.getRawY() - 50;

                return false;
            }
        });
        // Votes go through a message separate from the row click: SINGLE_DINGCAI instead of
        // DINGCAI.
        groupViewHolder.ll_Praise_d_Reply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "cont_reply_button_3");
                Message msg = new Message();
                msg.what = MyConstant.SINGLE_DINGCAI;
                msg.obj = groupPosition;
                handler.sendMessage(msg);
            }
        });
        groupViewHolder.comment_floor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Message msg = new Message();
                msg.what = MyConstant.DINGCAI;
                // Reads isdel from the captured comment at tap time, because the isdel field may
                // by then hold another group's value.
                int itemIsdel = comment.getIsdel();
                // Deleted comments (isdel == 1) do not react to clicks
                if (itemIsdel == 0 || itemIsdel <= -2 && itemIsdel >= -5 || itemIsdel == -9) {
                    msg.obj = groupPosition;
                    handler.sendMessage(msg);

                }


            }
        });
        return convertView;
    }

    /**
     * Escapes markup characters with TextUtils.htmlEncode and passes null through unchanged.
     */
    private static String htmlText(String s) {
        return s == null ? null : TextUtils.htmlEncode(s);
    }

    @Override
    public boolean hasStableIds() {
        // Tells the list that the cid and auid ids identify the same rows across data changes.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Reports every child row as selectable.
        return true;
    }

}
