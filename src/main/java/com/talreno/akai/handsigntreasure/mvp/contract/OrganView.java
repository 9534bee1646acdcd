/*
 * The server list arrives as plain OrganBean entries, which carry no code or msg envelope of their
 * own.
 */
package com.talreno.akai.handsigntreasure.mvp.contract;

import com.talreno.akai.handsigntreasure.mvp.data.bean.OrganBean;
import java.util.List;

/**
 * Server (service) list (ServerConfigPresenter).
 */
public interface OrganView {
    void showEmpty();

    void showOrgans(List<OrganBean> list);

    void showServerConfigError(String msg);
}
