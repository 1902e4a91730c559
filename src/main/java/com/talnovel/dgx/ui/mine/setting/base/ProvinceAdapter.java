/*
 * Specializes RegionAdapter for Provice items, naming each row by its province string; inflating,
 * recycling and replacing data come from the base class.
 */
package com.talnovel.dgx.ui.mine.setting.base;

import android.content.Context;

import com.talnovel.dgx.bean.Provice;

import java.util.List;

/**
 * 省份列表；getItem 返回 Provice
 */
public class ProvinceAdapter extends RegionAdapter<Provice> {

    public ProvinceAdapter(Context context, List<Provice> list) {
        super(context, list);
    }

    @Override
    protected String getName(Provice item) {
        return item.getProvince();
    }
}
