/*
 * Stand-in for the native PDF engine's document store (the renderer behind the native methods of
 * com.sydanor.pdf.core). The stand-in JNI library libsppdfengine (stubs/pdfengine/native) hands
 * its calls on to these static methods. Apache PDFBox reads the file: page count, MediaBox and
 * rotation; PDFBox also draws the pages. The engine has no form fields, annotation drawing,
 * bookmarks or text search.
 */
package com.sydanor.pdf.standin;

import android.graphics.Bitmap;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class PdfEngine
{
	/** Open documents by handle; a page handle is (document handle << 20) | (page index + 1). */
	private static final Map<Long, PDDocument> sDocs = new HashMap<>();
	private static long sNextHandle = 1;

	private PdfEngine()
	{
	}

	static synchronized long open(String path)
	{
		try
		{
			PDDocument doc = PDDocument.load(new File(path));
			long handle = sNextHandle++;
			sDocs.put(handle, doc);
			return handle;
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	static synchronized long close(long doc)
	{
		PDDocument d = sDocs.remove(doc);
		if (d == null)
		{
			return -1;
		}
		try
		{
			d.close();
		}
		catch (Exception e)
		{
			return -1;
		}
		return 0;
	}

	static synchronized long pageCount(long doc)
	{
		PDDocument d = sDocs.get(doc);
		return d == null ? 0 : d.getNumberOfPages();
	}

	private static PDPage page(long doc, long index)
	{
		PDDocument d = sDocs.get(doc);
		if (d == null || index < 0 || index >= d.getNumberOfPages())
		{
			return null;
		}
		return d.getPage((int) index);
	}

	/** MediaBox as {llx, lly, urx, ury}; 0 on success. */
	static synchronized long pageBounds(long doc, long index, float[] out)
	{
		PDPage p = page(doc, index);
		if (p == null)
		{
			return -1;
		}
		PDRectangle box = p.getMediaBox();
		out[0] = box.getLowerLeftX();
		out[1] = box.getLowerLeftY();
		out[2] = box.getUpperRightX();
		out[3] = box.getUpperRightY();
		return 0;
	}

	static synchronized long pageRotate(long doc, long index)
	{
		PDPage p = page(doc, index);
		return p == null ? 0 : ((p.getRotation() % 360) + 360) % 360;
	}

	static synchronized long pageLoad(long doc, long index)
	{
		return page(doc, index) == null ? 0 : (doc << 20) | (index + 1);
	}

	private static float[] pageBox(long pageHandle)
	{
		float[] box = new float[4];
		if (pageBounds(pageHandle >> 20, (pageHandle & 0xFFFFF) - 1, box) != 0)
		{
			return null;
		}
		return box;
	}

	/**
	 * Points (x, y pairs: one point or a rectangle's two corners) between PDF user space (y up,
	 * MediaBox origin) and page space (y down, top-left of the page as shown, in points, the page's
	 * /Rotate applied clockwise). toUser 0: user to page.
	 */
	static synchronized long transformUserPt(long pageHandle, int toUser, float[] pts)
	{
		float[] box = pageBox(pageHandle);
		if (box == null)
		{
			return -1;
		}
		long rotate = pageRotate(pageHandle >> 20, (pageHandle & 0xFFFFF) - 1);
		float w = box[2] - box[0];
		float h = box[3] - box[1];
		for (int i = 0; i + 1 < pts.length; i += 2)
		{
			float x = pts[i];
			float y = pts[i + 1];
			if (toUser == 0)
			{
				float u = x - box[0];
				float v = box[3] - y;
				if (rotate == 90) { x = h - v; y = u; }
				else if (rotate == 180) { x = w - u; y = h - v; }
				else if (rotate == 270) { x = v; y = w - u; }
				else { x = u; y = v; }
			}
			else
			{
				float u, v;
				if (rotate == 90) { u = y; v = h - x; }
				else if (rotate == 180) { u = w - x; v = h - y; }
				else if (rotate == 270) { u = w - y; v = x; }
				else { u = x; v = y; }
				x = u + box[0];
				y = box[3] - v;
			}
			pts[i] = x;
			pts[i + 1] = y;
		}
		return 0;
	}

	/** Page space to device pixels (toDev 1) or back (toDev 0), at scale pixels per point. */
	static long transformDevPt(long pageHandle, float scale, int toDev, float[] pt)
	{
		if (pageHandle == 0 || scale == 0)
		{
			return -1;
		}
		float f = toDev == 1 ? scale : 1 / scale;
		for (int i = 0; i < pt.length; i++)
		{
			pt[i] *= f;
		}
		return 0;
	}

	/**
	 * Draws the part of page index at scale (pixels per point) whose device rectangle is clip
	 * {left, top, right, bottom} into bmp: PDFBox renders the page (its /Rotate turned clockwise).
	 */
	static synchronized long render(long doc, long index, float scale, int[] clip, Bitmap bmp)
	{
		PDDocument d = sDocs.get(doc);
		if (page(doc, index) == null)
		{
			return -1;
		}
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setBackground(java.awt.Color.WHITE);
		g.translate(-clip[0], -clip[1]);
		try
		{
			new PDFRenderer(d).renderPageToGraphics((int) index, g, scale);
		}
		catch (Exception e)
		{
			return -1;
		}
		bmp.setPixels(image.getRGB(0, 0, w, h, null, 0, w), 0, w, 0, 0, w, h);
		return 0;
	}
}
