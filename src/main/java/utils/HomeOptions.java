/*
 * Integer codes 0 to 4 for five home options, survey through sync.
 */
package utils;

public class HomeOptions {
    public static final int SURVEY = 0;
    public static final int INSTALLATION = 1;
    public static final int INSPECTION = 2;
    public static final int REPORTS = 3;
    public static final int SYNC = 4;
}
