// Stand-in for KProgressHUD's Determinate interface under its shrunk name (com.kaopiz.kprogresshud.a), which no registry
// serves: an indicator view that shows a progress value; a = the value setter the app calls.
package com.kaopiz.kprogresshud;

public interface a {
    void a(int value);
}
