/*
 * Bridges the Lua game scripts and the UC game SDK. Lua calls these static methods with a JSON
 * string and a Lua function id. Each method switches to the UI thread, builds SDKParams and calls
 * the SDK. Results come back later through the subscribed receiver, which turns each event into a
 * LuaTable with "code" and "msg". That table goes either to a global Lua function (onInitResult,
 * onLoginResult, onLogoutResult) or to the function id saved in payCallBackHandler or
 * exitCallBackHandler. onCreate must run first, because it stores the activity every other method
 * uses and registers the receiver; onDestroy unregisters it.
 */
package com.bririrex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GameSDK代理类
 *
 */
public class GameSDKProxy {
	public static final String TAG = "GameSDKProxy";

	/**
	 * Values written to the "code" field of each result table handed to Lua.
	 */
	public final static int CODE_SUCCESS = 0;
	public final static int CODE_FAIL = 1;
	public final static int CODE_CANCEL = 2;
	public final static int CODE_WAIT = 4;

	/**
	 * Lua function id of the pending pay; 0 means none is pending. It is set by pay() and cleared
	 * once the order's result has been reported.
	 */
	private static int payCallBackHandler = 0;
	
	/**
	 * Lua function id stored by onBackPressed. onExit calls it and then resets it to 0.
	 */
	private static int exitCallBackHandler = 0;

	/**
	 * Set only in onCreate. Every SDK call and every switch to the UI thread goes through it, so
	 * it must be set before any other public method runs.
	 */
	private static Activity sAppActivity;

	private static int userId = 0;

	private static SDKEventReceiver receiver = new SDKEventReceiver() {

		/**
		 * 初始化成功的监听
		 */
		@Subscribe(event = 1)
		private void onInitSucc() {
			// Success goes to the global Lua function onInitResult, the same one sgInitFailed
			// uses, so Lua tells the outcomes apart by "code".
			LuaTable luaTable = new LuaTable();
			luaTable.add("code", CODE_SUCCESS);
			luaTable.add("msg", "初始化成功");
			Log.d(TAG, "initSDK : " + CODE_SUCCESS);
			LuaHelper.callLuaGlobalFunctionWithString(luaTable.toString(), "onInitResult");
		}

		@Subscribe(event = 2)
		private void onInitFailed(String code) {

			// The SDK's failure code is not forwarded; Lua gets only the generic failure table.
			sgInitFailed();
		}

		@Subscribe(event = 4)
		private void onLoginSucc(String sid) {

			LuaTable luaTable = new LuaTable();
			luaTable.add("code", CODE_SUCCESS);
			luaTable.add("msg", "登录成功");
			// The SDK session id reaches Lua under the key "token".
			luaTable.add("token", sid);

			LuaHelper.callLuaGlobalFunctionWithString(luaTable.toString(), "onLoginResult");
		}

		@Subscribe(event = 5)
		private void onLoginFailed(String desc) {
			sgLoginFailed();
		}

		@Subscribe(event = 7)
		private void onCreateOrderSucc(OrderInfo cpOrder) {
			// A null order sends nothing and leaves payCallBackHandler set.
			if (cpOrder != null) {
				LuaTable luaTable = new LuaTable();
				luaTable.add("code", CODE_SUCCESS);
				luaTable.add("msg", "支付成功");

				// callLuaFunctionWithString releases the Lua function after calling it, so the id
				// is reset to 0 and the released handler is not called again.
				LuaHelper.callLuaFunctionWithString(luaTable.toString(), payCallBackHandler);
				payCallBackHandler = 0;
			}
		}

		/**
		 * 支付用户退出通知
		 * @param cpOrder
		 */
		@Subscribe(event = 8)
		private void onPayUserExit(OrderInfo cpOrder) {

			LuaTable luaTable = new LuaTable();
			luaTable.add("code", CODE_FAIL);
			luaTable.add("msg", "支付失败");

			// The user left the payment screen, so failure (code 1) is reported to the pending pay
			// handler, which is then released and cleared like after a successful order.
			LuaHelper.callLuaFunctionWithString(luaTable.toString(), payCallBackHandler);
			payCallBackHandler = 0;
		}

		/**
		 * 游戏完全退出
		 */
		@Subscribe(event = 13)
		private void onLogoutSucc() {
			// Reported to the global onLogoutResult rather than to a saved handler, because logout
			// stores none.
			LuaTable luaTable = new LuaTable();
			luaTable.add("code", CODE_SUCCESS);
			luaTable.add("msg", "游戏完全退出");
			LuaHelper.callLuaGlobalFunctionWithString(luaTable.toString(), "onLogoutResult");
		}

		@Subscribe(event = 14)
		private void onLogoutFailed() {

		}

		@Subscribe(event = 15)
		private void onExit(String desc) {
			LuaTable luaTable = new LuaTable();
			luaTable.add("code", CODE_SUCCESS);
			luaTable.add("msg", "第三方退出游戏");
			// Reports to the function saved by onBackPressed. LuaHelper releases it after the
			// call, which is why the id is reset afterwards.
			LuaHelper.callLuaFunctionWithString(luaTable.toString(), exitCallBackHandler);
			exitCallBackHandler = 0;
		}

		/**
		 * 退出对话框被关闭
		 * @param desc
		 */
		@Subscribe(event = 16)
		private void onExitCanceled(String desc) {

		}
	};

	public static void onCreate(Activity activity) {
		sAppActivity = activity;

		// Stores the back-key and account-center flags in Cocos2dxHelper's key-value storage,
		// where other code can read them by key.
		Cocos2dxHelper.setBoolForKey("support_back", true );
		Cocos2dxHelper.setBoolForKey("support_account_center", false);

		// 注册SDK回调监听
		UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
	}

	public static void onStart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	/**
	 * Undoes the registration made in onCreate, so SDK events stop reaching the receiver after the
	 * activity is destroyed.
	 */
	public static void onDestroy(Activity activity) {
		// 注销SDK回调监听
		UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
	}

	public static void onRestart(Activity activity) {
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
	}

	public static void onNewIntent(Intent intent) {
	}

	/**
	 * Encodes the string's bytes, in the platform default charset, as single-line Base64
	 * (NO_WRAP). For example, "abc" gives "YWJj".
	 */
	public static String getBase64(String src) {
		return new String(Base64.encode(src.getBytes(), Base64.NO_WRAP));
	}

	/**
	 * Prefers the launching intent's data URI string. When that is null or empty it falls back to
	 * the "data" extra, and it returns null when the intent itself is null.
	 */
	private static String getPullupInfo(Intent intent) {
		String pullupInfo = null;
		if (intent != null) {
			pullupInfo = intent.getDataString();
			if (TextUtils.isEmpty(pullupInfo)) {
				pullupInfo = intent.getStringExtra("data");
			}
		}
		return pullupInfo;
	}

	/**
	 * 初始化sdk
	 * @param args
	 * @param handler
	 */
	public static void initSDK(final String args, final int handler) {
		
		// The result reaches Lua through the global onInitResult, sent by the receiver or by
		// sgInitFailed, rather than through handler.
		sAppActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(args);
					// A missing appId or debugMode key throws JSONException. appId must also parse
					// as an int: "12345" gives game id 12345, while a non-numeric value throws
					// NumberFormatException. Both cases end in sgInitFailed.
					String appId = json.getString("appId");
					int debug = json.getInt("debugMode");
					
					GameParamInfo gameParamInfo = new GameParamInfo();
					gameParamInfo.setGameId(Integer.parseInt(appId));
					gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
					SDKParams sdkParams = new SDKParams();
					sdkParams.put("gameParams", gameParamInfo);
					// Passes the launching intent's pull-up data to the SDK; the value may be
					// null.
					sdkParams.put("pullup_info",getPullupInfo(sAppActivity.getIntent()));
					try {
						// 调用初始化接口
						UCGameSdk.defaultSdk().initSdk(sAppActivity, sdkParams);
					} catch (AliLackActivityException e) {
						e.printStackTrace();
						// 没有传递sAppActivity,抛出异常,初始化失败
						sgInitFailed();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					sgInitFailed();
				} catch (NumberFormatException e) {
					e.printStackTrace();
					sgInitFailed();
				}
				
			}
		});
		
	}

	public static void login(final String args, final int handler) {
		sAppActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {

					// sdkParams设置额外扩展参数
					SDKParams sdkParams = null;

					// No extra login parameters are passed. The outcome arrives through the
					// receiver or through sgLoginFailed, and both report to the global
					// onLoginResult.
					UCGameSdk.defaultSdk().login(sAppActivity, sdkParams);
				} catch (AliLackActivityException e) {
					e.printStackTrace();
					// 未初始化或未传入Activity,抛出异常
					sgLoginFailed();
				} catch (AliNotInitException e) {
					e.printStackTrace();
					// 未初始化或未传入Activity,抛出异常
					sgLoginFailed();
				}
			}
		});
	}
	
	/**
	 * Called both from the receiver and from initSDK's catch blocks, so Lua sees the same failure
	 * table whatever caused it.
	 */
	private static void sgInitFailed(){
		LuaTable luaTable = new LuaTable();
		luaTable.add("code", CODE_FAIL);
		luaTable.add("msg", "初始化失败");
		Log.i(TAG, "initSDK : " + CODE_FAIL);
		LuaHelper.callLuaGlobalFunctionWithString(luaTable.toString(), "onInitResult");
	}
	
	private static void sgLoginFailed(){
		LuaTable luaTable = new LuaTable();
		luaTable.add("code", CODE_FAIL);
		luaTable.add("msg", "登录失败");
		LuaHelper.callLuaGlobalFunctionWithString(luaTable.toString(), "onLoginResult");
	}

	/**
	 * Calls the given handler directly, and LuaHelper releases it after the call.
	 */
	private static void sgPayFailed(int handler){
		LuaTable luaTable = new LuaTable();
		luaTable.add("code", CODE_FAIL);
		luaTable.add("msg", "支付失败");
		LuaHelper.callLuaFunctionWithString(luaTable.toString(), handler);
	}

	public static void logout(final String args, final int handler) {
		sAppActivity.runOnUiThread(new Runnable() {

			public void run() {
				try {
					SDKParams sdkParams = null;

					// Exceptions here are only logged; Lua hears about logout only through the
					// receiver.
					UCGameSdk.defaultSdk().logout(sAppActivity, sdkParams);
				} catch (AliLackActivityException e) {
					e.printStackTrace();
					// 未初始化或未传入Activity,抛出异常
				} catch (AliNotInitException e) {
					e.printStackTrace();
					// 未初始化或未传入Activity,抛出异常
				}
			}
		});
	}

	/**
	 * 支付
	 * @param jsonParam
	 * @param handler
	 */
	public static void pay(final String jsonParam , final int handler) {
		// Stored before the switch to the UI thread so the receiver's pay events can report to it.
		// A second pay before the first finishes overwrites it.
		payCallBackHandler = handler;
		sAppActivity.runOnUiThread(new Runnable() {

			public void run() {
				try {
					// Every key read below must exist, and roleLevel, amount and currency must be
					// numeric. Otherwise JSONException is thrown and sgPayFailed reports failure
					// to handler.
					JSONObject json = new JSONObject(jsonParam);
					String productName = json.getString("productName");
					String productId = json.getString("productId");
					String serverId = json.getString("serverId");
					String serverName = json.getString("serverName");
					String userId = json.getString("userId");
					String roleId = json.getString("roleId");
					String roleName = json.getString("roleName");
					String vipLevel = json.getString("vipLevel");
					int roleLevel = json.getInt("roleLevel");
					String unionName = json.getString("unionName");
					int amount = json.getInt("amount");
					int currency = json.getInt("currency");
					String notifyUrl = json.getString("notifyUrl");
					String extInfo = json.getString("extInfo");
					String sign = json.getString("sign");

					// For example, roleId "r1", productId "p9" and a current time of 123456 give
					// "r1-p9-123456".
					String orderID = new StringBuilder().append(roleId).append("-").append(productId).append("-").append(System.currentTimeMillis()).toString();

					// These entries become the SDK pay parameters. amount is divided by 100 with
					// integer division, so 650 is sent as "6" and the remainder is dropped.
					Map<String, String> data = new HashMap<String, String>();
					// 查询游戏服SDK充值结果通知的扩展参数字段
					data.put("callbackInfo", extInfo);
					// 金额
					data.put("amount", ""+amount/100);

					// 用户账号ID
					data.put("accountId", userId);

					// 服务器通知加密方式，MD5
					data.put("signType", "MD5");

					SDKParams payParams = new SDKParams();

					// 直接将data的值传入SDK
					payParams.putAll(data);

					// The signature is taken as given from the JSON and added after the map
					// entries; signType in the map names the method.
					payParams.put("sign", sign);

					// Any exception from the SDK pay call, not only the SDK's own types, reports
					// failure to handler.
					try {
						UCGameSdk.defaultSdk().pay(sAppActivity, payParams);
					} catch (Exception e) {
						e.printStackTrace();
						sgPayFailed(handler);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					sgPayFailed(handler);
				}
			}
		});
	}
	
	public static void onBackPressed(final String jsonParam , final int handler)
	{
		// Saved for onExit, which reports to Lua once the SDK confirms the exit; the SDK exit call
		// itself gets no parameters.
		exitCallBackHandler = handler;
		sAppActivity.runOnUiThread(new Runnable() {

			public void run() {
				try {
					// A failure is only logged and Lua gets no report, so exitCallBackHandler
					// stays set.
					UCGameSdk.defaultSdk().exit(sAppActivity, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void submitData(final String args) {
		sAppActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(args);
					
					// serverId, vipLevel, createTime and money must be numeric and every key must
					// be present. If not, the whole submission is dropped and only a JSONException
					// is logged.
					int serverId = json.getInt("serverId");
					String serverName = json.getString("serverName");
					String roleId = json.getString("roleId");
					String roleName = json.getString("roleName");
					int vipLevel = json.getInt("vipLevel");
					String roleLevel = json.getString("roleLevel");
					String userId = json.getString("userId");
					String unionName = json.getString("unionName");
					int createTime = json.getInt("createTime");
					int money = json.getInt("money");
					// stateTag is optional and defaults to -1 when absent.
					int stateTag = -1;
			        if(json.has("stateTag")) {
			        	stateTag = json.getInt("stateTag");
			        }
			        
					// Only stateTag 0, 1 or 3 submits role data; for example, 2 or the default -1
					// submits nothing.
					if (stateTag == 0 || stateTag == 1 || stateTag == 3) {
						SDKParams sdkParams = new SDKParams();
						sdkParams.put("roleId", roleId);
						sdkParams.put("roleName", roleName);
						sdkParams.put("roleLevel", roleLevel);
						sdkParams.put("roleCTime", createTime);
						// serverId was read as an int, so it is turned back into a string here;
						// for example, 7 becomes "7".
						sdkParams.put("zoneId", "" + serverId);
						sdkParams.put("zoneName", serverName);
						try {
							UCGameSdk.defaultSdk().submitRoleData(sAppActivity, sdkParams);
						} catch (AliNotInitException e) {
							e.printStackTrace();
						} catch (AliLackActivityException e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
		});
	}

	public static void showAccountCenter(final String args, final int handler) {
		
	}
}
