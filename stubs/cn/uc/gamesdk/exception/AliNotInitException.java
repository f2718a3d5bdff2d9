// Stand-in for the game SDK (sign-in and billing are not rebuilt). Thrown before the SDK is started.
package cn.uc.gamesdk.exception;

public class AliNotInitException extends Exception {
}
