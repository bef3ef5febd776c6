/*
 * Unchecked exception carrying only a detail message, visible within this package.
 */
package com.evnovik.opera.utils;

/**
 * custom RuntimeException
 */
final class QuitCockroachException extends RuntimeException {
	public QuitCockroachException(String detailMessage) {
		super(detailMessage);
	}
}
