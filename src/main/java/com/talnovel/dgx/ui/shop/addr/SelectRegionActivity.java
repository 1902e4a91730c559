/*
 * Lets the user pick a province and then a city, and returns the city's regionId, province and
 * city to the caller with RESULT_OK. One GET endpoint serves both levels. getProOrCities with null
 * asks for provinces; with a province id it asks for that province's cities. The callback picks
 * loadProvices or loadCities by whether the id was null. The two ListViews share the screen, only
 * one is visible at a time, and each adapter is created on its first load and refilled with update
 * afterwards.
 */
package com.talnovel.dgx.ui.shop.addr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.City;
import com.talnovel.dgx.bean.Provice;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.mine.setting.base.CityAdapter;
import com.talnovel.dgx.ui.mine.setting.base.ProvinceAdapter;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择区域 页面
 *
 */

public class SelectRegionActivity extends BaseActivity {

    /**
     * Provinces are shown first; the city list stays hidden until a province's cities arrive.
     */
    private ListView provinceListView;
    private ListView cityListView;
    private TextView subTitle;


    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_select);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();

        ((TextView) findViewById(R.id.title_text)).setText(R.string.live_city);
        provinceListView = (ListView) findViewById(R.id.provinces);
        cityListView = (ListView) findViewById(R.id.cities);
        // Sets the starting state before any data arrives, so the empty province list is what
        // shows while it loads.
        provinceListView.setVisibility(View.VISIBLE);
        cityListView.setVisibility(View.GONE);

        subTitle = (TextView) findViewById(R.id.subTitle);
        subTitle.setText("选择省");
        provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Provice provice = (Provice) parent.getAdapter().getItem(position);
                if (provice != null) {
                    // The subtitle stays on the province prompt until the city response arrives
                    // and onSuccess switches it.
                    subTitle.setText("选择省");
                    // If getProvinceId returned null, the request would go out without provinceId
                    // and reload the provinces instead of cities.
                    getProOrCities(provice.getProvinceId());
                }
            }
        });
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                City city = (City) parent.getAdapter().getItem(position);
                if (city != null) {
                    subTitle.setText("选择市");
                    Intent intent = new Intent();
                    // These three extras are what the caller reads back; the city item carries its
                    // own province name, so the province tap does not need to be remembered.
                    intent.putExtra("regionId", city.getRegionId());
                    intent.putExtra("province", city.getProvince());
                    intent.putExtra("city", city.getCity());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

    }


    private void initData() {
        // A null id means the province level.
        getProOrCities(null);//开始加载省份
    }

    /**
     * 获取 省、市
     */
    private void getProOrCities(final String provinceId) {
        HttpParams params = new HttpParams();
        // Leaving provinceId out of the params is what makes the server return provinces.
        if (provinceId != null) {//如果有省id,是获取市
            params.put("provinceId", provinceId);
        }
        HttpUtil.getInstance().get(OKGO_TAG, this, "https://www.farmshop.example/platform/system/common/v/provincialLeague", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    String code = jsonObject.getString("code");
                    if ( "000000".equals(code)) {
                        // The branch depends on the captured provinceId, not on the response
                        // contents, so each response is parsed as the level that was requested.
                        if (provinceId == null) {//如果省id为空，说明是获取省了
                            subTitle.setText("选择省");
                            loadProvices(jsonObject);
                        } else {//如果有省id,表示获取 市
                            subTitle.setText("选择市");
                            loadCities(jsonObject);

                        }
                    } else {
                        // Any code other than "000000" shows an alert with getDesc's text, and
                        // both lists stay as they were.
                        AlertDialogUtil.alert(SelectRegionActivity.this, ResultCodeManager.getDesc(code));
                    }
                } catch (JSONException e) {
                    // A missing key is only logged; the screen keeps whatever visibility the
                    // loader had reached before it threw.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 加载所有省
     */
    private void loadProvices(JSONObject jsonObject) throws JSONException {

        // Switches back to the province list, which also covers a later reload of provinces.
        provinceListView.setVisibility(View.VISIBLE);
        cityListView.setVisibility(View.GONE);
        // getJSONObject and getJSONArray throw JSONException if "data" or "proviceList" is
        // missing; onSuccess catches it.
        JSONArray array = jsonObject.getJSONObject("data").getJSONArray("proviceList");
        List<Provice> proviceList = new ArrayList<Provice>(10);
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            proviceList.add(new Provice(obj));
        }
        // The adapter is set once; later loads update it in place, so the ListView keeps the same
        // adapter.
        if (provinceAdapter == null) {
            provinceAdapter = new ProvinceAdapter(this, proviceList);
            provinceListView.setAdapter(provinceAdapter);
        } else {
            provinceAdapter.update(proviceList);
        }
    }

    private void loadCities(JSONObject jsonObject) throws JSONException {

        // Hides the provinces; in this class only a new province load shows them again.
        provinceListView.setVisibility(View.GONE);
        cityListView.setVisibility(View.VISIBLE);

        JSONArray array = jsonObject.getJSONObject("data").getJSONArray("cityList");
        List<City> cityList = new ArrayList<City>(10);
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            cityList.add(new City(obj));
        }
        // Each province tap reaches here, so the city adapter is built on the first tap and
        // updated on every later one.
        if (cityAdapter == null) {
            cityAdapter = new CityAdapter(this, cityList);
            cityListView.setAdapter(cityAdapter);
        } else {
            cityAdapter.update(cityList);
        }

    }
}
