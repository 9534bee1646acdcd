/*
 * Wraps a native bookmark handle: title, next sibling and destination all come from native calls
 * on it. The two navigation calls wrap a returned handle in a new object and treat 0 as none.
 */
package com.sydanor.pdf.core;

/** 文档书签。 */
public final class SPBookmark
{
	/** 书签的本地句柄。 */
	private long mNativeBookmark;

	public SPBookmark(long nativeBookmark)
	{
		mNativeBookmark = nativeBookmark;
	}

	/** 书签标题。 */
	public String getTitle()
	{
		return nativeBookmarkTitle(mNativeBookmark);
	}

	/** 同级的下一个书签；没有时返回null。 */
	public SPBookmark getNext()
	{
		long next = nativeBookmarkNext(mNativeBookmark);
		// Each call builds a new SPBookmark, so repeated calls return distinct objects for the
		// same bookmark.
		return next != 0 ? new SPBookmark(next) : null;
	}

	/** 书签的目标；没有时返回null。 */
	public SPDestination getDestination()
	{
		long dest = nativeBookmarkDest(mNativeBookmark);
		return dest != 0 ? new SPDestination(dest) : null;
	}

	public native String nativeBookmarkTitle(long nativeBookmark);

	public native long nativeBookmarkNext(long nativeBookmark);

	public native long nativeBookmarkDest(long nativeBookmark);
}
