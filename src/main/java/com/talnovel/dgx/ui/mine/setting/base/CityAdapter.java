/*
 * Specializes RegionAdapter for City items, naming each row by its city string; inflating,
 * recycling and replacing data come from the base class.
 */
package com.talnovel.dgx.ui.mine.setting.base;

import android.content.Context;

import com.talnovel.dgx.bean.City;

import java.util.List;

/**
 * 城市列表；getItem 返回 City
 */
public class CityAdapter extends RegionAdapter<City> {

    public CityAdapter(Context context, List<City> list) {
        super(context, list);
    }

    @Override
    protected String getName(City item) {
        return item.getCity();
    }
}
