// Stand-in for the game SDK (sign-in and billing are not rebuilt). The parameters of an SDK call.
package cn.uc.gamesdk.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
