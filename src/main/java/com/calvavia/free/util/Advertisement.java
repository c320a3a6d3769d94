package com.calvavia.free.util;

/**
 * Plain stand-in for the ad banner: the screens hold one, and none is ever created. Ad services
 * are not rebuilt here.
 */
public class Advertisement {
}
