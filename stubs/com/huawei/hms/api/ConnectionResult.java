// Stand-in for the Huawei HMS SDK (API client): not the real SDK; only what this project calls.
package com.huawei.hms.api;

/** Why a connection failed; the stand-in connection never fails. */
public class ConnectionResult {
}
