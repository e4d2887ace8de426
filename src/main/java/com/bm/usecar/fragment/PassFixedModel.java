/*
 * Model for the fixed-route booking: update posts the parameters to the configRiding service and
 * reports through the inherited mListener. When the server answers with status 0, it first stores
 * the new order number and the current time under "passOrderNo" and "passCtime". getData is left
 * to FixLocationModel.
 */
package com.bm.usecar.fragment;

import android.content.Context;
import android.widget.Toast;

import com.bm.usecar.bean.PassConfigRidBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.SystemUtils;
import com.bm.usecar.util.TimeUtil;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PassFixedModel extends FixLocationModel {
    /**
     * Kept for the storage writes and the toast made in the asynchronous callbacks.
     */
    private final Context mContext;

    public PassFixedModel(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void getData(Map<String, String> params) {
        super.getData(params);
    }

    @Override
    public void update(Map<String, String> params) {
        Call<PassConfigRidBean> call = ServiceFactory.getService().configRiding(params);
        call.enqueue(new Callback<PassConfigRidBean>() {
            @Override
            public void onResponse(Call<PassConfigRidBean> call, Response<PassConfigRidBean> response) {
                // A null body (an HTTP error) is a failed commit.
                PassConfigRidBean body = response.body();
                if (body != null) {
                    resolverCommitBody(body);
                } else if (mListener != null) {
                    mListener.onCommitFail();
                }
            }

            @Override
            public void onFailure(Call<PassConfigRidBean> call, Throwable t) {
                if (mListener != null) {
                    mListener.onCommitFail();
                }
            }
        });
    }

    private void resolverCommitBody(PassConfigRidBean body) {
        // Status 0 is success. Any other status ends in onCommitFail, as a null body or a network
        // failure does, and here the server's message is also toasted.
        if (body.getStatus() == 0) {
            String orderNo = body.getData().getOrderNo();
            long time = TimeUtil.getCurrentTimeInLong();
            // 配置成功 存储订单号到本地
            SystemUtils.saveString(mContext, "passCtime", time + "");// 存配置时间
            SystemUtils.saveString(mContext, "passOrderNo", orderNo); //存储订单号
            if (mListener != null) {
                // The status passed on is always 0 at this point.
                mListener.onCommitSuccess(body.getStatus());
            }
        } else {
            if (mListener != null) {
                mListener.onCommitFail();
            }
            Toast.makeText(mContext, body.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
