/*
 * Fetches banner advertisements with one GET request and hands them to the attached ILifeView.
 * getBannerData sends the request. Its success callback checks the response code and, when a data
 * object is present, passes it to parseBannerData. parseBannerData turns each element of the
 * advertise array into an AdvertisementInfo. The view hears back only through onGetBannerData,
 * with either a list or null.
 */
package com.talnovel.dgx.ui_new.life.mvp;

import android.content.Context;

import com.talnovel.dgx.bean.AdvertisementInfo;
import com.talnovel.dgx.ui_new.base.mvp.BasePresenter;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LifePresenter extends BasePresenter<ILifeView> {

    public LifePresenter(ILifeView iView) {
        super(iView);
    }

    public void getBannerData(){
        HttpParams params = new HttpParams();
        params.put("opSource", "5");
        HttpUtil.getInstance().get(getTag(), getContext(), "https://www.agri-service.example/platform/site/totalMessage/v/fronTotalMessage", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    // Only a code of exactly "000000" goes on; any other code, or a response
                    // without data, ends here with no view callback at all.
                    if ("000000".equals(json.getString("code"))) {
                        if (json.has("data")) {
                            JSONObject data = json.getJSONObject("data");
                            parseBannerData(data);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Throwable t, Context context) {
                super.onFailure(t, context);
            }
        });
    }

    private void parseBannerData(JSONObject data) {
        try {
            if (data.has("advertise")) {
                JSONArray advertiseArray = data.getJSONArray("advertise");
                // Each array element becomes one AdvertisementInfo in order, so an empty array
                // yields an empty list rather than null.
                List<AdvertisementInfo> advertisementInfos = new ArrayList<>(advertiseArray.length());
                for (int i = 0; i < advertiseArray.length(); i++) {
                    advertisementInfos.add(new AdvertisementInfo(advertiseArray.getJSONObject(i)));
                }
                mView.onGetBannerData(advertisementInfos);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when advertise is missing or any element throws while parsing, so the view gets
        // null and never a partial list.
        mView.onGetBannerData(null);
    }
}
