/*
 * Validates and normalises text that users type into forms. The phone, verification-code and
 * password checks build on isNulls and report a failure in one of two ways: they style a TextView
 * as an error banner (white text on pink, hidden again on success), or they show a Toast. The
 * numeric helpers clean up decimal input held in an Editable or a string. In the variants chained
 * with else-if, the first failing check decides the message.
 */
package com.zalvidex.commonbase.utils;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class StringUtil {

    /**
     * 全角转换为半角
     */
    public static String ToDBC(String input) {
        // Each full-width character becomes its half-width form: 12288 turns into a plain space,
        // and codes 65281 to 65374 shift down by 65248, so 'Ａ' (65313) becomes 'A' (65).
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * 判断字符串是否都不为空(null或只含空白)
     *
     * @param pObj 待检查字符串
     * @return boolean 全部不为空时返回true
     */
    public static boolean isNulls(String... pObj) {

        // Returns false at the first null or whitespace-only argument; with no arguments at all it
        // returns true.
        for (String str : pObj) {
            if (str == null || "".equals(str.trim()) || pObj.toString() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断json对象中是否包含指定的key
     *
     * @param pObj 待检查json对象
     * @return boolean 返回的布尔值
     */
    public static boolean jsonIsNulls(JSONObject pObj, String value) {
        if (pObj.has(value)) {
            return true;
        }
        return false;
    }


    /**
     * 验证手机号
     */
    public static boolean isMobileNO(String mobiles) {
        // Accepts exactly eleven digits that begin with 1 and then 3, 4, 5, 7 or 8, so 13812345678
        // matches and 12812345678 does not.
        Pattern p = Pattern.compile("^(1[34578])[0-9]{9}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }


    public static String isPhoneNumber(String Phone, TextView textView) {
        // Returns "0" when valid, "1" when empty, "2" when the pattern fails and "3" for a wrong
        // length.
        String statue = "0";
        Boolean Judge = false;
        if (!isNulls(Phone)) {
            statue = "1";
            textView.setText("手机号不能为空");
            Judge = true;
        } else if (!isMobileNO(Phone)) {
            statue = "2";
            textView.setText("手机号格式错误");
            Judge = true;
        } else if (Phone.length() != 11) {
            statue = "3";
            textView.setText("手机号长度错误");
            Judge = true;
        }
        if (Judge) {
            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundColor(Color.parseColor("#F270A5"));
        } else {
            textView.setVisibility(View.GONE);
        }
        return statue;
    }

    public static String isPhoneNumber(String Phone) {
        String statue = "0";
        if (!isNulls(Phone)) {
            statue = "1";
        } else if (!isMobileNO(Phone)) {
            statue = "2";
        } else if (Phone.length() != 11) {
            statue = "3";
        }
        return statue;
    }

    public static Boolean isVerificationCode(String code, TextView textView) {
        // Judge is true when the code is invalid; a code passes only when it is non-blank and
        // exactly six characters long.
        Boolean Judge = false;
        if (!isNulls(code)) {
            textView.setText("验证码不能为空");
            Judge = true;
        } else if (code.length() != 6) {
            textView.setText("验证码错误");
            Judge = true;
        }
        if (Judge) {
            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundColor(Color.parseColor("#F270A5"));
        } else {
            textView.setVisibility(View.GONE);
        }
        return Judge;
    }

    public static Boolean isVerificationCode(String code, Activity activity) {
        Boolean Judge = false;
        if (!isNulls(code)) {
            Toast.makeText(activity, "验证码不能为空", Toast.LENGTH_SHORT).show();
            Judge = true;
        } else if (code.length() != 6) {
            Toast.makeText(activity, "验证码错误", Toast.LENGTH_SHORT).show();
            Judge = true;
        }
        return Judge;
    }


    public static Boolean isPassWord(String pwd, String Repwd, TextView textView) {
        // These checks are not chained with else, so each failing one overwrites the text and the
        // banner shows the last failure: for pwd "abc" and Repwd "abd", the length message
        // replaces the mismatch message. Accepted lengths here are 6 to 32.
        Boolean Judge = false;
        if (!isNulls(pwd)) {
            textView.setText("密码不能为空");
            Judge = true;
        }

        if (!isNulls(Repwd) | !pwd.equals(Repwd)) {
            textView.setText("两次输入的密码不一致");
            Judge = true;
        }

        if (pwd.length() < 6 || pwd.length() > 32) {
            textView.setText("密码长度应为6到32个字符");
            Judge = true;
        }
        if (Judge) {
            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundColor(Color.parseColor("#F270A5"));
        } else {
            textView.setVisibility(View.GONE);
        }
        return Judge;
    }

    public static Boolean isPassWord(String pwd, String Repwd, Activity activity) {
        // Stops at the first failure, so at most one Toast appears; a password passes only when it
        // equals Repwd and is 6 to 16 characters long.
        Boolean Judge = false;
        if (!isNulls(pwd)) {
            Toast.makeText(activity, "密码不能为空", Toast.LENGTH_SHORT).show();
            Judge = true;
        } else if (!isNulls(Repwd) | !pwd.equals(Repwd)) {
            Toast.makeText(activity, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            Judge = true;
        } else if (pwd.length() < 6 || pwd.length() > 16) {
            Toast.makeText(activity, "密码长度应为6到16位", Toast.LENGTH_SHORT).show();
            Judge = true;
        }
        return Judge;
    }


    /**
     * 字节长度
     */
    public static int getStrLength(String value) {
        // Each character inside the pattern's range counts as two and any other as one, so "ab中"
        // gives 1 + 1 + 2 = 4.
        int valueLength = 0;
        String chinese = "[Α-￥]";
        for (int i = 0; i < value.length(); i++) {
            String temp = value.substring(i, i + 1);
            if (temp.matches(chinese)) {
                // 中文字符长度为2
                valueLength += 2;
            } else {
                // 其他字符长度为1
                valueLength += 1;
            }
        }
        return valueLength;
    }

    /**
     * 去掉末尾多余的小数点
     */
    public static String judgePoint(String string) {
        // 判断string中是否有.
        if (string.contains(".")) {
            // .的位置
            int length = string.indexOf(".");
            // 判断.是否在最后一位
            if ((length + 1) == string.length()) {
                // 去掉末尾的.
                string = string.substring(0, string.length() - 1);
            }
        }
        // Only a first dot in the last position is removed: "12." becomes "12", while "1.2." stays
        // as it is because its first dot is not at the end.
        return string;
    }

    /**
     * 对小数点输入的限制
     */
    public static void judgeMultiplePoints(Editable editable) {
        // 输入的数据
        String temp = editable.toString();
        // 输入不为空
        if (temp != null) {
            // 如果只输入了.
            if (temp.equals(".")) {
                // temp still holds the text from before this deletion, so the checks below see "."
                // with nothing after the dot and make no further change.
                editable.delete(0, 1);
            }
            // 如果输入的数据包含.
            if (temp.contains(".")) {
                // 截取.后面的字符串
                String afterHalf = temp.substring(temp.indexOf(".") + 1, temp.length());
                // afterHalf不为空
                if (afterHalf.length() != 0) {
                    // 判断是否有多个小数点
                    if (afterHalf.contains(".")) {
                        // 第二个.在afterHalf中的位置
                        int location = afterHalf.indexOf(".");
                        // The equality guard lets at most one edit apply per call: for "1.2.3"
                        // this deletes from index 3 and leaves "1.2", so the two-decimal step
                        // below finds the text changed and skips.
                        if (editable.toString().equals(temp)) {
                            //..修改数据后重新赋值
                            editable.delete(temp.indexOf(".") + 1 + location, temp.length());
                        }
                    }
                    // 判断小数是否大于两位
                    if (afterHalf.length() > 2) {
                        // ...超过两位则修改成保留两位的小数
                        int location = temp.indexOf(".") + 3;
                        // For "1.234" the dot is at index 1, so deleting from index 4 leaves
                        // "1.23".
                        if (editable.toString().equals(temp)) {
                            //..修改数据后重新赋值
                            editable.delete(location, temp.length());
                        }
                    }
                }
            }
        }

    }
}
