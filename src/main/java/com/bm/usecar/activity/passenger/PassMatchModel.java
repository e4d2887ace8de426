/*
 * Sends the passenger's waiting-for-match requests to the server and reports each outcome through
 * the mListener inherited from LocationModelImpl. getData polls for a driver and passes on only a
 * body whose status is 0. abandon cancels the order and deleteMesg deletes the match; each reports
 * either onCommitSuccess or onCommitFail. A failed poll request reports nothing, so the caller's
 * own timer simply retries it. Every callback first checks mListener for null, because
 * PassMatchPresenter clears it in onDestory while requests may still be in flight.
 */
package com.bm.usecar.activity.passenger;

import android.content.Context;

import com.bm.usecar.bean.PollDriverBean;
import com.bm.usecar.bean.SimpleBean;
import com.bm.usecar.fragment.LocationModelImpl;
import com.bm.usecar.retrofit.ServiceFactory;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 等待匹配
 */

public class PassMatchModel extends LocationModelImpl<PollDriverBean> {
    private Context mContext;

    public PassMatchModel(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    public void getData(Map<String, String> infos) {
        // A null body or any non-zero status is dropped without notice, so the listener hears only
        // about successful polls.
        ServiceFactory.getService().passPoll(infos).enqueue(new Callback<PollDriverBean>() {
            @Override
            public void onResponse(Call<PollDriverBean> call, Response<PollDriverBean> response) {
                PollDriverBean body = response.body();
                if (body != null) {
                    if (body.getStatus() == 0) {
                        if (mListener != null) {
                            mListener.onSucess(body);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<PollDriverBean> call, Throwable t) {

            }
        });
    }

    @Override
    public void update(Map<String, String> infos) {

    }

    public void abandon(Map<String, String> abandonMap) {
        ServiceFactory.getService().passCancel(abandonMap).enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                if (response.body() != null) {
                    // Status 0 always succeeds, and status 1 succeeds only when it carries data.
                    // For example, status 1 with data null falls through to onCommitFail.
                    if (response.body().getStatus() == 0 ||
                            (response.body().getStatus() == 1 && response.body().getData() != null)
                            ) {
                        if (mListener != null) {
                            // The server's data object is forwarded as the result, so on status 0
                            // the listener may receive null.
                            mListener.onCommitSuccess(response.body().getData());
                        }
                        // Returning here keeps the failure callback below from also firing after a
                        // success.
                        return;
                    }
                }
                // Any other status, or a null body (an HTTP error), is a failure.
                if (mListener != null) {
                    mListener.onCommitFail();
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                // Transport errors also end in onCommitFail, so a caller waiting on the cancel
                // always gets one of the two outcomes when a listener is set.
                if (mListener != null) {
                    mListener.onCommitFail();
                }
            }
        });

    }

    public void deleteMesg(Map<String, String> cancelMap) {
        ServiceFactory.getService().deleteMatch(cancelMap).enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                // Only status 0 reports success, always with the value 0; any other status or a
                // null body reports a failure.
                if (response.body() != null) {
                    if (response.body().getStatus() == 0) {
                        if (mListener != null) {
                            mListener.onCommitSuccess(0);
                        }
                        return;
                    }
                }
                if (mListener != null) {
                    mListener.onCommitFail();
                }

            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                // A network failure reports the same onCommitFail as a rejected delete, so the
                // caller cannot tell the two apart.
                if (mListener != null) {
                    mListener.onCommitFail();
                }
            }
        });
    }
}
