/*
 * Converts between Persian calendar dates and day numbers, using the floored-remainder helper ceil
 * throughout. julianToPersian works backward through persianToJulian: it estimates the year from
 * the day count, then asks persianToJulian for that year's first day and the month's first day to
 * derive month and day. Months are zero-based in both directions.
 */
package com.mirelor.hamahang.utils;

public class PersianCalendarUtils {
  public static long persianToJulian(long year,int month,int day){
      return (ceil((double) year - 474, 2820) + 474 - 1) * 365
              + (long) Math.floor((double) ((ceil((double) year - 474, 2820) + 474) * 682 - 110) / 2816)
              + 1948320L
              + (long) Math.floor((double) (year - 474) / 2820) * 1029983
              + ((month<7)?(month)*31:(month)*30+6)
              + day;
  }
  public static boolean isPersianLeapYear(int year){
      long r = 38 + ceil(year-474,2820) + 474;
      
      return ceil((r)*682,2816)<682;
  }
  /**
   * Returns the Persian date packed as year << 16 | month << 8 | day.
   */
  public static long julianToPersian(long Julian){
      long year;
      long month;
      long day;
      long depoch;
      long cyear;
      long ycycle;
      long aux1;
      long aux2;
      long yday;
      depoch = Julian - persianToJulian(475, 0, 1);
      cyear = ceil(depoch, 1029983);
      if (cyear != 1029982) {
          aux2 = (2816 * cyear) + 1031337;
          ycycle = (long) Math.floor((double) aux2 / 1028522);
      } else {
          ycycle = 2820;
      }
      year = 474 + (2820 * (long) Math.floor((double) depoch / 1029983)) + ycycle;
      aux1=persianToJulian(year,0,1);
      aux2=Julian+1;
      
      yday = aux2 - aux1;
      // The first 186 days form 31-day months and later months have 30 days: yday 32 gives month
      // 1, and yday 187 gives ceil(181/30) - 1 = 6, matching persianToJulian's offset of 6*31 =
      // 186.
      month = (yday <= 186) ? ((int) Math.ceil((double) yday / 31) - 1) : ((int) Math.ceil((double) (yday - 6) / 30) - 1);
      aux1 = persianToJulian(year, (int) month, 1);
      aux1 -= 1;
      // Subtracting the day before the month's first day makes that first day come out as 1.
      day = (int) (Julian - aux1);
      long result = year << 16 | month << 8;
         result |= day;
      return result;
  }
  /**
   * Not rounding up but a floored remainder whose sign follows b, so ceil(-1, 2820) = 2819 and
   * ceil(5, 3) = 2.
   */
  public static long ceil(double a,double b){
      return (long) (a-(b*Math.floor(a/b)));
  }
}
