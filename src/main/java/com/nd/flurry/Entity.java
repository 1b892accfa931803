/*
 * Collects device, app and session details and renders them through toString as a GET URL for the
 * statistics gateway. The manufacturer, OS release and timestamp are taken when the object is
 * created. The null-tolerant setters fill in identifiers, and op decides whether session data is
 * appended.
 */
package com.nd.flurry;

import android.os.Build;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 
 * 
 *         数据统计 所需的实体
 * 
 */
class Entity {
	/**
	 * OpType op; appid path uid os mac timestamp device jsonObject ver
	 */

	private static final String INTERFACEGATEWAY = "http://stat.vendor.example/index.php?m=Android&a=analysis";
	private String appid;
	private String device = Build.MANUFACTURER;
	private String mac = "02:00:00:00:00:00";
	private OpType op = OpType.install;
	private String os = Build.VERSION.RELEASE;
	private String path;
	/**
	 * This is captured at construction, so the reported time is when the Entity was built, not
	 * when the URL is sent.
	 */
	private String timestamp = getTimestamp();
	private JSONObject jsonObject;
	private String uid;
	private String ver = "1.01";
	private String version;
	private String versioncode;

	private String getData() {
		// Only session requests carry data. The JSON object is wrapped in a one-element array and
		// URL-encoded, so jsonObject must be set before toString for that op.
		return (op == OpType.session) ? "&data=" + URLEncoder.encode("[" + jsonObject.toString() + "]") : "";
	}

	enum OpType {
		session, install, update;
	}

	public static String getTimestamp() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * A null argument keeps any earlier value and sets the placeholder only when nothing was set:
	 * setAppid("12") followed by setAppid(null) leaves "12". The setters for path, uid, version
	 * and versioncode follow the same rule.
	 */
	public void setAppid(String appid) {
		if (appid != null)
			this.appid = appid;
		else if (this.appid == null)
			this.appid = "000000";
	}

	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	public void setMac(String mac) {
		if (mac != null)
			this.mac = mac;
	}

	public void setOp(OpType op) {
		this.op = op;
	}

	public void setPath(String path) {
		if (path != null)
			this.path = path;
		else if (this.path == null)
			this.path = "000000";
	}

	public void setUid(String uid) {
		if (uid != null)
			this.uid = uid;
		else if (this.uid == null)
			this.uid = "000000000000000";
	}

	public void setVersion(String version) {
		if (version != null)
			this.version = version;
		else if (this.version == null)
			this.version = "0";
	}

	public void setVersioncode(String versionCode) {
		if (versionCode != null)
			this.versioncode = versionCode;
		else if (this.versioncode == null)
			this.versioncode = "0";
	}

	@Override
	public String toString() {
		// The timestamp, the device and the session data are URL-encoded, because they may contain
		// spaces and colons.
		return INTERFACEGATEWAY + "&path=" + path + "&uid=" + uid + "&appid=" + appid + "&version=" + version
				+ "&versioncode=" + versioncode + "&os=" + os + "&mac=" + mac + "&timestamp="
				+ URLEncoder.encode(timestamp) + "&device=" + URLEncoder.encode(device) + "&op=" + op + "&ver=" + ver + getData();
	}
}
