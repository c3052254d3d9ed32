// Stand-in for the device's PDF engine (native pdfium behind PdfRenderer, which Robolectric does not have): the driver's part.
package dk.velberel.bnet.driver;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.PdfProcessor;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The PDF engine under {@code PdfRenderer}: reads the document's pages and their sizes (MediaBox, in points) from
 * the file, and renders a page as white paper with the text that a one-page document shows. A test (or the start)
 * puts it in place by naming this class in its shadows.
 */
@Implements(PdfProcessor.class)
public class PdfEngine {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?!s)");
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");
    private static final Pattern TEXT = Pattern.compile("\\(((?:[^()\\\\]|\\\\.)*)\\)\\s*Tj");

    private final List<int[]> pages = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();

    @Implementation
    protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
        String pdf = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
        if (!pdf.startsWith("%PDF")) {
            throw new IOException("not a PDF document");
        }
        List<int[]> boxes = new ArrayList<>();
        for (Matcher m = MEDIA_BOX.matcher(pdf); m.find(); ) {
            boxes.add(new int[] {
                    Math.round(Float.parseFloat(m.group(3)) - Float.parseFloat(m.group(1))),
                    Math.round(Float.parseFloat(m.group(4)) - Float.parseFloat(m.group(2)))});
        }
        for (Matcher m = PAGE.matcher(pdf); m.find(); ) {
            int i = pages.size();
            pages.add(boxes.isEmpty() ? new int[] {612, 792} : boxes.get(Math.min(i, boxes.size() - 1)));
        }
        for (Matcher m = TEXT.matcher(pdf); m.find(); ) {
            texts.add(m.group(1).replaceAll("\\\\(.)", "$1"));
        }
    }

    @Implementation
    protected int getNumPages() {
        return pages.size();
    }

    @Implementation
    protected int getPageWidth(int index) {
        return pages.get(index)[0];
    }

    @Implementation
    protected int getPageHeight(int index) {
        return pages.get(index)[1];
    }

    @Implementation
    protected void retainPage(int index) {
    }

    @Implementation
    protected void releasePage(int index) {
    }

    @Implementation
    protected void ensurePdfDestroyed() {
    }

    @Implementation
    protected void renderPage(int index, Bitmap bitmap, Rect clip, Matrix transform, RenderParams params, boolean renderFormFields) {
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        if (pages.size() == 1) {
            Paint ink = new Paint(Paint.ANTI_ALIAS_FLAG);
            ink.setColor(Color.BLACK);
            ink.setTextSize(bitmap.getHeight() / 40f);
            float y = bitmap.getHeight() / 10f;
            for (String line : texts) {
                canvas.drawText(line, bitmap.getWidth() / 10f, y, ink);
                y += ink.getTextSize() * 1.5f;
            }
        }
    }
}
