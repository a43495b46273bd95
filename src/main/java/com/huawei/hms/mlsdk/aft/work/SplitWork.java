/*
 * Cuts the local copy into numbered block files, records each block for UploadWork and then
 * deletes the copy. work() takes the block count from the configured block size and calls
 * writeSplitPart once per block in order. Each call starts from the read position the previous one
 * returned. Any failure reports 11112 and clears the task. On success the count is stored in the
 * config and the task record moves to state 1.
 */
package com.huawei.hms.mlsdk.aft.work;

import com.huawei.hms.mlsdk.aft.AftErrorsMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SplitWork extends BaseWork {

    private static final String TAG = "SplitWork";

    /**
     * Copies bytes from off toward endOff into "<name>_<n>.<ext>", with n one-based, and inserts a
     * block row naming that file and an "encrypt_" path that UploadWork writes later. Reads use
     * 8192-byte buffers and stop once a read moves the pointer past endOff, so that last buffer is
     * not written. It returns -1 on an I/O error. Example: with off 0 and endOff 20000, it writes
     * up to 16384, reads to 24576, stops and returns 24576 - 8192 = 16384, where the next block
     * begins.
     */
    private long writeSplitPart(final String inputFile, final int fileNum, final long off, final long endOff) {
        long offset = 0L;
        String fileName = FileUtils.sanitizeName(inputFile);
        RandomAccessFile readFile = null;
        RandomAccessFile writeFile = null;
        try {
            readFile = new RandomAccessFile(new File(inputFile), "r");
            String chunkFileName = fileName + "encrypt_" + (fileNum + 1)
                + "."
                + FileUtils.extensionOf(inputFile);
            String chunkFileUri = fileName + "_" + (fileNum + 1) + "."
                + FileUtils.extensionOf(inputFile);
            // Any chunk file left from an earlier run is deleted so the block is written fresh.
            File file = new File(chunkFileUri);
            if (file.exists()) {
                FileUtils.deleteFile(file);
            }
            if (!file.exists()) {
                writeFile = new RandomAccessFile(file, "rw");
                byte[] buf = new byte[8192];
                int s;
                readFile.seek(off);
                while ((s = readFile.read(buf)) != -1) {
                    if (readFile.getFilePointer() > endOff) {
                        break;
                    }
                    writeFile.write(buf, 0, s);
                }
                // 保存读取位置
                offset = readFile.getFilePointer();
                readFile.close();
                writeFile.close();
                // 创建分片记录
                SplitBlockDao.insertBlock(new SplitBlock(localStore.getSourceUri(),
                        localStore.getTaskKey(), localStore.getServerTaskId(),
                        0, (fileNum + 1), chunkFileUri,
                        chunkFileName));
            }
        } catch (FileNotFoundException e) {
            LogUtils.logError(TAG, "e:" + e.getMessage());
            return -1;
        } catch (IOException e) {
            LogUtils.logError(TAG, "e:" + e.getMessage());
            return -1;
        } finally {
            closeQuietly(readFile);
            closeQuietly(writeFile);
        }
        return offset - 8192;
    }

    private static void closeQuietly(RandomAccessFile f) {
        if (f != null) {
            try {
                f.close();
            } catch (IOException e) {
                LogUtils.logError(TAG, "e:" + e.getMessage());
            }
        }
    }

    @Override
    public int work() {
        LogUtils.logInfo(TAG, "work: ");
        if (localStore.isFinished()) {
            return 0;
        }
        int ret = -1;
        int chunkCount = -1;
        File file = new File(localStore.getFilePath());
        long trackSize = localStore.getBlockSize();
        // This is ceiling division. A 70 MB file with 30 MB blocks gives 3 blocks, and exactly 60
        // MB gives 2.
        if (file.length() % trackSize == 0) {
            chunkCount = (int) (file.length() / trackSize);
        } else {
            chunkCount = (int) (file.length() / trackSize + 1);
        }
        // 按块大小切分文件
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "r");
            long filelength = randomAccessFile.length();
            long position = 0;
            // The count is zero only for an empty file, which is turned into an IOException and
            // reported as 11112.
            if (chunkCount == 0) {
                throw new IOException("file is empty");
            }
            // Block end offsets are equal shares of the file, not multiples of the block size. A
            // 70 MB file in 3 blocks gets ends near 23.3 MB and 46.7 MB.
            long mGranularity = filelength / chunkCount;
            // Every block except the last is written here, and -1 from any call stops the loop and
            // marks the split as failed.
            for (int i = 0; i < chunkCount - 1; i++) {
                position = writeSplitPart(file.getCanonicalPath(), i, position, mGranularity * (i + 1));
                if (position == -1) {
                    chunkCount = -1;
                    break;
                }
            }
            // 最后一个分片
            if (chunkCount != -1 && (filelength - position) > 0) {
                position = writeSplitPart(file.getCanonicalPath(), chunkCount - 1, position, filelength);
                if (position == -1) {
                    chunkCount = -1;
                }
            }
        } catch (FileNotFoundException e) {
            LogUtils.logError(TAG, "e:" + e.getMessage());
            chunkCount = -1;
        } catch (IOException e) {
            LogUtils.logError(TAG, "e:" + e.getMessage());
            chunkCount = -1;
        } finally {
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            } catch (IOException e) {
                LogUtils.logError(TAG, "e:" + e.getMessage());
            }
        }
        if (chunkCount == -1) {
            LogUtils.logError(TAG, "splitFile failed ");
            if (listener != null) {
                listener.onError(localStore.getTaskKey(), 11112, AftErrorsMessage.getErrorMessage(11112));
            }
            clearTask(localStore.getTaskKey());
            return ret;
        } else {
            ret = 0;
        }
        // UploadWork divides by this total when it reports progress.
        localStore.setTotalBlocks(chunkCount);
        task = UploadFileDao.queryByTaskNum(localStore.getTaskKey());
        if (task != null) {
            task.setChunkCount(chunkCount);
            task.setState(1);
            UploadFileDao.saveUploadFile(task);
        }
        // The local copy is removed only after a successful split. The block files stay for
        // UploadWork.
        FileUtils.deleteFile(new File(localStore.getFilePath()));
        return ret;
    }
}
