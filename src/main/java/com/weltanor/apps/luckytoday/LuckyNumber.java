/*
 * Holds a number, how often it was drawn, and its rank; the count starts at zero.
 */
package com.weltanor.apps.luckytoday;

public class LuckyNumber {
	
	int value;
	int count;
	int topPosition;
	
	public LuckyNumber(int i) {
		
		value = i;
		count = 0;
		topPosition = 0;
	}
	
	public LuckyNumber(int i, int pos) {
		
		value = i;
		count = 0;
		topPosition = pos;
	}
	
	public void CountIncrement() {
		count++;
	}

}
