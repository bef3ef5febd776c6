/*
 * Adds nothing to Dialog; the constructor only passes the context on to Dialog's default-theme
 * constructor.
 */
package com.evnovik.opera.utils;

import android.app.Dialog;
import android.content.Context;

/**
 * 语言切换提示对话框（MainActivity 只声明了它，未创建；语言切换本身在 SwitchLanguageAct）
 */
public class LangDialog extends Dialog {

    public LangDialog(Context context) {
        super(context);
    }
}
