/*
 * View callback contract: LifePresenter delivers the parsed banner advertisements here, or null
 * when the response lacks them.
 */
package com.talnovel.dgx.ui_new.life.mvp;

import com.talnovel.dgx.bean.AdvertisementInfo;
import com.talnovel.dgx.ui_new.base.mvp.IView;

import java.util.List;

public interface ILifeView extends IView {
    /**
     * 获取数据
     */
    void onGetBannerData(List<AdvertisementInfo> advertisementInfos);
}
