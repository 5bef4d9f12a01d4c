/*
 * Plain stand-in for the Facebook Audience Network ad service, which is neither served by the
 * registry nor reachable here. Only the members the app calls.
 */
package com.facebook.ads;

public interface Ad {
}
