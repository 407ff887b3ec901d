/*
 * Compares dotted three-part version strings by packing each part into a zero-padded four-digit
 * field and comparing the resulting numbers. The current version is the string returned by
 * SysApplication.getInstance().getLanguage(), and any parse failure gives false.
 */
package com.calletor.smarthomeforlinuxapp.util;

import com.calletor.smarthomeforlinuxapp.unit.SysApplication;

/**
 * 版本检查工具
 * 用于判断当前版本是否不低于指定版本
 */
public class VersionChecker2 {
    
    /**
     * 检查当前版本是否 >= 3.1.0
     * @return true 表示版本兼容，false 表示低于该版本或解析失败
     */
    public static boolean isVersionSupported() {
        try {
            String versionType = SysApplication.getInstance().getLanguage();
            String[] wifi = versionType.split("\\.");
            // For example, "3.10.2" becomes "000300100002", or 300100002.0, which beats
            // 300010000.0 for "3.1.0". Parts after the third are ignored, and fewer than three
            // parts or a non-numeric part throws and returns false.
            double numberType = Double.parseDouble(String.format("%04d%04d%04d", Integer.parseInt(wifi[0]), Integer.parseInt(wifi[1]), Integer.parseInt(wifi[2])));
            String versionSN = "3.1.0";
            String[] wifiSN = versionSN.split("\\.");
            double numberSN = Double.parseDouble(String.format("%04d%04d%04d", Integer.parseInt(wifiSN[0]), Integer.parseInt(wifiSN[1]), Integer.parseInt(wifiSN[2])));
            // Gives the same result as isVersionAtLeast("3.1.0").
            return numberSN <= numberType;
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * 检查当前版本是否 >= 指定版本
     * @param targetVersion 目标版本号 (如 "3.8.0")
     * @return true 表示当前版本 >= 目标版本
     */
    public static boolean isVersionAtLeast(String targetVersion) {
        try {
            String currentVersion = SysApplication.getInstance().getLanguage();
            String[] currentParts = currentVersion.split("\\.");
            double currentNumber = Double.parseDouble(String.format("%04d%04d%04d", 
                Integer.parseInt(currentParts[0]), 
                Integer.parseInt(currentParts[1]), 
                Integer.parseInt(currentParts[2])));
            
            // A null targetVersion throws NullPointerException on split, which is caught and gives
            // false.
            String targetVersionStr = targetVersion;
            String[] targetParts = targetVersionStr.split("\\.");
            double targetNumber = Double.parseDouble(String.format("%04d%04d%04d", 
                Integer.parseInt(targetParts[0]), 
                Integer.parseInt(targetParts[1]), 
                Integer.parseInt(targetParts[2])));
            
            // Equal versions count as supported, so "3.8.0" against "3.8.0" returns true.
            return currentNumber >= targetNumber;
        } catch (Exception e) {
            return false;
        }
    }
}
