package com.talreno.akai.handsigntreasure.core.mvp.contract;

import com.talreno.akai.handsigntreasure.mvp.contract.RetryView;

/**
 * Home page of the medical variant: confirming a scanned web login (AccountInfoPresenter).
 */
public interface HomeView extends RetryView {
}
