/*
 * Declares an empty class with no fields or methods, so an instance holds no data.
 */
package com.bm.usecar.bean;

public class TopBannerBean{}
