// Stand-in for SmartRefreshLayout 2.x's OnLoadMoreListener under its shrunk name (com.scwang.smart.refresh.layout.c.e);
// D0 = onLoadMore.
package com.scwang.smart.refresh.layout.c;

import com.scwang.smart.refresh.layout.a.f;

public interface e {
    void D0(f refreshLayout);
}
