/*
 * Reports a file's size in bytes, KB, MB or GB using 1024-based units. The path overload rejects
 * directories, measures the file through its channel size, then converts with formatFileSize and
 * truncates the rounded value to a whole number.
 */
package com.huawei.hms.videoeditor.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileSizeUtil {

    public static final String TAG = "FileSizeUtil";

    public static final int SIZETYPE_B = 1;// 获取文件大小单位为B的double值
    public static final int SIZETYPE_KB = 2;// 获取文件大小单位为KB的double值
    public static final int SIZETYPE_MB = 3;// 获取文件大小单位为MB的double值
    public static final int SIZETYPE_GB = 4;// 获取文件大小单位为GB的double值

    public static long getFileSize(String filePath, int sizeType) {
        File file = new File(filePath);
        long blockSize = 0;
        // A directory is logged and measured as 0, so the caller gets 0 for every unit.
        if (file.isDirectory()) {
            SmartLog.e(TAG, "please input file,not directory");
        } else {
            blockSize = getFileSize(file);
        }

        // The cast drops the fraction: 1536 bytes as SIZETYPE_KB gives 1.50, returned as 1, and
        // anything under 1 KB becomes 0.
        return (long) formatFileSize(blockSize, sizeType);
    }

    public static long getFileSize(File file) {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                size = fis.getChannel().size();
            } catch (IOException e) {
                SmartLog.e(TAG, "getFileSize IOException");
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    SmartLog.e(TAG, "getFileSize IOException");
                }
            }
        } else {
            // A missing file is created empty as a side effect and reported as size 0; a creation
            // failure is only logged.
            try {
                boolean len = file.createNewFile();
                SmartLog.i(TAG, "file.createNewFile" + len);
            } catch (IOException e) {
                SmartLog.e(TAG, "getFileSize IOException");
            }
            SmartLog.e(TAG, "getFileSize file not exists");
        }
        return size;
    }

    /**
     * Divides by 1024, 1024² or 1024³ for the chosen unit and rounds to two decimals with
     * DecimalFormat's default half-even mode; an unknown sizeType leaves the result 0.
     */
    public static double formatFileSize(long fileS, int sizeType) {
        // Fixed '.' separator so the formatted text can be parsed back by Double.valueOf
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        double fileSizeLong = 0;
        switch (sizeType) {
            case SIZETYPE_B:
                // Zero formats as ".00", which Double.valueOf still reads as 0.0.
                fileSizeLong = Double.valueOf(df.format((double) fileS));
                break;
            case SIZETYPE_KB:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1024));
                break;
            case SIZETYPE_MB:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1048576));
                break;
            case SIZETYPE_GB:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1073741824));
                break;
        }
        return fileSizeLong;
    }
}
