/*
 * Java side of the Lua bridge, centred on the Cocos2dxActivity stored by init. Its public methods
 * switch to the UI thread to gather expansion-file paths, device details or the app's signature,
 * then hand a LuaTable string back to Lua. The call helpers post to the GL thread and invoke Lua
 * by function id, either releasing the function afterwards or keeping it, or by global name. They
 * then log the data unless the one-shot noLog flag is set. init must run before anything else,
 * because appActivity is null until then.
 */
package com.bririrex.sdk;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class LuaHelper {

	protected static Cocos2dxActivity appActivity = null;
	/**
	 * One-shot switch: while true, the next log call skips logging and resets the flag to false.
	 */
	private static boolean noLog = false;
	// The version code of your expansion files
	protected static String EXPANSION_VERSION_CODE = "1";
	/**
	 * With "/" as the separator this is "/Android/obb/".
	 */
	public static final String EXP_PATH = File.separator + "Android" + File.separator + "obb" + File.separator;

	private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;

	public static void init(Cocos2dxActivity activity) {
		appActivity = activity;
		// Asks for the phone-state permission as soon as the activity is known.
		checkPermission();
	}

	public static String getExpansionAPKFileName(boolean mainFile, String expansionVersion) {
		// For example, mainFile true, version "1" and package com.example.app give
		// "main.1.com.example.app.obb".
		return (mainFile ? "main." : "patch.") + expansionVersion + "." + appActivity.getPackageName() + ".obb";
	}

	public static String generateSaveFileName(String filename) {
		return getSaveFilePath() + File.separator + filename;
	}

	public static String getSaveFilePath() {
		File root = Environment.getExternalStorageDirectory();
		// The result is the external storage root followed by /Android/obb/ and the package name.
		return root.toString() + EXP_PATH + appActivity.getPackageName();
	}

	public static void getExpansionPath(final String args, final int handler) {
		appActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					// args only has to parse as JSON. If it does not, handler is never called and
					// so is never released.
					JSONObject json = new JSONObject(args);
					LuaTable data = new LuaTable();
					data.add("versionCode", EXPANSION_VERSION_CODE);
					// Only the paths are built; whether the files exist is not checked.
					data.add("main", generateSaveFileName(getExpansionAPKFileName(true, EXPANSION_VERSION_CODE)));
					data.add("patch", generateSaveFileName(getExpansionAPKFileName(false, EXPANSION_VERSION_CODE)));
					LuaHelper.callLuaFunctionWithString(data.toString(), handler);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void loadPhoneInfo() {
		appActivity.runOnUiThread(new Runnable() {
			public void run() {
				LuaTable data = new LuaTable();
				// imei and deviceId both come from getDeviceID. The table goes to the global Lua
				// function setPhoneInfos.
				data.add("imei", CommonUtil.getDeviceID(appActivity));
				data.add("deviceId", CommonUtil.getDeviceID(appActivity));
				data.add("mac", CommonUtil.getMacID(appActivity));
				data.add("resolution", CommonUtil.getResolution(appActivity));
				data.add("os", "android");
				data.add("osVersion", Build.VERSION.RELEASE);
				data.add("model", Build.MODEL);
				LuaHelper.callLuaGlobalFunctionWithString(data.toString(), "setPhoneInfos");
			}
		});
	}

	/**
	 * One-shot call: the Lua function is released right after it runs, so functionId must not be
	 * passed again.
	 */
	public static void callLuaFunctionWithString(final String data, final int functionId) {
		appActivity.runOnGLThread(new Runnable() {
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(functionId, data);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(functionId);
				log(data);
			}
		});
	}

	/**
	 * Like callLuaFunctionWithString but without the release, so Lua can receive repeated calls on
	 * the same id.
	 */
	public static void callLuaRetainFunctionWithString(final String data, final int functionId) {
		appActivity.runOnGLThread(new Runnable() {
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(functionId, data);
				log(data);
			}
		});
	}

	public static void callLuaGlobalFunctionWithString(final String data, final String functionName) {
		appActivity.runOnGLThread(new Runnable() {
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(functionName, data);
				log(data);
			}
		});
	}

	protected static void log(String message) {
		if (noLog) {
			noLog = false;
		} else if (message != null) {
			Log.d("SDKHelper", message);
		}
	}

	private static String getAppProcessName() {
		Context context = Cocos2dxActivity.getContext();
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Finds the name of the running process by matching its pid against the running app
		// processes.
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return "";
	}

	public static void getBririrex(final String jsonParams, final int functionId) {
		appActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(jsonParams);

					// The process name is compared with each installed package name, so the app's
					// own package matches when its process runs under the package name.
					String packageName = getAppProcessName();
					Context context = Cocos2dxActivity.getContext();

					List<PackageInfo> inst = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
					Iterator<PackageInfo> iterator = inst.iterator();
					StringBuilder builder = new StringBuilder();
					LuaTable data = new LuaTable();
					while (iterator.hasNext()) {
						PackageInfo info = iterator.next();
						String package_name = info.packageName;
						if (package_name.equals(packageName)) {
							// Every signature of the matching package is appended as a hex char
							// string. If no package matches, the table has no "signature" key.
							for (Signature sig : info.signatures) {
								builder.append(sig.toCharsString());
							}
							data.add("signature", builder.toString());
						}
					}
					// the signature is not written to the log
					noLog = true;
					LuaHelper.callLuaFunctionWithString(data.toString(), functionId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void CheckSignature(String packageName) {
		Context context = Cocos2dxActivity.getContext();
		byte[] sig = getSign(context, packageName);
		String publicKey = getPublicKey(sig);
	}

	/**
	 * Returns the raw bytes of the first signature of the named package, or null when that package
	 * is not installed.
	 */
	private static byte[] getSign(Context context, String packageName) { // 根据包名获取签名信息
		List<PackageInfo> inst = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
		Iterator<PackageInfo> iterator = inst.iterator();
		StringBuilder builder = new StringBuilder();
		while (iterator.hasNext()) {
			PackageInfo info = iterator.next();
			String package_name = info.packageName;
			if (package_name.equals(packageName)) {
				for (Signature sig : info.signatures) {
					builder.append(sig.toCharsString());
				}
				return info.signatures[0].toByteArray();
			}
		}
		return null;
	}

	/**
	 * Parses the bytes as an X.509 certificate and returns the public key's toString(); a
	 * CertificateException gives null.
	 */
	private static String getPublicKey(byte[] signBytes) {
		CertificateFactory certificateFactory;
		try {
			certificateFactory = CertificateFactory.getInstance("X.509");
			X509Certificate signingCert = (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(signBytes));
			return signingCert.getPublicKey().toString();
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * On API 23 (M) and later, requests READ_PHONE_STATE when it is not yet granted, but only when
	 * the system says no rationale needs showing. Request code 1 marks the result.
	 */
	private static void checkPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (Cocos2dxActivity.getContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

				// Should we show an explanation?
				if (!appActivity.shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {

					// No explanation needed, we can request the permission.

					appActivity.requestPermissions(
							new String[]{Manifest.permission.READ_PHONE_STATE},
							MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
				}
			}
		}
	}
}
