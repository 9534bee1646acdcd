// Stand-in for SmartRefreshLayout 2.x's OnRefreshListener under its shrunk name (com.scwang.smart.refresh.layout.c.g);
// q = onRefresh.
package com.scwang.smart.refresh.layout.c;

import com.scwang.smart.refresh.layout.a.f;

public interface g {
    void q(f refreshLayout);
}
