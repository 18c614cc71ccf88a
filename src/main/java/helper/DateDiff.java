/*
 * Plain result holder filled by DateDiffCalculator.calculate.
 */
package helper;

public class DateDiff {
    public int totalDays;
    public int years;
    public int months;
    public int days;
}
