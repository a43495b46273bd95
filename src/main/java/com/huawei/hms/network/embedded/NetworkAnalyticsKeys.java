package com.huawei.hms.network.embedded;

import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Hianalytics keys of network events.
 *
 */
public class NetworkAnalyticsKeys extends HianalyticsBaseData {
    /**
     * Connection time
     */
    public static final String CONNECT_TIME = "connect_time";

    /**
     * Connection retry times
     */
    public static final String CONNECT_RETRY = "connect_retry";

    /**
     * API ID
     */
    public static final String API_ID = "api_id";

    /**
     * DNS resolution time
     */
    public static final String DNS_TIME = "dns_time";

    /**
     * DNS resolution type, including local DNS, HttpDns, DNKeeper, etc.
     */
    public static final String DNS_TYPE = "dns_type";

    /**
     * DNS Cache
     */
    public static final String DNS_CACHE = "dns_cache";

    /**
     * DNS server IP address.
     */
    public static final String DNS_SERVER_IPS = "dns_server_ips";

    /**
     * SSL handshake time
     */
    public static final String SSL_TIME = "ssl_time";

    /**
     * Request start transfer time
     */
    public static final String REQ_START_TRANSFER = "req_start_transfer";

    /**
     * Time to First Byte Of Response
     */
    public static final String TTFB = "ttfb";

    /**
     * Error code returned when a request error occurs
     */
    public static final String ERROR_CODE = "error_code";

    /**
     * Exception received when a request error occurs
     */
    public static final String EXCEPTION_NAME = "exception_name";

    /**
     * Message received when a request error occurs
     */
    public static final String MESSAGE = "message";

    /**
     * Failure information
     */
    public static final String FAILED_INFO = "failed_info";

    /**
     * Network diagnosis information
     */
    public static final String NETDIAG_INFO = "netdiag_info";

    /**
     * RC request start time
     */
    public static final String RC_REQ_START_TIME = "rc_req_start_time";

    /**
     * TCP connect time
     */
    public static final String TCPCONN_TIME = "tcpconn_time";

    /**
     * Network type at call start
     */
    public static final String CALL_START_NETWORK_TYPE = "call_start_network_type";

    /**
     * Download source
     */
    public static final String DL_FROM = "dl_from";

    /**
     * domain
     */
    public static final String DOMAIN = "domain";

    /**
     * debug_enabled
     */
    public static final String DEBUG_ENABLED = "debug_enabled";

    /**
     * Network type
     */
    public static final String NETWORK_TYPE = "network_type";

    /**
     * Status code of ping diagnostic features
     */
    public static final String PING_STATUS_CODE = "ping_status_code";

    /**
     * Ping diagnosis total time
     */
    public static final String PING_TOTAL_TIME = "ping_total_time";

    /**
     * Ping diagnosis test timestamp
     */
    public static final String PING_DIAG_TEST_TIMESTAMP = "ping_diag_test_timestamp";

    /**
     * Status code of the http diagnosis
     */
    public static final String HTTP_STATUS_CODE = "http_status_code";

    /**
     * http diagnosis test timestamp
     */
    public static final String HTTP_DIAG_TEST_TIMESTAMP = "http_diag_test_timestamp";

    /**
     * http diagnosis total time
     */
    public static final String HTTP_TOTAL_TIME = "http_total_time";

    /**
     * System control type
     */
    public static final String SYS_CONTROL_TYPE = "sys_control_type";

    /**
     * Control policy type
     */
    public static final String CONTROL_POLICY_TYPE = "control_policy_type";

    /**
     * Network status change
     */
    public static final String NETWORK_CHANGED = "network_changed";

    /**
     * Initialization time
     */
    public static final String TIMETO_INIT = "timeto_init";

    /**
     * Request type
     */
    public static final String REQUEST_TYPE = "request_type";

    /**
     * Total time
     */
    public static final String TOTAL_TIME = "total_time";

    /**
     * Request start time
     */
    public static final String REQ_START_TIME = "req_start_time";

    /**
     * Request total time
     */
    public static final String REQ_TOTAL_TIME = "req_total_time";

    /**
     * Origin domain
     */
    public static final String ORIGIN_DOMAIN = "origin_domain";

    /**
     * protocol
     */
    public static final String PROTOCOL = "protocol";

    /**
     * Protocol implementation
     */
    public static final String PROTOCOL_IMPL = "protocol_impl";

    /**
     * Configuration version
     */
    public static final String CONFIG_VERSION = "config_version";

    /**
     * Request retry times
     */
    public static final String REQUEST_RETRY = "request_retry";

    /**
     * Request size
     */
    public static final String REQ_SIZE = "req_size";

    /**
     * Response size
     */
    public static final String RSP_SIZE = "rsp_size";

    /**
     * Transaction ID
     */
    public static final String TRANSACTION_ID = "transaction_id";

    /**
     * Time
     */
    public static final String TIME = "time";

    /**
     * Trace ID
     */
    public static final String TRACE_ID = "trace_id";

    /**
     * Device ID
     */
    public static final String DEVICE_ID = "device_id";

    /**
     * Core configuration version
     */
    public static final String CORE_CONFIGVERSION = "core_configversion";

    /**
     * Server IP address
     */
    public static final String SERVER_IP = "server_ip";

    /**
     * Network message ID
     */
    public static final String NETWORK_MSG_ID = "network_msg_id";

    /**
     * WebSocket request
     */
    public static final String WEBSOCKET_REQUEST = "websocket_request";

    /**
     * Client ping interval
     */
    public static final String CLIENT_PING_INTERVAL = "client_ping_interval";

    /**
     * Network vendor
     */
    public static final String NETWORK_VENDOR = "network_vendor";

    /**
     * Local DNS
     */
    public static final String LOCAL_DNS = "LocalDns";

    /**
     * DNKeeper DNS
     */
    public static final String DN_KEEPER = "DNKeeper";

    /**
     * HttpDns
     */
    public static final String HTTP_DNS = "HttpDns";

    /**
     * Emergency DNS
     */
    public static final String EMERGENCY = "emergency";

    /**
     * Log tag
     */
    public static final String TAG = "HianalyticsData";

    /**
     * Inbound network traffic
     */
    public static final String NETWORK_IN = "network_in";

    /**
     * Outbound network traffic
     */
    public static final String NETWORK_OUT = "network_out";

    /**
     * Essential keys
     */
    public static final List<String> ESSENTIAL_KEYS =
        Collections.unmodifiableList(Arrays.asList(DEVICE_ID, TRACE_ID));

    /**
     * Known CDN vendors
     */
    public static final List<String> CDN_VENDORS = Collections
        .unmodifiableList(Arrays.asList("hwcdn", "qcloud", "verizon", "aws", "akamai", "bdcdn", "wscdn"));
}
