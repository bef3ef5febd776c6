/*
 * SpannableUtils wraps a single SpannableString built from the text. Each setter finds the
 * fragment and attaches a span in place, and build returns that same object. Calls can be chained
 * in any order, and spans added to the same fragment stack.
 */
package com.evnovik.opera.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 富文本构建：对整段文字中的某一段设置字号、颜色
 * SpannableUtils.builder(全文).setSize(px, false, 片段).setColor(颜色, 片段).build()
 * 片段取最后一次出现的位置（调用方都是“前缀标签 + 名称”，名称可能与标签重字）
 */
public class SpannableUtils {

    private final String text;
    private final SpannableString spannable;

    private SpannableUtils(String text) {
        this.text = text;
        this.spannable = new SpannableString(text);
    }

    public static SpannableUtils builder(String text) {
        return new SpannableUtils(text);
    }

    /** 设置片段字号，dip 为 true 时 size 按 dp 计，否则按像素 */
    public SpannableUtils setSize(int size, boolean dip, String part) {
        return span(new AbsoluteSizeSpan(size, dip), part);
    }

    public SpannableUtils setColor(int color, String part) {
        return span(new ForegroundColorSpan(color), part);
    }

    public SpannableString build() {
        return spannable;
    }

    private SpannableUtils span(Object what, String part) {
        // lastIndexOf picks the final occurrence. For example, with text "Artist: Art" and part
        // "Art", start is 8 and the span covers 8–11, not the "Art" inside "Artist". A null part
        // gives -1.
        int start = part == null ? -1 : text.lastIndexOf(part);
        // A fragment that is missing or empty adds no span. For an empty part, lastIndexOf returns
        // text.length(), so the length check is what skips it.
        if (start >= 0 && part.length() > 0) {
            spannable.setSpan(what, start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The builder is returned even when nothing was styled, so the chain never breaks.
        return this;
    }
}
