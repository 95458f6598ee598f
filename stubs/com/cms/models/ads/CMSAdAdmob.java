/*
 * Stand-in for the ad library's AdMob native ad (ad networks are not rebuilt): a bare CMSAd,
 * only for AdapterWithNative's type check.
 */
package com.cms.models.ads;

public class CMSAdAdmob extends CMSAd {
}
