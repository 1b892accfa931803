/*
 * Holds one distribution channel as four strings: name, Flurry key, app id and path, each
 * replaceable through a setter.
 */
package com.nd.flurry;

public class Channel {
	private String appid;
	private String flurry;
	private String name;
	private String path;

	/**
	 * Arguments come in the order name, Flurry key, app id, path, which differs from the field
	 * order.
	 */
	public Channel(String name, String Flurry, String appid, String path) {
		this.name = name;
		this.flurry = Flurry;
		this.appid = appid;
		this.path = path;
	}

	public String getAppid() {
		return appid;
	}

	public String getFlurry() {
		return flurry;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setFlurry(String flurry) {
		this.flurry = flurry;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
