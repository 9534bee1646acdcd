package com.talreno.akai.handsigntreasure.mvp.data.model.api;

import com.talreno.akai.handsigntreasure.mvp.data.bean.SignFileBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;

import java.util.List;

/**
 * Most calls key on dealId; raw callbacks leave the onSuccess bean to each implementation.
 */
public interface FileApi {

    void uploadFile(String dealId,
                    String hospitalId,
                    String userId,
                    ResultCallback callback);

    /**
     * Takes paging, a time window and a keyword; queryFilePage takes paging with userId only.
     */
    void queryFileList(String hospitalId,
                       String userId,
                       int pageNum,
                       int pageSize,
                       String startTime,
                       String endTime,
                       String keyword,
                       ResultCallback callback);

    void getFileUrl(String dealId,
                    ResultCallback callback);

    void getFileByUser(String dealId,
                       String userId,
                       ResultCallback callback);

    void getFileInfo(String dealId,
                     ResultCallback callback);

    void signFiles(List<SignFileBean> signFileBeans,
                   String hospitalId,
                   String userId,
                   ResultCallback callback);

    void getFileStatus(String dealId,
                       ResultCallback callback);

    void updateFile(String dealId,
                    String hospitalId,
                    String userId,
                    ResultCallback callback);

    void getFileRecord(String dealId,
                       ResultCallback callback);

    /**
     * Takes both the file list and a dealId, plus a sealId that the other upload lacks.
     */
    void batchUpload(List<SignFileBean> signFileBeans,
                     String dealId,
                     String hospitalId,
                     String userId,
                     String sealId,
                     ResultCallback callback);

    void queryFilePage(String userId,
                       int pageNum,
                       int pageSize,
                       ResultCallback callback);

}
