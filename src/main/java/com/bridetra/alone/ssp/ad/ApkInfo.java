package com.bridetra.alone.ssp.ad;

/**
 * 应用下载信息 of an ad.
 */
public class ApkInfo {
}
