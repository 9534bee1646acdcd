/*
 * Declares file operations, most keyed by a deal id alone or combined with hospital and user ids:
 * upload, rename, fetch a URL or info, delete, move, preview, download or batch-upload
 * SignFileBean lists, and two paged listings. Each method returns void and reports through a raw
 * ResultCallback.
 */
package com.talreno.akai.handsigntreasure.mvp.data.model.api;

import com.talreno.akai.handsigntreasure.mvp.data.bean.SignFileBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;

import java.util.List;

public interface FileApi {

    void uploadFile(String dealId,
                    String hospitalId,
                    String userId,
                    ResultCallback callback);

    /**
     * Takes paging, a time window and a keyword; listFiles takes paging with userId only.
     */
    void uploadSignFile(String hospitalId,
                       String userId,
                       int pageNum,
                       int pageSize,
                       String startTime,
                       String endTime,
                       String keyword,
                       ResultCallback callback);

    void getFileUrl(String dealId,
                    ResultCallback callback);

    void renameFile(String dealId,
                       String userId,
                       ResultCallback callback);

    void getFileInfo(String dealId,
                     ResultCallback callback);

    /**
     * Takes a list of SignFileBean rather than a single deal id, scoped by hospital and user.
     */
    void downloadFiles(List<SignFileBean> signFileBeans,
                   String hospitalId,
                   String userId,
                   ResultCallback callback);

    void deleteFile(String dealId,
                       ResultCallback callback);

    void moveFile(String dealId,
                    String hospitalId,
                    String userId,
                    ResultCallback callback);

    void previewFile(String dealId,
                       ResultCallback callback);

    /**
     * The only method taking a sealId, alongside the file list and the deal, hospital and user
     * ids.
     */
    void batchUpload(List<SignFileBean> signFileBeans,
                     String dealId,
                     String hospitalId,
                     String userId,
                     String sealId,
                     ResultCallback callback);

    void listFiles(String userId,
                       int pageNum,
                       int pageSize,
                       ResultCallback callback);

}
