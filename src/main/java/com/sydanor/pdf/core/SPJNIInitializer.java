/*
 * Holds the one-time native library load.
 */
package com.sydanor.pdf.core;

/** 加载PDF引擎的本地库。 */
public final class SPJNIInitializer
{
	/** 本地库名，对应 lib{@value}.so。 */
	private static final String LIB_NAME = "sppdfengine";

	private static boolean sLoaded = false;

	private SPJNIInitializer()
	{
	}

	/** 加载本地库，重复调用只加载一次。 */
	public static synchronized void load()
	{
		if (!sLoaded)
		{
			System.loadLibrary(LIB_NAME);
			// Set only after loadLibrary returns, so a load that throws leaves the flag false and
			// a later call tries again.
			sLoaded = true;
		}
	}
}
