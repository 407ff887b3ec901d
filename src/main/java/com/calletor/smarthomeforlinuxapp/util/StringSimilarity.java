package com.calletor.smarthomeforlinuxapp.util;

import java.lang.reflect.Array;

public class StringSimilarity {

    /**
     * @param source 对比数据
     * @param target 对比数据1
     * @return 编辑距离
     */
    private int distance(String source, String target) {
        // Edit distance between source and target, where letters differing only in case cost
        // nothing. Null arguments are not handled.
        int i;
        int n = source.length();
        int m = target.length();
        // An empty side needs one insertion per character of the other, so the distance is the
        // other's length.
        if (n == 0)
            return m;
        if (m == 0)
            return n;
        // d[i][j] is the distance between the first i chars of source and the first j chars of
        // target. Row 0 and column 0 are the distances to the empty string.
        int[][] d = (int[][]) Array.newInstance(int.class, n + 1, m + 1);   //创建一个(n+1) * (m + 1)的矩阵，用来记录比较的中间结果
        // 二维数组0列初始化
        for (i = 0; i <= n; i++)
            d[i][0] = i;
        // 二维数组0行初始化
        for (i = 0; i <= m; i++)
            d[0][i] = i;
        int j;
        char si;
        char tj;
        int cost;
        // Two chars count as equal when they are the same letter in different case, e.g. 'A' (65)
        // and 'a' (97) give cost 0.
        for (i = 1; i <= n; i++) {
            si = source.charAt(i - 1);
            for (j = 1; j <= m; j++) {
                tj = target.charAt(j - 1);
                // 判断是否包含（原字符，原字符尝试变大写，原字符尝试变小写）
                if (si == tj || Character.toLowerCase(si) == Character.toLowerCase(tj))
                    cost = 0;
                else
                    cost = 1;
                // 记录本次比较各种情况最小结果
                d[i][j] = minOfThree(d[i - 1][j] + 1, d[i][j - 1] + 1, d[i - 1][j - 1] + cost);
            }
        }
        return d[n][m];
    }

    /**
     * 返回三个数里面最小值
     *
     * @return 最小值
     */
    private int minOfThree(int a, int b, int c) {
        int min = a;
        if (b < min)
            min = b;
        if (c < min)
            min = c;
        return min;
    }

    /**
     * 实现比较方法
     *
     * @param s1 原字符串1
     * @param s2 原字符串2
     * @return 相似度
     */
    public float similarity(String s1, String s2) {
        // Distance divided by the longer length, taken from 1. "kitten" vs "sitting": distance 3,
        // max 7, 1 - 3/7 ≈ 0.571.
        if (s1.length() == 0 && s2.length() == 0)
            return 1;
        return 1 - (float) distance(s1, s2) / Math.max(s1.length(), s2.length());
    }
}
