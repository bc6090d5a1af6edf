/*
 * Builds a Word report from a .docx template. createWordDoc finds or restores the template, fills
 * in the date placeholder, and then either clears the results placeholder or replaces it with a
 * table of parts. InsertTableElements loads each selected part and asks GetElementsCols for the
 * sorted element columns. It then builds one row per part, taking the element cells from
 * MeasureToCols. The loaded document is kept in _document, so createWordDoc must set it before
 * InsertTableElements runs, and any exception ends the run with a toast showing its message.
 */
package ru.syvenia.lismobile2.Report;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.apache.xmlbeans.XmlCursor;

import ru.syvenia.lismobile2.Helpers.CommonHelper;
import ru.syvenia.lismobile2.model.ElementRecord;
import ru.syvenia.lismobile2.model.MaterialRecord;
import ru.syvenia.lismobile2.model.MeasureRecord;
import ru.syvenia.lismobile2.model.PartRecord;

public class CReportCreate {

    /**
     * Document loaded by createWordDoc and edited in place by InsertTableElements; each call
     * replaces it and closes it after saving.
     */
    XWPFDocument _document;

    public void createWordDoc(List<Long> selectedPartsList, String targetDirectory, String targetFilename) {
        try  {
            File template = LisMobileReportTemplate;
            String templatePath = template.getAbsolutePath();
            // A template missing from the public Documents folder is first restored from the
            // bundled asset; the second check catches a copy that did not produce the file.
            if (!template.exists()) {
                String assetsPath = "Templates/";
                String assetsFile = "Template_01.docx";
                CommonHelper.CopyFromAssetsTo(templatePath, assetsPath, assetsFile);
            }

            if (!template.exists()) {
                CommonHelper.Toast("Проверьте наличие шаблона /Documents/LisMobileReportTemplate.docx");
                return;
            }

            _document = new XWPFDocument(new FileInputStream(templatePath));

            String report_date = CommonHelper.GetSimpleDateFormat().format(Calendar.getInstance().getTime());
            CWordDocumentHelper.ReplaceText(_document,"<report_date>",report_date);

            // With nothing selected, the placeholder text is cleared but its paragraph stays and
            // no table is built.
            if (selectedPartsList.isEmpty()) {
                CWordDocumentHelper.ReplaceText(_document, "<report_results_type1>", "");
            } else {
                String replaceTextType1 = "<report_results_type1>";
                InsertTableElements(selectedPartsList, replaceTextType1);
            }

            File targetDocFile = new File(targetDirectory,targetFilename);
            //Write the Document in file system
            try (FileOutputStream out = new FileOutputStream(targetDocFile)) {
                _document.write(out);
            }
            _document.close();

        } catch (Exception e)
        {
           CommonHelper.Toast(e.getMessage());
        }
    }

    /**
     * Replaces the first paragraph holding templateStr with a table. It has a header row of two
     * fixed columns plus one column per element symbol, then one row per part found. IDs for which
     * CommonHelper.getPart returns null are dropped, so the table can have fewer rows than IDs.
     */
    void InsertTableElements(List<Long> selectedRecordIDs,String templateStr) {
        //По списку PartID из отчета пробуем загрузить полные данные по составу
        List<PartRecord> partsList = new ArrayList<>();

        for (Long partID: selectedRecordIDs) {
            PartRecord part = CommonHelper.getPart(partID);
            if (part != null)
                partsList.add(part);
        }


        List<String> elementCols = GetElementsCols(partsList);
        // поиск параграфа шаблона
        outerloop:
        for (XWPFParagraph p : _document.getParagraphs()) {
            List<XWPFRun> runs = p.getRuns();
            if (runs == null) continue;
            for (XWPFRun r : runs) {
                // Only a run's first text segment is checked, so the placeholder must sit whole
                // inside one run to be found.
                String text = r.getText(0);
                if (text == null) continue;
                if (text.contains(templateStr)) {
                    // A cursor at the placeholder paragraph places the new table just before it,
                    // and the paragraph itself is removed once the table is filled. The paragraph
                    // is also passed to every cell as its formatting pattern.
                    XmlCursor cursor = p.getCTP().newCursor();
                    XWPFTable table = _document.insertNewTbl(cursor);
                    XWPFTableRow row = table.getRow(0);
                    //заполняем заголовок таблицы
                    XWPFTableCell currentCell;
                    currentCell = row.getCell(0);
                    CWordDocumentHelper.SetTableCellText(currentCell, "Наименование", p);

                    currentCell = row.addNewTableCell();
                    CWordDocumentHelper.SetTableCellText(currentCell, "Марка", p);

                    for (String colName : elementCols) {
                        currentCell = row.addNewTableCell();
                        CWordDocumentHelper.SetTableCellText(currentCell, colName, p);
                    }

                    for (PartRecord part : partsList) {
                        long partID = part.getID();
                        long measureID = CommonHelper.GetMeasureID(partID);
                        MeasureRecord measureRecord = CommonHelper.getMeasureRecord(partID, measureID);
                        // createRow gives the new row as many cells as the header row, so getCell
                        // works for every column index used below.
                        row = table.createRow();
                        currentCell = row.getCell(0);
                        CWordDocumentHelper.SetTableCellText(currentCell, part.getPartName(), p);

                        // Only the first material's mark is shown; with no measure or no materials
                        // the cell stays empty.
                        List<MaterialRecord> mrListItem = measureRecord!=null?measureRecord.getMaterials():null;
                        String materialStr = "";
                        if (mrListItem!=null) {
                            for(MaterialRecord materialRecord:mrListItem) {
                                materialStr+=materialRecord.getMark();
                                break;
                            }
                        }
                        CWordDocumentHelper.SetTableCellText(row.getCell(1), materialStr, p);

                        List<String> drawValues = MeasureToCols(measureRecord, elementCols);
                        int colIndex = 2;
                        for(String value:drawValues) {
                            currentCell = row.getCell(colIndex);
                            CWordDocumentHelper.SetTableCellText(currentCell, value, p);
                            colIndex++;
                        }
                    }
                    // Leaving right after the removal stops iteration over a paragraph list that
                    // has just changed, and means only the first placeholder is replaced.
                    CWordDocumentHelper.RemoveBodyElement(_document, p);
                    break outerloop;
                }
            }
        }
    }

    /**
     * Returns one slot per element column, in column order; a slot stays null when the measure has
     * no value for that symbol, and a null measure gives an empty list. Example with a period
     * separator: percent 12.345, sko 0.5, serial, flag bit 0 set gives "12.35±0.50", then
     * "(!)12.35±0.50", then "(!)12,35±0,50".
     */
    List<String> MeasureToCols(MeasureRecord mr,List<String> elementCols) {
        List<String> drawValues = new ArrayList<>(elementCols.size());

        if (mr != null) {
            boolean isSerial = mr.getIsSerial();
            for (int i = 0; i < elementCols.size(); i++) {
                drawValues.add(null);
            }
            for (ElementRecord element : mr.getElements()) {
                // Percentages below 0.0001 count as absent, the same cutoff GetElementsCols uses
                // for columns.
                if (element.getPercent() < 0.0001) continue;

                String elementName = element.getElementSymbol();
                int cellIndex = elementCols.indexOf(elementName);
                String elementText;

                if (isSerial) {
                    elementText = String.format("%.2f±%.2f", element.getPercent(),element.getSko());
                } else {
                    elementText = String.format("%.2f", element.getPercent());
                }

                if ((element.getMeasureFlags() & 1) == 1) {
                    elementText = "(!)" + elementText;
                }

                elementText = elementText.replace('.', ',');
                // Splitting on ± keeps only the text before it, so the example above ends as
                // "(!)12,35", without the deviation.
                String[] parts = elementText.split("±");
                if (parts.length == 2) {
                    elementText = parts[0];
                }

                drawValues.set(cellIndex,elementText);
            }
        }
        return drawValues;

    }

    /**
     * Collects each distinct element symbol with a percentage of at least 0.0001 across all
     * measures of all parts, then sorts alphabetically; symbols Ni, Fe, Cr give columns Cr, Fe,
     * Ni. Each measure is reloaded through CommonHelper.getMeasureRecord by part and measure ID.
     */
    List<String> GetElementsCols(List<PartRecord> parts)
    {
        List<String> elementsList = new ArrayList<>();
        for (PartRecord part : parts) {
            long partID = part.getID();
            for (MeasureRecord measure : part.getMeasureRecords()) {
                long measureID = measure.getMeasureID();
                MeasureRecord mr = CommonHelper.getMeasureRecord(partID, measureID);
                for (ElementRecord element : mr.getElements()) {
                    if (element.getPercent() < 0.0001) continue;

                    String elementName = element.getElementSymbol();
                    if (!elementsList.contains(elementName)) {
                        elementsList.add(elementName);
                    }
                }
            }
        }
        Collections.sort(elementsList);
        return elementsList;
    }

    /**
     * Fixed template location in the public Documents directory; createWordDoc reads it, restoring
     * it from assets first when absent.
     */
    public static final File LisMobileReportTemplate = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "LisMobileReportTemplate.docx");
}
