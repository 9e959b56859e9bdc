/*
 * The three report kinds; ReportUrls maps each to its own endpoint path and body parameter name.
 */
package com.obtatec.adsdk.business.statistics;

public enum ReportType {
		/**
		 * 广告请求
		 */
		REQUEST,
		/**
		 * 广告展示
		 */
		SHOW,
		/**
		 * 广告点击
		 */
		CLICK;
}
