/*
 * Wraps one native form field handle and forwards each query or change to a native method that
 * takes that handle. Fields form a chain: SPFields.getRootField returns the first one, and getNext
 * wraps the following handle or returns null at the end. The flag helpers read the field or widget
 * flag integer and test or set single bits. getFieldInfo caches the native widget data in mInfo
 * after its first call. delete zeroes the handle, so later calls on the same object pass 0 to
 * native code.
 */
package com.sydanor.pdf.core;

public final class SPField
{
	/** 域的关键属性对象缓存。 */
	public SPFieldInfo mInfo;
	
	/** 域句柄。 */
	private long mNativeField;
	
	/** 构造函数。使用指定的域句柄创建对象。 */
	public SPField(long nativeField)
	{
		mNativeField = nativeField;
	}
	
	
	/**
	 * Passes the handle to the native button check and discards its return code.
	 */
	public void checkButtonState()
	{
		nativeFieldCheckBtn(mNativeField);
	}
	
	/** 清空签名域数据 */
	public long clearSignature()
	{
		return nativeFieldClearSignature(mNativeField);
	}
	
	/** 创建签名域签名方法. */
	public SPSignature createSignature()
	{
		// The wrapper keeps both the field handle and the new signature handle; a signature handle
		// of 0 gives null.
		long nativeSignature = nativeFieldCreateSig(mNativeField);
		if (nativeSignature != 0)
		{
			return new SPSignature(mNativeField, nativeSignature);
		}
		return null;
	}
	
	/**
	 * 删除此域。
	 * 
	 */
	public void delete()
	{
		nativeFieldDelete(mNativeField);
		// Cleared so this object no longer refers to the deleted native field; clone, getNext and
		// the getters then pass handle 0.
		mNativeField = 0;
	}
	
	/**
	 * 获得域中的变量名.
	 * 
	 * @return 变量名
	 */
	public String getAlternateName()
	{
		return nativeFieldGetAlternateName(mNativeField);
	}
	
	/**
	 * 获取一组组件列表
	 * 
	 * @return 以字符数组的形式返回此域的选择项列表。
	 */
	public String[] getComboxContent()
	{
		// Options are fetched one by one for indexes 0 to count - 1, so a count of 3 makes three
		// native calls. A count of 0 or less returns null, not an empty array.
		int count = nativeFieldGetOptLen(mNativeField);
		if (count > 0)
		{
			String appearances[] = new String[count];
			int inner = 0;
			for (inner = 0; inner < count; inner++)
			{
				appearances[inner] = nativeFieldGetOptString(mNativeField, inner);
			}
			return appearances;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * 获得域的默认显示属性数组。
	 * 
	 * @return DA属性数组。
	 */
	public String getDefaultAppearance()
	{
		return nativeFieldGetDA(mNativeField);
	}
	
	/**
	 * 取得此域的关键属性对象。
	 * 
	 * @return 此域的关键属性对象。
	 */
	public SPFieldInfo getFieldInfo()
	{
		if (mInfo == null)
		{
			// The native call fills the object only the first time. Later calls return the same
			// object, and since the field is public, callers can replace or clear the cache.
			mInfo = new SPFieldInfo();
			nativeFieldGetWidgetInfo(mNativeField, mInfo);
		}
		return mInfo;
	}
	
	/**
	 * 取得此域的标志符。
	 * 
	 * @return 此域的标志符。
	 */
	public int getFlags()
	{
		return nativeFieldGetFlags(mNativeField);
	}
	
	/** 获得域的句柄，开发者无需使用。 */
	public long getHandle()
	{
		return mNativeField;
	}
	
	/** 获得域的短名 */
	public String getMappingName()
	{
		return nativeFieldGetMappintName(mNativeField);
	}

	/**
	 * 取得此域的名称。
	 * 
	 * @return 此域的名称。
	 */
	public String getName()
	{
		return nativeFieldGetName(mNativeField);
	}
	
	/**
	 * 取得下一个单域注释对象。 由open打开的文档可以用来遍历此PDF文档中的所有单域注释对象。
	 * 
	 * @return 此文档的下一个单域注释， 如果此文档没有更多单域注释，则返回null。
	 */
	public SPField getNext()
	{
		// Each step creates a new wrapper, so a cached mInfo is never carried over to the next
		// object.
		long nativeField = nativeFieldNext(mNativeField);
		if (nativeField != 0)
		{
			return new SPField(nativeField);
		}
		return null;
	}
	
	/**
	 * 获得当前域对象所在的页数。
	 * @return 页数。
	 */
	public int getPageIndex()
	{
		return nativeFieldGetPageIndex(mNativeField);
	}

	/**
	 * 取得此域在页中的矩形。
	 * 
	 * @return 此域的边框矩形。
	 */
	public SPRect getRect()
	{
		// The native return code is ignored. If nothing is written, the array keeps Java's zero
		// defaults and an all-zero rectangle results.
		float[] rect = new float[4];
		nativeFieldGetRect(mNativeField, rect);
		return new SPRect(rect[0], rect[1], rect[2], rect[3]);
	}
	
	public SPSignature getSignature()
	{
		// A handle of 0 means the field holds no signature, which SPFields treats as an unsigned
		// signature field.
		long nativeSignature = nativeFieldGetSignature(mNativeField);
		if (nativeSignature != 0)
		{
			return new SPSignature(mNativeField, nativeSignature);
		}
		return null;
	}
	
	/** 从Type 字典中获取当前域的属性。 */
	public long getType()
	{
		// SPFields compares this code with FieldType ordinals to pick out signature fields.
		return nativeFieldGetType(mNativeField);
	}

	/**
	 * 获取当前域的值。
	 * @return 当前域的值。
	 */
	public String getValue()
	{
		return nativeFieldGetValue(mNativeField);
	}

	/**
	 * 此域是否为可见域。
	 * 
	 * @return 如果此域不可见即隐藏域，则返回true；否则，返回false。
	 */
	public boolean isInvisible()
	{
		// Uses the widget (annotation) flags, not the field flags. Bit 1 is the PDF Invisible flag
		// and bit 2 the Hidden flag, and either one makes the field count as invisible; for
		// example, flags 0x06 has bit 2 set and returns true.
		int flag = nativeFieldGetWidgetFlags(mNativeField);
		return ((flag & 1) == 1) || ((flag & 0x02) == 0x02);
	}

	/**
	 * 此域是否为多行文本域。
	 * 
	 * @return 如果此域为多行文本域，则返回true；否则，返回false。
	 */
	public boolean isMulitiline()
	{
		int flag = nativeFieldGetFlags(mNativeField);
		// 0x1000 (4096) is the PDF text-field Multiline bit in the field flags; for example, flags
		// 0x1001 returns true.
		return ((flag & 0x1000) == 4096);
	}

	/**
	 * 此域是否为只读域，即不能被操作的域。
	 * 
	 * @return 如果此域为只读域，则返回true；否则，返回false。
	 */
	public boolean isReadOnly()
	{
		// Bit 1 of the field flags is the PDF ReadOnly flag.
		return (nativeFieldGetFlags(mNativeField) & 1) == 1;
	}

	/**
	 * 给当前域设置显示属性。
	 * 
	 * @param da 单域的显示属性。
	 */
	public void setDefaultAppearance(String da)
	{
		nativeFieldSetDA(mNativeField, da);
	}
	
	/** 设置当前域为多行域。 */
	public void setMulitiline()
	{
		// The read-modify-write keeps all other flags, so 0x0001 becomes 0x1001. No method in this
		// class clears the bit.
		int flag = nativeFieldGetFlags(mNativeField);
		nativeFieldSetFlags(mNativeField, flag | 0x1000);
	}

	/**
	 * 设置当前域的名称。
	 * @param name：当前域的名称。
	 */
	public long setName(String name)
	{
		return nativeFieldSetName(mNativeField, name);
	}
	
	/** 设置当前域为只读域。 */
	public void setReadOnly()
	{
		// Same pattern as setMulitiline but with bit 1, so 0x1000 becomes 0x1001.
		int flag = nativeFieldGetFlags(mNativeField);
		nativeFieldSetFlags(mNativeField, flag | 1);
	}

	/**
	 * 设置当前域的值。
	 * @param value：当前域的值。
	 */
	public long setValue(String value)
	{
		return nativeFieldSetValue(mNativeField, value);
	}
	
	/**
	 * 根据当前实例的内容克隆一个新的实例。
	 * @return 返回一个新的当前实例的内容副本。
	 */
	@Override
	public SPField clone()
	{
		// The copy gets its own native handle and no cached mInfo; a result of 0 from native code
		// gives null.
		long newNativeField = nativeFieldClone(mNativeField);
		if (newNativeField == 0)
			return null;

		return new SPField(newNativeField);
	}
	
	public native long nativeFieldCheckBtn(long nativeHandle);

	public native long nativeFieldClearSignature(long nativeHandle);

	public native long nativeFieldClone(long nativeField);

	public native long nativeFieldCreateSig(long nativeHandle);

	public native long nativeFieldDelete(long nativeHandle);

	public native String nativeFieldGetAlternateName(long nativeField);

	public native String nativeFieldGetDA(long nativeHandle);

	public native int nativeFieldGetFlags(long nativeHandle);

	public native String nativeFieldGetMappintName(long nativeExHandle);

	public native String nativeFieldGetName(long nativeHandle);

	public native int nativeFieldGetOptLen(long nativeHandle);

	public native String nativeFieldGetOptString(long nativeHandle, int index);

	public native int nativeFieldGetPageIndex(long nativeHandle);

	public native long nativeFieldGetRect(long nativeHandle, float[] rect);

	public native long nativeFieldGetSignature(long nativeHandle);

	public native long nativeFieldGetType(long nativeHandle);

	public native String nativeFieldGetValue(long nativeHandle);

	public native int nativeFieldGetWidgetFlags(long nativeHandle);

	public native long nativeFieldGetWidgetInfo(long nativeHandle, SPFieldInfo fieldInfo);

	public native long nativeFieldNext(long nativeHandle);

	public native long nativeFieldSetDA(long nativeHandle, String da);

	public native long nativeFieldSetFlags(long nativeHandle, int flags);

	public native long nativeFieldSetName(long nativeHandle, String name);

	public native long nativeFieldSetValue(long nativeHandle, String value);
}
