/*
 * Static helpers that edit a loaded XWPF document: replacing text in runs, removing body elements,
 * and filling table cells with text that takes a pattern paragraph's formatting. SetTableCellText
 * chains CloneParagraph and SetParagraphText, so the cell first gets copies of the pattern's runs
 * and then has their text overwritten.
 */
package ru.syvenia.lismobile2.Report;

import java.util.List;

import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTRPr;

class CWordDocumentHelper{

    /**
     * Copies the source paragraph's properties into the clone, then appends a copy of every source
     * run with its properties and first text segment.
     */
    public static void CloneParagraph(XWPFParagraph clone, XWPFParagraph source) {
        CTPPr pPr = clone.getCTP().isSetPPr() ? clone.getCTP().getPPr() : clone.getCTP().addNewPPr();
        pPr.set(source.getCTP().getPPr());
        for (XWPFRun r : source.getRuns()) {
            XWPFRun nr = clone.createRun();
            CloneRun(nr, r);
        }
    }

    public static void CloneRun(XWPFRun clone, XWPFRun source) {
        CTRPr rPr = clone.getCTR().isSetRPr() ? clone.getCTR().getRPr() : clone.getCTR().addNewRPr();
        rPr.set(source.getCTR().getRPr());
        clone.setText(source.getText(0));
    }

    /**
     * Does nothing when the element is not among the document's body elements.
     */
    public static void RemoveBodyElement(XWPFDocument document, IBodyElement body) {
        int pos = document.getBodyElements().indexOf(body);
        if (pos != -1) {
            document.removeBodyElement(pos);
        }
    }

    /**
     * The first run's segment 0 is set to text and the other runs are emptied, so the text shows
     * once. A paragraph with no runs gets nothing.
     */
    public static void SetParagraphText(XWPFParagraph p, String text) {
        List<XWPFRun> runs = p.getRuns();
        if (runs != null) {
            for (XWPFRun r : runs) {
                r.setText(r == runs.get(0) ? text : "",0);
            }
        }
    }

    /**
     * Works on the cell's first paragraph; after cloning, the pattern's run text, such as a
     * placeholder, is replaced by text in the first run and cleared in the rest.
     */
    public static void SetTableCellText(XWPFTableCell cell, String text, XWPFParagraph pattern) {
        XWPFParagraph p = cell.getParagraphs().get(0);
        CloneParagraph(p,pattern);
        SetParagraphText(p,text);
    }

    public static void ConvertToPDF2(XWPFDocument _document, String targetPDFfilename) {
    }

    /**
     * Only top-level body paragraphs are scanned, and a placeholder counts only when it lies whole
     * in a run's first text segment; every such occurrence is replaced.
     */
    public static void ReplaceText(XWPFDocument document,String templateStr,String replaceStr)
    {
        for (XWPFParagraph p : document.getParagraphs()) {
            List<XWPFRun> runs = p.getRuns();
            if (runs != null) {
                for (XWPFRun r : runs) {
                    String text = r.getText(0);

                    if (text != null && text.contains(templateStr)) {
                        text = text.replace(templateStr,replaceStr);
                        r.setText(text,0);
                    }
                }
            }
        }
    }
}
