package com.calvirio.sdk.model;

/**
 * 空调的标准类型
 * <p>
 *     标准命名规则
 *     1.开关
 *       - 关 off
 *       - 开 on
 *     2.模式
 *       - r, h, a, d, w
 *     3.风速
 *       - s0, s1, s2, s3
 *     4.上下扫风
 *       - u0, u1
 *     5.左右扫风
 *       - l0, l1
 *     6.睡眠
 *       - p0
 *     7.温度段
 *       - 16-30
 * </p>
 */
public class AirV3Constants {
    // ==================外部获取的 类 ======标准值=======

    public static String [] POWER = new String[]{"off","on"};

    /**
     * The order of these entries does not match getModeIndex, which counts "r" as 1, not 0.
     */
    public static String [] MODE = new String[]{"r","h","a","d","w"};

    public static String [] SPEED = new String[]{"s0","s1","s2","s3",};

    public static String [] WINDU = new String[]{"u0","u1",};

    public static String [] WINDL = new String[]{"l0","l1",};

    /**
     * Fifteen entries, where index 0 is "16" and index 14 is "30".
     */
    public static String [] TEMP = new String[]{"16","17","18","19","20","21","22","23","24","25","26","27","28","29","30"};

    public static String [] SLEEP = new String[]{"p0"};

    //============  =====对外使用方法======

    /**
     * 获取模式下标（模式的k-v 对应关系）,未知模式返回0
     */
    public static int getModeIndex(String mode){
      // A null mode throws NullPointerException from the string switch. Known modes map to 1 to 5,
      // and 0 means unknown.
      switch (mode){
          case "r": return 1;
          case "h": return 2;
          case "a": return 3;
          case "d": return 4;
          case "w": return 5;
          default: return 0;
      }
    }

    // ==================内部使用使用的Key模式=======标签值=======
    // 模式
    public static  final String MODE_TAG = "MODE";

    // 开关
    public static  final String POWER_TAG = "POWER";

    // 风速
    public static  final String SPEED_TAG = "SPEED";

    // 上下扫风
    public static  final String WINDU_TAG = "WINDU";

    // 左右扫风
    public static  final String WINDL_TAG = "WINDL";

    // 睡眠
    public static  final String SLEEP_TAG = "SLEEP";

    // 温度
    public static  final String TEMP_TAG = "TEMP";
}
