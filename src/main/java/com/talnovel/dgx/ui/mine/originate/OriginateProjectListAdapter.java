/*
 * Binds a list of OriginateProject items into adapter rows, choosing which figures, labels,
 * progress ring and action buttons show from each item's status name. getView inflates or reuses a
 * row, the private getView helper fills a ViewHolder once per inflated row, and setView with
 * setDetailText rewrite the row's fields on each bind. Each action button carries its row position
 * as its tag, so onClick can map a click back to an item and either open a screen or start the
 * delete flow. Deleting asks for confirmation, sends a delete request tagged with okgoTag and, on
 * success, notifies the registered OnTextViewClickListener.
 */
package com.talnovel.dgx.ui.mine.originate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.OriginateProject;
import com.talnovel.dgx.ui.BaseAdapter;
import com.talnovel.dgx.ui.mine.chat.MessageActivity;
import com.talnovel.dgx.ui.project.detail.ProjectDetailActivity;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.glide.GlideUtils;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.RoundProgressBar;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OriginateProjectListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Held by reference: updateAdapter, add and removeall change this same list object, so the
     * caller that passed it in sees every change.
     */
    private List<OriginateProject> mProjectInfoList;
    private Context mContext;
    private LayoutInflater inflater = null;
    private OnTextViewClickListener mOnTextViewClickListener;
    /**
     * Used only as the tag of the delete request sent in clickOnActionTwo.
     */
    private String okgoTag;

    /**
     * The activity serves as the base-class context and as mContext, which is used for inflating,
     * strings, colors and starting activities. The list must be non-null, since getCount reads its
     * size with no check.
     */
    public OriginateProjectListAdapter(Activity context, List<OriginateProject> list, String okgoTag) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        mProjectInfoList = list;
        this.okgoTag = okgoTag;
    }

    /**
     * Copies the new items into the existing list instead of replacing it, then refreshes. If
     * either list is null, nothing changes and no refresh happens. Passing the adapter's own list
     * clears it before the copy, leaving it empty.
     */
    public void updateAdapter(List<OriginateProject> list){
        if(mProjectInfoList != null && list != null){
            mProjectInfoList.clear();
            mProjectInfoList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike updateAdapter, add and removeall do not call notifyDataSetChanged, so callers must
     * refresh afterwards for the rows to change.
     */
    public void add(OriginateProject user){
        mProjectInfoList.add(user);
    }

    public void removeall() {
        mProjectInfoList.clear();
    }

    @Override
    public int getCount() {
        return mProjectInfoList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mProjectInfoList.get(arg0);
    }

    /**
     * The row position doubles as the id, so an item's id shifts whenever items before it are
     * added or removed.
     */
    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.originate_list_item,
                    parent, false);
            holder = new ViewHolder();
            getView(convertView, holder, position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setView(position, holder);

        return convertView;
    }

    private void setView(int position, ViewHolder viewHolder) {
        // Hides the divider only under the last row. With three items, position 2 gets GONE, and
        // positions 0 and 1 get VISIBLE.
        if (mProjectInfoList.size() - 1 == position) {
            viewHolder.bottom_line_under_des.setVisibility(View.GONE);
        } else {
            viewHolder.bottom_line_under_des.setVisibility(View.VISIBLE);
        }
        OriginateProject mOrginateBean = mProjectInfoList.get(position);

        viewHolder.project_name_tv.setText(mOrginateBean.getProjectName());
        viewHolder.financing_target_tv.setText(mContext.getString(R.string.target, mOrginateBean.getFinancingTarget()));
        viewHolder.transfer_of_shares.setText(mContext.getString(R.string.transfer_of_shares, mOrginateBean.getSellShares() + "%"));

        GlideUtils.loadImage(mContext, viewHolder.image_content, "https://www.project-platform.example" + mOrginateBean.getProjectPic(), R.drawable.load_error);

        // onClick reads these position tags to find the item. They are set on each bind because a
        // recycled row may now show a different position.
        viewHolder.action_one_tv.setTag(position);
        viewHolder.action_two_tv.setTag(position);
        viewHolder.action_three_tv.setTag(position);
        viewHolder.action_one_tv.setText("查看私信");
        viewHolder.action_two_tv.setText("项目预览");
        viewHolder.action_three_tv.setText("删除");
        viewHolder.action_one_tv.setTextColor(mContext.getResources().getColor(R.color.text_black_6));
        viewHolder.action_one_tv.setBackgroundResource(R.drawable.btn1);
        viewHolder.action_two_tv.setBackgroundResource(R.drawable.btn4);
        viewHolder.action_three_tv.setBackgroundResource(R.drawable.btn2);
        viewHolder.action_one_tv.setOnClickListener(this);
        viewHolder.action_two_tv.setOnClickListener(this);
        viewHolder.action_three_tv.setOnClickListener(this);

        setDetailText(viewHolder, mOrginateBean);
    }

    private void setDetailText(ViewHolder viewHolder, OriginateProject mOrginateBean) {

        // The status name is compared as a string against digit strings, so getProjectStatus and
        // its name must be non-null for every item.
        String projectStatusName = mOrginateBean.getProjectStatus().getName();
        String projectStatusDesc = mOrginateBean.getProjectStatus().getValue();
        viewHolder.project_status_tv.setText(projectStatusDesc);
        // Only statuses 5 to 9 set a background here; any other status leaves the label's
        // background as it already is.
        if(projectStatusName.equals("5")){
            viewHolder.project_status_tv.setBackgroundResource(R.drawable.rounded);
        }else if(projectStatusName.equals("6") || projectStatusName.equals("8")){
            viewHolder.project_status_tv.setBackgroundResource(R.drawable.round2);
        }else if(projectStatusName.equals("7") || projectStatusName.equals("9")){
            viewHolder.project_status_tv.setBackgroundResource(R.drawable.round3);
        }

        // These defaults are restored before the branches because a recycled row may still show
        // the ring or a hidden action row from its previous item.
        viewHolder.round_progress.setVisibility(View.INVISIBLE);
        viewHolder.linearlayout_action.setVisibility(View.VISIBLE);
        // Statuses 1 to 3 keep the action row and hide the second layout. Status 2 also hides the
        // third button, so its delete action is not offered.
        if(projectStatusName.equals("1") || projectStatusName.equals("2")|| projectStatusName.equals("3")){
            viewHolder.linearlayout_two.setVisibility(View.GONE);
            if(projectStatusName.equals("2")){
                viewHolder.action_two_tv.setVisibility(View.VISIBLE);
                viewHolder.action_three_tv.setVisibility(View.GONE);
            }else{
                viewHolder.action_two_tv.setVisibility(View.VISIBLE);
                viewHolder.action_three_tv.setVisibility(View.VISIBLE);
            }
            viewHolder.common_orginate_tv_one.setText(getColorsText("筹集金额：" + mOrginateBean.getInvestAmount()+ "万"));
            viewHolder.common_orginate_tv_two.setText(getColorsText("筹集时间：" + mOrginateBean.getRaiseDays()+ "天"));
            // The text is set and then made INVISIBLE, so it keeps its space in the layout but
            // shows nothing.
            viewHolder.common_orginate_tv_two.setVisibility(View.INVISIBLE);

        }else if(projectStatusName.equals("6")){

            // Status 6 swaps the action row for the second layout and shows the financing rate on
            // the ring.
            viewHolder.linearlayout_action.setVisibility(View.GONE);
            viewHolder.linearlayout_two.setVisibility(View.VISIBLE);
            viewHolder.common_orginate_tv_one.setText(getColorsText("打款金额：" + mOrginateBean.getPaymentAmount()+ "万"));
            viewHolder.common_orginate_tv_two.setText(getColorsText("剩余时间：" + mOrginateBean.getRemainDays() + "天"));
            viewHolder.common_orginate_tv_two.setVisibility(View.VISIBLE);
            viewHolder.common_orginate_tv_three.setText(getColorsText("筹集金额：" + mOrginateBean.getInvestAmount()+ "万"));
            viewHolder.round_progress.setVisibility(View.VISIBLE);
            // A rate such as "45.5" is cut down to 45; an empty string throws.
            viewHolder.round_progress.setProgress((int) Double.parseDouble(mOrginateBean.getFinancingRate()));
        }else if(projectStatusName.equals("7") || projectStatusName.equals("8") ){

            // Statuses 7 and 8 match status 6, except that the middle text shows the investment
            // count instead of the remaining days.
            viewHolder.linearlayout_action.setVisibility(View.GONE);
            viewHolder.linearlayout_two.setVisibility(View.VISIBLE);
            viewHolder.common_orginate_tv_one.setText(getColorsText("打款金额：" + mOrginateBean.getPaymentAmount()+ "万"));
            viewHolder.common_orginate_tv_two.setText(getColorsText("认购次数：" + mOrginateBean.getInvestmentNumber()));
            viewHolder.common_orginate_tv_three.setText(getColorsText("筹集金额：" + mOrginateBean.getInvestAmount()+ "万"));
            viewHolder.common_orginate_tv_two.setVisibility(View.VISIBLE);
            viewHolder.round_progress.setVisibility(View.VISIBLE);
            viewHolder.round_progress.setProgress((int) Double.parseDouble(mOrginateBean.getFinancingRate()));
        }else if(projectStatusName.equals("5") ){
            // Status 5 shows the leader details and leaves the ring hidden by the default above.
            // An empty or null leader prints the fallback 无.
            viewHolder.linearlayout_action.setVisibility(View.GONE);
            viewHolder.linearlayout_two.setVisibility(View.VISIBLE);
            viewHolder.common_orginate_tv_two.setVisibility(View.VISIBLE);
            viewHolder.common_orginate_tv_one.setText(getColorsText("领投人：" + (StringUtils.isEmptyOrNull(mOrginateBean.getLeader())?"无":mOrginateBean.getLeader())));
            viewHolder.common_orginate_tv_two.setText(getColorsText("领投金额：" + mOrginateBean.getLeadAmount()+ "万"));
            viewHolder.common_orginate_tv_three.setText(getColorsText("筹集金额：" + mOrginateBean.getInvestAmount()+ "万"));
        }else{
            // Any other status, including 4 and 9, hides the second layout and blanks the three
            // texts.
            viewHolder.linearlayout_two.setVisibility(View.GONE);
            viewHolder.common_orginate_tv_one.setText("");
            viewHolder.common_orginate_tv_two.setText("");
            viewHolder.common_orginate_tv_three.setText("");
        }

    }

    /**
     * Colors the label before the full-width colon with text_black_3 and the value after it with
     * text_black_9. For 筹集时间：30天 the colon is at index 4 and the length is 8, so the spans cover 0
     * to 4 and 5 to 8, and the colon itself gets neither.
     */
    private SpannableStringBuilder getColorsText(String text) {

        // Every caller includes the full-width colon. Without one, indexOf returns -1 and the
        // first setSpan gets an end before its start, which SpannableStringBuilder rejects by
        // throwing.
        int indexSymbol = text.indexOf("：");
        int textLength = text.length();
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        int black_3 = mContext.getResources().getColor(R.color.text_black_3);
        int black_9 = mContext.getResources().getColor(R.color.text_black_9);
        style.setSpan(new ForegroundColorSpan(black_3),
                0, indexSymbol, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(black_9),
                indexSymbol + 1, textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    /**
     * Caches one row's view lookups and is stored as that row's tag, so later binds skip
     * findViewById.
     */
    private class ViewHolder {
        ImageView image_content;
        TextView project_status_tv;
        TextView project_name_tv;
        TextView financing_target_tv;
        TextView transfer_of_shares;
        RoundProgressBar round_progress;
        TextView common_orginate_tv_one;
        TextView common_orginate_tv_two;
        TextView common_orginate_tv_three;
        TextView common_orginate_tv_four;
        LinearLayout linearlayout_two;
        LinearLayout linearlayout_action;
        View bottom_line_under_des;
        TextView action_one_tv;
        TextView action_two_tv;
        TextView action_three_tv;

    }

    /**
     * Runs only once per inflated row. The progress ring starts invisible and the status label
     * visible here, and setView and setDetailText then adjust them on every bind.
     */
    private void getView(View convertView, ViewHolder holder, int position) {
        holder.image_content = (ImageView) convertView.findViewById(R.id.image_content);
        holder.image_content.setTag("https://www.project-platform.example" + mProjectInfoList.get(position).getProjectPic());

        holder.project_status_tv = (TextView) convertView.findViewById(R.id.project_status_tv);
        holder.project_status_tv.setVisibility(View.VISIBLE);
        holder.project_name_tv = (TextView) convertView.findViewById(R.id.project_name_tv);
        holder.financing_target_tv = (TextView) convertView.findViewById(R.id.financing_target_tv);
        // The transfer_of_shares field is bound to the already_raise_tv id, so the layout must
        // keep that id.
        holder.transfer_of_shares = (TextView) convertView.findViewById(R.id.already_raise_tv);
        holder.round_progress = (RoundProgressBar) convertView.findViewById(R.id.round_progress);
        holder.round_progress.setVisibility(View.INVISIBLE);

        holder.common_orginate_tv_one = (TextView) convertView.findViewById(R.id.common_orginate_tv_one);
        holder.common_orginate_tv_two = (TextView) convertView.findViewById(R.id.common_orginate_tv_two);
        holder.common_orginate_tv_three = (TextView) convertView.findViewById(R.id.common_orginate_tv_three);
        holder.common_orginate_tv_four = (TextView) convertView.findViewById(R.id.common_orginate_tv_four);
        holder.linearlayout_two = (LinearLayout) convertView.findViewById(R.id.linearlayout_two);
        holder.linearlayout_action = (LinearLayout) convertView.findViewById(R.id.linearlayout_action);
        holder.action_one_tv = (TextView) convertView.findViewById(R.id.action_one_tv);
        holder.action_two_tv = (TextView) convertView.findViewById(R.id.action_two_tv);
        holder.action_three_tv = (TextView) convertView.findViewById(R.id.action_three_tv);
        holder.bottom_line_under_des = convertView.findViewById(R.id.bottom_line_under_des);
    }

    @Override
    public void onClick(View v) {
        // The tag set in setView is the row position. It is read as an Integer before checkClick
        // decides whether the click proceeds.
        OriginateProject project = mProjectInfoList.get((Integer) v.getTag());
        final String projectId = project.getProjectId();
        // checkClick comes from the base class and receives the clicked view's id; when it returns
        // false, the click does nothing.
        if(checkClick(v.getId())){

            switch (v.getId()) {

                case R.id.action_one_tv:
                    // Opens the message screen without passing any project extra.
                    mContext.startActivity(new Intent(mContext, MessageActivity.class));
                    break;

                case R.id.action_two_tv:
                    // The preview screen receives the project id under the key id.
                    mContext.startActivity(new Intent(mContext, ProjectDetailActivity.class).putExtra("id", projectId));
                    break;

                case R.id.action_three_tv:
                    // The third button starts the confirm-and-delete flow for this item's project
                    // id.
                    clickOnActionTwo(projectId);

                    break;

            }
        }
    }

    /**
     * Shows a confirmation dialog. Only on OK does it show the loading dialog and send the delete
     * request; cancelling does nothing.
     */
    private void clickOnActionTwo(final String projectId) {
        AlertDialogUtil.confirm(mContext, "确定删除该项目吗？", new AlertDialogUtil.ConfirmListener() {
            @Override
            public void onOkClick() {
                showLoadingDialog();
                final HttpParams param = new HttpParams();
                param.put("projectId", projectId);

                // The request carries okgoTag as its tag and the project id as its only parameter.
                HttpUtil.getInstance().delete(okgoTag, mContext, "https://www.project-platform.example/platform/bus/project/v/delProject", param, new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject resultData) {
                        dismissLoadingDialog();
                        try {
                            // Only this exact code counts as success. Any other code is turned
                            // into a message by ResultCodeManager.getDesc.
                            if ("000000".equals(resultData.getString("code"))) {
                                AlertDialogUtil.alert(mContext, "删除成功！");
                                // The adapter never removes the item itself, so any reload is left
                                // to the listener. With no listener set, the deleted row stays
                                // until the list is updated.
                                if (mOnTextViewClickListener != null) {
                                    mOnTextViewClickListener.onTextViewClick();
                                }
                            } else {
                                AlertDialogUtil.alert(mContext, ResultCodeManager.getDesc(resultData.getString("code")));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, Context context) {
                        // The base callback's failure handling runs first, and then the loading
                        // dialog shown in onOkClick is dismissed.
                        super.onFailure(e, context);
                        dismissLoadingDialog();
                    }
                });
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    /**
     * A single-method callback, fired only after a delete request returns the success code.
     */
    interface OnTextViewClickListener {
        void onTextViewClick();
    }

    public void setOnTextViewClickListener(OnTextViewClickListener mOnTextViewClickListener) {
        this.mOnTextViewClickListener = mOnTextViewClickListener;
    }
}
