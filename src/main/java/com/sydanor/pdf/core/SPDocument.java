/*
 * Wraps one natively opened PDF document handle for Java callers. open stores the handle returned
 * by native code, and most other document calls pass that handle back to a native method. Page and
 * field collections are built lazily from the handle by getPages and getFields and cached in
 * mPages and mFields. close and a successful insertBlankPage discard the page cache, so the next
 * getPages builds a new one. close releases cached pages before the native close and then zeroes
 * the handle. close and renderPageToBitmap are synchronized on the instance, so closing waits for
 * a render in progress.
 */
package com.sydanor.pdf.core;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

public final class SPDocument
{
    /**
     * The static initializer calls SPJNIInitializer.load() before any instance exists, because the
     * native methods below need their library in place.
     */
    static
    {
        // 加载Signing PDF SDK
		SPJNIInitializer.load();
	}

    /**
     * 打开文件后的结果.
     * 在{@link #open(String file)}返回后，会记录在这个值中
     * 注意：调用{@link #close()}后，这个值会被重置为0
     * @see SPErrorCode
     */
    private long mOpenRet ;
    
    /**
     * 证书验证结果，默认值为1。
     * @see SPErrorCode
     */
    private long mPfxPwdRet;
    
    /**
     * pdf文档的句柄，通过open得到他的句柄, 必须要有他句柄才能调用其他函数
     */
    private long  mNativeDoc;
    
    /**
     *  通过open方法打开文档时记录的文件名
     */
	private String mFileName;
	
	/** 当前PDF文档的页面对象。 */
	private SPPages mPages = null;
	
	/** 当前已加载的域对象。 */
	private SPFields mFields = null;
	
	/** 当前PDF文档是否正在渲染页。 */
	private boolean mIsRendering = false;
	
	private static final String LOG_TAG = "SPDocument";
	
	/** 构造函数。由开发者通过open方法加载文档。 */
	public SPDocument()
	{
		// getVerifyResult reports this default of 1. verifyCertPassword and verifyCertByePassword
		// return their result directly instead of storing it here.
		mPfxPwdRet = 1;
	}
	
	/**
	 * 该方法使用口令解密文件.
	 * 
	 * @param password
	 *            用户放入的密码口令
	 * @return 返回true代表口令正确，false代表口令错误。
	 */
	public boolean authenticate(String password)
	{
		// Only a native result of exactly 1 counts as a correct password; 0, a negative value or
		// any other code yields false.
		if (nativeDocumentAuthenticate(mNativeDoc, password) == 1)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * 打开的文档并进行干净的关闭。
	 * 先清除缓存数据，释放内存之后再关闭文档文件。如果文档已经成功关闭，则返回true。
	 * 
	 * @return 如果关闭文档成功，返回true；否则，返回false。
	 */
	public synchronized boolean close()
	{
		Log.d(LOG_TAG, "close()");
		// -1 stands for "nothing was closed", so close on an unopened or already closed document
		// returns false without touching native code.
		long result = -1;
		if (mNativeDoc != 0)
		{
			// Pages are destroyed while the document handle is still open, since the SPPages was
			// built from it.
			if (mPages != null)
			{
				mPages.destroy();
				mPages = null;
			}
			// The field collection holds only the handle, so dropping it is enough; the next
			// getFields creates a new one from whatever handle is then current.
			mFields = null;
			result = nativeDocumentClose(mNativeDoc);
			// Zeroing the handle makes isValid, isModified, save and saveAs treat the object as
			// unopened, and makes a second close return false.
			mNativeDoc = 0;
			mOpenRet = 0;
			mFileName = null;
		}
		return result == 0;
	}
	
	/** 重写了类的终结方法，关闭当前文档并释放内部资源。 */
	@Override
	protected void finalize() throws Throwable
	{
		// Releases the native document if the owner never called close; close does nothing when
		// the handle is already 0.
		close();
		
		super.finalize();
	}
	
	/**
	 * 当前文档的书签。
	 * 
	 * @return 如果当前文档具有书签，则返回文档的第一个书签；否则，返回null。
	 */
	public SPBookmark getBookmarks()
	{
		// A root handle of 0 means the native side found no bookmarks, which is reported as null.
		long root = nativeDocumentGetBookmarks(mNativeDoc);
		if (root != 0)
		{
			return new SPBookmark(root);
		}
		return null;
	}
	
	/**
	 * 当前文档的所有域集合。
	 * 
	 * @return 返回当前文档的所有域对象。
	 */
	public SPFields getFields()
	{
		if (mFields == null)
		{
			mFields = new SPFields(mNativeDoc);
		}
		return mFields;
	}
	
	/**
	 * 当前文档的文件路径。
	 * 
	 * @return 返回当前文档的文件路径。
	 */
	public String getFileName()
	{
		return mFileName;
	}
	
	/**
	 * 获取指定页中指定BOX框的边框矩形。
	 * 
	 * @param pageIndex
	 *            指定页索引。
	 * @param boxType
	 *            渲染BOX框的类型，有效值含义参见{@link SPBoxEnum}
	 * @return 返回此页所指定BOX框的边框矩形坐标。
	 */
	public SPRect getPageBounds(int pageIndex, SPBoxEnum boxType)
	{
		// The native call fills bounds with four floats that go to SPRect as llx, lly, urx, ury.
		// The enum's ordinal is the box code, so reordering SPBoxEnum changes which box is
		// requested.
		float[] bounds = new float [4];
		long ret =  nativeDocumentGetPageBounds(mNativeDoc, pageIndex, boxType.ordinal(), bounds);
		if (ret == 0)
		{
			return new SPRect(bounds[0], bounds[1], bounds[2], bounds[3]);
		}
		else
		{
			// Any non-zero native result gives an all-zero rectangle rather than null, so callers
			// must check width or height to detect a failure.
			return new SPRect();
		}
	}
	
	/**
	 * 返回此PDF文档指定页的旋转角度。
	 * 
	 * @param pageIndex
	 *            指定页索引。
	 */
	public long getPageRotate(int pageIndex)
	{
		return nativeDocumentGetPageRotate(mNativeDoc, pageIndex);
	}
	
	/**
	 * 当前文档所有页面的页面对象集合。
	 * 
	 * @return 返回当前文档所有页面的页面对象集合。
	 */
	public SPPages getPages()
	{
		if (mPages == null)
		{
			// Built on first use from the current handle and reused until close or a successful
			// insertBlankPage destroys it.
			mPages = new SPPages(mNativeDoc);
		}
		return mPages;
	}
	
	/**
	 * 验证字节形式的签名证书及其口令。
	 * @param pfxData
	 *            pfx证书文件数组
	 * @param password
	 *            数字证书口令
	 * @return 数字证书验证结果
	 */
	public String verifyCertByePassword(byte[] pfxData, String password)
	{
		// Needs no open document: the certificate data and password go straight to native code,
		// and its String result is returned unchanged.
		String ret = nativeDocumentVerifyPfxBytePwd(pfxData, password);
		return ret;
	}
	
	/**
	 * 验证指定路径的签名证书及其口令。
	 * @param certPath
	 *            pfx证书文件路径
	 * @param password
	 *            数字证书口令
	 * @return 数字证书验证结果
	 */
	public String verifyCertPassword(String certPath, String password)
	{
		String ret = nativeDocumentVerifyPfxPwd(certPath, password);
		return ret;
	}
	
	/**
	 * 返回错误判断.
	 * @return 错误值
	 * @see SPErrorCode
	 */
	public long getVerifyResult()
	{
		return mPfxPwdRet;
	}
	
	/** 插入空白页，成功后重置页面对象集合。 */
	public long insertBlankPage(float width, float height, int beforePage, int tag)
	{
		// The page cache is destroyed only on success (0), so the next getPages builds a fresh
		// SPPages from the handle; on failure the existing cache is kept.
		long ret = nativeDocumentInsertBlankPage(mNativeDoc, width, height, beforePage, tag);
		if (ret == 0)
		{
			if (mPages != null)
			{
				mPages.destroy();
				mPages = null;
			}
		}
		return ret;
	}
	
	/**
	 * 检测到此PDF文档是否被编辑。
	 * 
	 * @return 如果文档被编辑，则返回true；否则，返回false。
	 */
	public boolean isModified()
	{
		// The handle is checked first, so an unopened or closed document reports false without a
		// native call. Any positive native value means the document was modified.
		if (mNativeDoc != 0 && nativeDocumentModified(mNativeDoc) > 0)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * 当前文档是否正在渲染页。
	 * 
	 * @return 如果当前文档正在渲染，则返回true；否则，返回false。
	 */
	public boolean isRendering()
	{
		return mIsRendering;
	}
	
	/**
	 * 当前文档是否为一个Signing PDF有效的PDF文档。
	 * 
	 * @return 如果当前文档为一个Signing PDF有效的PDF文档，则返回true；否则，返回false。
	 */
	public boolean isValid()
	{
		// A handle counts as valid only when it is positive; 0 after close or a failed open is
		// invalid, and so is any negative value.
		return mNativeDoc > 0;
	}
	
	/**
	 * 打开一个PDF文档文件。
	 * 
	 * @param file
	 *            要打开的文件，必须包含完整路径。
	 * @return 错误值
	 * @see SPErrorCode
	 */
	public  long open(String file)
	{
		// 0 when the native open produced a handle, 1 when it did not (a missing or unreadable
		// file), so callers show their parse-failure view.
		mNativeDoc = nativeDocumentOpen(file);
		mOpenRet = isValid() ? 0 : 1;
		// The path is recorded even when opening failed, so getFileName returns it in both cases.
		mFileName = file;
		return mOpenRet;
	}
	
	/** 刷新指定页。 */
	public long refreshPage(int pageIndex, boolean bFlushCache)
	{
		// Returns -1 without native work when no document is open.
		if (mNativeDoc == 0)
			return -1;

		// getPages creates the page collection if needed. The cached page is freed so that its
		// next use reloads native page data after the refresh.
		SPPage page = getPages().getPage(pageIndex);
		if (page != null)
			page.free();

		return nativeDocumentRefreshPage(mNativeDoc, pageIndex, bFlushCache);
	}
	
	/** 指定页的渲染代码。 */
	public synchronized Bitmap renderPageToBitmap(int pageIndex, float scale, Rect clipRect)
	{
		// The clip is passed as left, top, right, bottom. A null clipRect throws here, before
		// mIsRendering is set.
		int clip[] = {clipRect.left, clipRect.top, clipRect.right, clipRect.bottom};

		Bitmap pageBitmap = null;

		mIsRendering = true;
		
		boolean isok = false;
		try
		{
			// The bitmap is sized to the clip; for example, clip (100, 50, 612, 842) gives 512 by
			// 792 pixels. A zero or negative width or height makes createBitmap throw
			// IllegalArgumentException, which the RuntimeException branch turns into a null
			// result.
			pageBitmap = Bitmap.createBitmap(clip[2] - clip[0], clip[3] - clip[1], Bitmap.Config.ARGB_8888);
			long ret = nativeDocumentRenderPageToBitmap(mNativeDoc, pageIndex, scale, clip, pageBitmap);
			// A non-zero native code means the bitmap contents are unusable, so the bitmap is
			// recycled and null is returned.
			if(ret != 0){
				Log.e(LOG_TAG, "render error page=" + pageIndex + ",return value=" + ret);
				pageBitmap.recycle();
				System.gc();
			}else{
				isok = true;
			}
		}
		catch (RuntimeException ex)
		{
			if (pageBitmap != null)
			{
				pageBitmap.recycle();
				System.gc();
			}
			pageBitmap = null;
			Log.e(LOG_TAG, "renderPageToBitmap RuntimeException = " + ex.getMessage());
		}
		catch (OutOfMemoryError ex)
		{
			if (pageBitmap !=null)
			{
				pageBitmap.recycle();
				System.gc();
			}
			pageBitmap = null;
			Log.e(LOG_TAG, "renderPageToBitmap OutOfMemoryError = " + ex.getMessage());
		}
		// Reset after success and after both caught failure paths, so isRendering reports false
		// once this method returns normally.
		mIsRendering = false;
		return isok ? pageBitmap : null;
	}
	
	/**
	 * 保存文档。
	 * 
	 * @return 保存结果；文档未打开时返回-1。
	 */
	public long save()
	{
		// Returns -1 without calling native code when nothing is open; otherwise the native result
		// is returned as is.
		if (mNativeDoc != 0)
		{
			return nativeDocumentSave(mNativeDoc);
		}
		else
		{
			return -1;
		}
	}
	
	/**
	 * 保存文件到新文档。
	 * 
	 * @param fileName
	 *            用来保存的文件名
	 * @return 保存结果；文档未打开时返回-1。
	 * @see SPErrorCode
	 */
	public long saveAs(String fileName)
	{
		if (mNativeDoc != 0)
		{
			// Writes to fileName. The document keeps its open handle, and mFileName still names
			// the file originally opened.
			return nativeDocumentSaveAs(mNativeDoc, fileName);
		}
		else
		{
			return -1;
		}
	}

	public native long nativeDocumentOpen(String file);

	public native String nativeDocumentVerifyPfxPwd(String certPath, String pwd);

	public native String nativeDocumentVerifyPfxBytePwd(byte[] pfxData, String pwd);

	/**
	 * clipBounds is the four-int left, top, right, bottom array built in renderPageToBitmap, and
	 * the native side draws into bitmap.
	 */
	public native long nativeDocumentRenderPageToBitmap(long nativeDoc, long pageIndex, float scale,
			int[] clipBounds, Bitmap bitmap);

	public native long nativeDocumentClose(long nativeDoc);

	public native long nativeDocumentGetBookmarks(long nativeDoc);

	public native long nativeDocumentGetPageBounds(long nativeDoc, long pageIndex, long pageTag, float[] bounds);

	public native long nativeDocumentGetPageRotate(long nativeDoc, long pageIndex);

	public native long nativeDocumentModified(long nativeDoc);

	public native long nativeDocumentAuthenticate(long nativeDoc, String userPassword);

	public native long nativeDocumentRefreshPage(long nativeDoc, long pageIndex, boolean bFlushCache);

	public native long nativeDocumentInsertBlankPage(long nativeDoc, float width, float height, int beforePage, int tag);

	public native long nativeDocumentSave(long nativeDoc);

	public native long nativeDocumentSaveAs(long nativeDoc, String fileName);
}
