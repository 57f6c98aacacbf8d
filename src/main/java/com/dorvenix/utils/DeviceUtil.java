/*
 * Declares two static reader fields, both null, and no methods.
 */
package com.dorvenix.utils;

import java.io.BufferedReader;
import java.io.FileReader;

public class DeviceUtil {

    private static FileReader fileReader = null;
    private static BufferedReader bufferedReader = null;
}
