package com.huawei.videoeditor.materials.community.response;

/**
 * 社区的数据类
 *
 */
public class CommunityData {
    /**
     * Counters for one community resource. Setters store values as given, with no range checks, so
     * negative counts pass through unchanged.
     */
    public int evaluate;
    public int downloadCounts;
    public int playCounts;

    /**
     * @return the evaluate
     */
    public int getEvaluate() {
        return evaluate;
    }

    /**
     * @param evaluate the evaluate to set
     */
    public void setEvaluate(int evaluate) {
        this.evaluate = evaluate;
    }

    /**
     * @return the downloadCounts
     */
    public int getDownloadCounts() {
        return downloadCounts;
    }

    /**
     * @param downloadCounts the downloadCounts to set
     */
    public void setDownloadCounts(int downloadCounts) {
        this.downloadCounts = downloadCounts;
    }

    /**
     * @return the playCounts
     */
    public int getPlayCounts() {
        return playCounts;
    }

    /**
     * @param playCounts the playCounts to set
     */
    public void setPlayCounts(int playCounts) {
        this.playCounts = playCounts;
    }

    /**
     * Lists all three counters, which makes it handy for logging a parsed response.
     */
    @Override
    public String toString() {
        return "CommunityData{" +
                "evaluate=" + evaluate +
                ", downloadCounts=" + downloadCounts +
                ", playCounts=" + playCounts +
                '}';
    }
}
