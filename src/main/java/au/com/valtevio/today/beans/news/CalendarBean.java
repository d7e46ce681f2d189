/*
 * Holds only the morning-report date text, which is read through one getter.
 */
package au.com.valtevio.today.beans.news;

/**
 * 早报的日历：yangli 为公历日期（如 "2017年3月8日"）
 */
public class CalendarBean {
    private String yangli;

    public String getYangli() {
        return yangli;
    }
}
