/*
 * Binds a list of comments to rows, each showing avatar, badges, text, location, time, device,
 * like count and up to three inline replies. When a non-empty comment JSON object is supplied, row
 * 0 instead becomes a header for that one comment, with its parent content preview and likers'
 * avatars. getView picks the header or row layout by position and inflates a new view on every
 * call. initHead fills the header mostly from commentPJson, but takes like state and likers from
 * list item 0. A like tap on either layout runs a fade and calls okHttpCommLike, whose response
 * updates the shared CommentBean and the count on the UI thread, then messages mHandler to show a
 * dialog and record an analytics event built from the constructor's tracking strings.
 */
package au.com.valtevio.today.adapters.news;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.UserCenterActivity;
import au.com.valtevio.today.activity.life.LifeContentActivity;
import au.com.valtevio.today.activity.news.CommentLikeUserActivity;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.activity.news.TopicDetailActivity;
import au.com.valtevio.today.activity.news.TucaoContentActivity;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.beans.comment.LikeUsersBean;
import au.com.valtevio.today.glide.GlideCircleTransform;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.ImageSpanView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

////////////////////////////////////////////////////////////////
//评论列表适配器
////////////////////////////////////////////////////////////////
public class CommentAdapter extends BaseAdapter {
    private static final String TAG = "CommentAdapter";
    private Context mContext;
    /**
     * Message code that okHttpCommLike sends once it has parsed a like response; mHandler acts on
     * no other code.
     */
    private static final int COMM_LIKE_SUCCESS = 0X79;
    /**
     * Backing list for every adapter method. When commentPJson is set, item 0 is the header
     * comment, and the header reads its like state and likers from this list.
     */
    private List<CommentBean> commentBeanList = new ArrayList<>();
    /**
     * Raw JSON of the comment shown as the header; null or empty means no header. The like
     * response writes its new commlike back here, so a rebuilt header shows the current count.
     */
    private JSONObject commentPJson;
    /**
     * Set from commentPJson's _id each time the header is bound, and read by the likers row click.
     */
    private String cid;  //评论id 用以跳转评论点赞列表；
    /**
     * Like icons tinted once and cached; getView and initHead both create them on first need and
     * reuse them for every later row.
     */
    private Drawable drawabledefault;
    private Drawable drawableSelected;
    /**
     * The bean most recently liked from the header. The like response compares against it by
     * identity to decide whether to copy the new count into commentPJson.
     */
    private CommentBean mLikeCommentBean;
    /**
     * They default to empty strings, so the two-argument constructor still yields a complete like
     * event object.
     */
    private String source_name = "", author = "", title = "", tabName = "";  //用以埋点

    /**
     * No header and empty tracking fields, so every position, including 0, renders as a plain
     * comment row.
     */
    public CommentAdapter(Context context, List<CommentBean> commentBeanList) {
        this.commentBeanList = commentBeanList;
        this.mContext = context;
    }

    /**
     * Same as the two-argument form plus the details that go into the like event; commentPJson
     * stays null, so there is no header.
     */
    public CommentAdapter(Context context, List<CommentBean> commentBeanList, String source_name, String author, String title, String tabName) {
        this.commentBeanList = commentBeanList;
        this.mContext = context;
        this.source_name = source_name;
        this.author = author;
        this.title = title;
        LogUtils.logi(TAG, "000 title", title);
        this.tabName = tabName;
    }

    //评论列表
    public CommentAdapter(Context context, List<CommentBean> commentBeanList, JSONObject commentPJson, String source_name, String author, String title, String tabName) {
        // Only this constructor sets commentPJson. With a non-empty object, row 0 becomes the
        // header, and list item 0 must be the matching bean because initHead reads its like state
        // and likers.
        this.commentBeanList = commentBeanList;
        this.mContext = context;
        this.commentPJson = commentPJson;
        this.source_name = source_name;
        this.author = author;
        this.title = title;
        LogUtils.logi(TAG, "111 title", title);
        this.tabName = tabName;
    }

    /**
     * Keeps the passed list reference rather than copying it, then redraws, so later changes the
     * caller makes to that list appear on the next redraw.
     */
    public void refrestListData(List<CommentBean> commentBeanList) {
        this.commentBeanList = commentBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Includes the header, which occupies position 0 when present.
        return commentBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return commentBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they carry no identity across list changes.
        return position;
    }

    /**
     * View references for one row. A fresh holder is made on each getView call and is not attached
     * to the view, so it lives only as long as the click closures that capture it.
     */
    private class ViewHolder {
        ImageView avatar;
        ImageView iv_v;
        TextView name;
        TextView subject;
        TextView date;
        ImageView likeBtn;
        TextView addr;
        TextView device;
        TextView commlike;
        LinearLayout subComment;
        TextView rpnums;
        View view_line;
        LinearLayout ll_news_info;
        ImageView  iv_comment_reply;
        TextView tv_comment_reply;
        ImageView  iv_id, iv_v1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // All binding sits in one try. An exception anywhere, such as a non-numeric reply count or
        // a null ispost, is logged, and the partly bound view is still returned.
        try {
            final ViewHolder viewHolder = new ViewHolder();
            final CommentBean combean = commentBeanList.get(position);
            // Row 0 is the header only when commentPJson is non-null and has at least one key;
            // otherwise it is an ordinary comment. convertView is replaced by a fresh inflation in
            // both branches, so recycled views are not reused.
            if (commentPJson != null && position == 0 && commentPJson.length() > 0) {  //加入评论列表头部新闻详情
                convertView = LayoutInflater.from(mContext).inflate(R.layout.detail_comm_header_view, parent, false);
                initHead(convertView, position);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_item, parent, false);
                viewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_user_icon);
                viewHolder.iv_v = (ImageView) convertView.findViewById(R.id.iv_v);
                viewHolder.likeBtn = (ImageView) convertView.findViewById(R.id.like_btn);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.subject = (TextView) convertView.findViewById(R.id.content);
                viewHolder.commlike = (TextView) convertView.findViewById(R.id.comment_like_count);
                viewHolder.addr = (TextView) convertView.findViewById(R.id.addr);
                viewHolder.date = (TextView) convertView.findViewById(R.id.date);
                viewHolder.device = (TextView) convertView.findViewById(R.id.device);
                viewHolder.subComment = (LinearLayout) convertView.findViewById(R.id.sub_comment);
                viewHolder.view_line = convertView.findViewById(R.id.view_line);
                viewHolder.ll_news_info = (LinearLayout) convertView.findViewById(R.id.ll_news_info);
                // Plain rows hide the content preview block; only the header shows it.
                viewHolder.ll_news_info.setVisibility(View.GONE);
                viewHolder.iv_comment_reply = (ImageView) convertView.findViewById(R.id.iv_comment_reply);
                viewHolder.tv_comment_reply = (TextView) convertView.findViewById(R.id.tv_comment_reply);
                viewHolder.iv_id = (ImageView) convertView.findViewById(R.id.iv_id);
                viewHolder.iv_v1 = (ImageView) convertView.findViewById(R.id.iv_v1);


                // Whichever of getView and initHead runs first creates these; later calls reuse
                // the cached drawables.
                if (drawabledefault == null) {
                    drawabledefault = ContextCompat.getDrawable(mContext, R.drawable.icon_like_default);
                    drawabledefault = BaseUtils.tintDrawable(drawabledefault, ColorStateList.valueOf(Color.parseColor("#888888")));
                }
                if (drawableSelected == null) {
                    drawableSelected = ContextCompat.getDrawable(mContext, R.drawable.icon_like_default);
                    drawableSelected = BaseUtils.tintDrawable(drawableSelected, ColorStateList.valueOf(Color.parseColor("#e22a1e")));
                }

                if (combean.isLike()) {//默认喜欢显示为红色的icon
                    viewHolder.likeBtn.setImageDrawable(drawableSelected);
                } else {
                    viewHolder.likeBtn.setImageDrawable(drawabledefault);
                }

                // The same vitem value is applied to iv_v1 here and to iv_v further down.
                BaseUtils.addVItem(combean.getVitem(), mContext, viewHolder.iv_v1);

                // getIspost is compared as a string. A null value throws here and ends binding
                // through the outer catch.
                if (combean.getIspost().equals("1")) {  //author id 添加图标
                    viewHolder.iv_id.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_id.setVisibility(View.GONE);
                }

                // On these two content screens, the divider is hidden when the list holds a single
                // comment. On other screens, the layout's own visibility stands.
                if (mContext instanceof NewsContentActivity) {
                    if (commentBeanList.size() == 1) {
                        viewHolder.view_line.setVisibility(View.GONE);
                    } else {
                        viewHolder.view_line.setVisibility(View.VISIBLE);
                    }
                }

                if (mContext instanceof TucaoContentActivity) {
                    if (commentBeanList.size() == 1) {
                        viewHolder.view_line.setVisibility(View.GONE);
                    } else {
                        viewHolder.view_line.setVisibility(View.VISIBLE);
                    }
                }

                // Both reply controls pass the row position to the keyboard listener; avatar and
                // name both open the commenter's profile.
                viewHolder.iv_comment_reply.setOnClickListener(new ReplyListener(position));
                viewHolder.tv_comment_reply.setOnClickListener(new ReplyListener(position));
                viewHolder.avatar.setOnClickListener(new AvatarClick(position));
                BaseUtils.addVItem(combean.getVitem(), mContext, viewHolder.iv_v);
                viewHolder.name.setOnClickListener(new AvatarClick(position));

                viewHolder.name.setText(combean.getName());


                //istop
                SpannableStringBuilder style;
                // The top badge replaces the first of four leading spaces. For subject "Hi" the
                // text is four spaces plus "Hi", with the image over index 0 and the other three
                // spaces left as a gap.
                ImageSpanView istopSpan = new ImageSpanView(mContext, R.drawable.icon_author_top, ImageSpanView.ALIGN_CENTER);
                if (combean.getIstop().equals("1")) {
                    style = new SpannableStringBuilder("    " + combean.getSubject());//四个空格
                    style.setSpan(istopSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    style = new SpannableStringBuilder(combean.getSubject());
                }

                viewHolder.subject.setText(style);

                viewHolder.commlike.setText(combean.getCommlike());

                // An empty location is made INVISIBLE rather than GONE, so the row keeps the space
                // it would take.
                String commaddr = combean.getAddr();
                if (BaseUtils.isEmptyStr(commaddr)) {
                    viewHolder.addr.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.addr.setText(commaddr);
                }
                viewHolder.date.setText(BaseUtils.formatMillisTime(combean.getChanged()));

                viewHolder.device.setText(combean.getDevice());
                // Final copies for the click closure; the same views are handed to okHttpCommLike
                // so the response can update the count text.
                final TextView commlike = viewHolder.commlike;
                final ImageView likeBtn = viewHolder.likeBtn;
                viewHolder.likeBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A logged-out tap only opens the login dialog and sends no request.
                        if (BaseUtils.isUserLogin(mContext)) {
                            // setDuration on the set gives each child 200 ms, so the icon fades
                            // out over 200 ms and back in over the next 200 ms.
                            AnimatorSet animatorSet = new AnimatorSet();
                            ObjectAnimator anm1 = ObjectAnimator.ofFloat(viewHolder.likeBtn, "alpha", 1,
                                    0);
                            ObjectAnimator anm2 = ObjectAnimator.ofFloat(viewHolder.likeBtn, "alpha", 0,
                                    1);
                            animatorSet.playSequentially(anm1, anm2);
                            animatorSet.setDuration(200);
                            animatorSet.start();
                            // Posted for 200 ms, about when alpha reaches 0, so the icon swap is
                            // hidden by the fade. This runs on every logged-in tap, before the
                            // server has answered.
                            mHandler.postDelayed(new Runnable() {
                                public void run() {
                                    viewHolder.likeBtn.setImageDrawable(drawableSelected);
                                }
                            }, 200);
                            // The request goes out at once, alongside the animation; the count
                            // text changes only when the response arrives.
                            okHttpCommLike(mHandler, combean, commlike, likeBtn);
                        } else {
                            new UserLoginConfirmDialog(mContext, R.style.MediaTodayDialog).show();
                        }

                    }

                });

                //加载图片
                if (!BaseUtils.isEmptyStr(combean.getAvatar())) {
                    // A non-empty avatar URL is loaded as a circle, with the default avatar as
                    // both placeholder and error image.
                    Glide.with(mContext).load(combean.getAvatar()).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).transform(new GlideCircleTransform(mContext)).into(viewHolder.avatar);
                } else if (combean.getUid().equals(LoginUser.LOGIN_USER_BEAN.getUid())) {
                    // With no avatar URL, a comment by the logged-in user falls back to that
                    // user's photo. For anyone else, the image view is left as inflated.
                    Glide.with(mContext).load(LoginUser.LOGIN_USER_BEAN.getPhoto()).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(mContext)).into(viewHolder.avatar);
                }


                // An empty reply count hides the reply block. A non-numeric one throws in parseInt
                // and ends binding through the outer catch.
                if (!BaseUtils.isEmptyStr(combean.getRpnums())) {
                    int rpnums = Integer.parseInt(combean.getRpnums());
                    if (rpnums <= 0) {
                        viewHolder.subComment.setVisibility(View.GONE);
                    } else if (rpnums > 0) {
                        viewHolder.subComment.setVisibility(View.VISIBLE);
                        // At most three replies are rendered, since the loop breaks at i == 3.
                        // Each reply is read from getChlids() by index, so that list needs at
                        // least min(rpnums, 3) entries or get throws.
                        for (int i = 0; i < rpnums; i++) {
                            if (i == 3)
                                break;
                            View view = LayoutInflater.from(mContext)
                                    .inflate(R.layout.sub_comment_item, null);
                            TextView tv_subject = (TextView) view
                                    .findViewById(R.id.tv_subject);
                            String name = combean.getChlids().get(i).getName();
                            String vitem = combean.getChlids().get(i).getVitem();
                            String isrpt = combean.getChlids().get(i).getIspost();

                            // drawable stays 0 when vitem is empty or "0", or when no drawable has
                            // the resolved label name, because getIdentifier returns 0 for an
                            // unknown name.
                            int drawable = 0;
                            if (!BaseUtils.isEmptyStr(vitem) && !vitem.equals("0")) {
                                String vitemlabel = TidUtils.getLabelByTid(vitem);
                                try {
                                    drawable = mContext.getResources().getIdentifier(vitemlabel, "drawable", mContext.getPackageName());
                                } catch (Exception e) {

                                }
                            }

                            // str collects one placeholder space per badge, and its length of 0, 1
                            // or 2 picks the span layout below. The images themselves are attached
                            // later on the builder.
                            StringBuilder str = new StringBuilder();
                            // str is still empty here, so n equals the name length and marks where
                            // the first badge or the colon starts.
                            int n = str.length() + name.length(); // : n 个字符
                            if (drawable != 0) {   //用户有标签
                                Drawable ld = ContextCompat.getDrawable(mContext, drawable);
                                ld.setBounds(0, 0, BaseUtils.dip2px(mContext, 13), BaseUtils.dip2px(mContext, 13));
                                ImageSpan mSpan = new ImageSpan(ld, ImageSpan.ALIGN_BASELINE);
                                str.append(" ");  //空格

                                if (isrpt.equals("1")) {  //是否是作者
                                    Drawable rd = ContextCompat.getDrawable(mContext, R.drawable.icon_comment_author);
                                    rd.setBounds(0, 0, rd.getIntrinsicWidth(), rd.getIntrinsicHeight());
                                    str.append(" ");  //空格

                                }

                            } else if (isrpt.equals("1")) {   //用户标签为“作者”
                                Drawable ld = ContextCompat.getDrawable(mContext, R.drawable.icon_comment_author);
                                ld.setBounds(0, 0, ld.getIntrinsicWidth(), ld.getIntrinsicHeight());
                                ImageSpan mSpan = new ImageSpan(ld, ImageSpan.ALIGN_BASELINE);
                                str.append(" ");  //空格
                            }
                            // Reply text is the name, then the placeholder spaces, then the reply
                            // subject.
                            String contentStr = name + str + combean.getChlids().get(i).getSubject();
                            SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(contentStr);
                            Drawable rd = ContextCompat.getDrawable(mContext, R.drawable.icon_comment_author);
                            rd.setBounds(0, 0, rd.getIntrinsicWidth(), rd.getIntrinsicHeight());
                            // rSpan is the author badge, used by both the two-badge case and the
                            // author-only case.
                            ImageSpan rSpan = new ImageSpan(rd, ImageSpan.ALIGN_BASELINE);


                            // Both badges. Offsets are taken after each insert: the label image is
                            // set at n, and a space is inserted at n+1, which shifts everything
                            // after it right by one. So the author image is set at n+2 and the
                            // colon inserted at n+3.
                            if (str.length() == 2) {  //有标签 并且是作者
                                Drawable ld = ContextCompat.getDrawable(mContext, drawable);
                                ld.setBounds(0, 0, BaseUtils.dip2px(mContext, 13), BaseUtils.dip2px(mContext, 13));
                                ImageSpan mSpan = new ImageSpan(ld, ImageSpan.ALIGN_BASELINE);
                                mSpannableStringBuilder.setSpan(mSpan, n, n + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                mSpannableStringBuilder.insert(n + 1, " ");

                                mSpannableStringBuilder.setSpan(rSpan, n + 2, n + 2 + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                mSpannableStringBuilder.insert(n + 3, "：");
                            }

                            // With one badge and name "Ann", n is 3 and contentStr is "Ann " plus
                            // the subject. The image covers index 3 and the colon goes in at 4,
                            // giving Ann, image, colon, subject.
                            if (str.length() == 1) { //有标签或者是作者
                                if (!isrpt.equals("1")) {
                                    Drawable ld = ContextCompat.getDrawable(mContext, drawable);
                                    ld.setBounds(0, 0, BaseUtils.dip2px(mContext, 13), BaseUtils.dip2px(mContext, 13));
                                    ImageSpan mSpan = new ImageSpan(ld, ImageSpan.ALIGN_BASELINE);
                                    mSpannableStringBuilder.setSpan(mSpan, n, n + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                } else {

                                    mSpannableStringBuilder.setSpan(rSpan, n, n + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                }
                                mSpannableStringBuilder.insert(n + 1, "：");
                            }

                            // No badge: for name "Ann" the colon goes in at index 3, right after
                            // the name.
                            if (str.length() == 0) {  //无标签
                                mSpannableStringBuilder.insert(n, "：");
                            }

                            // The name gets the accent colour over 0 to name.length, and
                            // everything from n to the end gets the main text colour. Since n
                            // equals the name length, the two ranges meet exactly.
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.melbourne_color_new));
                            mSpannableStringBuilder.setSpan(colorSpan, 0, name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_main_color));
                            mSpannableStringBuilder.setSpan(colorSpan2, n, mSpannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                            tv_subject.setText(mSpannableStringBuilder);


                            // Each reply row is appended to a container that starts empty, because
                            // the whole row was just inflated.
                            viewHolder.subComment.addView(view);
                        }
                        // Above three replies, a final row offers the full count. For rpnums 7 it
                        // reads 查看更多7条评论, entirely in the accent colour.
                        if (rpnums > 3) {
                            String contentStr = "查看更多" + "" + rpnums + "条评论";
                            SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(contentStr);
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.melbourne_color_new));
                            mSpannableStringBuilder.setSpan(colorSpan, 0, contentStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                            View view = LayoutInflater.from(mContext)
                                    .inflate(R.layout.sub_comment_item, null);
                            TextView tv_subject = (TextView) view
                                    .findViewById(R.id.tv_subject);
                            tv_subject.setText(mSpannableStringBuilder);
                            viewHolder.subComment.addView(view);
                        }
                    }
                } else {
                    // No reply count at all hides the block, the same as zero.
                    viewHolder.subComment.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "getView e", e.getMessage());
        }

        return convertView;
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the adapter. okHttpCommLike's background callback sends messages here, and the delayed
     * like-icon swaps are posted here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only COMM_LIKE_SUCCESS is acted on. The OKHTTP_FAILURE_MSG messages sent on failure
            // fall through with no effect, and network failures send nothing.
            if (msg.what == COMM_LIKE_SUCCESS) {
                try {
                    JSONObject resultData = (JSONObject) msg.obj;
                    // Every parsed response goes to LoginUser.showDialog before the status check,
                    // whatever its status.
                    LoginUser.showDialog(mContext, resultData);
                    // getString returns the status as text even when the server sends a number, so
                    // the comparison with "200" holds either way. A 201 (like taken back) records
                    // no event.
                    if (resultData.getString("status").equals("200")) { //点赞成功，进行埋点
                        JSONObject eventObject = new JSONObject();
                        eventObject.put("新闻来源", source_name);
                        eventObject.put("新闻作者", author);

                        eventObject.put("新闻标题", title);
                        eventObject.put("新闻频道", tabName);
                        // The city name is looked up from the current city tid when the event is
                        // built.
                        eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                        UserUtils.recordEvent(mContext, "新闻评论点赞", eventObject);
                    }
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }
            }
        }


    };

    /**
     * Posts the user token and comment id as a form. The call is enqueued on the shared OkHttp
     * client, so it runs off the UI thread. The response updates the bean and count view, then
     * notifies handler.
     */
    private void okHttpCommLike(final Handler handler, final CommentBean combean, final TextView commlike, final ImageView img) {
        RequestBody requestBody = new FormBody.Builder().add("token", LoginUser.TOKEN).add("id", combean.get_id()).build();

        Request request = new Request.Builder().url("https://app.newsapp.example/comment/commlike/").post(requestBody).build();

        LogUtils.log2i(TAG, "okHttpCommLike url", "https://app.newsapp.example/comment/commlike/", "id", combean.get_id());

        Call call = OkHttpUtils.getInstance().newCall(request);

        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged. No message reaches the handler, and the icon
                // set on tap stays as it is.
                LogUtils.logi(TAG, "网络问题 点赞失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This callback runs on an OkHttp worker thread, so view changes below are posted
                // to the count view rather than made directly.
                if (response.isSuccessful()) {
                    try {
                        // string() reads the whole body and closes it, so it can be read only
                        // once.
                        String resultStr = response.body().string();
                        LogUtils.logi(TAG, "111 点赞成功 resultData", resultStr.toString());
                        JSONObject resultData = new JSONObject(resultStr);

                        try {
                            // A missing or non-numeric status is caught here and skips the count
                            // update, but the success message below is still sent with the parsed
                            // JSON.
                            final int status = resultData.getInt("status");
                            commlike.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the UI thread. An empty stored count is treated as
                                    // "0". Status 200 (liked) raises the stored count by one and
                                    // 201 (like taken back) lowers it by one; the bean keeps the
                                    // like state and count shown. Example: stored "5" becomes and
                                    // shows 6 on 200, then 5 again on 201.
                                    if (BaseUtils.isEmptyStr(combean.getCommlike()))
                                        combean.setCommlike("0");
                                    if (status == 200) {
                                        combean.setLike(true);
                                        combean.setCommlike("" + (Integer.parseInt(combean.getCommlike()) + 1));
                                        commlike.setText(combean.getCommlike());
                                    } else if (status == 201) {
                                        combean.setLike(false);
                                        combean.setCommlike("" + Math.max(0, Integer.parseInt(combean.getCommlike()) - 1));
                                        commlike.setText(combean.getCommlike());
                                    }
                                    // Identity check: only the header's liked bean copies its
                                    // count into commentPJson, which initHead reads the count from
                                    // when the header is rebuilt.
                                    if (combean == mLikeCommentBean && commentPJson != null) {
                                        try {
                                            commentPJson.put("commlike", combean.getCommlike());
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            });

                        } catch (Exception e) {
                            LogUtils.logi(TAG, "点赞 e", e.getMessage());

                        }
                        // Sent for any parsable JSON body, whatever its status; the handler then
                        // decides from status whether to record the event.
                        Message message = new Message();
                        message.obj = resultData;
                        message.what = COMM_LIKE_SUCCESS;
                        handler.sendMessage(message);

                    } catch (Exception e) {
                        // Reached when reading the body fails or it is not valid JSON.
                        handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                        LogUtils.logi(TAG, "点赞失败 e", e.getMessage());
                    }
                } else {
                    // The body is closed so the connection is released when it is not read.
                    response.body().close();
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    LogUtils.logi(TAG, "点赞失败");
                }
            }
        });
    }


    /**
     * 初始化 头部折叠页面的新闻详情
     *
     * @param headerView 头部视图
     * @param position   列表位置
     */
    private void initHead(View headerView, final int position) {

        // One try wraps the whole header. A missing key in commentPJson, such as vitem or name,
        // throws JSONException, and the rest of the header is left as inflated with nothing
        // logged.
        try {


            // Kept in a field so the likers row click can open the full likers list for this
            // comment.
            cid = commentPJson.getString("_id");

            // Like state, author flag and likers come from list item 0, while the text fields come
            // from commentPJson, so the two must describe the same comment.
            final CommentBean bean = commentBeanList.get(0);
            final ImageView likeBtn = (ImageView) headerView.findViewById(R.id.like_btn);
            final TextView name = (TextView) headerView.findViewById(R.id.name);
            TextView subject = (TextView) headerView.findViewById(R.id.content);
            final TextView commlike = (TextView) headerView.findViewById(R.id.comment_like_count);
            TextView addr = (TextView) headerView.findViewById(R.id.addr);
            TextView date = (TextView) headerView.findViewById(R.id.date);
            TextView device = (TextView) headerView.findViewById(R.id.device);
            LinearLayout subComment = (LinearLayout) headerView.findViewById(R.id.sub_comment);
            // The header never shows inline replies.
            subComment.setVisibility(View.GONE);
            //////////////////////////////////////////////////////////////
            //点赞人员列表展示
            LinearLayout lin_like_persion = (LinearLayout) headerView.findViewById(R.id.lin_like_persion);
            TextView tv_like_persion = (TextView) headerView.findViewById(R.id.tv_like_persion);

            //评论回复icon
            ImageView  iv_comment_reply = (ImageView) headerView.findViewById(R.id.iv_comment_reply);
            // Header reply taps pass the header position, which is 0 because getView calls
            // initHead only there.
            iv_comment_reply.setOnClickListener(new ReplyListener(position));
            TextView tv_comment_reply = (TextView) headerView.findViewById(R.id.tv_comment_reply);
            tv_comment_reply.setOnClickListener(new ReplyListener(position));
            //评论作者 icon
            ImageView  iv_id = (ImageView) headerView.findViewById(R.id.iv_id);
            // 评论 用户 微调 icon
            ImageView  iv_v1 = (ImageView) headerView.findViewById(R.id.iv_v1);

            if (drawabledefault == null) {
                drawabledefault = ContextCompat.getDrawable(mContext, R.drawable.icon_like_default);
                drawabledefault = BaseUtils.tintDrawable(drawabledefault, ColorStateList.valueOf(Color.parseColor("#888888")));
            }
            if (drawableSelected == null) {
                drawableSelected = ContextCompat.getDrawable(mContext, R.drawable.icon_like_default);
                drawableSelected = BaseUtils.tintDrawable(drawableSelected, ColorStateList.valueOf(Color.parseColor("#e22a1e")));
            }

            // The header's vitem badge is read from commentPJson, not from the bean.
            BaseUtils.addVItem(commentPJson.getString("vitem"), mContext, iv_v1);

            if (bean.getIspost().equals("1")) {  //author id 添加图标
                iv_id.setVisibility(View.VISIBLE);
            } else {
                iv_id.setVisibility(View.GONE);
            }

            //新闻信息
            try{
                // The content preview has its own try, so a missing sharephoto or title skips only
                // this block and its click handler, not the rest of the header.
                LinearLayout ll_news_info = (LinearLayout) headerView.findViewById(R.id.ll_news_info);
                ImageView image = (ImageView) headerView.findViewById(R.id.image);
                TextView news_post_title = (TextView) headerView.findViewById(R.id.news_post_title);

                ll_news_info.setVisibility(View.VISIBLE);

                // getJSONArray throws when sharephoto is absent or not an array. An empty array
                // leaves the image as inflated; otherwise the first entry is loaded as the
                // preview.
                JSONArray jsonarray = commentPJson.getJSONArray("sharephoto");

                if(jsonarray != null && jsonarray.length() > 0){
                    Glide.with(mContext).load(jsonarray.get(0).toString()).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).centerCrop().into(image);
                }

                news_post_title.setText(commentPJson.getString("title"));


                ll_news_info.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            LogUtils.logi(TAG, "点击跳转"+commentPJson.toString());
                            // Navigation by type. "news" with doctype "8" opens topic detail, and
                            // other news opens the news page. "videoInfo" opens video detail.
                            // Every other type opens the life page
                            // with the type, classify as an int tid and a yellowpage flag. If
                            // classify does not parse as an int, the click does nothing.
                            if (commentPJson.getString("type").equals("news") || commentPJson.getString("type").equals("videoInfo")) {
                                // doctype is read only for news. A news parent without doctype
                                // throws here, and the click then does nothing.
                                if(commentPJson.getString("type").equals("news") && commentPJson.getString("doctype").equals("8")){
                                    Intent intent = new Intent(mContext, TopicDetailActivity.class);
                                    intent.putExtra("from_avos_push", false);
                                    // The news destinations get the parent id from nid and a
                                    // position flag of "0".
                                    intent.putExtra("_id", commentPJson.getString("nid"));
                                    intent.putExtra("news_position_flag", "0");
                                    ((Activity) mContext).startActivity(intent);
                                }else if(commentPJson.getString("type").equals("videoInfo")){
                                    NewsUtils.openVideoDetail((Activity)mContext, commentPJson.getString("nid"), "0",   "评论详情");
                                }else {
                                    Intent intent = new Intent(mContext, NewsContentActivity.class);
                                    intent.putExtra("from_activity", "CommentAdapter");
                                    intent.putExtra("_id", commentPJson.getString("nid"));
                                    intent.putExtra("news_position_flag", "0");

                                    ((Activity) mContext).startActivity(intent);
                                    ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_no);

                                }
                            } else {

                                Intent intent = new Intent(mContext, LifeContentActivity.class);

                                intent.putExtra("from_activity", "CommentAdapter");
                                intent.putExtra("life_type", commentPJson.getString("type"));
                                intent.putExtra("_id", commentPJson.getString("nid"));

                                // Only the yellowpage type sets the yellow page flag true; every
                                // other life type gets it explicitly false.
                                if(commentPJson.getString("type").equals("yellowpage")) {//特殊处理黄页详情
                                    intent.putExtra("from_yellow_page", true);
                                }else{
                                    intent.putExtra("from_yellow_page", false);
                                }
                                intent.putExtra("life_position_flag", "0");


                                // classify is stored as text and must parse as an int, or the
                                // catch below swallows the click.
                                intent.putExtra("tid", Integer.parseInt(commentPJson.getString("classify")));
                                ((Activity) mContext).startActivity(intent);
                                ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                            }
                        } catch (Exception e) {
                        }

                    }
                });
            }catch (Exception e){

            }



            //点赞人展示
            if (bean.getUsers() != null && !bean.getUsers().isEmpty()) {
                // Likers show only when item 0 has a non-empty user list. The caption uses
                // commentPJson's count, so for 12 it reads 12个人赞过>.
                tv_like_persion.setVisibility(View.VISIBLE);
                tv_like_persion.setText(commentPJson.getString("commlike") + "个人赞过>");
                lin_like_persion.removeAllViews();
                int size = bean.getUsers().size();
                // At most five liker avatars are shown: 8 likers give size 5, while 3 stay 3.
                if (bean.getUsers().size() > 5) {
                    size = 5;
                }
                for (int i = 0; i < size; i++) {
                    // posi captures the loop index, so each avatar opens its own user.
                    final int posi = i;
                    View view = LayoutInflater.from(mContext).inflate(R.layout.comment_like_persion_item, lin_like_persion, false);
                    ImageView iv_like_person = (ImageView) view.findViewById(R.id.iv_like_person);
                    ImageView iv_v = (ImageView) view.findViewById(R.id.iv_v);

                    BaseUtils.addVItem(bean.getUsers().get(i).getVitem(), mContext, iv_v);
                    Glide.with(mContext).load(bean.getUsers().get(i).getAvatar()).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).transform(new GlideCircleTransform(mContext)).into(iv_like_person);
                    iv_like_person.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (BaseUtils.isUserLogin(mContext)) {
                                try {
                                    String uid = bean.getUsers().get(posi).getUid();
                                    // An empty uid or the shared not-logged-in uid marks an
                                    // anonymous liker and shows a toast instead of a profile.
                                    if (!BaseUtils.isEmptyStr(uid) && !uid.equals(ChatUtils.NO_LOGIN_UID)) {
                                        try {

                                            JSONObject eventObject = new JSONObject();

                                            eventObject.put("位置", "评论");
                                            UserUtils.recordEvent(mContext, "点击用户头像", eventObject);
                                        } catch (Exception e) {
                                            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                                        }
                                        Intent intent = new Intent(mContext, UserCenterActivity.class);
                                        intent.putExtra("uid", uid);
                                        LogUtils.logi(TAG, "点击头像 uid", uid);
                                        BaseUtils.startActivity((Activity) mContext, intent);
                                    } else {
                                        Toast.makeText(mContext, "匿名用户", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    LogUtils.logi(TAG, "getUid e", e.getMessage());
                                }

                            } else {
                                new UserLoginConfirmDialog(mContext, R.style.MediaTodayDialog).show();
                            }


                        }
                    });
                    // The same container listener is set on every pass. Each one opens the likers
                    // screen for cid, so the last assignment behaves like the first.
                    lin_like_persion.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, CommentLikeUserActivity.class);
                            intent.putExtra("_id", cid);
                            BaseUtils.startActivity((Activity) mContext, intent);

                        }
                    });
                    lin_like_persion.addView(view);
                }
                // The container is shown only after all avatars are added.
                lin_like_persion.setVisibility(View.VISIBLE);
            } else {
                tv_like_persion.setVisibility(View.GONE);
                lin_like_persion.setVisibility(View.GONE);

            }
            if (bean.isLike()) {//默认喜欢显示为红色的icon
                likeBtn.setImageDrawable(drawableSelected);
            } else {
                likeBtn.setImageDrawable(drawabledefault);
            }

            // Header text comes from commentPJson. A missing key throws here and leaves the
            // remaining fields, the like handler and the avatar unset.
            name.setText(commentPJson.getString("name"));
            subject.setText(commentPJson.getString("subject"));
            commlike.setText(commentPJson.getString("commlike"));
            addr.setText(commentPJson.getString("addr"));
            date.setText(BaseUtils.formatMillisTime(commentPJson.getString("changed")));
            device.setText(commentPJson.getString("device"));
            likeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (BaseUtils.isUserLogin(mContext)) {
                            // position is 0 here, so the liked bean is list item 0, the same bean
                            // the likers row reads.
                            mLikeCommentBean = commentBeanList.get(position);
                            // The count is reset from commentPJson before the request; the like
                            // response writes the new count back there, so it stays current.
                            mLikeCommentBean.setCommlike(commentPJson.getString("commlike"));
                            AnimatorSet animatorSet = new AnimatorSet();
                            ObjectAnimator anm1 = ObjectAnimator.ofFloat(likeBtn, "alpha", 1,
                                    0);
                            ObjectAnimator anm2 = ObjectAnimator.ofFloat(likeBtn, "alpha", 0,
                                    1);
                            animatorSet.playSequentially(anm1, anm2);
                            animatorSet.setDuration(200);
                            animatorSet.start();
                            // The like state before the request decides the local edit: not liked
                            // adds the current user to the likers, liked removes them. The
                            // response then sets the final state from the server status.
                            if (!mLikeCommentBean.isLike()) {

                                // A null list is replaced, so the delayed add below has a list to
                                // insert into.
                                if (mLikeCommentBean.getUsers() == null) {
                                    mLikeCommentBean.setUsers(new ArrayList<LikeUsersBean>());
                                }
                                // Delayed 200 ms to land at the fade's midpoint, like the row
                                // version.
                                mHandler.postDelayed(new Runnable() {
                                    public void run() {

                                        LikeUsersBean bean = new LikeUsersBean();
                                        bean.setUid(LoginUser.LOGIN_USER_BEAN.getUid());
                                        bean.setNickyname(LoginUser.LOGIN_USER_BEAN.getNickyname());
                                        bean.setPhoto(LoginUser.LOGIN_USER_BEAN.getPhoto());
                                        bean.setAvatar(LoginUser.LOGIN_USER_BEAN.getPhoto());
                                        // The user is added at the front only if absent, so
                                        // repeated taps cannot list them twice.
                                        // notifyDataSetChanged then rebuilds the header with the
                                        // new avatar row.
                                        boolean isHas = false;

                                        for (int i = 0; i < mLikeCommentBean.getUsers().size(); i++) {

                                            if (mLikeCommentBean.getUsers().get(i).getUid().equals(LoginUser.LOGIN_USER_BEAN.getUid())) {
                                                isHas = true;
                                                break;
                                            }
                                        }
                                        if (!isHas) {
                                            mLikeCommentBean.getUsers().add(0, bean);
                                            mLikeCommentBean.setUsers(mLikeCommentBean.getUsers());
                                            notifyDataSetChanged();
                                        }
                                        mLikeCommentBean.setLike(true);
                                    }
                                }, 200);

                            } else {
                                mHandler.postDelayed(new Runnable() {
                                    public void run() {
                                        boolean isHas = false;
                                        // Removes every entry with the current uid. The i-- keeps
                                        // the index on the element that slid into the removed
                                        // slot, so adjacent duplicates are not skipped.
                                        for (int i = 0; i < mLikeCommentBean.getUsers().size(); i++) {

                                            if (mLikeCommentBean.getUsers().get(i).getUid().equals(LoginUser.LOGIN_USER_BEAN.getUid())) {

                                                mLikeCommentBean.getUsers().remove(i);
                                                i--;
                                                isHas = true;
                                            }

                                        }
                                        // The header is redrawn only if something was actually
                                        // removed.
                                        if (isHas)
                                            notifyDataSetChanged();

                                        mLikeCommentBean.setLike(false);
                                    }
                                }, 200);
                            }
                            // The request reuses the header's count view; the response writes the
                            // new count into both the bean and commentPJson.
                            okHttpCommLike(mHandler, mLikeCommentBean, commlike, likeBtn);
                        } else {
                            new UserLoginConfirmDialog(mContext, R.style.MediaTodayDialog).show();
                        }
                    } catch (Exception e) {

                    }


                }
            });

            final ImageView avatar = (ImageView) headerView.findViewById(R.id.iv_user_icon);
            ImageView iv_v = (ImageView) headerView.findViewById(R.id.iv_v);
            ImageView prepare_play = (ImageView) headerView.findViewById(R.id.prepare_play);

            BaseUtils.addVItem(commentPJson.getString("vitem"), mContext, iv_v);

            // Header avatar and name open the profile of list item 0.
            avatar.setOnClickListener(new AvatarClick(0));
            name.setOnClickListener(new AvatarClick(0));

            //播放按钮显示隐藏
            try{
                LogUtils.logi(TAG, "vitem type"+commentPJson.getString("type"));
                // The play overlay shows only for video parents; a missing type hides it.
                if(commentPJson.getString("type").equals("videoInfo")){
                    prepare_play.setVisibility(View.VISIBLE);
                }else{
                    prepare_play.setVisibility(View.GONE);
                }
            }catch (Exception e){
                prepare_play.setVisibility(View.GONE);
            }


            //加载图片
            if (!BaseUtils.isEmptyStr(commentPJson.getString("avatar"))) {
                // With an empty avatar URL the header keeps the inflated image. Unlike rows, there
                // is no fallback to the logged-in user's photo.
                Glide.with(mContext).load(commentPJson.getString("avatar")).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).transform(new GlideCircleTransform(mContext)).into(avatar);
            }


        } catch (Exception e) {

        }
    }

    /**
     * Carries the row position to the registered keyboard listener. Taps do nothing while no
     * listener is registered.
     */
    class ReplyListener implements OnClickListener {

        public int position = 0;

        public ReplyListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            LogUtils.logi(TAG, "ReplyListener position" + position);
            if (mListener != null) {
                mListener.showKeyboard(position);
            }

        }
    }

    /**
     * Only one listener is kept; a new registration replaces the previous one.
     */
    public void regListener(SoftKeyBoardListener listener) { //在接口回调中去自主的调软键盘,与数据联系起来
        this.mListener = listener;
    }

    /**
     * After this, reply taps are ignored until a listener is registered again.
     */
    public void unRegListener() {
        this.mListener = null;
    }

    private SoftKeyBoardListener mListener;

    /**
     * Implemented by the host screen to open the reply keyboard for the comment at the given
     * position.
     */
    public interface SoftKeyBoardListener {
        void showKeyboard(int position);


    }

    /**
     * Opens the commenter's profile for the list item at the stored position. It shows the login
     * dialog when logged out, or an anonymous notice for an empty or not-logged-in uid.
     */
    private class AvatarClick implements OnClickListener {
        private int posi = 0;

        public AvatarClick(int position) {
            this.posi = position;

        }

        @Override
        public void onClick(View view) {

            if (BaseUtils.isUserLogin(mContext)) {
                try {
                    // The uid is read at tap time, so it reflects the list as it is then, not as
                    // it was when the row was bound.
                    String uid = commentBeanList.get(posi).getUid();
                    if (!BaseUtils.isEmptyStr(uid) && !uid.equals(ChatUtils.NO_LOGIN_UID)) {
                        try {

                            JSONObject eventObject = new JSONObject();

                            eventObject.put("位置", "评论");
                            UserUtils.recordEvent(mContext, "点击用户头像", eventObject);
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                        }


                        Intent intent = new Intent(mContext, UserCenterActivity.class);
                        intent.putExtra("uid", uid);
                        //埋点位置
                        if (mContext instanceof NewsContentActivity) {
                            intent.putExtra("position", "0");
                        }
                        if (mContext instanceof TucaoContentActivity) {
                            intent.putExtra("position", "1");
                        }
                        if (mContext instanceof LifeContentActivity) {
                            intent.putExtra("position", "2");
                        }
                        LogUtils.logi(TAG, "点击头像 uid", uid);
                        BaseUtils.startActivity((Activity) mContext, intent);
                    } else {
                        Toast.makeText(mContext, "匿名用户", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    LogUtils.logi(TAG, "getUid e", e.getMessage());
                }


            } else {
                new UserLoginConfirmDialog(mContext, R.style.MediaTodayDialog).show();
            }

        }
    }

}
