// Stand-in for the game SDK (sign-in and billing are not rebuilt).
package cn.uc.gamesdk.open;

public enum UCOrientation {
	LANDSCAPE
}
