/*
 * Holds one snapshot of network traffic figures as text: received and sent byte counts, in total
 * and split by Wi‑Fi, hotspot and mobile, plus a speed value for each of the same four scopes.
 * Instances are made through the nested Builder. Its build call hands the builder to the private
 * constructor, which copies every builder field across once. After that the object can still
 * change, because every field is public and each one has a setter. No value is parsed or checked,
 * so any string, including null, passes through unchanged.
 */
package com.huawei.hvi.ability.util;

/**
 * 流量信息统计
 */
public class TrafficInfo {
    /**
     * Identifier of the snapshot. Unlike the other fields it is an int, so it is 0 rather than
     * null when the builder never sets it.
     */
    public int trafficInfoId;

    //产生的流量（上行+下行）
    public String receiveBytesTotal;
    /**
     * Byte counts are kept as strings, so their format and unit depend on whoever fills them in.
     * This class does no arithmetic on them.
     */
    public String sendBytesTotal;

    //wifi下流量
    public String receiveBytesWifi;
    public String sendBytesWifi;

    //hotSpot下流量
    public String receiveBytesHotSpot;
    public String sendBytesHotSpot;

    //mobile下流量
    public String receiveBytesMobile;
    public String sendBytesMobile;

    //网速
    public String netSpeed;
    /**
     * The per-network speeds sit beside the overall netSpeed, but nothing here derives one from
     * the others or keeps them consistent.
     */
    public String netSpeedWifi;
    public String netSpeedHotSpot;
    public String netSpeedMobile;

    /**
     * Private, so Builder.build is the only way to create an instance. It copies the builder field
     * by field, so assignments made to the builder after build do not reach this object.
     */
    private TrafficInfo(TrafficInfo.Builder builder) {
        this.trafficInfoId = builder.trafficInfoId;
        this.receiveBytesTotal = builder.receiveBytesTotal;
        this.sendBytesTotal = builder.sendBytesTotal;

        this.receiveBytesWifi = builder.receiveBytesWifi;
        this.sendBytesWifi = builder.sendBytesWifi;

        this.receiveBytesHotSpot = builder.receiveBytesHotSpot;
        this.sendBytesHotSpot = builder.sendBytesHotSpot;

        this.receiveBytesMobile = builder.receiveBytesMobile;
        this.sendBytesMobile = builder.sendBytesMobile;

        this.netSpeed = builder.netSpeed;
        this.netSpeedWifi = builder.netSpeedWifi;
        this.netSpeedHotSpot = builder.netSpeedHotSpot;
        this.netSpeedMobile = builder.netSpeedMobile;
    }

    /**
     * Each accessor reads or writes its public field directly, with no validation or copying.
     */
    public int getTrafficInfoId() {
        return trafficInfoId;
    }

    public void setTrafficInfoId(int trafficInfoId) {
        this.trafficInfoId = trafficInfoId;
    }

    public String getReceiveBytesTotal() {
        return receiveBytesTotal;
    }

    public void setReceiveBytesTotal(String receiveBytesTotal) {
        this.receiveBytesTotal = receiveBytesTotal;
    }

    public String getSendBytesTotal() {
        return sendBytesTotal;
    }

    public void setSendBytesTotal(String sendBytesTotal) {
        this.sendBytesTotal = sendBytesTotal;
    }

    public String getReceiveBytesHotSpot() {
        return receiveBytesHotSpot;
    }

    public void setReceiveBytesHotSpot(String receiveBytesHotSpot) {
        this.receiveBytesHotSpot = receiveBytesHotSpot;
    }

    public String getSendBytesHotSpot() {
        return sendBytesHotSpot;
    }

    public void setSendBytesHotSpot(String sendBytesHotSpot) {
        this.sendBytesHotSpot = sendBytesHotSpot;
    }

    public String getNetSpeedHotSpot() {
        return netSpeedHotSpot;
    }

    public void setNetSpeedHotSpot(String netSpeedHotSpot) {
        this.netSpeedHotSpot = netSpeedHotSpot;
    }

    public String getNetSpeed() {
        return netSpeed;
    }

    public void setNetSpeed(String netSpeed) {
        this.netSpeed = netSpeed;
    }

    public String getReceiveBytesWifi() {
        return receiveBytesWifi;
    }

    public void setReceiveBytesWifi(String receiveBytesWifi) {
        this.receiveBytesWifi = receiveBytesWifi;
    }

    public String getSendBytesWifi() {
        return sendBytesWifi;
    }

    public void setSendBytesWifi(String sendBytesWifi) {
        this.sendBytesWifi = sendBytesWifi;
    }

    public String getReceiveBytesMobile() {
        return receiveBytesMobile;
    }

    public void setReceiveBytesMobile(String receiveBytesMobile) {
        this.receiveBytesMobile = receiveBytesMobile;
    }

    public String getSendBytesMobile() {
        return sendBytesMobile;
    }

    public void setSendBytesMobile(String sendBytesMobile) {
        this.sendBytesMobile = sendBytesMobile;
    }

    public String getNetSpeedMobile() {
        return netSpeedMobile;
    }

    public void setNetSpeedMobile(String netSpeedMobile) {
        this.netSpeedMobile = netSpeedMobile;
    }

    public String getNetSpeedWifi() {
        return netSpeedWifi;
    }

    public void setNetSpeedWifi(String netSpeedWifi) {
        this.netSpeedWifi = netSpeedWifi;
    }

    @Override
    public String toString() {
        // Lists all thirteen fields in declaration order. Each string is wrapped in single quotes,
        // so an unset value prints as 'null'.
        return "TrafficInfo{" +
            "trafficInfoId=" + trafficInfoId +
            ", receiveBytesTotal='" + receiveBytesTotal + '\'' +
            ", sendBytesTotal='" + sendBytesTotal + '\'' +
            ", receiveBytesWifi='" + receiveBytesWifi + '\'' +
            ", sendBytesWifi='" + sendBytesWifi + '\'' +
            ", receiveBytesHotSpot='" + receiveBytesHotSpot + '\'' +
            ", sendBytesHotSpot='" + sendBytesHotSpot + '\'' +
            ", receiveBytesMobile='" + receiveBytesMobile + '\'' +
            ", sendBytesMobile='" + sendBytesMobile + '\'' +
            ", netSpeed='" + netSpeed + '\'' +
            ", netSpeedWifi='" + netSpeedWifi + '\'' +
            ", netSpeedHotSpot='" + netSpeedHotSpot + '\'' +
            ", netSpeedMobile='" + netSpeedMobile + '\'' +
            '}';
    }

    /**
     * Fluent builder where each setter stores one value and returns the same builder so calls can
     * chain, for example new Builder().trafficInfoId(3).netSpeed(s).build(). Fields left unset
     * stay null, or 0 for the id. Its fields are public, so they can also be assigned directly
     * before build.
     */
    public static class Builder {
        public int trafficInfoId = 0;

        public String receiveBytesTotal;
        public String sendBytesTotal;

        public String receiveBytesWifi;
        public String sendBytesWifi;

        public String receiveBytesHotSpot;
        public String sendBytesHotSpot;

        public String receiveBytesMobile;
        public String sendBytesMobile;

        public String netSpeed;
        public String netSpeedWifi;
        public String netSpeedHotSpot;
        public String netSpeedMobile;

        /**
         * Returns this rather than a new builder, so every chained call updates the same object.
         * Building twice from one builder gives two instances with equal values unless fields are
         * changed in between.
         */
        public Builder trafficInfoId(int trafficInfoId) {
            this.trafficInfoId = trafficInfoId;
            return this;
        }

        public Builder receiveBytesTotal(String receiveBytesTotal) {
            this.receiveBytesTotal = receiveBytesTotal;
            return this;
        }

        public Builder sendBytesTotal(String sendBytesTotal) {
            this.sendBytesTotal = sendBytesTotal;
            return this;
        }

        public Builder receiveBytesWifi(String receiveBytesWifi) {
            this.receiveBytesWifi = receiveBytesWifi;
            return this;
        }

        public Builder sendBytesWifi(String sendBytesWifi) {
            this.sendBytesWifi = sendBytesWifi;
            return this;
        }

        public Builder receiveBytesHotSpot(String receiveBytesHotSpot) {
            this.receiveBytesHotSpot = receiveBytesHotSpot;
            return this;
        }

        public Builder sendBytesHotSpot(String sendBytesHotSpot) {
            this.sendBytesHotSpot = sendBytesHotSpot;
            return this;
        }

        public Builder receiveBytesMobile(String receiveBytesMobile) {
            this.receiveBytesMobile = receiveBytesMobile;
            return this;
        }

        public Builder sendBytesMobile(String sendBytesMobile) {
            this.sendBytesMobile = sendBytesMobile;
            return this;
        }

        public Builder netSpeed(String netSpeed) {
            this.netSpeed = netSpeed;
            return this;
        }

        public Builder netSpeedWifi(String netSpeedWifi) {
            this.netSpeedWifi = netSpeedWifi;
            return this;
        }

        public Builder netSpeedHotSpot(String netSpeedHotSpot) {
            this.netSpeedHotSpot = netSpeedHotSpot;
            return this;
        }

        public Builder netSpeedMobile(String netSpeedMobile) {
            this.netSpeedMobile = netSpeedMobile;
            return this;
        }

        /**
         * Can be called more than once. Each call returns a new TrafficInfo holding the builder's
         * current values.
         */
        public TrafficInfo build() {
            return new TrafficInfo(this);
        }
    }

}
