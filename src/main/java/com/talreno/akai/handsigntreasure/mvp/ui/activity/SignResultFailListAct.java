/*
 * Shows the per-document outcomes of a signing run, taken from the intent's "result" list, and
 * decides how far to unwind when the user leaves. initData builds the title bar, the list and the
 * confirm button. initView reads the extras result, flagSignType, isSingle and isFromRemark and
 * fills the adapter. The back arrow, system back and the confirm button all end in onBackAction.
 * onBackAction posts EventBus refresh events and closes either several activities or just this
 * one, depending on those extras.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briralia.handSignTreasure.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.talreno.akai.handsigntreasure.adapter.SignResultListAdapter;
import com.talreno.akai.handsigntreasure.application.HandSignApplication;
import com.talreno.akai.handsigntreasure.coustomview.AppTitleBar;
import com.talreno.akai.handsigntreasure.mvp.data.bean.FileSignStatusBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignType;
import com.talreno.akai.handsigntreasure.mvp.data.bean.eventbean.MyBean;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @ desc: SignResultFailListAct
 * @ desc: 结果状态页 - 失败列表界面。
 * 展示签署结果中的文档列表（由 "result" 参数传入）。
 * @desc: 页面布局：activity_sign_result_fail_list.xml
 */

public class SignResultFailListAct extends BaseActivity implements View.OnClickListener{
    private SignResultListAdapter adapter;

    private SmartRefreshLayout refreshLayout;
    private MaterialHeader materialHeader;
    private RecyclerView recyclerView;

    private List<FileSignStatusBean.DataDTO.RowsDTO> resultList = new ArrayList<>();
    private int pageNo = 1;

    /**
     * No code in this class changes pageNo or isAppendMode. As a result, initView passes a
     * non-empty result to adapter.f and treats an empty one as page 1.
     */
    private boolean isAppendMode = false;

    private boolean isSingle = false;

    /**
     * Adds one more screen to unwind in the single-document case: 3 instead of 2.
     */
    private Boolean isFromRemark = false;
    private AppTitleBar titleBar;
    private AppCompatButton confirmButton;

    /**
     * Replaced by the "flagSignType" extra when extras exist. Only AUTHORIZED_SIGNATURE changes
     * what onBackAction does.
     */
    private SignType signType = SignType.PERSONAL_SIGNATURE;

    private void initRecyclerView(){
        this.refreshLayout = (SmartRefreshLayout) this.findViewById(R.id.refreshLayout);
        this.materialHeader = (MaterialHeader) this.findViewById(R.id.materialheader);

        this.refreshLayout.E(false);
        this.refreshLayout.F(false);
        this.refreshLayout.D(false);

        this.materialHeader.l(Color.rgb(25, 140, 255));
        this.recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(linearLayoutManager);

        this.adapter = new SignResultListAdapter(this, this.resultList);
        this.recyclerView.setAdapter(this.adapter);

        this.adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClickUtils.isClickAllowed();
            }
        });
    }

    private void onBackAction() {
        // This event goes out on every call, before the split between single and batch runs.
        EventBus.getDefault().post(new MyBean("event_flag_refresh_after_sign"));
        if (this.isSingle) {
            // For example, a single document reached from the remark screen finishes 3 activities,
            // and otherwise 2. An authorized signature then also posts
            // event_flag_refresh_after_auth_sign.
            int finishNum = this.isFromRemark ? 3 : 2;
            HandSignApplication.getInstance().finishTopActivities(finishNum);
            if (this.signType == SignType.AUTHORIZED_SIGNATURE) {
                EventBus.getDefault().post(new MyBean("event_flag_refresh_after_auth_sign"));
            }
        } else {
            // Batch runs post their own event and close only this screen.
            EventBus.getDefault().post(new MyBean("event_flag_refresh_after_batch"));
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign_result_fail_list;
    }

    @Override
    public void initView() {
        // Without extras the list stays empty, and neither the closing steps nor the HUD hide run
        // here.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            List<FileSignStatusBean.DataDTO.RowsDTO> res = (List<FileSignStatusBean.DataDTO.RowsDTO>)bundle.getSerializable("result");
            this.signType = (SignType) bundle.getSerializable("flagSignType");
            this.isSingle = bundle.getBoolean("isSingle");
            this.isFromRemark = bundle.getBoolean("isFromRemark");
            // The old list is emptied first. A non-empty result then replaces the field with the
            // passed list itself.
            this.resultList.clear();
            if (res != null && res.size() > 0) {
                this.resultList = res;
                if (this.isAppendMode) {
                    this.adapter.S(res);
                } else {
                    this.adapter.f(res);
                }
            }
            else if (this.pageNo == 1) {
                this.resultList.clear();
                this.adapter.S(this.resultList);
                this.adapter.P(R.layout.layout_no_data, this.recyclerView);
            }

            // The same closing steps as SignListActivity.finishLoading, run once the extras are
            // handled.
            if (this.refreshLayout.z())
                this.refreshLayout.q();
            if (this.refreshLayout.y())
                this.refreshLayout.l();

            hideProgressHud();
        }
    }

    @Override
    public void initData() {
        this.titleBar = (AppTitleBar) this.findViewById(R.id.app_title_bar);
        this.titleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackAction();
            }
        });
        this.initRecyclerView();

        this.confirmButton = (AppCompatButton) this.findViewById(R.id.btnConfirm);
        this.confirmButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first and onBackAction follows, so system back posts the
        // same events as the other two exits.
        super.onBackPressed();
        this.onBackAction();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.btnConfirm) {
            return;
        }
        // Only the confirm button, not the back arrow or system back, passes through
        // ClickUtils.isClickAllowed().
        if (!ClickUtils.isClickAllowed()) {
            return;
        }

        this.onBackAction();
    }
}
