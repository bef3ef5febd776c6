package com.evnovik.opera.bean;

/**
 * 名家列表的分类信息（cate）
 */
public class SubTrackInfoEntity {
}
