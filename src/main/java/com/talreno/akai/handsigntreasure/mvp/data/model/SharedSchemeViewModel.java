/*
 * An androidx ViewModel subclass that declares no fields or methods beyond its no-argument
 * constructor.
 */
package com.talreno.akai.handsigntreasure.mvp.data.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SharedSchemeViewModel extends ViewModel {

    public SharedSchemeViewModel() {
        new MutableLiveData<>();
    }
}
