/*
 * Tests whether a digit from 1 to 9 occurs among the decimal digits of a positive int;
 * numInList(3, 1234) is true and numInList(5, 1234) is false.
 */
package com.syvivel.pnas.message.msg;

public class PnasToolKits {
	public static boolean numInList(int num, int list) {
		
		if (num > 9 || num <= 0 || list <= 0) {
			return false;
		}
		
		// check each decimal digit of list
		while(list > 0) {
			if (num == list%10)
				return true;
			
			list /= 10;
		}
		
		return false;
	}
}
