// Stand-in for the game SDK (sign-in and billing are not rebuilt). The game subclasses it with its
// @Subscribe methods.
package cn.uc.gamesdk.even;

public abstract class SDKEventReceiver {
}
