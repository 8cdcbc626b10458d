/*
 * An iText page event that stamps a footer table near the bottom of every page. The footer holds a
 * tax note, a "powered by" label and "Page N of", followed by a total written only when the
 * document closes. onOpenDocument creates a small template and wraps it in an Image, and every
 * page's footer places that same Image. Drawing into the template once in onCloseDocument
 * therefore shows the number on all pages. onOpenDocument must run before any page ends, since
 * addFooter uses the Image.
 */
package com.lanlaza.product.mvoice.Custom;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;

public class FooterPageEvent extends PdfPageEventHelper {
    private PdfTemplate pageTemplate;
    private Image total;

    //open the document
    @Override
    public void onOpenDocument(PdfWriter writer, Document document) {
        // The template is a 30 by 16 point box whose content is unknown while pages are written.
        // Wrapping it in an Image lets it sit inside a table cell.
        pageTemplate = writer.getDirectContent().createTemplate(30, 16);
        try {
            total=Image.getInstance(pageTemplate);
            // The artifact role marks the placeholder as page decoration rather than document
            // content for tagged-PDF readers.
            total.setRole(PdfName.ARTIFACT);
        } catch (DocumentException de) {
            throw new ExceptionConverter(de);
        }
    }

    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        addFooter(writer);
    }

    private void addFooter(PdfWriter writer) {
        PdfPTable footer = new PdfPTable(3);
        try {
            // set defaults
            footer.setWidths(new int[]{24, 2, 1});
            footer.setTotalWidth(540);
            footer.setLockedWidth(true);
            footer.getDefaultCell().setFixedHeight(20);
            footer.getDefaultCell().setBorder(0);
            // The first cell spans all three columns, so the first row holds only the tax note.
            // The colspan is reset to 1 before the second row is added.
            footer.getDefaultCell().setColspan(3);

            //[first row]
            footer.addCell(new Phrase("* inclusive tax", new Font(Font.FontFamily.HELVETICA, 8, Font.NORMAL)));

            footer.getDefaultCell().setColspan(1);
            footer.addCell(new Phrase("powered by MGST", new Font(Font.FontFamily.HELVETICA, 8, Font.NORMAL)));
            // The alignment is set after "powered by" is added, so only the page text and later
            // default cells are right-aligned.
            footer.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
            footer.addCell(new Phrase(String.format("Page %d of", writer.getPageNumber()), new Font(Font.FontFamily.HELVETICA, 8)));

            PdfPCell totalCell = new PdfPCell(total);
            totalCell.setBorder(0);
            footer.addCell(totalCell);

            // write page
            PdfContentByte canvas = writer.getDirectContent();
            canvas.beginMarkedContentSequence(PdfName.ARTIFACT);
            // Rows 0 to -1 means all rows. The table's top-left corner sits at x 34, y 50, and the
            // two 20-point rows reach down to about y 10.
            footer.writeSelectedRows(0, -1, 34, 50, canvas);
            canvas.endMarkedContentSequence();
        } catch (DocumentException de) {
            throw new ExceptionConverter(de);
        }
    }

    //close the document
    @Override
    public void onCloseDocument(PdfWriter writer, Document document) {
        // The text width is estimated at 5 points per digit in 8-point Helvetica and right-aligned
        // at that x with its baseline at 6. For example, 12 gives x 10, which fits inside the
        // 30-point template.
        int totalLength = String.valueOf(writer.getPageNumber()).length();
        int totalWidth = totalLength * 5;
        ColumnText.showTextAligned(pageTemplate, Element.ALIGN_RIGHT,
                new Phrase(String.valueOf(writer.getPageNumber()),
                        new Font(Font.FontFamily.HELVETICA, 8)),
                totalWidth, 6, 0);
    }
}
