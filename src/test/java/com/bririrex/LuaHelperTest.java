/*
 * Checks what LuaHelper hands to Lua: the expansion-file paths, the phone facts, the app
 * signature, and when callbacks are released. Answers are read from the Lua bridge's log, and
 * malformed JSON must reach no handler.
 */
package com.bririrex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.bririrex.sdk.LuaHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

public class LuaHelperTest extends StartedGame {
	/** A self-signed certificate, as a device gives an app's signature. */
	private static final Signature CERTIFICATE = new Signature(Base64.decode(
			"MIIBNzCB3qADAgECAgkA8qdS7raJlEswCgYIKoZIzj0EAwIwDzENMAsGA1UEAxMEZ2FtZTAgFw0yNjEyMTYxMTQ3NDRaGA8yMDgxMDkxODExNDc0NFowDzENMAsGA1UEAxMEZ2FtZTBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABLL5NnbPApXNsl+/mF4tCfCABYsXMdA5ebyGTk9farpnVmMxRsGRQkDt0EzNAT3qOz/45kmWlHZcV+ojD2Baq6WjITAfMB0GA1UdDgQWBBSucml9DYCuM7orvb9/8ye+FxtmmjAKBggqhkjOPQQDAgNIADBFAiAkhT41ke+JJYpxbzF9j/YLt3583OGYxMdLxFFaYQ+hMwIhAJu9udzazXO2m4TVZ4hpj7sFVOUJ74FJgUuJDExBaLrw",
			Base64.DEFAULT));

	private void signApp(Signature... signatures) {
		// Overwrites the signatures that Robolectric's package manager reports for this app, in
		// the order given.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = signatures;
	}

	@Test
	public void expansionPathsAreInTheObbFolder() throws Exception {
		LuaHelper.getExpansionPath("{}", 3);
		JSONObject answer = lua("call 3");
		String obb = Environment.getExternalStorageDirectory() + "/Android/obb/" + app.getPackageName() + "/";
		// The version code comes back as the string "1", and the same number appears in both file
		// names.
		assertEquals("1", answer.getString("versionCode"));
		assertEquals(obb + "main.1." + app.getPackageName() + ".obb", answer.getString("main"));
		assertEquals(obb + "patch.1." + app.getPackageName() + ".obb", answer.getString("patch"));
	}

	@Test
	public void phoneInfoReachesSetPhoneInfos() throws Exception {
		ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
		phone.setDeviceId("860000000000001");
		LuaHelper.loadPhoneInfo();
		JSONObject answer = lua("global setPhoneInfos");
		assertEquals("android", answer.getString("os"));
		assertEquals("860000000000001", answer.getString("imei"));
		// The same device id is given as both imei and deviceId.
		assertEquals("860000000000001", answer.getString("deviceId"));
		assertTrue(answer.getString("resolution").matches("\\d+x\\d+"));
		assertTrue(answer.has("mac") && answer.has("osVersion") && answer.has("model"));

		// Without the permission, the shadow's getDeviceId throws SecurityException, which
		// CommonUtil turns into an empty imei.
		phone.setReadPhoneStatePermission(false);
		LuaHelper.loadPhoneInfo();
		assertEquals("", lua("global setPhoneInfos").getString("imei"));
	}

	@Test
	public void signatureReachesLuaButNotTheLog() throws Exception {
		signApp(CERTIFICATE, new Signature("00"));
		LuaHelper.getBririrex("{}", 4);
		// The signature is every certificate's char string joined in package order, so the second
		// one, "00", comes last.
		assertEquals(CERTIFICATE.toCharsString() + "00", lua("call 4").getString("signature"));
		assertTrue(logs("SDKHelper").isEmpty());
	}

	@Test
	public void malformedJsonCallsNoHandler() throws Exception {
		LuaHelper.getExpansionPath("{", 3);
		LuaHelper.getBririrex("{", 4);
		// Not even a release is logged, so parsing fails before any bridge call.
		assertTrue(logs("Lua").isEmpty());
	}

	@Test
	public void checkSignatureReadsTheFirstCertificatesKey() {
		signApp(CERTIFICATE, new Signature("00"));
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// CheckSignature prints failures to standard error. Capturing that stream makes any
		// printed exception fail the test, and finally restores it for later tests.
		System.setErr(new PrintStream(printed));
		try {
			LuaHelper.CheckSignature(app.getPackageName());
		} finally {
			System.setErr(err);
		}
		assertFalse(printed.toString(), printed.toString().contains("Exception"));
	}

	@Test
	public void retainedFunctionIsNotReleased() {
		LuaHelper.callLuaRetainFunctionWithString("a", 5);
		LuaHelper.callLuaRetainFunctionWithString("b", 5);
		LuaHelper.callLuaFunctionWithString("c", 6);
		// The retained calls keep function 5 across both calls, while the plain call to 6 is
		// followed by its release.
		assertEquals(Arrays.asList("call 5 a", "call 5 b", "call 6 c", "release 6"), logs("Lua"));
	}
}
