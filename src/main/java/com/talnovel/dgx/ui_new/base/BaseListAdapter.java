/*
 * RecyclerView adapter base that lays out an optional header, the data rows and an optional
 * footer, plus an optional empty view while there is no data. getItemCount and getItemViewType
 * agree on that layout. onCreateViewHolder returns the stored header, footer or empty view for
 * their types and inflates getLayoutId for rows, and onBindViewHolder shifts positions past the
 * header before calling onBindData. updateData either replaces or appends to mDataList with the
 * matching change notification, and unbind releases the recorded holder bindings and the loading
 * dialog.
 */
package com.talnovel.dgx.ui_new.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talnovel.dgx.utils.ClickUtils;
import com.talnovel.dgx.widgets.LoadingDialog;
import com.talnovel.dgx.widgets.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：公共RecyclerView adapter
 * 支持头部View、尾部View和数据为空时的空页面 emptyView
 */


public abstract class BaseListAdapter<M> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type numbers for the special rows; ordinary rows get the default type from
     * RecyclerView.Adapter, which is 0.
     */
    private static final int TypeEmptyView = 1000;
    public static final int TypeHeaderView = 1002;
    private static final int TypeFooterView = 1003;
    protected List<M> mDataList;
    protected Context mContext;

    private View headerView;
    private View footerView;
    private View emptyView;
    /**
     * Filled by the inner ViewHolder constructor, one entry per holder created, and walked by
     * unbind.
     */
    private List<Unbinder> mUnbinderList = new ArrayList<>();
    private LoadingDialog loadingDialog;
    /**
     * Used only by the replace path of updateData, which notifies whatever adapter this view
     * currently holds.
     */
    private RecyclerView dmRecyclerView;

    protected View.OnClickListener mOnClickListener;

    protected BaseListAdapter(Context context, RecyclerView recyclerView) {
        mContext = context;
        mDataList = new ArrayList<>();
        this.dmRecyclerView = recyclerView;
        // Every click goes through ClickUtils.checkClick with the view's id, and doOnClick runs
        // only when that returns true.
        mOnClickListener = view -> {
            if (ClickUtils.checkClick(view.getId())) {
                doOnClick(view);
            }
        };
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * 1.点击事件处理
     * ---------------------------------------------------------------------------------------------
     */
    //子类重写，处理点击
    protected void doOnClick(View v) {
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * 2.提供父类返回数据,照顾一些特殊需求,适配器中这个集合可能保留一些无用数据,你可能用不到,再次提供
     * 出去
     * ---------------------------------------------------------------------------------------------
     */
    public List<M> getDataList() {
        return mDataList;
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * 3.头部View
     * ---------------------------------------------------------------------------------------------
     */

    public View getHeaderView() {
        return headerView;
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * 4.按钮点击事件
     * ---------------------------------------------------------------------------------------------
     */
    protected OnViewClickListener onViewClickListener;

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public interface OnViewClickListener {
        <M> void onItemClickListener(int position, M data);
    }


    /**
     * ---------------------------------------------------------------------------------------------
     * 5.添加头部View,底部View
     * ---------------------------------------------------------------------------------------------
     */
    public void addHeaderView(View view) {
        // Only the first header is kept; later calls are ignored until removeHeader clears it, and
        // addFooterView follows the same rule.
        if (headerView != null) {
            return;
        }
        // 头部View添加
        this.headerView = view;
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        if (footerView != null) {
            return;
        }
        //尾部View添加
        footerView = view;
        notifyDataSetChanged();
    }

    public void removeHeader() {
        if (headerView != null) {
            headerView = null;
            notifyDataSetChanged();
        }
    }

    public void removeFooter() {
        if (footerView != null) {
            footerView = null;
            notifyDataSetChanged();
        }
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * 6.列表为空时展示的View
     * ---------------------------------------------------------------------------------------------
     */
    public View getEmptyView() {
        return emptyView;
    }

    //添加一次后，空页面不可再修改
    public void setEmptyView(View view) {
        // Unlike the header and footer setters, this does not call notifyDataSetChanged, so the
        // empty row shows up only on the next full refresh.
        if (this.emptyView != null) {
            return;
        }
        //通过View实现
        emptyView = view;
    }

    public void removeEmptyView() {
        if (emptyView != null) {
            emptyView = null;
            notifyDataSetChanged();
        }
    }

    public void setEmptyView(int layoutId, RecyclerView parent) {
        // Inflated against parent without being attached, so the view takes its layout params from
        // the RecyclerView.
        if (emptyView != null) return;
        //xml文件实现
        emptyView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * 7.ViewType类型
     * ---------------------------------------------------------------------------------------------
     * @param position 条目位置
     */
    public int getItemViewType(int position) {
        //mData.size()没有数据, viewType 展示为空页面
        if (mDataList.size() == 0) {
            // Examples with no data: with a header and a footer, 0 is the header and 1 the footer.
            // With a header, an empty view and a footer, 0 is the header, 1 the empty view and 2
            // the footer. With only a footer and an empty view, the footer takes 0 and the empty
            // view 1.
            if (position == 0) {
                //有头部内容时，展示为头部布局
                if (headerView != null) {
                    return TypeHeaderView;
                }
                //否则展示为尾部布局
                if (footerView != null) {
                    return TypeFooterView;
                }

            }
            // Below a header, the last position is the footer.
            if (headerView != null && footerView != null && position == getItemCount() - 1) {
                return TypeFooterView;
            }
            return emptyView != null ? TypeEmptyView : super.getItemViewType(position);
        }
        //有数据,头部添加headerView
        if (headerView != null && position == 0) {
            // With data, for example a header, 3 rows and a footer: the count is 5, position 0 is
            // the header, 4 is the footer, and 1 to 3 are rows.
            return TypeHeaderView;
        }
        //有数据,尾部添加footerView
        if (footerView != null && position == getItemCount() - 1) {
            return TypeFooterView;
        }
        //普通数据条目
        return super.getItemViewType(position);
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * 8.列表集合的实际数据个数
     * ---------------------------------------------------------------------------------------------
     */

    public int getRealDataSize() {
        return mDataList.size();
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * 9.总条目数处理
     * ---------------------------------------------------------------------------------------------
     */
    @Override
    public int getItemCount() {
        // The empty view is counted only while mDataList is empty, so it drops out of the count
        // once data arrives.
        int footer_header_size = 0;
        //有头布局，返回总条数加一
        if (headerView != null) {
            footer_header_size += 1;
        }
        //有尾布局，返回总条数加一
        if (footerView != null) {
            footer_header_size += 1;
        }
        //没数据且有空页面，返回总条数加一
        if (emptyView != null && mDataList.size() == 0) {
            footer_header_size += 1;
        }
        //返回值是： 头部布局 + mDataList.size + 尾部布局 + 空页面
        return mDataList.size() + footer_header_size;
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * 10.显示toast
     * ---------------------------------------------------------------------------------------------
     * @param message
     */
    protected void showToast(String message) {
        // mContext is used only for this check; ToastUtil.show is called without it.
        if (mContext != null)
            ToastUtil.show(message);
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * 11.请求网络的loadingDialog
     * ---------------------------------------------------------------------------------------------
     */
    protected void startLoading() {
        // The dialog is created on first use and reused by later calls.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mContext);
        }
        loadingDialog.show();
    }

    protected void stopLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * 12.更新data数据
     * ---------------------------------------------------------------------------------------------
     * @param clear
     * @param data
     */
    public void updateData(boolean clear, List<M> data) {
        // A null list is ignored: nothing is cleared and nothing is notified.
        if (data != null) {
            if (clear) {
                // Replace path: the list is refilled and the RecyclerView's current adapter is
                // redrawn in full; if no RecyclerView was given, nothing is notified.
                mDataList.clear();
                mDataList.addAll(data);

                if (dmRecyclerView == null) {
                    return;
                }
                if (dmRecyclerView.getAdapter() != null) {
                    dmRecyclerView.getAdapter().notifyDataSetChanged();
                }
            } else {
                // Example: a header and 10 items, append 5: rows 11 to 15 are inserted. Rows added
                // to an empty list take the empty row's place, so the whole list is redrawn.
                mDataList.addAll(data);
                // When data is empty and an empty view is set, the sizes also match, so an empty
                // list still gets a full redraw.
                if (emptyView != null && mDataList.size() == data.size()) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRangeInserted((headerView != null ? 1 : 0) + mDataList.size() - data.size(), data.size());
                }
            }
        }
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * 13.获取颜色值的方法
     * ---------------------------------------------------------------------------------------------
     * @param id id
     * @return int
     */
    protected int getColor(@ColorRes int id) {
        return ContextCompat.getColor(mContext, id);
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * 16.获取String
     * ---------------------------------------------------------------------------------------------
     */
    protected String getString(@StringRes int resId) {
        return mContext.getResources().getString(resId);
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * 14.容器解绑
     * ---------------------------------------------------------------------------------------------
     */
    public void unbind() {
        // Also dismisses the loading dialog if it is still showing, which lets an owning screen
        // call this from its teardown.
        if (mUnbinderList != null && mUnbinderList.size() > 0) {
            for (Unbinder u : mUnbinderList) {
                u.unbind();
            }
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * It is non-static so it can reach mUnbinderList: holders extending it have their fields bound
     * by ButterKnife when they are built, and unbind releases those bindings.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            Unbinder u = ButterKnife.bind(this, itemView);
            mUnbinderList.add(u);
        }
    }

    protected abstract int getLayoutId();

    @NonNull
    protected abstract RecyclerView.ViewHolder getNewViewHolder(View view);

    protected abstract void onBindData(@NonNull RecyclerView.ViewHolder holder, int position);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Special types reuse the single stored view, so the header, footer and empty view each
        // back one holder, while every other type inflates a fresh row layout.
        if (viewType == TypeHeaderView) {
            return new HeaderViewHolder(headerView);
        } else if (viewType == TypeFooterView) {
            return new FooterViewHolder(footerView);
        } else if (viewType == TypeEmptyView) {
            return new EmptyViewHolder(emptyView);
        }
        return getNewViewHolder(LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Special rows are skipped, so onBindData only ever sees data rows.
        int type = this.getItemViewType(position);
        //头部、尾部、空页面不绑定数据
        if (type == TypeHeaderView || type == TypeEmptyView || type == TypeFooterView) {
            return;
        }
        // The data index is the adapter position minus one when a header exists, so position 1
        // binds mDataList item 0.
        onBindData(holder, (headerView != null) ? position - 1 : position);
    }
}
