/*
 * Two-step picker for the user's city. It first loads the province list; tapping a province calls
 * the same endpoint with that provinceId to get its cities; tapping a city sends its region id to
 * the profile endpoint with a PUT. Only one of the two lists is visible at a time, and whichever
 * load finished last decides which. After a successful save an alert is shown, and confirming it
 * finishes the activity.
 */
package com.talnovel.dgx.ui.mine.setting.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.City;
import com.talnovel.dgx.bean.Provice;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.StringUtils;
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
 * 城市选择
 */

public class CitySelectActivity extends BaseActivity {
    private ListView provinceListView;
    private TextView subTitle;
    private ListView cityListView;
    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    /**
     * Text passed by the caller. Only whether it is empty is used, to choose between the first-set
     * and changed messages.
     */
    private String lastAddress;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_select);
        initView();
        initData();
    }

    protected void initView() {
        super.initView();
        TextView header = (TextView) findViewById(R.id.title_text);
        header.setText(R.string.live_city);

        
        provinceListView = (ListView) findViewById(R.id.provinces);
        cityListView = (ListView) findViewById(R.id.cities);
        provinceListView.setVisibility(View.VISIBLE);
        cityListView.setVisibility(View.GONE);
        
        subTitle = (TextView) findViewById(R.id.subTitle);
        subTitle.setText("选择省");
        
        // A province tap requests that province's cities; the subtitle switches to the city prompt
        // when the response arrives.
        provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items come from the adapter bound to this list, so the cast expects
                // ProvinceAdapter to hold Provice objects.
                Provice provice = (Provice) parent.getAdapter().getItem(position);
                if(provice != null) {
                    subTitle.setText("选择省");
                    getProOrCities(provice.getProvinceId());
                }
            }
        });

        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                City city = (City) parent.getAdapter().getItem(position);
                if(city != null) {
                    subTitle.setText("选择市");
                    selectCity(city);
                }
            }
        });
    }

    private void selectCity(City city) {
        HttpParams params = new HttpParams();
        params.put("userId", DMApplication.getInstance().getUserLoginInfo().getUserId());
        // Only the city's region id is sent; the province is not part of the request.
        params.put("cityId", city.getRegionId());
        // Same url as the profile GET in BaseInfoActivity, sent here as a PUT. A code of "000000"
        // means the change was stored.
        HttpUtil.getInstance().put(OKGO_TAG, this, "https://www.agrifund.example/platform/user/perCenter/v/baseInfo", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject js) {
                try {
                    String code = js.getString("code");
                    if ("000000".equals(code)) {
                        String msg = StringUtils.isEmptyOrNull(lastAddress) ? getString(R.string.set_info_success) : getString(R.string.photo_modify_success);
                        AlertDialogUtil.alert(CitySelectActivity.this, msg, new AlertDialogUtil.AlertListener() {
                            @Override
                            public void doConfirm() {
                                // Finishing only after the alert is confirmed returns to
                                // BaseInfoActivity, which reloads its profile for this request
                                // code.
                                finish();
                            }
                        });
                    } else {
                        AlertDialogUtil.alert(CitySelectActivity.this, ResultCodeManager.getDesc(code));
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, and the user sees no message.
                    e.printStackTrace();
                }
            }
        });
    }

    private void initData() {
        // Read once here and used only in selectCity.
        lastAddress = getIntent().getStringExtra("lastAddress");
        
        getProOrCities(null);
    }

    /**
     * A null provinceId leaves out the parameter, and the response is read as the province list
     * under data.proviceList. Any id makes the response be read as that province's cities under
     * data.cityList.
     */
    private void getProOrCities(String provinceId) {
        HttpParams params = new HttpParams();
        if(provinceId != null) {
            params.put("provinceId", provinceId);
        }
        HttpUtil.getInstance().get(OKGO_TAG, this, "https://www.agrifund.example/platform/system/common/v/provincialLeague", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject js) {
                try {
                    String code = js.getString("code");
                    if ("000000".equals(code)) {
                        if(provinceId == null) {
                            subTitle.setText("选择省");
                            loadProvices(js);
                        } else {
                            subTitle.setText("选择市");
                            loadCities(js);
                        }
                    } else {
                        AlertDialogUtil.alert(CitySelectActivity.this, ResultCodeManager.getDesc(code));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadProvices(JSONObject js) throws JSONException {
        provinceListView.setVisibility(View.VISIBLE);
        cityListView.setVisibility(View.GONE);

        JSONArray provices = js.getJSONObject("data").getJSONArray("proviceList");
        // 10 is only the initial capacity; the list grows with the response.
        List<Provice> proviceList = new ArrayList<>(10);
        for(int i=0;i<provices.length();i++) {
            JSONObject provice = provices.getJSONObject(i);
            Provice p = new Provice(provice);
            proviceList.add(p);
        }
        // The adapter is created on the first load and only given the new list after that, so the
        // ListView keeps a single adapter.
        if(provinceAdapter == null) {
            provinceAdapter = new ProvinceAdapter(this, proviceList);
            provinceListView.setAdapter(provinceAdapter);
        } else {
            provinceAdapter.update(proviceList);
        }
    }

    private void loadCities(JSONObject js) throws JSONException {
        // Showing the cities hides the provinces; loadProvices does the opposite.
        provinceListView.setVisibility(View.GONE);
        cityListView.setVisibility(View.VISIBLE);

        JSONArray cities = js.getJSONObject("data").getJSONArray("cityList");
        List<City> cityList = new ArrayList<>(10);
        for(int i=0;i<cities.length();i++) {
            JSONObject cityJson = cities.getJSONObject(i);
            City city = new City(cityJson);
            cityList.add(city);
        }
        if(cityAdapter == null) {
            cityAdapter = new CityAdapter(this, cityList);
            cityListView.setAdapter(cityAdapter);
        } else {
            cityAdapter.update(cityList);
        }
    }
}
