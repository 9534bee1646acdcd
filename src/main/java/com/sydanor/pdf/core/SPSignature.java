/*
 * Wraps a native signature handle and forwards verification, certificate queries, signing and
 * content writing to native calls on it. The four certificate getters differ only in the item
 * number 0 to 3 passed to nativeSigGetCertInfo. free releases the handle once and zeroes it; the
 * other methods pass the handle on unchecked.
 */
package com.sydanor.pdf.core;

/** 签名域上的数字签名：验证、签名保存与证书信息。 */
public final class SPSignature
{
	/** 所属签名域的句柄。 */
	private long mNativeField;

	/** 签名的句柄，{@link #free()}后为0。 */
	private long mNativeSignature;

	public SPSignature(long nativeField, long nativeSignature)
	{
		mNativeField = nativeField;
		mNativeSignature = nativeSignature;
	}

	/** 签名的过滤器子类型，例如"adbe.pkcs7.detached"。 */
	public String getSubFilter()
	{
		return nativeSigGetSubFilter(mNativeSignature);
	}

	/** 验证PKCS#7签名：1为有效，0为无效。 */
	public long signVerify(String pdfPath)
	{
		return nativeSigVerify(mNativeSignature, pdfPath);
	}

	/** 验证PKCS#1签名：1为有效，0为无效。 */
	public long signVerifyPkcs1(String pdfPath)
	{
		return nativeSigVerifyPkcs1(mNativeSignature, pdfPath);
	}

	/** 用摘要(十六进制)验证SM2签名：1为有效，0为无效。 */
	public long signSM2Verify(String pdfPath, String digestHex)
	{
		return nativeSigVerifySM2(mNativeSignature, pdfPath, digestHex);
	}

	/** 签名覆盖的字节范围{起点1, 长度1, 起点2, 长度2}。 */
	public int[] getByteRange()
	{
		// Allocated here as four zeros and filled in place by the native call. Example: {0, 1000,
		// 5000, 200} covers bytes 0 to 999 and 5000 to 5199, leaving the gap between them outside
		// the signed range.
		int[] byteRange = new int[4];
		nativeSigGetByteRange(mNativeSignature, byteRange);
		return byteRange;
	}

	/** 签名时间，PDF日期格式。 */
	public String signDate()
	{
		return nativeSigGetDate(mNativeSignature);
	}

	/** 解析签名证书，之后可读取证书信息。 */
	public void parseCertInfo()
	{
		nativeSigParseCert(mNativeSignature);
	}

	public String getVerifiedCertIssuer()
	{
		return nativeSigGetCertInfo(mNativeSignature, 0);
	}

	public String getVerifiedCertBeforeTime()
	{
		return nativeSigGetCertInfo(mNativeSignature, 1);
	}

	public String getVerifiedCertAfterTime()
	{
		return nativeSigGetCertInfo(mNativeSignature, 2);
	}

	public String getVerifiedCertCN()
	{
		return nativeSigGetCertInfo(mNativeSignature, 3);
	}

	/** 签名者名称。 */
	public void setName(String name)
	{
		nativeSigSetName(mNativeSignature, name);
	}

	/** 用pfx证书签名并保存，savePath为空时保存到原文件。 */
	public long signSave(String savePath, byte[] cert, String password)
	{
		// The native status comes back as is.
		return nativeSigSave(mNativeSignature, savePath, cert, password);
	}

	/** SM2签名保存，返回0为成功。 */
	public long signSaveSM2(String savePath, byte[] cert, String password)
	{
		return nativeSigSaveSM2(mNativeSignature, savePath, cert, password);
	}

	/** PKCS#1签名保存，返回0为成功。 */
	public long signSavePKCS1(String savePath, byte[] cert, String password)
	{
		return nativeSigSavePKCS1(mNativeSignature, savePath, cert, password);
	}

	/** 写入外部计算的签名值。 */
	public void SetByteContent(byte[] content)
	{
		nativeSigSetContent(mNativeSignature, content);
	}

	/** 释放签名句柄。 */
	public void free()
	{
		if (mNativeSignature != 0)
		{
			nativeSigFree(mNativeSignature);
			// Zeroing makes any later free a no-op.
			mNativeSignature = 0;
		}
	}

	public native String nativeSigGetSubFilter(long nativeSignature);

	public native long nativeSigVerify(long nativeSignature, String pdfPath);

	public native long nativeSigVerifyPkcs1(long nativeSignature, String pdfPath);

	public native long nativeSigVerifySM2(long nativeSignature, String pdfPath, String digestHex);

	public native long nativeSigGetByteRange(long nativeSignature, int[] byteRange);

	public native String nativeSigGetDate(long nativeSignature);

	public native long nativeSigParseCert(long nativeSignature);

	public native String nativeSigGetCertInfo(long nativeSignature, int item);

	public native long nativeSigSetName(long nativeSignature, String name);

	public native long nativeSigSave(long nativeSignature, String savePath, byte[] cert, String password);

	public native long nativeSigSaveSM2(long nativeSignature, String savePath, byte[] cert, String password);

	public native long nativeSigSavePKCS1(long nativeSignature, String savePath, byte[] cert, String password);

	public native long nativeSigSetContent(long nativeSignature, byte[] content);

	public native long nativeSigFree(long nativeSignature);
}
