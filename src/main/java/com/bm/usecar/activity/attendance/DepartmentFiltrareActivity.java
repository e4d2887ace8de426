/*
 * Lets the user choose a department at two levels and passes the choice to the employee list. On
 * open it loads the top-level departments into the upper grid. Tapping one stores its id with type
 * "1" and requests its children, which fill the lower grid, where a tap replaces the id with the
 * child's and sets type "2". The right title button sends the id and type over RxBus to
 * EmployeeListActivity and closes, or asks for a department if none was tapped. The clicks and the
 * confirm button share only the fields depId and type.
 */
package com.bm.usecar.activity.attendance;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.bm.usecar.R;
import com.bm.usecar.adapter.DepartAdapter;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.QueryDepBean;
import com.bm.usecar.bean.RxBusMessage;
import com.bm.usecar.bean.RxMessageBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.MD5ChangeUtile;
import com.bm.usecar.util.RxBus;
import com.bm.usecar.util.SystemUtils;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@InjectLayer(value = R.layout.activity_department_filtrate,parent = R.id.fl_content,isFull = false,isTitle = false)
public class DepartmentFiltrareActivity extends BaseFragmentActivity{

    @InjectAll
    protected Views views;
    private String depId;
    private String type;
    private String mUserId;

    @Override
    public void init() {
        super.init();
        setTitleName("筛选");
        setRightName("确定");
        // The lower grid stays hidden until a superior's children arrive.
        views.subordinate_layout.setVisibility(View.GONE);
        // Null asks for the top level and sends the response to the upper grid.
        initData(null);
    }

    @Override
    public void onBtnClick(View v) {
        switch (v.getId()){
            case R.id.ib_left:
                finish();
                break;
            case R.id.tv_right:
                // depId stays null until a grid item is tapped, so confirming first only shows a
                // prompt.
                if (!TextUtils.isEmpty(depId)){
                    RxMessageBean content = new RxMessageBean(depId,type);
                    RxBus.send(new RxBusMessage("DepartmentFiltrareActivity","EmployeeListActivity",content));
                    finish();
                }else {
                    showToast("请选择部门");
                }
                break;

        }
    }

    private void initData(final String dpId){
        mUserId = SystemUtils.getString(this,"userId");
        HashMap<String,String> map = new HashMap<>();
        // Sends the depId field, not the parameter; the click handler sets the field to the same
        // id just before calling, and a null or empty parameter sends an empty string.
        map.put("detId",TextUtils.isEmpty(dpId)?"":depId);
        map.put("userId",mUserId);
        String sginString = MD5ChangeUtile.getSginString(new String[]{"detId", "userId"}, map);
        map.put("appSign",sginString);
        ServiceFactory.getService().queryDepartment(map).enqueue(new Callback<QueryDepBean>() {
            @Override
            public void onResponse(Call<QueryDepBean> call, Response<QueryDepBean> response) {
                QueryDepBean body = response.body();
                if (body==null){
                    // An empty body is treated as a failed request and shows the same toast, with
                    // no throwable.
                    onFailure(call, null);
                    return;
                }
                resolverFirstBody(body,dpId);
            }

            @Override
            public void onFailure(Call<QueryDepBean> call, Throwable t) {
                Toast.makeText(DepartmentFiltrareActivity.this,"请求接口失败",Toast.LENGTH_SHORT).show();
            }
        });


    }
    /**
     * The dpId argument picks the target: null means top-level data for the upper grid, anything
     * else means children for the lower grid.
     */
    private void resolverFirstBody(QueryDepBean body,String dpId){
        if (body.getStatus()!=0){
            Toast.makeText(this,body.getMsg(),Toast.LENGTH_SHORT).show();
        }else {
            final List<QueryDepBean.DataBean> superData = body.getData();
            if (superData!=null){
                if (dpId==null){
                    // Each tap on the upper grid starts a new request, so the lower grid is
                    // rebuilt for each superior chosen.
                    final DepartAdapter supAdapter = new DepartAdapter(this,superData,R.layout.text_view,-1);
                    views.superior_gv.setAdapter(supAdapter);
                    views.superior_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            depId = superData.get(position).getId();
                            type = "1";
                            // The previous superior's children are hidden until this one's arrive.
                            views.subordinate_layout.setVisibility(View.GONE);
                            initData(depId);
                            // Highlights the tapped item; the adapter redraws to show it.
                            supAdapter.setSelectData(superData.get(position));
                            supAdapter.notifyDataSetChanged();
                        }
                    });
                }else {
                    views.subordinate_layout.setVisibility(View.VISIBLE);
                    final DepartAdapter subAdapter = new DepartAdapter(this,superData,R.layout.text_view,-1);
                    views.subordinate_gv.setAdapter(subAdapter);
                    views.subordinate_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // A child choice replaces the superior's id and marks the choice as
                            // second level.
                            depId = superData.get(position).getId();
                            type = "2";
                            subAdapter.setSelectData(superData.get(position));
                            subAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    }

    /**
     * Grids and their containers, filled by injection from the layout.
     */
    class Views{

        GridView superior_gv,subordinate_gv;
        LinearLayout subordinate_layout,superior_layout;



    }
}
