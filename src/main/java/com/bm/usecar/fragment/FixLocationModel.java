/*
 * Loads the list of fixed locations from the server and passes it to the success listener held by
 * LocationModelImpl. It builds a parameter map with an empty address, signs it, and sends
 * queryLocation. Only a reply with status 0 and at least one item reaches the listener. The infos
 * argument is not used, and failures or empty results produce no callback.
 */
package com.bm.usecar.fragment;

import android.content.Context;

import com.bm.usecar.bean.QueryLocationBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.MD5ChangeUtile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FixLocationModel extends LocationModelImpl<ArrayList<QueryLocationBean.DataBean>> {

    public FixLocationModel(Context context) {
        super(context);
    }

    @Override
    public void getData(Map<String, String> infos) {
        HashMap<String, String> params = new HashMap<>();
        // The signature is computed over the address key, and only then added to the same map as
        // appSign.
        params.put("address", "");
        String sign = MD5ChangeUtile.getSginString(new String[]{"address"}, params);
        params.put("appSign", sign);
        ServiceFactory.getService().queryLocation(params).enqueue(new Callback<QueryLocationBean>() {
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

    private void resolverLocationBody(QueryLocationBean body) {
        // Nothing is delivered when the listener is null, that is, when setOnSucessListener was
        // never called.
        if (body.getStatus() == 0) {
            ArrayList<QueryLocationBean.DataBean> data = body.getData();
            if (data != null && data.size() > 0) {
                if (mListener != null)
                    mListener.onSucess(data);
            }
        }
    }
}
