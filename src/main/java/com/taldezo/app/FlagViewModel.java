package com.taldezo.app;

import androidx.lifecycle.p;
import androidx.lifecycle.w;

/**
 * getFlag always returns the same p, so observers attached to it stay valid.
 */
public final class FlagViewModel extends w {
    private final p<Boolean> flag = new p<>();

    public final p<Boolean> getFlag() {
        return flag;
    }
}
