/*
 * Shows a screenshot-protected, watermarked preview of a signed document's PDF. initData binds the
 * views and sets FLAG_SECURE; initView then asks SignFileDetailsPresenter for the file using the
 * "busGuid" extra and shows the progress HUD. The result comes back through the SelectView
 * callbacks: showFilePdf writes the Base64 data to a fixed cache file and loadPdf opens it with
 * SPDocument, adding the watermark on success. Any failure swaps in the no-data panel via
 * showError7. onDestroy closes the document and clears the secure flag.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;
import com.sydanor.pdf.SPReaderViews;
import com.sydanor.pdf.core.SPDocument;
import com.sydanor.pdf.viewer.SPView;
import com.talreno.akai.handsigntreasure.application.HandSignApplication;
import com.talreno.akai.handsigntreasure.mvp.contract.SelectView;
import com.talreno.akai.handsigntreasure.mvp.presenter.SignFileDetailsPresenter;
import com.talreno.akai.handsigntreasure.coustomview.AppTitleBar;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignFileBean;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.DateFormatUtils;
import com.talreno.akai.handsigntreasure.utils.PdfFileWriter;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;
import com.talreno.akai.handsigntreasure.widget.WaterMarkView;

import java.io.File;

public class DocDetailSignedPreviewAct extends BaseActivity implements SelectView {

    private FrameLayout container;
    private SPReaderViews readerViews;
    private SPDocument document;
    private SPView pdfView;
    private String filePath;
    private LinearLayout noDataLayout;
    private TextView noDataDesc;
    private AppTitleBar titleBar;
    private SignFileDetailsPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_doc_detail_preview;
    }

    @Override
    public void initView() {
        presenter = new SignFileDetailsPresenter(this);
        showProgressHud();

        String businessGUID = getIntent().getStringExtra("busGuid");
        SignFileBean signFileBean = (SignFileBean) getIntent().getSerializableExtra("dataBean");
        presenter.loadSignFileDetails(businessGUID);
        // The no-data panel starts INVISIBLE and becomes visible only through showError7.
        noDataLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initData() {
        // 设置 TitleBar
        titleBar = findViewById(R.id.app_title_bar);
        titleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        container = (FrameLayout) findViewById(R.id.fragment_container);
        noDataLayout = (LinearLayout) findViewById(R.id.llNoData);
        noDataDesc = (TextView) findViewById(R.id.tvNoDataDesc);
        // FLAG_SECURE keeps this window out of screenshots, screen recordings and non-secure
        // displays while the document is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

    }

    public void hideLoading() {
        hideProgressHud();
    }

    @Override
    public void onFileDetailsFinished() {
        hideProgressHud();
    }

    @Override
    public void onMessage(String msg) {
        hideLoading();
        ToastUtils.show(msg);
    }


    @Override
    public void showFileDetailsError(String msg) {
        showError7("");
        ToastUtils.show(msg);
    }


    @Override
    public void showFilePdf(String data) {
        // Null or empty data shows the default no-preview message; otherwise the data is saved and
        // loadPdf reads it back from the cache path.
        if (TextUtils.isEmpty(data)) {
            // 数据为空
            showError7("");
        } else {
            // 数据有效
            PdfFileWriter.saveBase64Pdf(data, "测试");
            loadPdf();
        }
    }

    private void loadPdf() {
        // This is the same fixed cache file DocDetailSignedAct uses, so whichever activity saved
        // last determines what opens here.
        String existPath = HandSignApplication.getAppContext().getExternalCacheDir().getPath() + "/测试.pdf";
        filePath = existPath;// 指定文件路径设置
        File file = new File(filePath);
        if (!file.exists()) {
            Log.e("---", file.getPath() + "不存在");
            showError7("文件解析失败");
            hideProgressHud();
            return;
        }
        // 创建对象
        document = new SPDocument();
        long result = document.open(filePath);

        // 返回 0 表示打开成功
        if (result == 0L) {
            readerViews = new SPReaderViews(this, document);
            // 视图视图设定
            readerViews.mToolbarVisible = true;
            pdfView = readerViews.showDocument();
            document.getPages().getCount();// 获取页数
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(readerViews, lp);
            pdfView.goToPage(0);
            pdfView.setOnTouchListener(null);
            // The watermark is added only after the PDF has opened, so failure screens carry none.
            showWaterMark();
        } else {
            showError7("文件解析失败");
        }
        hideProgressHud();
    }

    private void showWaterMark() {
        WaterMarkView mWmv3 = (WaterMarkView) findViewById(R.id.water_mark_view);
        // Stamps the viewer with the stored user name, the account's phone number, and the current
        // date and time.
        mWmv3.setWatermark(PreferenceHelper.getInstance().getUserName(), PreferenceHelper.getInstance().getAccountInfo().getUserPhone(), DateFormatUtils.getCurrentDateTime());
        mWmv3.setVisibility(View.VISIBLE);

    }

    private void showError7(String msg) {
        if (TextUtils.isEmpty(msg)) {
            noDataDesc.setText("暂无文件详情预览");
        } else {
            noDataDesc.setText(msg);
        }
        noDataLayout.setVisibility(View.VISIBLE);
        // The container goes INVISIBLE so the panel replaces it without the layout collapsing.
        container.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        if (document != null) {
            document.close();// 关闭文件
            document = null;
        }
        super.onDestroy();
        // The secure flag is cleared only after the document is closed and the superclass teardown
        // has run.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

}
