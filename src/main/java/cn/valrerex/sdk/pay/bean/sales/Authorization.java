/*
 * Serializable value that describes an authorization by amount, auth type and period unit. Two
 * instances are equal when all three fields match, and two null strings count as a match.
 */
package cn.valrerex.sdk.pay.bean.sales;

import java.io.Serializable;

public class Authorization implements Serializable{

	/**
	 * A fixed serialVersionUID keeps existing serialized data readable as long as this value is
	 * unchanged.
	 */
	private static final long serialVersionUID = -5252527581228131168L;

	/**
	 * 面额
	 */
	private int amount;
	/**
	 * 鉴权类型
	 */
	private String authType;
	/**
	 * 周期单位
	 */
	private String periodUnit;
	
	/**
	 * Compares amount, authType and periodUnit in that order and returns false at the first
	 * difference.
	 */
	@Override
	public boolean equals(Object authorization) {
		if (this == authorization) {
			return true;
		}
		if (authorization == null) {
			return false;
		}
		// Exact class comparison means an instance of a subclass is never equal to a plain
		// Authorization.
		if (getClass() != authorization.getClass()) {
			return false;
		}
		Authorization other = (Authorization) authorization;
		if(this.amount != other.amount){
			return false;
		}
		// Null-safe comparison: when authType is null in both objects they match, and when it is
		// null in only one they do not.
		if (authType == null) {
			if (other.authType != null) {
				return false;
			}
		} else if (!authType.equals(other.authType)) {
			return false;
		}
		if (periodUnit == null) {
			if (other.periodUnit != null) {
				return false;
			}
		} else if (!periodUnit.equals(other.periodUnit)) {
			return false;
		}
		// For example, amount 10 with authType "A" and a null periodUnit on both sides reaches
		// this line and is equal.
		return true;
	}
	/**
	 * 获取面额
	 * @return
	 */
	public int getAmount() {
		return amount;
	}
	/**
	 * 获取鉴权类型
	 * @return
	 */
	public String getAuthType() {
		return authType;
	}
	/**
	 * 获取周期单位
	 * @return
	 */
	public String getPeriodUnit() {
		return periodUnit;
	}
	/**
	 * 设置面额
	 * @param amount
	 */
	public void setAmount(int amount) {
		this.amount = amount;
	}
	/**
	 * 设置鉴权类型
	 * @param authType
	 */
	public void setAuthType(String authType) {
		this.authType = authType;
	}
	/**
	 * 设置周期单位
	 * @param periodUnit
	 */
	public void setPeriodUnit(String periodUnit) {
		this.periodUnit = periodUnit;
	}
	
}
