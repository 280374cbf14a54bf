// Stand-in for the Google Mobile Ads SDK, which is not served here: an ad error.
package com.google.android.gms.ads;

/**
 * Has no code, message or domain, unlike the SDK's AdError.
 */
public class AdError {
}
