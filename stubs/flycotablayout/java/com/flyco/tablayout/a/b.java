// Stand-in for FlycoTabLayout's OnTabSelectListener under its shrunk name (com.flyco.tablayout.a.b):
// X1 = onTabSelect, p = onTabReselect.
package com.flyco.tablayout.a;

public interface b {
    void X1(int position);

    void p(int position);
}
