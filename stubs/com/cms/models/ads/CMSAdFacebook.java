/*
 * Stand-in for the ad library's Facebook native ad (ad networks are not rebuilt): a bare CMSAd,
 * only for AdapterWithNative's type check.
 */
package com.cms.models.ads;

public class CMSAdFacebook extends CMSAd {
}
