/*
 * Redeclares afterTextChanged as abstract, so each concrete subclass must supply it.
 */
package com.talnovel.dgx.widgets.listener;

import android.text.Editable;

import com.talnovel.dgx.common.TextWatcherAdapter;

/**
 * 输入监听，只需实现 afterTextChanged
 */
public abstract class TextWatcherImpl extends TextWatcherAdapter {

    @Override
    public abstract void afterTextChanged(Editable s);
}
