/*
 * Fragment that lists the user's egg log as pages fetched from the server, grouped under sticky
 * period headers. Each time it becomes visible it resets to page 1 and reloads, and pulling up for
 * more requests the next page and appends it. Responses flow from initDates through the OkGo
 * callback into dealWithData, which builds the list the first time and afterwards replaces or
 * extends the shared detailBeanList. A failed load-more rolls the page number back so the next
 * pull repeats it.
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
import com.pelvodex.market.ui.eggs.utils.EggDetailBean;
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

public class EggDetailFragment extends BaseFragment {

    /**
     * Single backing list shared by reference with the adapter and the group-name callback; it is
     * only cleared and added to, never replaced, so both always read the current rows.
     */
    private List<EggDetailBean.DataBean> detailBeanList = new ArrayList<>();
    private StickyDecoration decoration;
    private EggDetailAdapter eggDetailAdapter;
    private ImageView imgNoDataDiscipleNum;
    private int page = 1;
    private RecyclerView recycleEggDetail;
    private SmartRefreshLayout smartRefreshDetailEgg;
    private Gson gson = new Gson();
    /**
     * Load mode for the next response: 0 replaces the list, 2 (0x02) appends to it. It stays 2
     * after a load-more until the fragment becomes visible again.
     */
    private int loadMore = 0;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_egg_detail, viewGroup, false);
        initView(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Becoming visible always starts over from the first page in replace mode, so rows
            // from an earlier visit are dropped when the response arrives.
            page = 1;
            loadMore = 0;
            initDates();
        }
    }

    private void initView(View view) {
        smartRefreshDetailEgg = view.findViewById(R.id.smart_refresh_detail_egg);
        recycleEggDetail = view.findViewById(R.id.recycle_egg_detail);
        imgNoDataDiscipleNum = view.findViewById(R.id.img_no_data_disciple_num);
        smartRefreshDetailEgg.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Ends the footer's loading animation after 2000 ms, whether or not the request
                // has finished.
                refreshLayout.finishLoadMore(2000);
                // Example: with page 1 shown, pulling up requests page 2 in append mode, so its
                // rows go after the existing ones.
                page++;
                loadMore = 0x02;
                initDates();
            }
        });
    }

    private void initDates() {
        UserBean userBean = UserBean.getInstance(getActivity());
        // The page, the user's uid and the shared parameters from HttpParamUtil go with the
        // request; the body comes back as a JSON string.
        OkGo.<String>get("http://xml.market.example/egg/egg_log.php")
                .params("page", page)
                .params("uid", userBean.getUid())
                .params(HttpParamUtil.getParams()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int status = jsonObject.getInt("status");
                    // Status 0 means success. Any other status shows the server's message as a
                    // toast, and malformed JSON is treated as a failed load.
                    if (status == 0) {
                        dealWithData(response.body());
                    } else {
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onLoadFailed();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                onLoadFailed();
            }
        });
    }

    private void onLoadFailed() {
        // Only a failed load-more undoes its increment: page 3 failing goes back to 2, so the next
        // pull asks for 3 again. The page > 1 guard keeps it from dropping below 1.
        if (loadMore == 0x02 && page > 1) {
            page--;
        }
        // The callback can arrive after the fragment has detached, when getActivity returns null,
        // so the toast is skipped then.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.pelvodex_connection_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void dealWithData(String response) {
        EggDetailBean eggDetailBean = gson.fromJson(response, EggDetailBean.class);
        // A first page without rows shows the no-data image.
        if (detailBeanList.isEmpty() && eggDetailBean.getData().isEmpty()) {
            imgNoDataDiscipleNum.setVisibility(View.VISIBLE);
            return;
        }
        imgNoDataDiscipleNum.setVisibility(View.GONE);
        // On the first non-empty response the layout manager, sticky decoration and adapter are
        // created once; later responses only change the list and notify.
        if (decoration == null && detailBeanList.isEmpty()) {
            detailBeanList.addAll(eggDetailBean.getData());
            decoration = StickyDecoration.Builder
                    .init(new GroupListener() {
                        // Consecutive rows with equal period strings share one sticky header;
                        // positions past the end of the list return null and get no group.
                        @Override
                        public String getGroupName(int position) {
                            //获取组名，用于判断是否是同一组
                            if (detailBeanList.size() > position) {
                                return detailBeanList.get(position).getPeriod();
                            }
                            return null;
                        }
                    })
                    //设置背景色
                    .setGroupBackground(Color.parseColor("#fafafa"))
                    //设置高度
                    .setGroupHeight(MMYScreenUtil.dip2px(getActivity(), 23))
                    //设置文字颜色
                    .setGroupTextColor(Color.parseColor("#999999"))
                    //设置文字边距
                    .setTextSideMargin(MMYScreenUtil.dip2px(getActivity(), 15))
                    //是否居左
                    .isAlignLeft(true)
                    .build();
            recycleEggDetail.setLayoutManager(new LinearLayoutManager(getActivity()));
            recycleEggDetail.addItemDecoration(decoration);
            eggDetailAdapter = new EggDetailAdapter(getActivity(), detailBeanList);
            recycleEggDetail.setAdapter(eggDetailAdapter);
        } else {
            // Replace mode swaps in the new page and append mode adds it at the end; any other
            // loadMore value leaves the list as it is.
            if (loadMore == 0) {
                detailBeanList.clear();
                detailBeanList.addAll(eggDetailBean.getData());
                eggDetailAdapter.notifyDataSetChanged();
            } else if (loadMore == 2) {
                detailBeanList.addAll(detailBeanList.size(), eggDetailBean.getData());
                eggDetailAdapter.notifyDataSetChanged();
            }
        }
    }


}
