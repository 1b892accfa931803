/*
 * Stand-in for the UC game SDK's extra info for the user centre; the project passes it empty.
 */
package cn.uc.gamesdk.info;

public class ExInfo {
}
