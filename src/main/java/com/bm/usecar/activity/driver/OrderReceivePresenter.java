/*
 * Declares an empty presenter class with no fields or methods.
 */
package com.bm.usecar.activity.driver;

public class OrderReceivePresenter {
}
