// Stand-in for part of the HiAnalytics core SDK (obfuscated names as the kit calls them): a plain
// reporter that keeps and logs what it is given.
package com.huawei.hianalytics.abc.efg.ikl.cde;

/**
 * A background task of the kit.
 */
public interface abc extends Runnable {
}
