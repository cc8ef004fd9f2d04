/*
 * Gathers identifiers and environment facts about the device and the app, mostly once at
 * construction, and exposes them through getters. The constructor passes its context to init,
 * which fills the telephony, build, Android ID, screen and version fields. init also derives a
 * unique ID and stores it in shared preferences so it stays the same across instances. The MAC
 * address, user agent, OAID and final unique ID are instead computed on every call. The MAC comes
 * from a chain of static lookups chosen by API level: the Wi-Fi manager, sysfs files, network
 * interfaces, then a busybox command.
 */
package com.callevo.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.callevo.common.FyApplication;

import app.config.AppConfig;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

public class DeviceInfo {

	private String serialNumber = "";
	private String deviceId = "";
	private String androidId = "";
	private String deviceName = "";
	private String osVersion;
	private String model;

	private String lineNumber;

	private String screenSize;
	/**
	 * Null until init fills it from preferences or derives it; getUniqueId falls back to this
	 * value.
	 */
	private String uniqueId = null;
	private String subscriberId = "";
	private Context context;
	private String versionCode;
	private String appVersion;
	/**
	 * Written only by getUniqueId, holding the last installation ID it read.
	 */
	private String secondaryId = "";

	/**
	 * The context is kept for getMacAddress and getUniqueId. Screen size is only measured when
	 * the context is an Activity.
	 */
	public DeviceInfo(Context context) {
		this.context = context;
		init(context);
	}

	/**
	 * Reads the int low byte first, so 0x0100A8C0 becomes 192.168.0.1.
	 */
	private static String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + ((i >> 24) & 0xFF);
	}

	/**
	 * Appends chunks of up to 4096 chars until read returns -1, so input of any length is read
	 * whole.
	 */
	private static String readAll(Reader rd) throws IOException {

		StringBuilder sb = new StringBuilder();

		char[] buf = new char[4096];

		int ln;

		while ((ln = rd.read(buf)) >= 0) {

			sb.append(buf, 0, ln);

		}

		return sb.toString();

	}

	/**
	 * Reads the whole file through readAll with the platform default charset.
	 */
	private static String readFileText(String fname) throws IOException {

		FileReader fr = new FileReader(fname);

		String rv = readAll(fr);

		fr.close();

		return rv;

	}

	// Returns the first output line containing reg, or null once the output ends
	private static String execAndFindLine(String cmdline, String reg) {
		// Collects the lines that were skipped; on an exception it becomes the return value, so a
		// failing command returns the lines read so far, joined without separators.
		String str1 = "";
		String str;
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(cmdline);
			InputStreamReader ir = new InputStreamReader(
					process.getInputStream());
			BufferedReader input = new BufferedReader(ir);
			for (;;) {
				str = input.readLine();
				if (str == null || str.contains(reg)) {
					return str;
				}
				str1 = str1 + str;
			}
		} catch (Exception e) {
			e.printStackTrace();
			str = str1;
		} finally {
			// Runs on every exit path, including the early return inside the loop, so the process
			// is always destroyed.
			if (process != null) {
				process.destroy();
			}
		}
		return str;
	}

	/**
	 * Example: bytes 0x0A and 0xFF give "0A:FF:" and the trailing colon is removed, giving
	 * "0A:FF"; %X prints a negative byte as its unsigned value.
	 */
	private static String formatMacBytes(final byte[] macBytes) {
		// If there is no hardware address.
		if (macBytes == null || macBytes.length == 0) {
			return null;
		}
		final StringBuilder builder = new StringBuilder();
		for (byte b : macBytes) {
			builder.append(String.format("%02X:", b));
		}
		if (builder.length() > 0) {
			builder.deleteCharAt(builder.length() - 1);
		}
		return builder.toString();
	}

	/**
	 * The telephony reads share one try, apart from the line number, which has its own. The first
	 * exception in the shared try, such as a denied permission, leaves the remaining fields at
	 * their initial values.
	 */
	private void init(Context context) {
		try {
			TelephonyManager tManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				lineNumber = tManager.getLine1Number();
			} catch (Exception e) {
			}

			// DeviceIds is asked first; the telephony device ID is read only when that returns
			// null or empty.
			deviceId = DeviceIds.getDeviceId(context);
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = tManager.getDeviceId();
			}
			serialNumber = readSerialNumber();
			subscriberId = tManager.getSubscriberId();
		} catch (Exception e) {
		}
		osVersion = Build.VERSION.RELEASE;
		model = Build.MODEL;
		// For example, release 10 and model ABC give "10@ABC".
		deviceName = osVersion + "@" + model;
		androidId = Settings.Secure.getString(
				context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// uniqueId is still null on every construction, so this block always runs; a value stored
		// in preferences keeps the ID stable across instances and restarts.
		if (uniqueId == null) {
			final SharedPreferences prefs = context.getSharedPreferences(
					"device_id.xml", Context.MODE_PRIVATE);
			uniqueId = prefs.getString("device_id", null);
			if (uniqueId == null) {
				try {
					// Without an Android ID, or with the one fixed value rejected below, the ID is
					// a name-based UUID of the deviceId bytes, or a random UUID when deviceId is
					// null.
					if (TextUtils.isEmpty(androidId)) {
						uniqueId = (deviceId != null ? UUID
								.nameUUIDFromBytes(deviceId.getBytes("utf8"))
								: UUID.randomUUID()).toString();
					} else if (!"9774d56d682e549c".equals(androidId)) {
						// A name-based UUID is deterministic, so the same androidId always yields
						// the same uniqueId.
						uniqueId = UUID.nameUUIDFromBytes(
								androidId.getBytes("utf8")).toString();
					} else {
						uniqueId = (deviceId != null ? UUID
								.nameUUIDFromBytes(deviceId.getBytes("utf8"))
								: UUID.randomUUID()).toString();
					}
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e);
				}
			}
			// Written back every time, even when the value was just read from preferences.
			prefs.edit().putString("device_id", uniqueId).commit();
		}
		DisplayMetrics dm = new DisplayMetrics();
		// A non-Activity context leaves the metrics at zero, giving "0*0"; an Activity at 1080 by
		// 2340 pixels gives "1080*2340".
		if (context instanceof Activity) {
			Activity acContext = (Activity) context;
			acContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		}
		screenSize = dm.widthPixels + "*" + dm.heightPixels;
		try {
			versionCode = queryVersionCode(context);
			// An empty AppConfig.appVersion is reported as "0.0". queryVersionCode already returns
			// "" for a missing package, so this catch handles other exceptions.
			appVersion = TextUtils.isEmpty(AppConfig.appVersion) ? "0.0" : AppConfig.appVersion;
		} catch (Exception e) {
			e.printStackTrace();
			versionCode = "";
			appVersion = "";
		}
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wifi.isWifiEnabled()) {
			WifiInfo wifiinfo = wifi.getConnectionInfo();
			intToIp(wifiinfo.getIpAddress());
		}

	}

	public static String getWifiMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();

	}

	/**
	 * Tries the Wi-Fi manager only below API 23. It then takes the first line of wlan0's sysfs
	 * address through cat, left in its original case. Failing that, it reads eth0's address file,
	 * upper-cased and cut to 17 characters, the length of six hex pairs with five colons. If every
	 * step fails it returns empty.
	 */
	public static String readMacAddress(Context context) {
		if (Build.VERSION.SDK_INT < 23) {
			String mac = getMacFromWifi(context);
			if (!TextUtils.isEmpty(mac)) {
				return mac;
			}
		}
		String mac = "";
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(
					"cat /sys/class/net/wlan0/address");
			InputStreamReader ir = new InputStreamReader(
					process.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			String str = "";
			// Only the first line is kept; a command with no output leaves mac empty.
			for (; str != null;) {
				str = input.readLine();
				if (str != null) {
					// 去空格
					mac = str.trim();
					break;
				}
			}
		} catch (Exception ex) {
			Log.e("----->NetInfoManager", "getMacAddress:" + ex.toString());
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
		if (mac == null || "".equals(mac)) {
			try {
				mac = readFileText("/sys/class/net/eth0/address")
						.toUpperCase().substring(0, 17);
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e("----->NetInfoManager", "getMacAddress:" + ex.toString());
			}
		}
		return mac;
	}

	/**
	 * Returns empty when ACCESS_WIFI_STATE is not granted or the lookup throws, so readMacAddress
	 * moves on to sysfs.
	 */
	private static String getMacFromWifi(Context context) {
		if (isWifiPermissionGranted(context)) {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			try {
				return wifiManager.getConnectionInfo().getMacAddress();
			} catch (Exception ex) {
				Log.e("----->NetInfoManager",
						"getMacAddress0:" + ex.toString());
			}
		}

		return "";
	}

	private static boolean isWifiPermissionGranted(Context context) {
		// 检查是否已经授予权限
		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
			Log.e("----->NetInfoManager",
					"isAccessWifiStateAuthorized:access wifi state is enabled");

			return true;
		}
		return false;
	}

	/**
	 * Picks the first non-loopback address whose text has no colon, which excludes IPv6 addresses.
	 * A rejected address resets ip to null so the outer loop can tell whether a match was found.
	 * Returns null when nothing matches or on SocketException.
	 */
	private static InetAddress getLocalInetAddress() {
		InetAddress ip = null;
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface
					.getNetworkInterfaces();
			while (interfaces.hasMoreElements()) {
				// 返回枚举结构中的下一个元素
				NetworkInterface ni = interfaces
						.nextElement();
				// 得到每一个网络接口绑定的所有ip
				Enumeration<InetAddress> addresses = ni.getInetAddresses();
				// 遍历每一个接口绑定的所有ip
				while (addresses.hasMoreElements()) {
					ip = addresses.nextElement();
					if (!ip.isLoopbackAddress()
							&& ip.getHostAddress().indexOf(":") == -1)
						break;
					else
						ip = null;
				}
				if (ip != null) {
					break;
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return ip;
	}

	/**
	 * 根据busybox获取本地Mac
	 */
	public static String getBusyboxMacAddress() {
		String macSerial = null;
		// execAndFindLine yields the first line containing HWaddr, null when no line matches, or
		// the joined output read before a failure. With HWaddr present, the text after it is taken
		// up to but not including the last character; otherwise the text is returned as is.
		String str = execAndFindLine("busybox ifconfig", "HWaddr");
		// No matching line gives a fixed non-empty error string instead of null.
		if (str == null)
			return "网络异常";
		if ((str.length() > 0) && (str.contains("HWaddr")))
			macSerial = str.substring(
					str.indexOf("HWaddr") + 6, str.length() - 1);
		else
			macSerial = str;

		return macSerial;
	}

	/**
	 * 根据ip获取本地Mac
	 */
	public static String getMacByLocalAddress() {

		// Uses the interface bound to the first local IPv4 address; a null address or a missing
		// hardware address ends in the catch, and null is returned.
		InetAddress ia = getLocalInetAddress();

		byte[] macByte = null;

		String macAddress = null;

		try {

			macByte = NetworkInterface.getByInetAddress(ia).getHardwareAddress();

			StringBuffer sb = new StringBuffer();

			for (int i = 0; i < macByte.length; i++) {

				if (i != 0) {

					sb.append(':');

				}
				
				// Masking to 0..255 and padding keeps two digits per byte, so byte -16 gives f0
				// and 5 gives 05, upper-cased at the end.
				int mac = macByte[i] & 0xFF;

				String str = Integer.toHexString(mac);

				if(str.length()==1){
					
					str = "0" + str; 
				}
				
				sb.append(str);



			}

			macAddress = sb.toString().toUpperCase();

		} catch (Exception e) {

		}

		return macAddress;

	}

	/**
	 * Returns the first interface in enumeration order that has a non-empty hardware address,
	 * formatted by formatMacBytes, or null when there is none.
	 */
	public static String getMacFromInterfaces() {
		Enumeration<NetworkInterface> interfaces = null;
		try {
			interfaces = NetworkInterface.getNetworkInterfaces();
		} catch (SocketException e) {
			e.printStackTrace();
		}
		if (interfaces == null) {
			return null;
		}
		while (interfaces.hasMoreElements()) {
			final NetworkInterface networkInterface = interfaces.nextElement();
			try {
				final String mac = formatMacBytes(networkInterface.getHardwareAddress());
				if (mac == null) {
					continue;
				}
				return mac;
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 读取设备的序列号
	 */
	@SuppressLint({ "NewApi", "MissingPermission" })
	public static String readSerialNumber() {
		try {
			String serial = "";
			// API 28 and up use Build.getSerial, which throws SecurityException without the
			// required permission, ending in an empty result. API 25 to 27 read Build.SERIAL. API
			// 24 and below call SystemProperties.get for ro.serialno through reflection.
			if (Build.VERSION.SDK_INT >= 28) {
				serial = Build.getSerial();
			} else {
				if (Build.VERSION.SDK_INT > 24) {
					serial = Build.SERIAL;
				} else {
					Class<?> c = Class.forName("android.os.SystemProperties");
					Method get = c.getMethod("get", String.class);
					serial = (String) get.invoke(c, "ro.serialno");
				}
			}

			return serial;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("e", "读取设备序列号异常：" + e.toString());
			return "";
		}
	}

	public String getVersionCode() {
		return versionCode;
	}

	/**
	 * Below API 23 the Wi-Fi manager is asked directly, and API 23 uses readMacAddress. API 24 and
	 * up try the local-address lookup, then the interfaces, then busybox, calling the first
	 * non-empty lookup a second time to take its value.
	 */
	public String resolveMacAddress(Context context) {
		String macAddress = "";
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			Log.e("=====", "6.0以下");
			macAddress = getWifiMacAddress(context);
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Log.e("=====", "6.0以上7.0以下");
			macAddress =  readMacAddress(context);
		}else if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.N){
			Log.e("=====", "7.0以上");
			if(!TextUtils.isEmpty(getMacByLocalAddress())){
				Log.e("=====", "7.0以上1");
				macAddress = getMacByLocalAddress();
			}else if(!TextUtils.isEmpty(getMacFromInterfaces())){
				Log.e("=====", "7.0以上2");
				macAddress = getMacFromInterfaces();
			}else{
				Log.e("=====", "7.0以上3");
				macAddress =  getBusyboxMacAddress();
			}
		}else {
			macAddress = "02:00:00:00:00:00";
		}
		return macAddress;
	}

	public String getScreenSize() {
		return screenSize;
	}

	/**
	 * Below API 19 a temporary WebView is created to read its user agent string and then
	 * destroyed; later versions use the static default. Any exception yields empty.
	 */
	public String getUserAgent(Context context) {
		String userAgent = "";
		try {
			if (Build.VERSION.SDK_INT < 19) {
				WebView webView = new WebView(context);
				userAgent = webView.getSettings().getUserAgentString();
				webView.destroy();
			} else {
				userAgent = WebSettings.getDefaultUserAgent(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userAgent;
	}

	public String getDeviceId() {
		return this.deviceId;
	}

	/**
	 * Returns the package's integer versionCode as text, so 42 becomes "42", or empty when the
	 * package is not found.
	 */
	public String queryVersionCode(Context context) {
		String versionCode = "";
		PackageManager pm = context.getPackageManager();
		try {
			versionCode = pm.getPackageInfo(
					context.getPackageName(), 0).versionCode + ""; // 获取版本号(内部识别号)
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public String getSubscriberId() {
		return subscriberId;
	}

	/**
	 * Recomputed on every call using the context given to the constructor.
	 */
	public String getMacAddress() {
		return resolveMacAddress(context);
	}

	public String getModel() {
		return model;
	}

	public String getLineNumber() {
		return lineNumber;
	}
	/**
	 * A null or empty OAID from FyApplication is returned as empty.
	 */
	public String getOaid() {
		return !TextUtils.isEmpty(FyApplication.getOaid()) ? FyApplication.getOaid()
				: "";
	}
	public String getAppVersion() {
		return appVersion;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getAndroidId() {
		return TextUtils.isEmpty(androidId) ? "" : androidId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getOsVersion() {
		return osVersion;
	}

	/**
	 * Priority is the DeviceIdUtils udid, then Installation, then the prefs-backed uniqueId.
	 * When the udid is empty this call overwrites secondaryId.
	 */
	public String getUniqueId() {
		String id = uniqueId;
		if (!TextUtils.isEmpty(DeviceIdUtils.getUdid(context))) {
			id = DeviceIdUtils.getUdid(context);
		} else {
			secondaryId = Installation.getInstallationId(context);
			// Null and empty both count as absent here, in which case id keeps the
			// preferences-backed value.
			if (!TextUtils.equals("", secondaryId) && secondaryId != null) {
				id = secondaryId;
			}
		}
		return id;
	}

}
