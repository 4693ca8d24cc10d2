/*
 * Shared selected year, month and day; -1 means not set.
 */
package com.calretix.CalendarV2;

public class Common {
	static int sY = -1;
	static int sM = -1;
	static int sD = -1;
}
