/*
 * Builds an update decision from a JSON object: it picks a download URL, reads the offered version
 * and a mandatory flag, then compares the offered version with the installed one. fileUrl prefers
 * appUrl and falls back to networkPath, with the literal text "null" treated as absent. A URL not
 * starting with "http" gets a fixed host prefix. needUpdate stays false unless
 * FormatUtil.isNumberAndPoint accepts the version and compareVersions finds it greater than the
 * installed version.
 */
package com.talnovel.dgx.bean;

import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.PackageUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfoBean {

	private String newVersion;
	/** bin路径 */
	private String fileUrl;
	/** 是否必须更新 */
	private boolean isMustUpdate;

	/**
	 * needUpdate is true only when the offered version is strictly greater than the installed one.
	 */
	private boolean needUpdate;


	public UpdateInfoBean(JSONObject js) {

		try {
			// getString throws when appUrl is absent, and the catch then leaves every field at its
			// default.
			fileUrl = js.getString("appUrl");
			// A missing networkPath counts as absent too.
			String networkPath = js.optString("networkPath", null);
			// A literal "null" in any letter case is turned into a real null so it is not used as
			// a path.
			networkPath = "null".equalsIgnoreCase(networkPath) ? null : networkPath;
			// TextUtils.isEmpty treats null and "" alike, so an empty appUrl also falls back to
			// networkPath.
			fileUrl = !TextUtils.isEmpty(fileUrl) ? fileUrl : networkPath;
			// A null URL is left null; a relative path such as "/files/app.apk" is prefixed with
			// the fixed host.
			if (!(fileUrl == null || fileUrl.startsWith("http"))) {
				fileUrl = "https://www.app-host.example"+fileUrl;
			}
			newVersion = js.getString("version");
			int mandatoryUpdate = js.getInt("mandatoryUpdate");
			// A mandatoryUpdate value other than 0 or 1 leaves isMustUpdate at its false default.
			if (mandatoryUpdate == 0) {
				isMustUpdate = false;
			} else if (mandatoryUpdate == 1) {
				isMustUpdate = true;
			}
			String currentVersion = PackageUtils.getVersion(ActivityUtils.getTopActivity());
			// A version the format check rejects never triggers an update, and the early return
			// leaves needUpdate false.
			if (!FormatUtil.isNumberAndPoint(newVersion)) {
				needUpdate = false;
				return;
			}
			// Example: "1.2.1" against "1.3" compares 2 against 3 in the second part, so needUpdate is false.
			// Only JSONException is caught, so a NumberFormatException from parseInt reaches the
			// caller.
			needUpdate = compareVersions(newVersion, currentVersion) > 0;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splits both versions on dots and compares them part by part as ints, treating a missing or
	 * empty part as 0, and returns -1, 0 or 1. For example, "1.10" against "1.9" gives 1, since 10
	 * beats 9 numerically, and "1.0" against "1" gives 0.
	 */
	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	public String getNewVersion() {
		return newVersion;
	}

	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public boolean isMustUpdate() {
		return isMustUpdate;
	}

	public void setMustUpdate(boolean isMustUpdate) {
		this.isMustUpdate = isMustUpdate;
	}

	public boolean isNeedUpdate() {
		return needUpdate;
	}

	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}
}
