// Stand-in for the game SDK (sign-in and billing are not rebuilt): no account or payment service
// behind it. It logs what each call was given under the tag "UCGameSdk" and answers through the
// events of the registered receivers; a pay ends unpaid (event 8). Only a test's own call to
// payNextOrder may make the next order succeed (event 7).
package cn.uc.gamesdk;

import android.app.Activity;
import android.util.Log;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.param.SDKParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class UCGameSdk {
	public static final String TAG = "UCGameSdk";

	private static final UCGameSdk sdk = new UCGameSdk();

	private final Set<SDKEventReceiver> receivers = new LinkedHashSet<SDKEventReceiver>();

	/** The activity the SDK was started with; calls from any other activity count as not started. */
	private Activity startedActivity;

	/** Set only by a test's own payNextOrder call; the next pay consumes it. */
	private boolean payNext;

	public static UCGameSdk defaultSdk() {
		return sdk;
	}

	public void registerSDKEventReceiver(SDKEventReceiver receiver) {
		receivers.add(receiver);
	}

	public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
		receivers.remove(receiver);
	}

	public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
		checkActivity(activity);
		Log.d(TAG, "initSdk " + params);
		startedActivity = activity;
		sendEvent(1);
	}

	public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		checkStarted(activity);
		sendEvent(4, UUID.randomUUID().toString());
	}

	public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		checkStarted(activity);
		sendEvent(13);
	}

	public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		checkStarted(activity);
		Log.d(TAG, "pay " + params);
		sendEvent(payNext ? 7 : 8, new OrderInfo());
		payNext = false;
	}

	public void payNextOrder() {
		payNext = true;
	}

	public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
		checkStarted(activity);
		Log.d(TAG, "submitRoleData " + params);
	}

	/** The player confirms the SDK's exit dialog. */
	public void exit(Activity activity, SDKParams params) throws AliLackActivityException {
		checkActivity(activity);
		sendEvent(15, "exit");
	}

	private void checkActivity(Activity activity) throws AliLackActivityException {
		if (activity == null) {
			throw new AliLackActivityException();
		}
	}

	private void checkStarted(Activity activity) throws AliLackActivityException, AliNotInitException {
		checkActivity(activity);
		if (activity != startedActivity) {
			throw new AliNotInitException();
		}
	}

	/** Calls each registered receiver's methods marked @Subscribe(event = event) with args. */
	private void sendEvent(int event, Object... args) {
		for (SDKEventReceiver receiver : new ArrayList<SDKEventReceiver>(receivers)) {
			for (Method method : receiver.getClass().getDeclaredMethods()) {
				Subscribe subscribe = method.getAnnotation(Subscribe.class);
				if (subscribe != null && subscribe.event() == event) {
					try {
						method.setAccessible(true);
						method.invoke(receiver, args);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}
}
