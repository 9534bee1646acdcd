/*
 * Empty generic base that only ties each presenter to its view type.
 */
package com.talreno.akai.handsigntreasure.mvp.presenter;

public class BasePresenter<V> {
}
