/*
 * Declares one contract creation call taking deal, hospital and user ids plus a deal state,
 * reported through a raw ResultCallback.
 */
package com.talreno.akai.handsigntreasure.mvp.data.model.api;

import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;

public interface ContractApi {
    void createContract(String dealId,
                        String hospitalId,
                        String userId,
                        String dealState,
                        String currentUserId,
                        ResultCallback callback);
}
