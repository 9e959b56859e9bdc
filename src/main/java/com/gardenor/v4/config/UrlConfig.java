package com.gardenor.v4.config;

public class UrlConfig {
	public static boolean enabled = false;

	public static String serviceUrl = "http://service.adnetwork.example/core/url";
	public static String counterUrl = "http://service.adnetwork.example/core/counter";
	public static String configUrl = "http://config.adnetwork.example/chance/config";
}
