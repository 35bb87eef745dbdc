// Stand-in for the Huawei update SDK: not the real SDK; only what this project calls.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

/** Information on an available update; the stand-in carries no fields. */
public class ApkUpgradeInfo implements Serializable {
}
