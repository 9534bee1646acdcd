// Stand-in for SmartRefreshLayout 2.x's RefreshLayout interface under its shrunk name (com.scwang.smart.refresh.layout.a.f),
// which no usable registry build serves. The app only uses it as the listener's parameter type.
package com.scwang.smart.refresh.layout.a;

public interface f {
}
