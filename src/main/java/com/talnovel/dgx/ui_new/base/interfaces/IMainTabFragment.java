/*
 * Marker type for main-tab screens that inherit the status-bar settings.
 */
package com.talnovel.dgx.ui_new.base.interfaces;

public interface IMainTabFragment extends IStatusBarView {
}
