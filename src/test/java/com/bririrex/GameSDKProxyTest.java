package com.bririrex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bririrex.sdk.GameSDKProxy;

import cn.uc.gamesdk.UCGameSdk;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class GameSDKProxyTest extends StartedGame {
	/**
	 * INIT has a numeric appId and debugMode 1. The first test shows that a non-numeric appId or a
	 * missing debugMode makes init answer 1.
	 */
	private static final String INIT = "{\"appId\":\"123\",\"debugMode\":1}";

	/**
	 * Every string field is set to its own name plus "1", so a parameter such as accountId=userId1
	 * shows which field it came from.
	 */
	private static String pay() throws Exception {
		JSONObject json = new JSONObject();
		for (String key : new String[] {"productName", "productId", "serverId", "serverName", "userId", "roleId", "roleName", "vipLevel", "unionName", "notifyUrl"}) {
			json.put(key, key + "1");
		}
		return json.put("roleLevel", 30).put("amount", 1250).put("currency", 0).put("extInfo", "ext").put("sign", "s1").toString();
	}

	@Test
	public void initSDKAnswersOnInitResult() throws Exception {
		GameSDKProxy.initSDK(INIT, 1);
		assertEquals(0, lua("global onInitResult").getInt("code"));

		GameSDKProxy.initSDK("{\"appId\":\"abc\",\"debugMode\":1}", 1);
		assertEquals(1, lua("global onInitResult").getInt("code"));
		GameSDKProxy.initSDK("{\"appId\":\"123\"}", 1);
		assertEquals(1, lua("global onInitResult").getInt("code"));
	}

	@Test
	public void sdkEventsStillReachLuaAfterTheGameIsRecreated() throws Exception {
		// recreate destroys the activity and builds a new one, and init must still answer 0
		// through Lua afterwards.
		Robolectric.buildActivity(AppActivity.class, launch).setup().recreate();
		GameSDKProxy.initSDK(INIT, 1);
		assertEquals(0, lua("global onInitResult").getInt("code"));
	}

	@Test
	public void loginGivesTokenOnlyAfterInit() throws Exception {
		GameSDKProxy.login("{}", 1);
		assertEquals(1, lua("global onLoginResult").getInt("code"));

		GameSDKProxy.initSDK(INIT, 1);
		GameSDKProxy.login("{}", 1);
		JSONObject answer = lua("global onLoginResult");
		assertEquals(0, answer.getInt("code"));
		assertFalse(answer.getString("token").isEmpty());
	}

	@Test
	public void logoutAnswersOnLogoutResult() throws Exception {
		GameSDKProxy.initSDK(INIT, 1);
		GameSDKProxy.logout("{}", 1);
		assertEquals(0, lua("global onLogoutResult").getInt("code"));
	}

	@Test
	public void payHandsTheOrderToTheSdkAndAnswersTheHandler() throws Exception {
		GameSDKProxy.initSDK(INIT, 1);
		GameSDKProxy.pay(pay(), 7);
		// Entry 0 is the initSdk log and entry 1 is the pay log.
		String sent = logs("UCGameSdk").get(1);
		for (String param : new String[] {"callbackInfo=ext", "amount=12", "accountId=userId1", "signType=MD5", "sign=s1"}) {
			assertTrue(sent, sent.contains(param));
		}
		assertEquals(1, lua("call 7").getInt("code"));

		UCGameSdk.defaultSdk().payNextOrder();
		GameSDKProxy.pay(pay(), 8);
		assertEquals(0, lua("call 8").getInt("code"));
	}

	@Test
	public void payWithAKeyMissingFailsWithoutTheSdk() throws Exception {
		GameSDKProxy.initSDK(INIT, 1);
		JSONObject noSign = new JSONObject(pay());
		noSign.remove("sign");
		GameSDKProxy.pay(noSign.toString(), 7);
		assertEquals(1, lua("call 7").getInt("code"));
		// Only the initSdk log is there, so the order without a sign never reached the SDK.
		assertEquals(1, logs("UCGameSdk").size());
	}

	@Test
	public void backKeyExitsThroughTheSdk() throws Exception {
		GameSDKProxy.onBackPressed("{}", 9);
		assertEquals(0, lua("call 9").getInt("code"));
	}

	@Test
	public void submitDataSendsTheRoleOnlyForStateTags013() throws Exception {
		GameSDKProxy.initSDK(INIT, 1);
		String role = "{\"serverId\":7,\"serverName\":\"s7\",\"roleId\":\"r1\",\"roleName\":\"hero\",\"vipLevel\":2,"
				+ "\"roleLevel\":\"30\",\"userId\":\"u1\",\"unionName\":\"\",\"createTime\":1700000000,\"money\":5";
		GameSDKProxy.submitData(role + "}");
		GameSDKProxy.submitData(role + ",\"stateTag\":2}");
		// A missing stateTag and a stateTag of 2 send nothing, so only the initSdk log is there.
		assertEquals(1, logs("UCGameSdk").size());

		GameSDKProxy.submitData(role + ",\"stateTag\":3}");
		List<String> sent = logs("UCGameSdk");
		assertEquals(2, sent.size());
		// serverId and serverName are sent as zoneId and zoneName, and createTime is sent as
		// roleCTime.
		for (String param : new String[] {"roleId=r1", "roleName=hero", "roleLevel=30", "roleCTime=1700000000", "zoneId=7", "zoneName=s7"}) {
			assertTrue(sent.get(1), sent.get(1).contains(param));
		}
	}

	@Test
	public void getBase64EncodesTheText() {
		assertEquals("YWJj", GameSDKProxy.getBase64("abc"));
	}
}
