/*
 * A mutable holder for one record's fields, all strings, with no checks. Yodo1UtilDao stores each
 * field in its own TEXT column and sets them back one by one when it reads.
 */
package com.drateno.plugin.dmp.drateno.constants;

/**
 * One buffered analytics record: a "launch" (device fields and the terminal JSON of the previous
 * session) or an "event" (event id and its JSON data).
 */
public class AnalyticsInfo {
    /**
     * Every field starts null; Yodo1UtilDao stores an unset field as NULL, and it comes back null.
     */
    private String eventType;
    private String sessionId;
    /**
     * Kept as text; nothing here checks its format or converts it to a time.
     */
    private String timestamp;
    private String channel;
    private String deviceId;
    private String clientVersion;
    private String os;
    private String network;
    private String osVersion;
    private String phoneVersion;
    private String deviceName;
    private String bundleId;
    private String gaid;
    private String androidId;
    private String imei;
    private String terminal;
    private String eventId;
    /**
     * Holds JSON as plain text; this class neither parses nor checks it.
     */
    private String eventData;

    public String getEventType() { return eventType; }
    public void setEventType(String eventType) { this.eventType = eventType; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getClientVersion() { return clientVersion; }
    public void setClientVersion(String clientVersion) { this.clientVersion = clientVersion; }
    public String getOs() { return os; }
    public void setOs(String os) { this.os = os; }
    public String getNetwork() { return network; }
    public void setNetwork(String network) { this.network = network; }
    public String getOsVersion() { return osVersion; }
    public void setOsVersion(String osVersion) { this.osVersion = osVersion; }
    public String getPhoneVersion() { return phoneVersion; }
    public void setPhoneVersion(String phoneVersion) { this.phoneVersion = phoneVersion; }
    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public String getBundleId() { return bundleId; }
    public void setBundleId(String bundleId) { this.bundleId = bundleId; }
    public String getGaid() { return gaid; }
    public void setGaid(String gaid) { this.gaid = gaid; }
    public String getAndroidId() { return androidId; }
    public void setAndroidId(String androidId) { this.androidId = androidId; }
    public String getImei() { return imei; }
    public void setImei(String imei) { this.imei = imei; }
    public String getTerminal() { return terminal; }
    public void setTerminal(String terminal) { this.terminal = terminal; }
    public String getEventId() { return eventId; }
    public void setEventId(String eventId) { this.eventId = eventId; }
    public String getEventData() { return eventData; }
    public void setEventData(String eventData) { this.eventData = eventData; }

    /**
     * Leaves out the device fields such as os, network, gaid, androidId and imei. A logged record
     * shows only its type, ids, time, channel and payload.
     */
    @Override
    public String toString() {
        return "AnalyticsInfo{eventType=" + eventType + ", sessionId=" + sessionId + ", timestamp=" + timestamp
                + ", deviceId=" + deviceId + ", channel=" + channel + ", eventId=" + eventId
                + ", eventData=" + eventData + ", terminal=" + terminal + "}";
    }
}
