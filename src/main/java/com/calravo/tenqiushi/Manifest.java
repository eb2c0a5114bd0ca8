/*
 * Holds the custom message permission name as a string constant.
 */
package com.calravo.tenqiushi;

public final class Manifest { 
    public static final class permission { 
        public static final String MESSAGE="org.agoo.android.permission.MESSAGE";
    } 
}
