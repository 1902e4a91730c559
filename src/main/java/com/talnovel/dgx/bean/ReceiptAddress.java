package com.talnovel.dgx.bean;

import com.talnovel.dgx.utils.DMJsonObject;

import java.io.Serializable;

import org.json.JSONException;

/**
 * 收货地址. consigneeCity: 列表中为省市名称，编辑详情中为城市的地区ID; isDefault is "1" for the
 * default address. Passed between screens as a Serializable extra.
 */
public class ReceiptAddress implements Serializable {

    private static final long serialVersionUID = 4518760021693184152L;

    protected String shippAddrId;      // 收货地址ID
    protected String consigneeName;    // 收货人
    protected String consigneePhone;   // 联系电话
    protected String consigneeCity;    // 所在城市(地区ID)
    protected String consigneeAddress; // 详细地址
    protected String isDefault;        // 是否默认地址 1:是

    /**
     * DMJsonObject returns null for a missing key, so absent keys leave their fields null. A
     * JSONException stops parsing at that key.
     */
    public ReceiptAddress(DMJsonObject json) {
        try {
            shippAddrId = json.getString("shippAddrId");
            consigneeName = json.getString("consigneeName");
            consigneePhone = json.getString("consigneePhone");
            consigneeCity = json.getString("consigneeCity");
            consigneeAddress = json.getString("consigneeAddress");
            isDefault = json.getString("isDefault");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getShippAddrId() {
        return shippAddrId;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    public String getConsigneeCity() {
        return consigneeCity;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public String getIsDefault() {
        return isDefault;
    }
}
