/*
 * Callbacks through which HomePresenter delivers each parsed home section. Each list holds the
 * parsed entries, possibly empty, or is null when its key was missing or parsing failed.
 */
package com.talnovel.dgx.ui_new.home.mvp;

import com.talnovel.dgx.bean.AdvertisementInfo;
import com.talnovel.dgx.bean.HomeNotice;
import com.talnovel.dgx.bean.ProjectInfo;
import com.talnovel.dgx.ui_new.base.mvp.IView;

import java.util.List;

public interface IHomeView extends IView {
    void onGetBannerData(List<AdvertisementInfo> bannerInfoList);
    void onGetFramerSelectData(List<ProjectInfo> zczProjects);
    void onGetFramerYangZhiData(List<ProjectInfo> cgProjects);
    void onGetFramerStoryData(List<HomeNotice> noticeList);
}
