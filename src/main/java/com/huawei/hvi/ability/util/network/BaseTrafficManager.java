package com.huawei.hvi.ability.util.network;

import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.CastUtils;
import com.huawei.hvi.ability.util.FileSizeTransUtils;
import com.huawei.hvi.ability.util.PackageUtils;
import com.huawei.hvi.ability.util.SaveTrafficValueUtils;
import com.huawei.hvi.ability.util.TrafficInfo;
import com.huawei.hvi.ability.util.concurrent.Cancelable;
import com.huawei.hvi.ability.util.concurrent.ThreadPoolUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * get the traffic of uid
 *
 */
public abstract class BaseTrafficManager implements ITrafficInfoManager {
    public static final String TAG = "BaseTrafficManager";

    public boolean hasPermissionException; // true,traffic has permission exception, false not have

    // network traffic statistics, recording once every 3s
    public static final int UPDATE_FREQUENCY = 3000;

    /**
     * UPDATE_TIME is UPDATE_FREQUENCY in seconds, and speed is the byte delta of one interval
     * divided by it. If one is changed, the other must change with it. Example: 3000 ms is 3 s, so
     * 900000 bytes in one interval gives 300000 bytes per second.
     */
    public static final int UPDATE_TIME = 3;

    public long startReceiveBytesWifiL; // care about the increment, record the current total flow statistics

    public long startSendBytesWifiL; // care about the increment, record the current total flow statistics

    public long startReceiveBytesHotSpotL; // care about the increment, record the current total flow statistics

    public long startSendBytesHotSpotL; // care about the increment, record the current total flow statistics

    public long startReceiveBytesMobileL; // care about the increment, record the current total flow statistics

    public long startSendBytesMobileL; // care about the increment, record the current total flow statistics

    public long lastSendBytesHotSpotL; // last hotspot sending traffic

    public long lastReceiveBytesHotSpotL; // last hotspot received traffic

    public long lastSendBytesWifiL; // last sending traffic

    public long lastReceiveBytesWifiL; // received value of last traffic

    public long lastReceiveBytesMobileL; // last received traffic

    public long curReceiveBytesWifiL; // the current traffic value, WiFi

    public long curSendBytesWifiL; // current sending traffic

    public long curReceiveBytesHotSpotL; // current hotspot received traffic

    public long curSendBytesHotSpotL; // current hotspot sending traffic

    public long curReceiveBytesMobileL; // the current number of traffic values received

    public long curSendBytesMobileL; // current sending traffic

    /**
     * Set back to true by startCalculateTraffic, so the next sample becomes the new baseline for
     * all "since start" totals.
     */
    public boolean isFirstCount = true; // true, the current is the first time to count traffic

    public boolean isFirstHotSpot = true;

    public Cancelable trafficCancelableRepeat; // timed task flow

    public int myUid;

    public Map<String, Long> trafficValues = Collections.synchronizedMap(new HashMap<String, Long>()); // flow value

    public List<ITrafficCallback> callbacks = new CopyOnWriteArrayList<ITrafficCallback>(); // callbackList

    public String netSpeedWifi; // current WiFi speed

    public String netSpeedMobile; // current mobile speed

    public String netSpeed; // current speed

    public String netSpeedHotSpot;// current hotspot speed

    // auto-incrementing traffic id
    public int startId = 0;

    // automatic flow self-incrementing id
    public int trafficInfoId = 0;

    public Runnable trafficRunableRepeat = new Runnable() {
        @Override
        public void run() {
            handleTrafficInfo();
        }
    };

    @Override
    public void startCalculateTraffic() {
        myUid = PackageUtils.getUid();
        Logger.i(TAG, "startCalculateTraffic: myUid = " + myUid);
        trafficInfoId++;
        isFirstCount = true;
        isFirstHotSpot = true;
        hasPermissionException = false;
        // Clearing also drops the baselines saved by startCalculateTrafficById. Ids handed out
        // before this call no longer have saved values to subtract.
        trafficValues.clear();
        // The task is scheduled only if none is running, so repeated starts never double it. Each
        // start still resets the baseline and bumps trafficInfoId.
        if (trafficCancelableRepeat == null) {
            trafficCancelableRepeat = ThreadPoolUtil.scheduleAtFixedRate(trafficRunableRepeat,
                    0, UPDATE_FREQUENCY, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public int startCalculateTrafficById() {
        // Ids keep growing for the life of this object; startCalculateTraffic does not reset them.
        // The saved baseline is the latest sampled counters, not a fresh read, so it can lag the
        // real value by up to one interval.
        startId++;
        Logger.i(TAG, "startCalculateTrafficById: startId = " + startId);
        SaveTrafficValueUtils.saveTrafficByIdValues(trafficValues, startId, curReceiveBytesWifiL,
                curSendBytesWifiL, curReceiveBytesHotSpotL, curSendBytesHotSpotL, curReceiveBytesMobileL,
                curSendBytesMobileL);
        return startId;
    }

    @Override
    public void restartCalculateTraffic() {
        Logger.i(TAG, "reStartCalculateTraffic");
        // Unlike startCalculateTraffic, this keeps the baseline, trafficValues and trafficInfoId,
        // so the totals continue from where they were.
        if (trafficCancelableRepeat == null) {
            trafficCancelableRepeat = ThreadPoolUtil.scheduleAtFixedRate(trafficRunableRepeat,
                    0, UPDATE_FREQUENCY, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void stopCalculateTraffic() {
        Logger.i(TAG, "stopCalculateTraffic");
        if (trafficCancelableRepeat != null) {
            if (!trafficCancelableRepeat.isCanceled()) {
                trafficCancelableRepeat.cancel();
            }
            // The field is cleared so that start or restart can schedule a new task. The cur
            // values stay, so the getters keep returning the last totals.
            trafficCancelableRepeat = null;
        }
    }

    @Override
    public TrafficInfo stopCalculateTrafficById(int startId) {
        Logger.i(TAG, "stopCalculateTrafficById: startId = " + startId);
        // Each amount is the current counter minus the value saved under the key for this id.
        // Example: saved "rev_bytes_wifi_2" = 1000 and curReceiveBytesWifiL = 6000 gives 5000
        // bytes. These keys must match the ones saveTrafficByIdValues writes. The totals add up
        // Wi-Fi and mobile only; hotspot is reported on its own.
        long receivedBytesWifi = curReceiveBytesWifiL
                - CastUtils.castToLong(trafficValues.get("rev_bytes_wifi_" + startId));
        long sendBytesWifi = curSendBytesWifiL
                - CastUtils.castToLong(trafficValues.get("send_bytes_wifi_" + startId));
        long receivedBytesMobile = curReceiveBytesMobileL
                - CastUtils.castToLong(trafficValues.get("rev_bytes_mobile_" + startId));
        long sendBytesMobile = curSendBytesMobileL
                - CastUtils.castToLong(trafficValues.get("send_bytes_mobile_" + startId));
        return new TrafficInfo.Builder()
                .trafficInfoId(trafficInfoId)
                .receiveBytesTotal(FileSizeTransUtils.parseFileSizeWithDefault(receivedBytesWifi + receivedBytesMobile))
                .sendBytesTotal(FileSizeTransUtils.parseFileSizeWithDefault(sendBytesWifi + sendBytesMobile))
                .receiveBytesWifi(FileSizeTransUtils.parseFileSizeWithDefault(receivedBytesWifi))
                .sendBytesWifi(FileSizeTransUtils.parseFileSizeWithDefault(sendBytesWifi))
                .receiveBytesHotSpot(FileSizeTransUtils.parseFileSizeWithDefault(curReceiveBytesHotSpotL
                        - CastUtils.castToLong(trafficValues.get("rev_bytes_hotspot_" + startId))))
                .sendBytesHotSpot(FileSizeTransUtils.parseFileSizeWithDefault(curSendBytesHotSpotL
                        - CastUtils.castToLong(trafficValues.get("send_bytes_hotspot_" + startId))))
                .receiveBytesMobile(FileSizeTransUtils.parseFileSizeWithDefault(receivedBytesMobile))
                .sendBytesMobile(FileSizeTransUtils.parseFileSizeWithDefault(sendBytesMobile))
                .build();
    }

    /**
     * handle the traffic info
     */
    public abstract void handleTrafficInfo();

    /**
     * calcuteStartAndLastValue is the initial values of receivedBytesSum, sentBytesSum,
     * and lastRX, lastTX is the received value of the last time, lastTX is the total length of the last send
     *
     * @param receiveBytesMobile received Bytes Mobile
     * @param sendBytesMobile send Bytes Mobile
     * @param receiveBytesWifi received Bytes Wifi
     * @param sendBytesWifi send Bytes WIFI
     */
    public void calcuteStartAndLastValue(long receiveBytesMobile, long sendBytesMobile,
            long receiveBytesWifi, long sendBytesWifi) {
        // This must run before calcuteTrafficAndNotifyCallback in each tick, because that method
        // reads the last values set here. On the first call the counters become the baseline. The
        // hotspot start is forced to 0, so hotspot totals are the raw values passed in.
        if (isFirstCount) {
            isFirstCount = false;
            // mobile first traffic initialization
            startReceiveBytesMobileL = receiveBytesMobile;
            startSendBytesMobileL = sendBytesMobile;

            // WiFi first traffic initialization
            startReceiveBytesWifiL = receiveBytesWifi;
            startSendBytesWifiL = sendBytesWifi;

            // for the first time, the hotspot start traffic is zero
            startReceiveBytesHotSpotL = 0;
            startSendBytesHotSpotL = 0;

            // Mobile for the first time to the last value of initialization
            lastReceiveBytesMobileL = receiveBytesMobile;

            // WiFi first to the last value to initialize
            lastReceiveBytesWifiL = receiveBytesWifi;
            lastSendBytesWifiL = sendBytesWifi;

            // for the first time, the hotspot last traffic is zero
            lastReceiveBytesHotSpotL = 0;
            lastSendBytesHotSpotL = 0;
        } else {
            // Later calls restore the previous sample's values from trafficValues, where
            // saveLastValues stored them. Mobile send has no last value, because only received
            // bytes feed the speed.
            lastReceiveBytesMobileL = CastUtils.castToLong(trafficValues.get("last_rev_bytes_mobile"));
            lastReceiveBytesWifiL = CastUtils.castToLong(trafficValues.get("last_rev_bytes_wifi"));
            lastSendBytesWifiL = CastUtils.castToLong(trafficValues.get("last_send_bytes_wifi"));
            lastReceiveBytesHotSpotL = CastUtils.castToLong(trafficValues.get("last_rev_bytes_hotspot"));
            lastSendBytesHotSpotL = CastUtils.castToLong(trafficValues.get("last_send_bytes_hotspot"));
        }
    }

    /**
     * calculate Traffic, and notify Callback
     *
     * @param receiveBytesMobile received Bytes Mobile
     * @param sendBytesMobile send Bytes Mobile
     * @param receiveBytesWifi received Bytes Wifi
     * @param sendBytesWifi send Bytes WIFI
     * @param receiveBytesHotSpot received Bytes HotSpot
     * @param sendBytesHotSpot send Bytes HotSpot
     */
    public void calcuteTrafficAndNotifyCallback(long receiveBytesMobile, long sendBytesMobile, long receiveBytesWifi,
            long sendBytesWifi, long receiveBytesHotSpot, long sendBytesHotSpot) {
        // real-time data
        curReceiveBytesMobileL = receiveBytesMobile;
        curSendBytesMobileL = sendBytesMobile;

        curReceiveBytesWifiL = receiveBytesWifi;
        curSendBytesWifiL = sendBytesWifi;

        curReceiveBytesHotSpotL = receiveBytesHotSpot;
        curSendBytesHotSpotL = sendBytesHotSpot;

        // traffic received since the last update, divided by the update interval to get the speed
        long rxSum = curReceiveBytesMobileL - lastReceiveBytesMobileL; // the traffic value received this time
        // Example: 3000000 bytes received over one interval gives 3000000 / 3 = 1000000 bytes per
        // second.
        long rxSumWifi = curReceiveBytesWifiL - lastReceiveBytesWifiL;
        long rxSumHotSpot = curReceiveBytesHotSpotL - lastReceiveBytesHotSpotL;
        netSpeedMobile = FileSizeTransUtils.parseFileSizeWithDefault((double) rxSum / UPDATE_TIME);
        netSpeedWifi = FileSizeTransUtils.parseFileSizeWithDefault((double) rxSumWifi / UPDATE_TIME);
        netSpeedHotSpot = FileSizeTransUtils.parseFileSizeWithDefault((double) rxSumHotSpot / UPDATE_TIME);
        // The overall speed is the mobile speed if any mobile bytes arrived this interval,
        // otherwise the Wi-Fi speed, otherwise "0B". Hotspot speed is never chosen here.
        if (rxSum != 0) {
            netSpeed = netSpeedMobile;
        } else if (rxSumWifi != 0) {
            netSpeed = netSpeedWifi;
        } else {
            netSpeed = "0B";
        }

        // to calculate the value of the next network traffic, it needs to keep the last received value
        // including WiFi-send-received and mobile-received,
        // the last receiving value is the current traffic value.
        SaveTrafficValueUtils.saveLastValues(trafficValues, curReceiveBytesMobileL, curReceiveBytesWifiL,
                curSendBytesWifiL, curReceiveBytesHotSpotL, curSendBytesHotSpotL);

        // WiFi and mobile traffic since start
        long receiveBytesWifiL = curReceiveBytesWifiL - startReceiveBytesWifiL;
        long sendBytesWifiL = curSendBytesWifiL - startSendBytesWifiL;

        long receiveBytesMobileL = curReceiveBytesMobileL - startReceiveBytesMobileL;
        long sendBytesMobileL = curSendBytesMobileL - startSendBytesMobileL;

        // The totals are relative to the baseline from the first sample after start. The Wi-Fi
        // plus mobile sums match getReceiveBytesTotal and getSendBytesTotal.
        TrafficInfo trafficInfo = new TrafficInfo.Builder()
                .trafficInfoId(trafficInfoId)
                .receiveBytesTotal(FileSizeTransUtils.parseFileSizeWithDefault(receiveBytesWifiL + receiveBytesMobileL))
                .sendBytesTotal(FileSizeTransUtils.parseFileSizeWithDefault(sendBytesWifiL + sendBytesMobileL))
                .receiveBytesWifi(FileSizeTransUtils.parseFileSizeWithDefault(receiveBytesWifiL))
                .sendBytesWifi(FileSizeTransUtils.parseFileSizeWithDefault(sendBytesWifiL))
                .receiveBytesHotSpot(
                        FileSizeTransUtils.parseFileSizeWithDefault(curReceiveBytesHotSpotL - startReceiveBytesHotSpotL))
                .sendBytesHotSpot(
                        FileSizeTransUtils.parseFileSizeWithDefault(curSendBytesHotSpotL - startSendBytesHotSpotL))
                .receiveBytesMobile(FileSizeTransUtils.parseFileSizeWithDefault(receiveBytesMobileL))
                .sendBytesMobile(FileSizeTransUtils.parseFileSizeWithDefault(sendBytesMobileL))
                .netSpeed(netSpeed.concat("/S"))
                .netSpeedWifi(netSpeedWifi.concat("/S"))
                .netSpeedHotSpot(netSpeedHotSpot.concat("/S"))
                .netSpeedMobile(netSpeedMobile.concat("/S"))
                .build();
        // Callbacks run on whichever thread calls this method, which for scheduled updates is the
        // pool thread running handleTrafficInfo.
        notifyCallback(trafficInfo); // notification call
    }

    /**
     * Callbacks run in registration order. A callback added or removed while this loop runs takes
     * effect from the next update.
     */
    public void notifyCallback(TrafficInfo trafficInfo) {
        for (ITrafficCallback callBack : callbacks) {
            callBack.onTrafficUpdate(trafficInfo);
        }
    }

    @Override
    public void addTrafficCallback(ITrafficCallback trafficCallback) {
        // Duplicates are ignored, so each callback gets each update once.
        if (!callbacks.contains(trafficCallback)) {
            callbacks.add(trafficCallback);
        }
    }

    @Override
    public void removeTrafficCallback(ITrafficCallback trafficCallback) {
        if (callbacks.contains(trafficCallback)) {
            callbacks.remove(trafficCallback);
        }
    }

    @Override
    public String getReceiveBytesTotal() {
        long rxL = curReceiveBytesWifiL - startReceiveBytesWifiL + (curReceiveBytesMobileL - startReceiveBytesMobileL);
        return FileSizeTransUtils.parseFileSizeWithDefault(rxL);
    }

    @Override
    public String getSendBytesTotal() {
        long txL = curSendBytesWifiL - startSendBytesWifiL + (curSendBytesMobileL - startSendBytesMobileL);
        return FileSizeTransUtils.parseFileSizeWithDefault(txL);
    }

    @Override
    public String getReceiveBytesWifi() {
        long rxL = curReceiveBytesWifiL - startReceiveBytesWifiL;
        return FileSizeTransUtils.parseFileSizeWithDefault(rxL);
    }

    @Override
    public String getSendBytesWifi() {
        long txL = curSendBytesWifiL - startSendBytesWifiL;
        return FileSizeTransUtils.parseFileSizeWithDefault(txL);
    }

    @Override
    public String getReceiveBytesHotSpot() {
        long rxL = curReceiveBytesHotSpotL - startReceiveBytesHotSpotL;
        return FileSizeTransUtils.parseFileSizeWithDefault(rxL);
    }

    @Override
    public String getSendBytesHotSpot() {
        long txL = curSendBytesHotSpotL - startSendBytesHotSpotL;
        return FileSizeTransUtils.parseFileSizeWithDefault(txL);
    }

    @Override
    public String getReceiveBytsMobile() {
        long rxL = curReceiveBytesMobileL - startReceiveBytesMobileL;
        return FileSizeTransUtils.parseFileSizeWithDefault(rxL);
    }

    @Override
    public String getSendBytesMobile() {
        long txL = curSendBytesMobileL - startSendBytesMobileL;
        return FileSizeTransUtils.parseFileSizeWithDefault(txL);
    }

    @Override
    public String getNetSpeed() {
        // The "/S" suffix matches the one added to the speeds in TrafficInfo.
        return netSpeed + "/S";
    }

    @Override
    public String getNetSpeedWifi() {
        return netSpeedWifi + "/S";
    }

    @Override
    public String getNetSpeedHotSpot() {
        return netSpeedHotSpot + "/S";
    }

    @Override
    public String getNetSpeedMobile() {
        return netSpeedMobile + "/S";
    }
}
