package com.taldezo.app;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * getFlag always returns the same LiveData, so observers attached to it stay valid.
 */
public final class FlagViewModel extends ViewModel {
    private final MutableLiveData<Boolean> flag = new MutableLiveData<>();

    public final MutableLiveData<Boolean> getFlag() {
        return flag;
    }
}
