/*
 * Pins the amounts FeeCalculator.calculateFee returns for FeeBean rules built by rule(), over
 * stays that fee() measures in whole minutes. Each test checks a rule at the end of its first
 * period and just past it.
 */
package comp.dj.djserve.dj_pakr.utils;

import static org.junit.Assert.assertEquals;

import comp.dj.djserve.dj_pakr.bean.FeeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Date;

/** The rules behind the running fee that MainActivity's parking popup shows. */
@RunWith(RobolectricTestRunner.class)
public class FeeCalculatorTest {

    private static final long MINUTE = 60 * 1000L;

    private static FeeBean rule(String timeunit, int firstcount, int firstfee, int unitfee) {
        FeeBean bean = new FeeBean();
        bean.setTimeunit(timeunit);
        bean.setFirstcount(firstcount);
        bean.setFirstfee(new BigDecimal(firstfee));
        bean.setUnitfee(new BigDecimal(unitfee));
        return bean;
    }

    /**
     * Both dates fall on exact minute boundaries from the epoch, so the stay is exactly the given
     * minutes, with no stray seconds.
     */
    private static BigDecimal fee(FeeBean rule, long minutes) {
        return new FeeCalculator().calculateFee(new Date(0), new Date(minutes * MINUTE), rule);
    }

    @Test
    public void perMinuteChargesEachMinuteAfterTheFirstPeriod() {
        FeeBean perMinute = rule("0", 30, 2, 1);
        assertEquals(new BigDecimal(2), fee(perMinute, 30));
        // For 40 minutes, the first fee of 2 plus 10 minutes past the 30-minute first period at 1
        // each gives 12.
        assertEquals(new BigDecimal(12), fee(perMinute, 40));
    }

    @Test
    public void perHourRoundsEachStartedHourAfterTheFirstPeriod() {
        FeeBean perHour = rule("1", 60, 5, 3);
        assertEquals(new BigDecimal(5), fee(perHour, 60));
        // One minute past the 60-minute first period already counts as a whole started hour at 3.
        assertEquals(new BigDecimal(3), fee(perHour, 61));
        // 121 minutes leaves 61 past the first period, which starts two hours at 3 each, giving 6.
        assertEquals(new BigDecimal(6), fee(perHour, 60 + 61));
    }

    @Test
    public void firstPeriodUnderAnHourThenUnitFee() {
        FeeBean perHour = rule("1", 15, 1, 4);
        assertEquals(new BigDecimal(1), fee(perHour, 15));
        assertEquals(new BigDecimal(4), fee(perHour, 16));
    }
}
