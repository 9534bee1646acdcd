package com.talreno.akai.handsigntreasure.core.mvp.contract;

/**
 * Home page of the medical variant: result of a scan login.
 */
public interface HomeView {
    void showLoading3();

    void showError3(String msg);
}
