// Stand-in for KProgressHUD's Indeterminate interface under its shrunk name (com.kaopiz.kprogresshud.c), which no
// registry serves: an indicator view that spins at a given speed.
package com.kaopiz.kprogresshud;

public interface c {
    void setAnimationSpeed(float scale);
}
