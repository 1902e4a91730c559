/*
 * Maps a project status to the level that picks a picture in a level-list badge; saleing,
 * shareBonus and receivedPayments share level 6, while null and any unlisted constant get level 0.
 */
package com.talnovel.dgx.utils;

import com.talnovel.dgx.bean.ProjectStatus;

/**
 * 项目状态角标
 */
public class ProjectStatusUtil {

    /**
     * 状态角标图片(level-list)的level：即状态码1-12，显示同为“认购成功”的6、8、9都取6
     */
    public static int getProjectStatusBackgroundLevel(ProjectStatus status) {
        // A null status returns here because a switch on a null enum would throw.
        if (status == null) {
            return 0;
        }
        switch (status) {
            case waitSubmit:
                return 1;
            case waitCheck:
                return 2;
            case checkFailed:
                return 3;
            case cancel:
                return 4;
            case investing:
                return 5;
            case saleing:
            case shareBonus:
            case receivedPayments:
                return 6;
            case pass:
                return 7;
            case prepare:
                return 10;
            case prepareing:
                return 11;
            case prepareBuying:
                return 12;
            default:
                return 0;
        }
    }
}
