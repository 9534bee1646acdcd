package com.sydanor.pdf.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SPDocumentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void opensTwoPagePdfAndReadsPageCountSizeAndRotation() throws Exception {
        File file = tmp.newFile("two.pdf");
        try (PDDocument pdf = new PDDocument()) {
            pdf.addPage(new PDPage(PDRectangle.A4));
            PDPage second = new PDPage(new PDRectangle(300, 400));
            second.setRotation(90);
            pdf.addPage(second);
            pdf.save(file);
        }

        SPDocument doc = new SPDocument();
        assertEquals(0, doc.open(file.getAbsolutePath()));
        assertTrue(doc.isValid());
        assertEquals(2, doc.getPages().getCount());
        SPRect a4 = doc.getPageBounds(0, SPBoxEnum.MEDIA);
        assertEquals(595.3f, a4.width(), 0.1f);
        assertEquals(841.9f, a4.height(), 0.1f);
        assertEquals(300f, doc.getPages().getPage(1).getWidth(), 0.01f);
        assertEquals(90, doc.getPageRotate(1));

        Bitmap tile = doc.renderPageToBitmap(0, 1f, new Rect(0, 0, 100, 50));
        assertEquals(100, tile.getWidth());
        assertEquals(Color.WHITE, tile.getPixel(50, 25));
        assertTrue(doc.close());
    }
}
