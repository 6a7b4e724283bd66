/*
 * Pins down three small utility rules: the password hash format, month lengths and bounds, and
 * decimal rounding for display.
 */
package com.ralviria.common.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The maker's number, date and password-hash rules that the forms and the sign-in rest on. */
public class CommonRulesTest {

    @Test
    public void passwordHashIsUppercaseMd5AndEmptyGivesNull() {
        // The hex digits come back uppercase; an empty input gives null rather than a hash.
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E", MD5Util.encrypt2MD5String("123456"));
        assertNull(MD5Util.encrypt2MD5String(""));
    }

    @Test
    public void monthLengthsFollowTheGregorianLeapRule() {
        // 2024 divides by 4, 2000 by 400, 1900 by 100 but not 400, hence 29, 29 and 28; month 13
        // is out of range and gives 0.
        assertEquals(29, DateUtil.getDaySum(2024, 2));
        assertEquals(29, DateUtil.getDaySum(2000, 2));
        assertEquals(28, DateUtil.getDaySum(1900, 2));
        assertEquals(30, DateUtil.getDaySum(2023, 11));
        assertEquals(0, DateUtil.getDaySum(2023, 13));
        assertEquals("2024-02-29", DateUtil.getMonthEndDay(2024, 2));
        assertEquals("2023-12-01", DateUtil.getMonthStartDay(2023, 12));
    }

    @Test
    public void heightAndWeightShowTwoDecimalsRoundedHalfUp() {
        assertEquals("172.46", NumUtils.getScale2String(172.456f));
        // Rounding does not pad: 172.456 rounds half-up to 172.46, but 60 comes back as 60.0.
        assertEquals("60.0", NumUtils.getScale2String(60f));
    }
}
