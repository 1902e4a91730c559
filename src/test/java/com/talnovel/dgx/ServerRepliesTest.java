/*
 * Checks that the home and life tabs list only values found in BackendStub's state: data gathers
 * one field from every row of a table, and assertShownFrom demands a non-empty shown list whose
 * every entry is in that set.
 */
package com.talnovel.dgx;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backendstub.BackendStub;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ServerRepliesTest extends AppTestBase {

    private static Set<String> data(String table, String field) {
        Set<String> values = new HashSet<>();
        JsonArray rows = BackendStub.state().getAsJsonArray(table);
        for (JsonElement row : rows) {
            // A row lacking the field makes get return null and this line throw; duplicate values
            // collapse in the set.
            values.add(row.getAsJsonObject().get(field).getAsString());
        }
        return values;
    }

    private static void assertShownFrom(List<String> shown, Set<String> data) {
        // Without this check an empty list would pass, since containsAll of nothing is always
        // true.
        assertFalse("the list shows rows", shown.isEmpty());
        assertTrue(shown + " come from " + data, data.containsAll(shown));
    }

    @Test
    public void homeAndLifeTabsShowTheServersLists() {
        driver.launch();
        assertShownFrom(driver.texts("nongMuJingXuanRv", "projectNameTv"), data("projects", "projectName"));
        assertShownFrom(driver.texts("nongMuYangZhiRv", "projectNameTv"), data("projects", "projectName"));
        assertShownFrom(driver.texts("farmerStoryRv", "projectNameTv"), data("media", "infoTitle"));

        driver.click("tabIndex1");
        assertShownFrom(driver.texts("viewPager", "goodsTitleTv"), data("goods", "goodsName"));
        assertShownFrom(driver.texts("viewPager", "storeNameTv"), data("stores", "storeName"));
    }
}
