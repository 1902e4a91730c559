/*
 * A dialog anchored at the bottom of the screen at full display width that shows share targets in
 * a grid and reports the tapped target's name to an optional listener. The constructor inflates
 * the layout, fills mShareBeens and attaches GridViewAdapter, then positions the window. Touching
 * the outer layout dismisses the dialog. Each grid cell is a TextView built in getView, with an
 * icon found by name among the mipmap resources through getResId and a fixed icon used when that
 * lookup fails.
 */
package com.talnovel.dgx.ui.mine.invitation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.ShareType;
import com.talnovel.dgx.widgets.InnerGridView;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog implements AdapterView.OnItemClickListener {

    /**
     * List order is grid order; both the adapter and onItemClick index into it by position.
     */
    private List<ShareBean> mShareBeens = new ArrayList<>(4);
    /**
     * Optional; while it is null, a tap only dismisses the dialog.
     */
    private OnViewClickListener mOnViewClickListener;

    @SuppressLint("ClickableViewAccessibility")
    public ShareDialog(Activity context) {

        super(context, R.style.customDialog);

        View convertView = LayoutInflater.from(context).inflate(R.layout.share_dialog, null);
        InnerGridView mInnerGridView = convertView.findViewById(R.id.share_grid_view);
        mInnerGridView.setOnItemClickListener(this);

        this.setContentView(convertView);
        this.setCancelable(true);
        View lly = convertView.findViewById(R.id.share_dialog_layout);
        // Any touch on this layout dismisses the dialog; returning false leaves the event
        // unconsumed.
        lly.setOnTouchListener((view, motionEvent) -> {
            dismiss();
            return false;
        });
        initShareData(context, mInnerGridView);

        this.setContentView(convertView);
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);  //dialog显示在底部
            dialogWindow.setWindowAnimations(R.style.AnimBottom);  //添加动画
        }
        WindowManager.LayoutParams lp = dialogWindow != null ? this.getWindow().getAttributes() : null;
        if (lp != null) {
            // Sets the width to the display width in pixels so the dialog spans the screen.
            lp.width = context.getWindowManager().getDefaultDisplay().getWidth();
            dialogWindow.setAttributes(lp);
        }
    }

    private void initShareData(Activity context, InnerGridView mInnerGridView) {
        // Each bean pairs a ShareType's name, used as the cell label and the value passed to the
        // listener, with its value, used as the mipmap resource name for the icon.
        mShareBeens.add(new ShareBean(ShareType.wechat_friend.getName(), ShareType.wechat_friend.getValue()));
        mShareBeens.add(new ShareBean(ShareType.circle_of_friends.getName(), ShareType.circle_of_friends.getValue()));
        mShareBeens.add(new ShareBean(ShareType.sina_weibo.getName(), ShareType.sina_weibo.getValue()));
        mShareBeens.add(new ShareBean(ShareType.qq_friend.getName(), ShareType.qq_friend.getValue()));
        mShareBeens.add(new ShareBean(ShareType.qq_zone.getName(), ShareType.qq_zone.getValue()));
        mShareBeens.add(new ShareBean(ShareType.copy_link.getName(), ShareType.copy_link.getValue()));
        // The adapter reads mShareBeens live, so the list must be filled before the grid asks for
        // its cells.
        mInnerGridView.setAdapter(new GridViewAdapter(context));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is dismissed before the listener is called; the listener receives the tapped
        // bean's name.
        dismiss();
        if (mOnViewClickListener != null) {
            mOnViewClickListener.onViewClick(mShareBeens.get(position).getName());
        }
    }

    public class GridViewAdapter extends BaseAdapter {

        private Context mContext;

        public GridViewAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mShareBeens.size();
        }

        @Override
        public Object getItem(int position) {
            return mShareBeens.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("UseCompatLoadingForDrawables")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built on every call and convertView is never reused.
            TextView textView = new TextView(mContext);
            textView.setText(mShareBeens.get(position).getName());
            textView.setTextColor(mContext.getResources().getColor(R.color.text_black_3));
            textView.setGravity(Gravity.CENTER);
            textView.setCompoundDrawablePadding(SizeUtils.dp2px(5));
            Drawable drawable = null;
            try {
                // When no mipmap matches, getResId returns 0 and getDrawable(0) throws
                // Resources.NotFoundException; that is caught here and drawable stays null, which
                // selects the fallback below.
                drawable = mContext.getResources().getDrawable(getResId(mContext, mShareBeens.get(position).getImgSourceName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (drawable == null) {
                drawable = mContext.getResources().getDrawable(R.mipmap.btn_weixin);
            }
            // A drawable passed to setCompoundDrawables needs explicit bounds; here it uses its
            // own minimum width and height, and then sits above the text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, drawable, null, null);
            return textView;
        }
    }

    /**
     * Looks up resName with type "mipmap" in the app package, retrying once with the
     * lowercased name. Returns 0 when context is null, the name is empty, the package name is
     * empty, or no match is found. Every 0 result is printed to stderr.
     */
    private int getResId(Context context, String resName) {
        int result = 0;
        if (context != null && !TextUtils.isEmpty("mipmap-hdpi") && !TextUtils.isEmpty(resName)) {
            String pkg = context.getPackageName();
            if (TextUtils.isEmpty(pkg)) {
                return result;
            }
            result = context.getResources().getIdentifier(resName,
                    "mipmap", pkg);
            if (result <= 0) {
                result = context.getResources().getIdentifier(resName.toLowerCase(),
                        "mipmap", pkg);
            }
        }
        if (result <= 0) {
            System.err.println("failed to parse mipmap-hdpi resource \"" + resName + "\"");
        }
        return result;
    }

    private class ShareBean {
        private String name;
        private String imgSourceName;

        public ShareBean(String name, String imgSoureName) {
            this.name = name;
            this.imgSourceName = imgSoureName;
        }

        public String getImgSourceName() {
            return imgSourceName;
        }

        public void setImgSourceName(String imgSourceName) {
            this.imgSourceName = imgSourceName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Receives the name of the tapped share target.
     */
    interface OnViewClickListener {
        void onViewClick(String name);
    }

    /**
     * Can be set at any time after construction, because the listener is read only when a cell is
     * tapped.
     */
    public void setOnViewClickListener(OnViewClickListener listener) {
        this.mOnViewClickListener = listener;
    }
}
