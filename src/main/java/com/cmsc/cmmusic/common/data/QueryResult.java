package com.cmsc.cmmusic.common.data;

/**
 * 关联包月查询结果
 */
public class QueryResult extends Result {
}
