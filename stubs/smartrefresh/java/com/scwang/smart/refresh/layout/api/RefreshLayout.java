// Stand-in for SmartRefreshLayout 2.x's RefreshLayout interface (com.scwang.smart.refresh.layout.api), which no usable
// registry build serves. The app only uses it as the listener's parameter type.
package com.scwang.smart.refresh.layout.api;

public interface RefreshLayout {
}
