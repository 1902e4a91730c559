package com.talnovel.dgx.ui.mine.invitation;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talnovel.dgx.R;
import com.talnovel.dgx.ui.BaseFragment;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the user's invitation code, fetched from the server, and copies it to the clipboard on a
 * long press.
 */
public class MyInvitationFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {

    private TextView tv_invitation_code;

    private static final int FIND_INVITATION_CODE = 0;//查询邀请码接口

    /**
     * Stays empty until doAfterFindCode fills it, so a long press before the response arrives
     * copies this empty text.
     */
    private String extensionCode = "";

    /**
     * 返回一个View，用于显示Fragment的UI，基类要求所有子类都要重写此方法
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params are not applied to the root
        // view.
        return View.inflate(getActivity(), R.layout.fragment_my_invitation, null);
    }

    /**
     * 执行界面初始化操作，由于这里是指界面，故与数据无关
     */
    @Override
    protected void initView() {
        tv_invitation_code = (TextView) mView.findViewById(R.id.tv_invitation_code);
    }

    /**
     * 事件监听类
     */
    @Override
    protected void initListener() {
        tv_invitation_code.setOnLongClickListener(this);
    }

    @Override
    protected void initData() {
        // The dialog opened here is closed in both onSuccess and onFailure of MyHttpCallBack.
        showLoadingDialog();
        getInvitationCode();
    }

    /**
     * 获取邀请码
     */
    private void getInvitationCode() {
        String url = "https://www.app-host.example/platform/user/myInviters/v/findUserInviteFriend.do";
        HttpParams params = new HttpParams();
        int postType = FIND_INVITATION_CODE;
        // Sent as a POST with no parameters.
        requestData(url, params, postType, false);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onLongClick(View v) {

        copyData2Clip(extensionCode);
        // Returning false reports the long press as not handled.
        return false;
    }

    private void requestData(String url, HttpParams params, int postType, boolean isGet) {
        if (isGet) {
            HttpUtil.getInstance().get(OKGO_TAG, getActivity(), url, params, new MyHttpCallBack(postType));
        } else {
            HttpUtil.getInstance().post(OKGO_TAG, getActivity(), url, params, new MyHttpCallBack(postType));
        }
    }

    /**
     * postType tells which request a response belongs to. Only FIND_INVITATION_CODE has a branch;
     * other types are ignored.
     */
    private class MyHttpCallBack extends HttpCallBack {
        private int postType;

        public MyHttpCallBack(int postType) {
            this.postType = postType;
        }

        @Override
        public void onSuccess(JSONObject object) {
            dismissLoadingDialog();
            // A missing "code" field throws JSONException, which is only printed; the dialog is
            // already dismissed by then.
            try {
                String code = object.getString("code");
                // Any code other than "000000" counts as failure, and a readable failure message is
                // shown as the toast text.
                if (!"000000".equals(code)) {
                    ToastUtil.newInstance().show(getActivity(), "获取邀请码失败");
                } else {
                    switch (postType) {
                        case FIND_INVITATION_CODE:
                            doAfterFindCode(object);
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(Throwable e, Context context) {
            super.onFailure(e, context);
            dismissLoadingDialog();
        }
    }


    /**
     * 查询推荐码之后的操作
     *
     * @param jsonObject
     */
    private void doAfterFindCode(JSONObject jsonObject) throws JSONException {
        // Expects data.singleResult.extensionCode. If data or singleResult is absent, the code and
        // the text stay as they were. If extensionCode is absent, a JSONException propagates to
        // onSuccess.
        if (jsonObject.has("data")) {
            jsonObject = jsonObject.getJSONObject("data");
            if (jsonObject.has("singleResult")) {
                jsonObject = jsonObject.getJSONObject("singleResult");
                extensionCode = jsonObject.getString("extensionCode");
                tv_invitation_code.setText(extensionCode);
            }
        }
    }

    /**
     * 复制某个字符到粘贴板上
     *
     * @param data 需要复制到粘贴板上的字符
     */
    public void copyData2Clip(String data) {
        // getActivity() must be non-null here, so this only works while the fragment is attached.
        ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", data));
        ToastUtil.newInstance().show(getActivity(), "复制成功");
    }
}
