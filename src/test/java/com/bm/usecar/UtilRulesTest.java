package com.bm.usecar;

import com.bm.usecar.util.MD5ChangeUtile;
import com.bm.usecar.util.PwdUtil;
import com.bm.usecar.util.RegularExpressionUtil;

import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Rules the request signing, password and phone checks rest on. */
public class UtilRulesTest {

    @Test
    public void signHashesListedValuesInOrderWithSecret() {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", "13800000000");
        params.put("password", "abc12345");
        params.put("other", "x");
        // md5("13800000000" + "abc12345" + "api"); unlisted keys are left out
        assertEquals("ec61dabf35e0e4721da2fee6799bf4a7",
                MD5ChangeUtile.getSginString(new String[]{"username", "password"}, params));
        assertNotEquals(MD5ChangeUtile.getSginString(new String[]{"username", "password"}, params),
                MD5ChangeUtile.getSginString(new String[]{"password", "username"}, params));
        // a missing value counts as ""
        params.put("type", "1");
        assertEquals("98d3e9aea44d027091e4e6bdaaa1894a",
                MD5ChangeUtile.getSginString(new String[]{"absent", "type"}, params));
    }

    @Test
    public void passwordNeedsEightToTwentyLettersAndDigits() {
        assertEquals("ok", PwdUtil.checkp("abc12345"));
        assertNotEquals("ok", PwdUtil.checkp(null));
        assertNotEquals("ok", PwdUtil.checkp("abc1234"));
        assertNotEquals("ok", PwdUtil.checkp("abcdefgh"));
        assertNotEquals("ok", PwdUtil.checkp("12345678"));
        assertNotEquals("ok", PwdUtil.checkp("abc 12345"));
        assertNotEquals("ok", PwdUtil.checkp("abc123456789012345678"));
    }

    @Test
    public void mobileIsElevenDigitsStartingWith13To19() {
        assertTrue(RegularExpressionUtil.checkMobile("13812345678"));
        assertFalse(RegularExpressionUtil.checkMobile("12812345678"));
        assertFalse(RegularExpressionUtil.checkMobile("1381234567"));
        assertFalse(RegularExpressionUtil.checkMobile(null));
    }
}
