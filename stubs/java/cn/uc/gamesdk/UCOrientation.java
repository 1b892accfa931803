/*
 * Stand-in for the UC game SDK's screen orientations (only the one the project uses).
 */
package cn.uc.gamesdk;

public enum UCOrientation {
	LANDSCAPE
}
