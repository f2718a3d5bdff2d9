// Stand-in for the game SDK (sign-in and billing are not rebuilt). Thrown when no activity is given.
package cn.uc.gamesdk.exception;

public class AliLackActivityException extends Exception {
}
