/*
 * Fetches the home page summary with one GET request and splits its data object into four
 * sections, each handed to the view through its own IHomeView callback. getBannerData is the only
 * entry point. Its success handler calls the four parsers in a fixed order, banner first and story
 * last. Each parser catches its own exceptions, so a bad section passes null to its callback while
 * the sections after it are still parsed. No callback runs at all when the request fails, the code
 * field does not match, or there is no data object.
 */
package com.talnovel.dgx.ui_new.home.mvp;

import android.content.Context;

import com.talnovel.dgx.bean.AdvertisementInfo;
import com.talnovel.dgx.bean.HomeNotice;
import com.talnovel.dgx.bean.ProjectInfo;
import com.talnovel.dgx.ui_new.base.mvp.BasePresenter;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePresenter extends BasePresenter<IHomeView> {
    public HomePresenter(IHomeView mView) {
        super(mView);
    }

    public void getBannerData(){
        HttpParams params = new HttpParams();
        params.put("opSource", "5");
        HttpUtil.getInstance().get(getTag(), getContext(), "https://www.farmshop.example/platform/site/totalMessage/v/fronTotalMessage", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Reading code throws if the field is absent. The catch below then swallows
                    // it, and the view hears nothing for this request.
                    if ("000000".equals(jsonObject.getString("code"))) {
                        if (jsonObject.has("data")){
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            // This order fixes the order of the view callbacks. Each parser gets
                            // the same data object and reads a different key from it.
                            parseBannerData(dataObj);
                            parseFarmerSelectData(dataObj);
                            parseFarmerYangZhi(dataObj);
                            parseFarmerStoryData(dataObj);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, Context context) {
                // Only the base handling runs, so no section callback fires for a failed request.
                super.onFailure(t, context);
            }
        });
    }

    /**
     * 解析入园动态数据
     * @param jsonObject
     */
    private void parseFarmerStoryData(JSONObject jsonObject) {
        try {
            if (jsonObject.has("InvestmentDynamicInfo")) {
                JSONArray jsonArray = jsonObject.getJSONArray("InvestmentDynamicInfo");
                // Keeps at most the first two entries: with five entries in the array, the loop
                // adds two, breaks, and the view gets a list of size two.
                List<HomeNotice> infoList = new ArrayList<>(2);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject infoObj = jsonArray.getJSONObject(i);
                    HomeNotice info = new HomeNotice(infoObj);
                    infoList.add(info);

                    if (infoList.size() >= 2) break;
                }
                // An empty array arrives here as an empty list. This differs from the null sent
                // when the key is missing or parsing throws.
                mView.onGetFramerStoryData(infoList);
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the key is absent or any entry fails to parse. A partly filled list is
        // dropped rather than passed on.
        mView.onGetFramerStoryData(null);
    }

    /**
     * 解析农耕方代养数据
     * @param jsonObject
     */
    private void parseFarmerYangZhi(JSONObject jsonObject) {
        try {
            if (jsonObject.has("cgProjects")) {
                JSONArray jsonArray = jsonObject.getJSONArray("cgProjects");
                List<ProjectInfo> infoList = new ArrayList<>(4);
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject projectObj = jsonArray.getJSONObject(i);
                        ProjectInfo project = new ProjectInfo(projectObj);
                        infoList.add(project);
                        // Caps the list at four entries, so six projects yield the first four.
                        if (infoList.size() >= 4) break;
                    }
                }
                mView.onGetFramerYangZhiData(infoList);
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        mView.onGetFramerYangZhiData(null);
    }

    /**
     * 解析坐吃招数据
     * @param jsonObject
     */
    private void parseFarmerSelectData(JSONObject jsonObject) {
        try {
            if (jsonObject.has("zczProjects")) {
                JSONArray jsonArray = jsonObject.getJSONArray("zczProjects");
                List<ProjectInfo> infoList = new ArrayList<>(2);
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject projectObj = jsonArray.getJSONObject(i);
                        ProjectInfo project = new ProjectInfo(projectObj);
                        infoList.add(project);
                        // Same two-entry cap as the story list.
                        if (infoList.size() >= 2) break;
                    }
                }
                mView.onGetFramerSelectData(infoList);
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        mView.onGetFramerSelectData(null);
    }


    /**
     * 解析首页Banner 广告数据
     *
     * @param jsonObject
     */
    private void parseBannerData(JSONObject jsonObject) {
        try {
            if (jsonObject.has("advertise")) {
                JSONArray jsonArray = jsonObject.getJSONArray("advertise");
                // Unlike the other sections, banners are not capped, and the list is sized to hold
                // every entry.
                List<AdvertisementInfo> infoList = new ArrayList<>(jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject bannerObj = jsonArray.getJSONObject(i);
                    AdvertisementInfo banner = new AdvertisementInfo(bannerObj);
                    infoList.add(banner);
                }
                mView.onGetBannerData(infoList);
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        mView.onGetBannerData(null);
    }
}
