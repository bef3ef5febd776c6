/*
 * Serializable description of one delivery item: its authorization, a data map, a description, a
 * handler string, a scheduling map and three nullable Boolean support flags. Equality looks only
 * at authorization, data and handler, so two items that differ only in desc, scheduling or the
 * flags compare equal. Setters keep the references they are given, so maps passed in stay shared
 * with the caller.
 */
package cn.valrerex.sdk.pay.bean.sales;

import java.io.Serializable;
import java.util.Map;

public class DeliveryItem implements Serializable{	

	/**
	 * Java serialization of an item also serializes the Object values inside its maps, so each
	 * value there has to be Serializable as well.
	 */
	private static final long serialVersionUID = 183889331569388179L;

	/**
	 * 鉴权信息
	 */
	private Authorization authorization;
	/**
	 * 是否支持预先生效
	 */
	private Boolean beforehandSupport;
	/**
	 * 外部携带数据集合
	 * key是数据的名称
	 * value是数据的值
	 */
	private Map<String, Object> data;
	/**
	 * 投放细项介绍
	 */
	private String desc;
	/**
	 * 前端处理逻辑
	 */
	private String handler;
	/**
	 * 是否支持提前撤销发放
	 */
	private Boolean revokeDeliverySupport;
	/**
	 * 是否支持提前撤销调度
	 */
	private Boolean revokeScheduleSupport;
	/**
	 * 预调度的方式
	 */
	private Map<String, Object> scheduling;

	/**
	 * Uses the same pattern as Authorization: identity check, null check, exact class check, then
	 * null-safe comparison of fields.
	 */
	@Override
	public boolean equals(Object deliveryItem) {
		if (this == deliveryItem) {
			return true;
		}
		if (deliveryItem == null) {
			return false;
		}
		// Because of this check, a subclass instance never equals a DeliveryItem.
		if (getClass() != deliveryItem.getClass()) {
			return false;
		}
		DeliveryItem other = (DeliveryItem) deliveryItem;
		// This delegates to Authorization.equals, so amount, authType and periodUnit all have to
		// match.
		if (authorization == null) {
			if (other.authorization != null) {
				return false;
			}
		} else if (!authorization.equals(other.authorization)) {
			return false;
		}

		// Map.equals compares entries, so maps holding the same key and value pairs are equal
		// whatever their implementation or order.
		if (data == null) {
			if (other.data != null) {
				return false;
			}
		} else if (!data.equals(other.data)) {
			return false;
		}

		// The handler string has to match exactly, and null equals only null.
		if (handler == null) {
			if (other.handler != null) {
				return false;
			}
		} else if (!handler.equals(other.handler)) {
			return false;
		}
		
		// For example, two items with equal authorization, equal data and handler "x" reach this
		// line even when one has desc "a" and the other desc "b".
		return true;
	}

	/**
	 * 获取鉴权信息
	 * @return
	 */
	public Authorization getAuthorization() {
		return authorization;
	}
	/**
	 * 获取是否支持预先生效
	 * @return
	 */
	public Boolean getBeforehandSupport() {
		return beforehandSupport;
	}
	/**
	 * 获取外部携带数据集合
	 * @return
	 */
	public Map<String, Object> getData() {
		// This returns the stored map itself, so changes made through it alter the item.
		return data;
	}
	/**
	 * 获取投放细项介绍
	 * @return
	 */
	public String getDesc() {
		return desc;
	}
	/**
	 * 获取前端处理逻辑
	 * @return
	 */
	public String getHandler() {
		return handler;
	}
	/**
	 * 获取是否支持提前撤销发放
	 * @return
	 */
	public Boolean getRevokeDeliverySupport() {
		return revokeDeliverySupport;
	}
	/**
	 * 获取是否支持提前撤销调度
	 * @return
	 */
	public Boolean getRevokeScheduleSupport() {
		return revokeScheduleSupport;
	}
	/**
	 * 获取预调度的方式
	 * @return
	 */
	public Map<String, Object> getScheduling() {
		return scheduling;
	}
	/**
	 * 设置鉴权信息
	 * @param authorization
	 */
	public void setAuthorization(Authorization authorization) {
		this.authorization = authorization;
	}
	/**
	 * 设置是否支持预先生效
	 * @param beforehandSupport
	 */
	public void setBeforehandSupport(Boolean beforehandSupport) {
		// Boolean flags stay null until set, so a reader has to allow for null as well as true and
		// false.
		this.beforehandSupport = beforehandSupport;
	}
	/**
	 * 设置外部携带数据集合
	 * @param data
	 */
	public void setData(Map<String, Object> data) {
		this.data = data;
	}
	/**
	 * 设置投放细项介绍
	 * @param desc
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}
	/**
	 * 设置前端处理逻辑
	 * @param handler
	 */
	public void setHandler(String handler) {
		this.handler = handler;
	}
	/**
	 * 设置是否支持提前撤销发放
	 * @param revokeDeliverySupport
	 */
	public void setRevokeDeliverySupport(Boolean revokeDeliverySupport) {
		this.revokeDeliverySupport = revokeDeliverySupport;
	}
	/**
	 * 设置是否支持提前撤销调度
	 * @param revokeScheduleSupport
	 */
	public void setRevokeScheduleSupport(Boolean revokeScheduleSupport) {
		this.revokeScheduleSupport = revokeScheduleSupport;
	}
	/**
	 * 设置预调度的方式
	 * @param scheduling
	 */
	public void setScheduling(Map<String, Object> scheduling) {
		this.scheduling = scheduling;
	}
}
