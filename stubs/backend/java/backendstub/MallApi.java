/*
 * Part of the stand-in for the app's backend (not part of the app): the mall — paged goods list
 * (filters and sort as the app sends them) and the direct-purchase stores.
 */
package backendstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static backendstub.Store.s;

final class MallApi {
    private MallApi() {
    }

    static void register(Map<String, BackendStub.Handler> r) {
        r.put("integral/goods/v/findGoodsList2App", MallApi::goodsList);
        r.put("integral/store/v/findStoreList", MallApi::storeList);
    }

    /**
     * goodsType, onShelves, integralLimitMin/Max filter; orderType (on_sale_time, buy_amount,
     * goods_integral_price, sort_way_amount) with orderState asc/desc sorts; default newest first.
     */
    static JsonElement goodsList(Req r) {
        List<JsonObject> rows = r.store.all("goods");
        rows.removeIf(g -> r.has("goodsType") && !r.str("goodsType").equals(s(g, "goodsType")));
        rows.removeIf(g -> r.has("onShelves") && !r.str("onShelves").equals(s(g, "onShelves")));
        rows.removeIf(g -> r.has("integralLimitMin") && Store.d(g, "goodsIntegralPrice") < r.integer("integralLimitMin", 0));
        rows.removeIf(g -> r.has("integralLimitMax") && Store.d(g, "goodsIntegralPrice") > r.integer("integralLimitMax", 0));
        Comparator<JsonObject> order;
        switch (r.str("orderType")) {
            case "buy_amount":
                order = Comparator.comparingDouble(g -> Store.d(g, "numTrans"));
                break;
            case "goods_integral_price":
                order = Comparator.comparingDouble(g -> Store.d(g, "goodsIntegralPrice"));
                break;
            case "sort_way_amount":
                order = Comparator.comparingDouble(g -> Store.d(g, "goodsMarketPrice"));
                break;
            case "on_sale_time":
                order = Comparator.comparing(g -> s(g, "onSaleTime"));
                break;
            default:
                order = Store.newestFirst("onSaleTime");
        }
        if (!r.str("orderType").isEmpty() && "desc".equalsIgnoreCase(r.str("orderState"))) {
            order = order.reversed();
        }
        rows.sort(order);
        return r.page(rows);
    }

    /** Open stores (status 1), paged. */
    static JsonElement storeList(Req r) {
        return r.page(r.store.where("stores", st -> "1".equals(s(st, "status"))));
    }
}
