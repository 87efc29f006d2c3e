/*
 * Null-tolerant helpers that turn values into strings, numbers or collections, giving "", 0 or
 * null instead of throwing. isEmpty is the shared emptiness test behind toHash, toInt and toLong.
 * trim strips runs of chosen characters from both ends by regex, and two precompiled patterns
 * detect CJK ideographs or Latin letters.
 */
package com.db.util;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

@SuppressWarnings("unchecked")
public class Tool
{
    /**
     * An object whose toString yields "" counts as empty, so toHash gives "0" for it just as for
     * null.
     */
    public static boolean isEmpty(Object obj)
    {
        if(obj != null && obj.toString().length() > 0)
            return false;
        return true;
    }

    public static boolean isEmpty(String obj)
    {
        if(obj != null && obj.length() > 0)
            return false;
        return true;
    }

    public static String toHash(Object obj)
    {
        return isEmpty(obj) ? "0" : String.valueOf(obj.toString().hashCode());
    }

    public static String toStr(Object obj)
    {
        return obj != null ? obj.toString() : "";
    }

    public static String toLower(Object obj)
    {
        return obj != null ? obj.toString().toLowerCase() : "";
    }

    public static int toInt(Object obj)
    {
        try
        {
            // Text such as "12.5" or " 7" makes valueOf throw; it is logged and 0 returned, so 0
            // also stands for bad input.
            return isEmpty(obj) ? 0 : Integer.valueOf(obj.toString());
        }
        catch (Exception e)
        {
            Log.e("Tool", "toInt(Ex) obj=" + obj);
        }
        return 0;
    }

    public static long toLong(Object obj)
    {
        try
        {
            return isEmpty(obj) ? 0 : Long.valueOf(obj.toString());
        }
        catch (Exception e)
        {
            Log.e("Tool", "toLong(Ex) obj=" + obj);
            return 0;
        }
    }

    public static Map<String, Object> toMap(Object obj)
    {
        try
        {
            // A non-Map makes the cast throw and yields null; entry types are not checked here.
            return obj != null ? (Map<String, Object>) obj : null;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public static List<Map<String, Object>> toList(Object obj)
    {
        try
        {
            return obj != null ? (List<Map<String, Object>>) obj : null;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public static String trim(String v)
    {
        // Strips ASCII spaces and full-width spaces (U+3000).
        return trim(v, " 　");
    }

    public static String trim(String v, String ch)
    {
        if(v != null && v.length() > 0)
        {
            // ch goes into a regex character class as is, so characters such as ], \, ^ or - act
            // as class syntax.
            v = v.replaceAll("^[" + ch + "]+", "");
            v = v.replaceAll("[" + ch + "]+$", "");
            return v;
        }
        else
            return "";
    }

    private static final Pattern mZhPtn = Pattern.compile("[\u4e00-\u9fa5]"); //判断中文字符,正则表达式
    public static boolean hasChinese(String str)
    {
        synchronized (mZhPtn)
        {
            return mZhPtn.matcher(str).find();
        }
    }

    private static final Pattern mEnPtn = Pattern.compile("[a-z]"); //判断英文字符,正则表达式
    public static boolean hasEnglish(String str)
    {
        synchronized (mEnPtn)
        {
            // Lowercasing first lets [a-z] match uppercase too; null becomes "" and gives false.
            return mEnPtn.matcher(toLower(str)).find();
        }
    }
}
