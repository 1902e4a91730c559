/*
 * Base class for main-tab fragments, combining the MVP fragment with the status-bar defaults.
 */
package com.talnovel.dgx.ui_new.base.interfaces;

import com.talnovel.dgx.ui_new.base.TjBaseFragment;
import com.talnovel.dgx.ui_new.base.mvp.IPresenter;

public abstract class BaseMainTabFragment<P extends IPresenter> extends TjBaseFragment<P> implements IMainTabFragment {
}
