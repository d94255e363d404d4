package com.cyvebex.appyi.userInfo;

/**
 * One row of the term picker, e.g. "6个月".
 */
public class StyleItem {
    public String mName;
}
