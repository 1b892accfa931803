/*
 * Stand-in for the UC game SDK's log levels (only the one the project uses).
 */
package cn.uc.gamesdk;

public enum UCLogLevel {
	DEBUG
}
