/*
 * Shows a paged take-money history in a RecyclerView whose date headers stay pinned while
 * scrolling. Each time the fragment becomes visible it fetches page 1, and each pull for more
 * fetches the next page. Responses with status 0 go to dealWithData. That method either shows an
 * empty image, sets up the list once, or refreshes or appends according to the loadMore flag set
 * by whichever trigger started the request. Tapping a row opens an order detail dialog.
 */
package com.pelvodex.market.ui.eggs;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.gavin.com.library.StickyDecoration;
import com.gavin.com.library.listener.GroupListener;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pelvodex.market.ui.BaseFragment;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.utils.TakeMoneyDetailBean;
import com.pelvodex.market.util.HttpParamUtil;
import com.pelvodex.market.util.MMYScreenUtil;
import com.pelvodex.market.vo.UserBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TakeMoneyDetailFragment extends BaseFragment implements TakeMoneyDetailListener {

    /**
     * Backs both the adapter and the header callback by reference; it is changed in place and
     * never replaced, so both see every update.
     */
    private List<TakeMoneyDetailBean.DataBean> detailBeanList = new ArrayList<>();
    private SmartRefreshLayout smartRefreshDetailTask;
    private RecyclerView recycleTakeMoneyDetail;
    private ImageView imgNoDataDiscipleNum;
    /**
     * Page sent with the next request; reset to 1 on becoming visible and incremented on each
     * load-more.
     */
    private int page = 1;
    private Gson gson = new Gson();
    private TakeMoneyOrderDetailDialog takeMoneyOrderDetailDialog;

    /**
     * Mode for the next response: 0 replaces the list and 2 appends to it; any other value leaves
     * the list unchanged once it has rows.
     */
    private int loadMore = 0;
    private TakeMoneyDetailAdapter takeMoneyDetailAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_take_money_detail, container, false);

        initView(view);
        return view;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Restarts from page 1 in refresh mode each time the fragment becomes visible.
        if (isVisibleToUser) {
            page = 1;
            loadMore = 0;
            initDates();
        }
    }

    private void initView(View view) {
        smartRefreshDetailTask = view.findViewById(R.id.smart_refresh_detail_task);
        recycleTakeMoneyDetail = view.findViewById(R.id.recycle_task_money_detail);
        imgNoDataDiscipleNum = view.findViewById(R.id.img_no_data_disciple_num);


        smartRefreshDetailTask.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Closes the load-more indicator after 2000 ms, whether or not the request has
                // returned.
                refreshlayout.finishLoadMore(2000);
                // Example: after page 1, one pull sends page 2 with loadMore 2, so its rows are
                // appended.
                page++;
                loadMore = 2;
                initDates();
            }
        });
    }

    private void initDates() {
        UserBean userBean = UserBean.getInstance(getActivity());

        // Sends page and uid plus the shared parameters from HttpParamUtil.
        OkGo.<String>get("http://xml.appstore.example/egg/order_log.php")
                .params("page", page)
                .params("uid", userBean.getUid())
                .params(HttpParamUtil.getParams())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // A status other than 0 shows the server's message; malformed JSON is
                            // only printed.
                            if (jsonObject.getInt("status") == 0) {
                                dealWithData(response.body());
                            } else {
                                Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


    }

    private void dealWithData(String body) {
        TakeMoneyDetailBean takeMoneyDetailBean = gson.fromJson(body, TakeMoneyDetailBean.class);
        // Nothing on screen and nothing returned: the no-data image is shown and the list is not
        // built.
        if (detailBeanList.isEmpty() && takeMoneyDetailBean.getData().isEmpty()) {
            imgNoDataDiscipleNum.setVisibility(View.VISIBLE);
            return;
        }
        // An empty list is treated as the first load, so the layout manager, header decoration and
        // adapter are created here together.
        if (detailBeanList.isEmpty()) {
            detailBeanList.addAll(takeMoneyDetailBean.getData());

            StickyDecoration decoration = StickyDecoration.Builder.init(new GroupListener() {
                @Override
                public String getGroupName(int position) {
                    // Rows are grouped by their date string; positions past the end of the list
                    // return null.
                    if (detailBeanList.size() > position) {
                        return detailBeanList.get(position).getDate();
                    }
                    return null;
                }
            })
                    .setGroupBackground(Color.parseColor("#fafafa"))  // 悬浮Group的背景色
                    .setGroupHeight(MMYScreenUtil.dip2px(getActivity(),23)) // 悬浮Group的高度
                    .setGroupTextColor(Color.parseColor("#999999")) // Group字体颜色
                    .setTextSideMargin(MMYScreenUtil.dip2px(getActivity(),15)) // Group字体起始点相对于屏幕左侧的边距
                    .isAlignLeft(true) // Group字体是否居左
                    .build();

            // The decoration and the adapter both read detailBeanList, which is why later loads
            // only mutate it and notify.
            recycleTakeMoneyDetail.setLayoutManager(new LinearLayoutManager(getActivity()));
            recycleTakeMoneyDetail.addItemDecoration(decoration);
            takeMoneyDetailAdapter = new TakeMoneyDetailAdapter(getActivity(), detailBeanList, this);
            recycleTakeMoneyDetail.setAdapter(takeMoneyDetailAdapter);


        } else {

            // Refresh: page 1 was requested on becoming visible, so the old rows are dropped. For
            // example, 20 rows shown and 10 returned leaves 10.
            if (loadMore == 0) {
                //刷新
                detailBeanList.clear();
                detailBeanList.addAll(takeMoneyDetailBean.getData());
                takeMoneyDetailAdapter.notifyDataSetChanged();
            } else if (loadMore == 2) {
                // Load-more: rows are added at the end, so 10 shown plus 10 returned gives 20.
                detailBeanList.addAll(detailBeanList.size(), takeMoneyDetailBean.getData());
                takeMoneyDetailAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onItemClick(String orderid) {
        // Created on the first click and reused afterwards.
        if (takeMoneyOrderDetailDialog == null) {
            takeMoneyOrderDetailDialog = new TakeMoneyOrderDetailDialog(getActivity());
        }
        // A click while the dialog is open is ignored, leaving its order id unchanged.
        if (!takeMoneyOrderDetailDialog.isShowing()) {
            takeMoneyOrderDetailDialog.setOrderid(orderid);
            takeMoneyOrderDetailDialog.show();
        }
    }
}
