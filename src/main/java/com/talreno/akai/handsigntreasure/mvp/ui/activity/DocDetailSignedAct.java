/*
 * Shows the details of one signed or refused document taken from the serialized "dataBean" extra,
 * and opens a preview activity for it on request. initData binds the views and initView fills
 * them, so initView depends on initData having run. The text details come straight from the bean.
 * For the PDF, a Base64 payload arrives through the SelectView callback showFilePdf, is written to
 * a fixed cache file, and is opened with SPDocument into the fragment container; showError6 swaps
 * in the no-data panel on any failure. onDestroy closes any opened document.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import com.talreno.akai.handsigntreasure.utils.ClickUtils;
import com.talreno.akai.handsigntreasure.utils.PdfFileWriter;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;

import java.io.File;

public class DocDetailSignedAct extends BaseActivity implements SelectView, View.OnClickListener {

    private FrameLayout container;
    private SPReaderViews readerViews;
    private SPDocument document;
    private SPView pdfView;
    private String filePath;
    private String actionId = "0";
    private LinearLayout noDataLayout;
    private TextView noDataDesc;
    private TextView previewButton;
    private AppTitleBar titleBar;
    private TextView fileNameText;
    private TextView osNameText;
    private TextView initiatorText;
    private TextView initiationTimeText;
    private TextView refusedTimeText;
    private TextView remarkDescText;
    private TextView operateTypeText;
    private TextView operateUserNameText;
    private TextView signerText;
    private TextView operationDescText;
    private LinearLayout refusedReasonLayout;
    private TextView refusedReasonText;
    private SignFileBean signFileBean;


    @Override
    public int getLayoutId() {
        return R.layout.activity_doc_detail;
    }

    @Override
    public void initView() {
        // The presenter is given this activity as its SelectView; the instance itself is not kept
        // here.
        new SignFileDetailsPresenter(this);
        showLoading8();
        String businessGUID = getIntent().getStringExtra("busGuid");
        actionId = getIntent().getStringExtra("id");
        signFileBean = (SignFileBean) getIntent().getSerializableExtra("dataBean");
        // Action id "3" selects the refusal layout: the reason row is always shown, it is labelled
        // as the refusal reason, and the time label reads refusal time. Any other id, including a
        // missing one, uses the signing labels.
        if ("3".equals(actionId)) {
            refusedReasonLayout.setVisibility(View.VISIBLE);
            operationDescText.setText("拒签时间");
            // Both branches show the bean's sign_time; only the label differs.
            refusedTimeText.setText(signFileBean.getSign_time());
            remarkDescText.setText("拒签原因");
        } else {
            refusedReasonLayout.setVisibility(View.GONE);
            operationDescText.setText("签署时间");
            refusedTimeText.setText(signFileBean.getSign_time());
            // This overrides the GONE set just above: in the signing case the remark row appears
            // only when the bean has a non-empty remark.
            refusedReasonLayout.setVisibility(TextUtils.isEmpty(signFileBean.getRemark())?View.GONE:View.VISIBLE);
            remarkDescText.setText("签署备注");
        }
        fileNameText.setText(signFileBean.getFile_name());
        osNameText.setText(signFileBean.getOs_name());
        initiatorText.setText(signFileBean.getInitiator());
        initiationTimeText.setText(signFileBean.getInitiation_time());
        // Operate type "0" is shown as signing in person; every other value, including null, is
        // shown as authorized signing.
        operateTypeText.setText("0".equals(signFileBean.getOperate_type())?"本人签":"授权签");
        signerText.setText(signFileBean.getSign_user_name());

        operateUserNameText.setText(signFileBean.getOperate_user_name());
        refusedReasonText.setText(signFileBean.getRemark());
        hideLoading();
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

        previewButton = findViewById(R.id.tvToPreview);
        previewButton.setOnClickListener(this);
        container = (FrameLayout) findViewById(R.id.fragment_container);
        fileNameText = findViewById(R.id.tvFileName);
        osNameText = findViewById(R.id.tvOSName);
        initiatorText = findViewById(R.id.tvInitiator);
        initiationTimeText = findViewById(R.id.tvInitiationTime);
        signerText = findViewById(R.id.tvSigner);
        operationDescText = findViewById(R.id.tvOperationDesc);
        refusedReasonLayout = findViewById(R.id.llRefusedReason);
        refusedReasonText = findViewById(R.id.tvRefusedReason);
        refusedTimeText = findViewById(R.id.tvRefusedTime);
        remarkDescText = findViewById(R.id.tv_remark_desc);
        operateTypeText = findViewById(R.id.tv_operate_type);
        operateUserNameText = findViewById(R.id.tv_operate_user_name);
    }

    public void showLoading8() {
        showKProHud();
    }

    public void hideLoading() {
        hideKProHud();
    }

    @Override
    public void onFileDetailsFinished() {
        hideLoading();
    }

    @Override
    public void onMessage(String msg) {
        hideLoading();
        ToastUtils.show(msg);
    }


    @Override
    public void showFileDetailsError(String msg) {
        // An empty message makes showError6 fall back to its default no-preview text, while the
        // server message is shown separately as a toast.
        showError6("");
        ToastUtils.show(msg);
    }


    @Override
    public void showFilePdf(String data) {
        // Null and empty payloads both go to the no-data panel; otherwise the Base64 data is saved
        // under the name passed here and loadPdf opens it.
        if (TextUtils.isEmpty(data)) {
            // 数据为空
            showError6("");
        } else {
            // 数据有效
            PdfFileWriter.saveBase64Pdf(data, "测试");
            loadPdf();
        }
    }

    private void loadPdf() {
        // Reads the fixed file "测试.pdf" in the external cache directory, the same path
        // DocDetailSignedPreviewAct uses, so each save replaces the previous document.
        String existPath = HandSignApplication.getAppContext().getExternalCacheDir().getPath() + "/测试.pdf";
        filePath = existPath;// 指定文件路径设置
        File file = new File(filePath);
        // A missing file ends here with the parse-failure message and the HUD hidden, without
        // creating an SPDocument.
        if (!file.exists()) {
            Log.e("---", file.getPath() + "不存在");
            showError6("文件解析失败");
            hideLoading();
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
            // Pages are zero-based here, so the view starts on the first page.
            pdfView.goToPage(0);
            // Removes any touch listener set on the page view.
            pdfView.setOnTouchListener(null);
        } else {
            showError6("文件解析失败");
        }
        // Runs after both the success branch and the parse-failure branch, so the HUD does not
        // stay up once a file was found.
        hideLoading();
    }

    private void showError6(String msg) {
        if (TextUtils.isEmpty(msg)) {
            // Empty text selects the generic "no preview" message.
            noDataDesc.setText("暂无文件详情预览");
        } else {
            noDataDesc.setText(msg);
        }
        noDataLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the container's space in the layout while the no-data
        // panel is shown.
        container.setVisibility(View.INVISIBLE);
    }

    // 查看文件
    private void toPreview(SignFileBean bean) {
       Bundle bundle = new Bundle();
        // These keys match the ones DocDetailSignedPreviewAct reads from its intent.
        bundle.putString("busGuid", bean.getBusinessGUID());
        bundle.putSerializable("dataBean", bean);
        startPage(DocDetailSignedPreviewAct.class,bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvToPreview:
                // The preview opens only when ClickUtils.isValidClick() accepts the tap.
                if (ClickUtils.isValidClick()) {
                    toPreview(signFileBean);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The document is closed before super.onDestroy and set to null, so a repeated call skips
        // the close.
        if (document != null) {
            document.close();// 关闭文件
            document = null;
        }
        super.onDestroy();
    }

}
