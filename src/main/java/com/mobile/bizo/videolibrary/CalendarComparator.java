/*
 * Orders Calendar values by calendar day alone, comparing year, then month, then day of month and
 * ignoring time of day; the result is the first nonzero difference.
 */
package com.mobile.bizo.videolibrary;

import java.util.Calendar;
import java.util.Comparator;

final class CalendarComparator implements Comparator {
	  @Override
	  public final int compare(Object o1, Object o2) {
		// Both arguments must be Calendar instances or the cast throws ClassCastException.
		return compareDates((Calendar)o1, (Calendar)o2);
	}

	public static int compareDates(Calendar o1, Calendar o2) {
		int result;
		// For example, March 5 against March 9 of the same year gives 5 - 9 = -4, and two times on
		// one day give 0.
		if(o1.get(Calendar.YEAR) != o2.get(Calendar.YEAR))
			result = o1.get(Calendar.YEAR) - o2.get(Calendar.YEAR);
		else if(o1.get(Calendar.MONTH) != o2.get(Calendar.MONTH))
			result = o1.get(Calendar.MONTH) - o2.get(Calendar.MONTH);
		else
			result = o1.get(Calendar.DAY_OF_MONTH) - o2.get(Calendar.DAY_OF_MONTH);
		
		return result;
	}
	}
