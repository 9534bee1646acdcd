/*
 * Gives document-wide access to form fields by walking the native field chain from getRootField
 * through SPField.getNext. getFieldsRects collects the rectangles of writable, visible,
 * non-signature fields per page index. In the same walk it records unsigned signature fields in
 * mUnsignedField. getUnsignedFieldsRects either repeats a signature-only walk or returns what the
 * last walk left. FieldType ordinals are the type codes exchanged with native code, both when
 * creating a field and when comparing getType results.
 */
package com.sydanor.pdf.core;

import java.util.ArrayList;
import java.util.TreeMap;

public final class SPFields
{
	/**
	 * 文本的属性常量
	 */
	public static enum FieldType
	{
		/**
		 * 按钮(PushButton)
		 */
		PUSH_BTN,
		/**
		 * 检查框(CheckBox)
		 */
		CHECK_BTN,
		/**
		 * 单选按钮(RadioButton)
		 */
		RADIO_BTN,
		/**
		 * 文本(Text)
		 */
		TEXT,
		/**
		 * 组合框(Combox)
		 */
		COMBOX,
		/**
		 * 列表框(Listbox)
		 */
		LISTBOX,
		/**
		 * 签名域(Signature)
		 */
		SIGNATURE,
		/**
		 * 未知域(Unknown)
		 */
		UNKNOWN
	}
	
	/**
	 * Maps page index to the rectangles of signature fields that have no signature, and the
	 * TreeMap keeps pages in ascending order. This same map object is returned by
	 * getUnsignedFieldsRects, so a later walk clears and refills what callers already hold.
	 */
	private TreeMap<Integer, ArrayList<SPRect>> mUnsignedField = new TreeMap<Integer, ArrayList<SPRect>>();
	
	/** 当前文档的句柄。 */
	private long mNativeDoc;
	
	/** 构造函数。使用指定的文档句柄创建对象。 */ 
	public SPFields(long nativeDoc)
	{
		mNativeDoc = nativeDoc;
	}
	
	/**
	 * 创建表单域。
	 * 
	 * @param fieldType：表单域的类型。
	 * @return 返回创建的表单域。
	 */
	public SPField createFormField(FieldType fieldType)
	{
		// The enum ordinal is the native type code, for example TEXT is 3 and SIGNATURE is 6, so
		// reordering FieldType changes which kind of field is created.
		long nativeField = nativeFieldsCreate(mNativeDoc, fieldType.ordinal());
		if (nativeField != 0)
		{
			return new SPField(nativeField);
		}
		return null;
	}
	
	/**
	 * 取得当前文档的所有可交互域在每一页中坐标的集合。
	 * 签名域不计入结果，未签名的签名域记录到未签名域集合中。
	 * 
	 * @return 返回交互域在每一页中坐标位置的集合。
	 */
	public TreeMap<Integer, ArrayList<SPRect>> getFieldsRects()
	{
		// A new result map is made on each call, keyed by page index; a page with no qualifying
		// fields gets no key rather than an empty list.
		TreeMap<Integer, ArrayList<SPRect>> fieldsArrayList = new TreeMap<Integer, ArrayList<SPRect>>();
		mUnsignedField.clear();
		SPField field = getRootField();
		while (field != null)
		{

			// Unsigned signature fields are appended to mUnsignedField, which is cleared before the walk.
			// getUnsignedFieldsRects(true) also clears it.
			if (field.getType() == FieldType.SIGNATURE.ordinal())
			{
				SPSignature signature = field.getSignature();
				if (signature == null)
				{
					int pageNumber = field.getPageIndex();
					if (mUnsignedField.containsKey(pageNumber))
					{
						mUnsignedField.get(pageNumber).add(field.getRect());
					} 
					else
					{
						ArrayList<SPRect> temp = new ArrayList<SPRect>();
						temp.add(field.getRect());
						mUnsignedField.put(field.getPageIndex(), temp);
					}
				}
				field = field.getNext();
				continue;
			}
			
			// Read-only and invisible fields are skipped, so the result holds only writable,
			// visible, non-signature fields.
			if (field.isReadOnly())
			{
				field = field.getNext();
				continue;
			}
			if (field.isInvisible() )
			{
				field = field.getNext();
				continue;
			}
			
			// For example, fields r1, r2 and r3 on pages 2, 0 and 2 give {0=[r2], 2=[r1, r3]};
			// each list keeps walk order within its page.
			int pageNumber = field.getPageIndex();

			if (fieldsArrayList.containsKey(pageNumber))
			{
				fieldsArrayList.get(pageNumber).add(field.getRect());
			}
			else
			{
				ArrayList<SPRect> temp = new ArrayList<SPRect>();
				temp.add(field.getRect());
				fieldsArrayList.put(field.getPageIndex(), temp);
			}
			field = field.getNext();
		}
		return fieldsArrayList;
	}
	
	/**
	 * 取得当前文档的第一个可交互域。 文档的根域主要用于遍历此文档的所有可交互域，可交互域属性有为只读、不可见等。
	 * 
	 * @return 返回此文档的第一个可交互域。
	 */
	public SPField getRootField()
	{
		// Loads the first field afresh on each call, so each walk starts at the head of the native
		// chain. A handle of 0 means the document has no fields and gives null.
		long nativeField = nativeFieldsLoad(mNativeDoc);
		if (nativeField != 0)
		{
			return new SPField(nativeField);
		}
		return null;
	}
	
	/**
	 * 获取签名标志。
	 * 
	 * @return 返回签名标志。
	 */
	public int getSigFlags()
	{
		return nativeFieldsSigFlags(mNativeDoc);
	}
	
	/** 获得签名域总数. */
	public long getSignatureCount()
	{
		return nativeFieldsSignatureCount(mNativeDoc);
	}
	
	/**
	 * 取得当前文档的所有未被签名的签名域在每一页中坐标的集合。
	 * 
	 * @param isFresh：是否刷新当前文档中的未被签名的签名域数据集合。
	 * @return 返回当前文档中所有未被签名的签名域数据结合[pageNumber,Rect]。
	 */
	public TreeMap<Integer, ArrayList<SPRect>> getUnsignedFieldsRects(boolean isFresh)
	{
		// With false, nothing is walked and the result of the last getFieldsRects or refreshing
		// call is returned, which is empty if neither has run.
		if (isFresh)
		{
			mUnsignedField.clear();
			SPField field = getRootField();
			while (field != null)
			{
				/* 判断是否为未签名的签名域 */
				if (field.getType() == FieldType.SIGNATURE.ordinal())
				{
					SPSignature signature = field.getSignature();
					if (signature == null)
					{
						int pageNumber = field.getPageIndex();
						if (mUnsignedField.containsKey(pageNumber))
						{
							mUnsignedField.get(pageNumber).add(field.getRect());
						} 
						else
						{
							ArrayList<SPRect> temp = new ArrayList<SPRect>();
							temp.add(field.getRect());
							mUnsignedField.put(field.getPageIndex(), temp);
						}
					} 
				}
				
				field = field.getNext();
			}
		}

		return mUnsignedField;
	}
	
	
	public native long nativeFieldsCreate(long nativeDoc, int type);

	public native long nativeFieldsLoad(long nativeDoc);

	public native int nativeFieldsSigFlags(long nativeDoc);

	public native long nativeFieldsSignatureCount(long nativeDoc);
}
