/*
 * Network side of the fixed-point driver flow. It loads the station list and hands it to the
 * listener inherited from FixLocationModel. It also posts start-receiving data through update,
 * ignoring both the reply and any failure.
 */
package com.bm.usecar.fragment;

import android.content.Context;

import com.bm.usecar.bean.QueryLocationBean;
import com.bm.usecar.bean.SimpleBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.MD5ChangeUtile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DriverFixedModel extends FixLocationModel {
    public DriverFixedModel(Context c) {
        super(c);
    }

    @Override
    public void update(Map<String, String> data) {

        Call<SimpleBean> call = ServiceFactory.getService().startReceiving(data);
        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
            }
        });
    }

    /**
     * Signs over the address key before appSign is added; a null body or a network failure is
     * dropped without any notice.
     */
    public void getStationData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("address", "");
        String sginString = MD5ChangeUtile.getSginString(new String[]{"address"}, map);
        map.put("appSign", sginString);
        Call<QueryLocationBean> call = ServiceFactory.getService().queryLocation(map);
        call.enqueue(new Callback<QueryLocationBean>() {
            @Override
            public void onResponse(Call<QueryLocationBean> call, Response<QueryLocationBean> response) {
                QueryLocationBean body = response.body();
                if (body != null) {
                    resolverLocationBody(body);
                }
            }

            @Override
            public void onFailure(Call<QueryLocationBean> call, Throwable t) {
            }
        });
    }

    /**
     * The listener is called only when status is 0 and the list is non-empty, so an empty station
     * list leaves the presenter's earlier data in place.
     */
    private void resolverLocationBody(QueryLocationBean body) {
        int status = body.getStatus();
        if (status == 0) {
            ArrayList< QueryLocationBean.DataBean> data = body.getData();
            if (data != null && (data.size() > 0)) {
                if(mListener!=null) {
                    mListener.onSucess(data);
                }

            }
        }
    }


}
