package com.bridetra.alone.ssp.ad;

/**
 * A cached web banner (AdWebView.viewCache).
 */
public class BannerView2 {
}
