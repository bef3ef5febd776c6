package com.evnovik.opera.bean;

/**
 * 分享信息（版本信息里的 sharedata）
 */
public class ShareEntity {
}
