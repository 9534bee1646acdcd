/*
 * Wraps one page of a native document, identified by the document handle and a page index, and
 * loads the native page handle lazily. Most methods call load() first, which asks native code for
 * the page only while mNativePage is 0, so a page freed with free() is reloaded on its next use.
 * Annotations and widgets come back as wrappers holding this page. Coordinate conversions pass
 * caller arrays to native code, with an int selecting the direction. Text search uses searchFirst
 * before searchNext, and searchResultRect to read the current result.
 */
package com.sydanor.pdf.core;

/**
 * 页对象是PDF引擎加载PDF文档文件后的内部页数据。
 * <p>
 * <strong>说明：</strong> 所有操作都需在Page的生命周期中进行，不能在Page未加载或者已经被释放的情况下进行任何操作。<br>
 * {@link #free()}使Page处于未加载状态。<br>
 * {@link #load()}使Page处于加载状态。
 * </p>
 */
public final class SPPage
{
	/** 当前PDF文档的句柄。 */
	private long mNativeDoc;
	
	/** 当前页索引。 */
	private long  mPageIndex;
	
	/** 当前页句柄。 */
	private long mNativePage;
	
    /**
     * Text and sheet handles used by search; freeText releases them and resets both to 0.
     */
    private long mPageText = 0;
    private long mPageSheet= 0;
    
    private static final String LOG_TAG = "SPPage";
    
	/** 构造函数。页在使用时按需加载。 */
	public SPPage(long nativeDoc, long pageIndex)
	{
		mNativeDoc = nativeDoc;
		mPageIndex = pageIndex;
		// No native call here; the page stays unloaded until a method calls load().
		mNativePage = 0;
	}
	
	/**
	 * 在当前页添加注释。
	 * 
	 * @param subType
	 *            注释子类型，有效值参见SPAnnotSubtype
	 * @return 如果创建注释成功，返回一个新创建的注释对象；否则，返回null。
	 */
	public SPAnnotation addAnnotation(SPAnnotSubtype subType)
	{
		load();
		// A page that fails to load gives null without a native annotation call.
		if (mNativePage != 0)
		{
			long nativeAnnot = nativePageAddAnnotation(mNativePage, subType.ordinal());
			if (nativeAnnot != 0)
			{
				return new SPAnnotation(nativeAnnot, this);
			}
		}
		return null;
	}
	
	/**
	 * 添加域注释。
	 * 
	 * @param field：创建的域。
	 * @return 返回创建的域。
	 */
	public SPAnnotation addField(SPField field)
	{
		load();
		long nativeAnnot = nativePageAddField(mNativePage, field.getHandle());
		if (nativeAnnot != 0)
		{
			return new SPAnnotation(nativeAnnot, this);
		}
		return null;
	}
	
	/** 取得指定坐标处的注释，没有则返回null。 */
	public SPAnnotation annotationFromPoint(float x, float y)
	{
		load();
		// Hit test at x, y; a handle of 0 means no annotation covers the point and gives null.
		long nativeAnnot = nativePageIsOverlapAnnot(mNativePage, x, y);
		if (nativeAnnot != 0)
		{
			return new SPAnnotation(nativeAnnot, this);
		}
		return null;
	}
	
	/** 释放当前Page所持有的资源与句柄。 */
	public boolean free()
	{
		// -1 makes free() return false when the page was not loaded.
		long result = -1;
		if (mNativePage != 0)
		{
			// Text resources are released while the page handle is still valid, because
			// nativePageFreeText receives it.
			freeText();
			result = nativePageFree(mNativePage);
			// Zeroing marks the page as unloaded, so isValid turns false and the next load()
			// fetches a new handle.
			mNativePage = 0;
		}
		return result == 0;
	}

	/** 释放页文本资源. */
	public void freeText()
	{
		 // Has no effect when no text handle is held, so calling it twice or before any text is
		 // loaded does nothing.
		 if (mPageText == 0)
		 {
		        return;
		 }
		    nativePageFreeText(mNativePage,mPageText,mPageSheet);
		    mPageText = 0;
		    mPageSheet = 0;
	}
	
	/**
	 * 获取当前页的区域.
	 * 
	 * @param boxType
	 *            参见SPBoxEnum {@link SPBoxEnum}
	 * @return 当前区域矩形
	 */
	public SPRect getBounds(SPBoxEnum boxType)
	{
		load();
		if (mNativePage == 0)
		{
			// An unloaded page gives an all-zero rectangle, as does a non-zero native result
			// below.
			return new SPRect();
		}

		float[] bounds = new float[4];
		long ret = nativePageBounds(mNativePage, boxType.ordinal(), bounds);
		if (ret == 0)
		{
			return new SPRect(bounds[0], bounds[1], bounds[2], bounds[3]);
		}

		return new SPRect();
	}
	
	/** 返回当前页所属文档的文档句柄。开发者无需使用。 */
	public long getDocumentHandle()
	{
		return mNativeDoc;
	}
	
	/**
	 * 获取页的高度，参见<see cref="SPBoxEnum.MEDIA"/>
	 * 
	 * @return 页高度
	 */
	public float getHeight()
	{
		// The size comes from the MEDIA box; for example, llx 0, lly 0, urx 612, ury 792 gives
		// height 792 and width 612. An unloaded page gives 0.
		return getBounds(SPBoxEnum.MEDIA)
				.height();
	}
	
	/** 当前页索引。索引由零开始。 */
	public int getIndex()
	{
		// The index is stored as a long and narrowed to int for callers.
		return (int)mPageIndex;
	}
	
	/** 当前页旋转角度。 */
	public long getRotation()
	{
		load();
		if (mNativePage != 0)
		{
			return nativePageRotation(mNativePage);
		}

		// Returns 0 when the page cannot be loaded, the same as for an unrotated page.
		return 0;
	}
	
	/**
	 * 获取当前域的Widget
	 * @param field：当前域。
	 * @return 返回当前域的Widget。
	 */
	public SPAnnotation getWidget(SPField field)
	{
		load();
		long nativeAnnot = nativePageFieldWidget(mNativePage, field.getHandle());
		if (nativeAnnot != 0)
		{
			return new SPAnnotation(nativeAnnot, this);
		}
		return null;
	}
	
	/**
	 * 获取页宽，参见<see cref="SPBoxEnum.MEDIA"/>
	 * 
	 * @return 页宽。
	 */
	public float getWidth()
	{
		return getBounds(SPBoxEnum.MEDIA)
				.width();
	}
	
	/** 当前页是否为有效的页。由于页的加载机制，并不能保证当前页是已加载的。 */
	public boolean isValid()
	{
		return mNativePage != 0;
	}
	
	/** 加载页内容。 */
	public boolean load()
	{
		// Only an unloaded page triggers the native load; a failed load leaves 0, so the next call
		// retries.
		if (mNativePage == 0)
		{
			mNativePage = nativePageLoad(mNativeDoc, (long)mPageIndex);
		}
		return mNativePage != 0;
	}
	
	/** 加载页上的注释。 */
	public SPAnnotation loadAnnotation()
	{
		load();
		long nativeAnnot = nativePageLoadAnnots(mNativePage);
		if (nativeAnnot != 0)
		{
			return new SPAnnotation(nativeAnnot, this);
		}
		return null;
	}
	
	/** 加载页超链接。 */
	public long loadLinks()
	{
		load();
		if (mNativePage != 0)
		{
			return nativePageLoadLinks(mNativePage);
		}
		return 0;
	}
	
	/** 加载页上的文本信息。 */
	public void loadText()
	{
		load();
		// Returns early when a text handle is already held, so repeated calls do not load the text
		// again.
		if (mPageText != 0)
		{
			return;
		}
        nativePageLoadText(mNativePage);
    }
	
	/** 查找字符串。 */
	public boolean searchFirst(String word, boolean caseFlag, boolean wholeFlag)
	{
		 load();
		loadText();
		// The page and its text are both loaded before the search, and a native result of 0 counts
		// as a match.
		return nativePageSearchFirst(mNativeDoc,mPageText,word,caseFlag,wholeFlag) == 0;
	}
	
	/** 查找下一个字符串。 */
	public boolean searchNext()
	{
        // Uses only the document handle, so it continues from the search started by searchFirst.
        return nativePageSearchNext(mNativeDoc) == 0;
    }
	
	/** 搜索结果对象位置。返回矩形位置，如果为null，则没有搜索结果。 */
	public SPRect searchResultRect()
	{
		// Unlike most methods here, this does not call load(); it reads the handles left by the
		// last search. null means there is no result.
		float[] bounds = new float[4];
		long ret = nativePageSearchResultRect(mNativeDoc,mNativePage,mPageText,bounds);
		if(ret == 0)
		{
			return new SPRect(bounds[0], bounds[1], bounds[2], bounds[3]);
		}
		return null;
	}
	
	/** 设备空间到页空间的坐标变换 */
	public long transformDevToPage(float xOffset, long intFlags, float[] pdfPoint)
	{
		load();
		// Selector 0 converts a device point to page space, while transformPageToDev passes 1 to
		// the same native method. pdfPoint is passed through for native code to read and write.
		return nativePageTransformDevPt(mNativePage,xOffset,intFlags,0,pdfPoint);
	} 
	
	/** 将一个矩形从页用户空间转换到设备空间 */
	public long transformPageToDev(float xOffset, long intFlags, float[] pdfRect)
	{
		 load();
		return nativePageTransformDevPt(mNativePage,xOffset,intFlags,1,pdfRect);
	}
	
	/** 页空间到用户空间的坐标变换 */
	public long transformPageToUser(float[] out)
	{
       load();
	   // Selector 1 means page to user space; transformUserToPage passes 0 to the same native
	   // call.
	   return nativePageTransformUser(mNativePage,1,out);
	}
	
	/** 坐标点转换，从页空间到用户空间 */
	public long transformPointPageToUser(float[] inOut)
	{
		load();
		// Same selector scheme applied to a single point, which is converted in place in inOut.
		return nativePageTransformUserPt(mNativePage, 1, inOut);
	}

	/** 坐标点转换，从用户空间到页空间 */
	public long transformPointUserToPage(float[] inOut)
	{
		load();
		return nativePageTransformUserPt(mNativePage, 0, inOut);
	}

	public long transformUserToPage(float[] out)
	{
		load();
		return nativePageTransformUser(mNativePage,0,out);
	}
	
	
	public native long nativePageAddAnnotation(long nativePage, long subType);

	public native long nativePageAddField(long nativeHandle, long nativeField);

	public native long nativePageBounds(long nativeHandle, long boxType, float[] bounds);

	public native long nativePageFieldWidget(long nativeHandle, long nativeField);

	public native long nativePageFree(long nativeHandle);
	
	public native long nativePageFreeText(long nativeHandle,long pageText,long pageSheet);

	public native long nativePageIsOverlapAnnot(long nativeHandle, float x, float y);

	public native long nativePageLoad(long doc, long pageIndex);

	public native long nativePageLoadAnnots(long nativeHandle);

	public native long nativePageLoadLinks(long nativeHandle);
	
	public native long nativePageLoadText(long nativeHandle);

	public native long nativePageRotation(long nativeHandle);

	public native long nativePageSearchFirst(long nativeHandle,long pageText,String word,boolean caseFlag,boolean wholeFlag);

	public native long nativePageSearchNext(long doc);

	public native long nativePageSearchResultRect(long nativeHandle,long nativePage,long pageText,float[] bounds);
	
	public native long nativePageTransformDevPt(long nativeHandle, float xOffset, long intFlags,int tag,float[] pdfPoint);

	public native long nativePageTransformUser(long handle, int handleType, float[] out);

	public native long nativePageTransformUserPt(long nativeHandle, int flag, float[] inOut);
}
