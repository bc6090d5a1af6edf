// Stand-in for the PDF renderer behind android.graphics.pdf.PdfDocument (native code that the
// Robolectric host lacks). A page's canvas has the page's size; what is drawn on it is not
// rendered. writeTo writes a plain PDF 1.4 file with one blank page of the right size for each
// finished page. Registered in src/test/resources/robolectric.properties.
package ru.syvenia.lismobile2.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

@Implements(PdfDocument.class)
public class ShadowPdfDocument
{
    @RealObject
    private PdfDocument _real;

    @Implementation
    protected long nativeCreateDocument()
    {
        return 1;
    }

    /** The page draws on a canvas over a bitmap of the page's size, as the host's canvases are. */
    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info)
    {
        ReflectionHelpers.callInstanceMethod(_real, "throwIfClosed");
        ReflectionHelpers.callInstanceMethod(_real, "throwIfCurrentPageNotFinished");
        Canvas canvas = new Canvas(Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888));
        PdfDocument.Page page = ReflectionHelpers.callConstructor(PdfDocument.Page.class, from(Canvas.class, canvas), from(PdfDocument.PageInfo.class, info));
        ReflectionHelpers.setField(_real, "mCurrentPage", page);
        return page;
    }

    @Implementation
    protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException
    {
        List<PdfDocument.PageInfo> pages = _real.getPages();
        List<String> objects = new ArrayList<>();
        String kids = "";
        for (int i = 0; i < pages.size(); i++)
        {
            kids += (3 + i) + " 0 R ";
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
        for (PdfDocument.PageInfo page : pages)
        {
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + page.getPageWidth() + " " + page.getPageHeight() + "] >>");
        }
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(pdf, "%PDF-1.4\n");
        for (int i = 0; i < objects.size(); i++)
        {
            offsets.add(pdf.size());
            write(pdf, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        int xref = pdf.size();
        write(pdf, "xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets)
        {
            write(pdf, String.format("%010d 00000 n \n", offset));
        }
        write(pdf, "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        pdf.writeTo(out);
    }

    private static void write(ByteArrayOutputStream out, String text)
    {
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        out.write(bytes, 0, bytes.length);
    }
}
