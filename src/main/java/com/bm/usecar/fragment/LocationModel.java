/*
 * Contract for a location data source, with fetch and update calls that each take a map of string
 * parameters.
 */
package com.bm.usecar.fragment;

import java.util.Map;

public interface LocationModel {

    void getData(Map<String,String> infos);

    void update(Map<String, String> infos);

}
