/*
 * Implements LocationModel with getData and update, both ignoring the given map and doing nothing.
 */
package com.bm.usecar.activity.driver;

import com.bm.usecar.fragment.LocationModel;

import java.util.Map;

public class OrderReceiveModle implements LocationModel {

    @Override
    public void getData(Map<String, String> infos) {

    }

    @Override
    public void update(Map<String, String> infos) {

    }
}
