/*
 * Counts pages through the native document handle and creates SPPage objects lazily, one per
 * index, cached in a SparseArray. destroy frees every cached page and empties the cache.
 */
package com.sydanor.pdf.core;

import android.util.SparseArray;

/** 文档的页面集合。页对象按索引创建一次并缓存。 */
public final class SPPages
{
	/** 当前PDF文档的句柄。 */
	private long mNativeDoc;

	/** 已创建的页对象。 */
	private final SparseArray<SPPage> mPages = new SparseArray<SPPage>();

	public SPPages(long nativeDoc)
	{
		mNativeDoc = nativeDoc;
	}

	/** 文档页数；文档未打开时为0。 */
	public long getCount()
	{
		if (mNativeDoc == 0)
		{
			return 0;
		}
		return nativePagesCount(mNativeDoc);
	}

	/** 指定索引的页对象；索引越界时返回null。 */
	public synchronized SPPage getPage(int index)
	{
		// The native count is read on every call; with handle 0 the count is 0, so every index
		// returns null.
		if (index < 0 || index >= getCount())
		{
			return null;
		}
		SPPage page = mPages.get(index);
		if (page == null)
		{
			// getPage and destroy are both synchronized on this instance, so each index gets at
			// most one cached page even with concurrent callers.
			page = new SPPage(mNativeDoc, index);
			mPages.put(index, page);
		}
		return page;
	}

	/** 释放所有已加载的页。 */
	public synchronized void destroy()
	{
		for (int i = 0; i < mPages.size(); i++)
		{
			mPages.valueAt(i).free();
		}
		// After destroy, getPage builds fresh pages for the same handle.
		mPages.clear();
	}

	public native long nativePagesCount(long nativeDoc);
}
