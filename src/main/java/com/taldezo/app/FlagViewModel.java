package com.taldezo.app;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * getScrolling always returns the same LiveData, so observers attached to it stay valid.
 */
public final class FlagViewModel extends ViewModel {
    private final MutableLiveData<Boolean> scrolling = new MutableLiveData<>();

    public final MutableLiveData<Boolean> getScrolling() {
        return scrolling;
    }
}
