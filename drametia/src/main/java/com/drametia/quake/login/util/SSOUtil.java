/*
 * Declares a public class without any fields or methods.
 */
package com.drametia.quake.login.util;

public class SSOUtil {

}
