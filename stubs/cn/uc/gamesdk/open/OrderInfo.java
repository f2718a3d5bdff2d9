// Stand-in for the game SDK (sign-in and billing are not rebuilt). The order handed to the pay events.
package cn.uc.gamesdk.open;

public class OrderInfo {
}
