/*
 * Pins the return values of the StringUtil, AuthorityJudgmentUtill and MD5 helpers that form
 * validation relies on, one rule set per test.
 */
package com.zalvidex.commonbase.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The checks the login, register and calculator forms rest on. */
public class FormRulesTest {

    @Test
    public void phoneNumberStatusCodes() {
        // isPhoneNumber returns a status string, not a boolean: "0" valid, "1" blank (whitespace
        // counts as blank), "2" malformed. Both a wrong second digit and ten digits give "2".
        assertEquals("0", StringUtil.isPhoneNumber("13800138000"));
        assertEquals("1", StringUtil.isPhoneNumber("  "));
        assertEquals("2", StringUtil.isPhoneNumber("12800138000"));
        assertEquals("2", StringUtil.isPhoneNumber("1380013800"));
    }

    @Test
    public void emptyFieldsAndTrailingPoint() {
        // True only when every argument has text; a single null or whitespace-only argument makes
        // it false.
        assertTrue(StringUtil.isNulls("a", "b"));
        assertFalse(StringUtil.isNulls("a", null));
        assertFalse(StringUtil.isNulls("a", " "));
        // Only a trailing decimal point is dropped; a point followed by digits is kept.
        assertEquals("12", StringUtil.judgePoint("12."));
        assertEquals("12.5", StringUtil.judgePoint("12.5"));
    }

    @Test
    public void permissionResultNeedsEveryPermission() {
        Map<String, Integer> perms = new HashMap<>();
        perms.put("camera", PackageManager.PERMISSION_GRANTED);
        perms.put("storage", PackageManager.PERMISSION_DENIED);
        // True only if each listed permission is granted; one denied permission, or no permission
        // listed at all, gives false.
        assertTrue(AuthorityJudgmentUtill.forJudge(perms, "camera"));
        assertFalse(AuthorityJudgmentUtill.forJudge(perms, "camera", "storage"));
        assertFalse(AuthorityJudgmentUtill.forJudge(perms));
    }

    @Test
    public void md5OfPassword() {
        // The digest comes back as 32 lowercase hex characters.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.getMD5("123456"));
    }
}
