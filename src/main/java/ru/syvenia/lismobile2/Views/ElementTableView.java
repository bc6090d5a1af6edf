/*
 * Builds a table from the model's last measurement: a header row, then one row per element whose
 * measured percentage is at least 0.0001, then a material column inserted at child index 2.
 * activate must run first to supply the context and the table, and update then rebuilds
 * everything. addMeasureColumn must run before addMaterialColumn, because the material column
 * finds its rows through _rowTable, which the measure pass fills. Cell colours come from ConfigBus
 * thresholds and alternate between two shades by row parity, and the last public methods forward
 * posting, drawing and size queries to the table.
 */
package ru.syvenia.lismobile2.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.syvenia.lismobile2.Buses.ConfigBus;
import ru.syvenia.lismobile2.R;
import ru.syvenia.lismobile2.model.ElementRecord;
import ru.syvenia.lismobile2.model.MaterialElementRecord;
import ru.syvenia.lismobile2.model.MaterialRecord;
import ru.syvenia.lismobile2.model.MeasureRecord;
import ru.syvenia.lismobile2.model.RangeRecord;

public class ElementTableView extends CBaseView {

    /**
     * Font size in sp applied to every cell built here. It is static, so all instances share it,
     * and the default of -1 (or any non-positive value) leaves each TextView at its own default
     * size.
     */
    public static float TextSize = -1;

    private void SetTextSize(TextView textView)
    {
        if (TextSize > 0)
        {
            textView.setTextSize(TextSize);
        }
    }

    @Override
    public void activate(final Context context, final Object control) {
        // control must be a TableLayout or the cast below throws. Both fields stay null until this
        // runs, which is why update and clear check _tableLayout.
        super.activate(context, control);
        _context = context;
        _tableLayout = (TableLayout)control;
    }

    protected MeasureRecord getMeasureRecord()
    {
        // Returns null both with no model and with no measurement, so callers handle the two cases
        // alike.
        if (_model == null) return null;

        return _model.getLastMeasure();
    }

    @Override
    public void update()
    {
        updateElementsTable();
    }

    public void clear()
    {
        // The row index is dropped even when no table is attached yet.
        _rowTable.clear();

        if (_tableLayout == null) return;

        _tableLayout.removeAllViewsInLayout();
    }

    Context _context;
    private void updateElementsTable()
    {
        // The index is emptied before the early returns, so rows from a previous measurement are
        // never reused by addMaterialColumn.
        _rowTable.clear();

        if (_model == null) return;

        if (_tableLayout == null) return;

        _tableLayout.removeAllViewsInLayout();

        // The header and element rows registered here are what addMaterialColumn extends, so this
        // call must come first.
        addMeasureColumn();
        // Index 2 places the material column after the element and measure columns.
        addMaterialColumn(2);
    }

    private void addMeasureColumn() {

        // Percentage limits read from config, defaulting to 10 for green and 20 for yellow. A cell
        // is green only when both checks below fall under their green limits.
        final double measureAvgDiffGreenDefault = ConfigBus.getInstance().getDoubleValue("MeanValueDiffPercentGreen", 10);
        final double measureAvgDiffYellowDefault = ConfigBus.getInstance().getDoubleValue("MeanValueDiffPercentYellow", 20);
        final double wrongMeasuresPercentGreen = ConfigBus.getInstance().getDoubleValue("WrongMessagePercentGreen", 10);
        final double wrongMeasuresPercentYellow = ConfigBus.getInstance().getDoubleValue("WrongMessagePercentYellow", 20);

        MeasureRecord lastMeasureRecord = getMeasureRecord();
        if (lastMeasureRecord == null)
            return;

        boolean isSerial = lastMeasureRecord.getIsSerial();

        List<ElementRecord> elementRecordList = lastMeasureRecord.getElements();
        int elements_count = elementRecordList.size();

        TableRow tableRow = new TableRow(_context);
        // Stored under "Header" so addMaterialColumn can append its header cell to this row.
        _rowTable.put("Header", tableRow);
        tableRow.setLayoutParams(new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.MATCH_PARENT));
        // 1. Заголовок первой колонки
        TextView txtElement = new TextView(_context);
        txtElement.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.MATCH_PARENT, 1.0f));
        txtElement.setGravity(Gravity.CENTER);
        SetTextSize(txtElement);
        txtElement.setText(R.string.element);
        final int headerColor = 0xFFB0B0B0;
        txtElement.setBackgroundColor(headerColor);

        tableRow.addView(txtElement, 0);

        // 2. Заголовок второй колонки
        TextView txtMeasure = new TextView(_context);
        txtMeasure.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.MATCH_PARENT, 1.0f));
        SetTextSize(txtMeasure);
        txtMeasure.setText(R.string.measure);
        txtMeasure.setBackgroundColor(headerColor);
        txtMeasure.setGravity(Gravity.CENTER);

        tableRow.addView(txtMeasure, 1);

        // The header takes index 0, so element rows go to 1, 2, ... through ++row_idx below.
        _tableLayout.addView(tableRow, 0);

        int row_idx = 0;

        // Only a config value of 1 switches the average-difference check to the SKO ranges from
        // the model.
        boolean isMeasureAvgDiffBySKO = ConfigBus.getInstance().getIntValue("IsMeasureAvgDiffBySKO", 0) == 1 ? true : false;

        // Пороги из диапазона СКО сохраняются для следующих элементов
        double measureAvgDiffGreen = measureAvgDiffGreenDefault;
        double measureAvgDiffYellow = measureAvgDiffYellowDefault;

        for (int i = 0; i < elements_count; i++) {
            ElementRecord elementRecord = elementRecordList.get(i);
            // Skipped elements get no row and don't advance row_idx, so the stripe parity counts
            // only visible rows.
            if (elementRecord.getPercent() < 0.0001)
                continue;

            String element_name = elementRecord.getElementSymbol();

            String measureResult;
            // A serial measurement shows mean±SKO, for example percent 12.345 and SKO 0.1 give
            // "12.35±0.10" in a locale that uses a dot. A single measurement shows only the
            // percentage.
            if (isSerial)
                measureResult = String.format("%.2f±%.2f", elementRecord.getPercent(), elementRecord.getSko());
            else
                measureResult = String.format("%.2f", elementRecord.getPercent());

            // Only bit 0 of the flags is used. When it is set, the text gets a "(!)" prefix and
            // the cell is later forced to red shades.
            int measureFlags = elementRecord.getMeasureFlags() & 1;
            if (measureFlags == 1)
                measureResult = "(!)" + measureResult;

            tableRow = new TableRow(_context);
            tableRow.setLayoutParams(new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
            // A repeated symbol keeps only its latest row in the index, while the earlier row
            // stays in the table.
            if (_rowTable.containsKey(element_name))
                _rowTable.remove(element_name);

            _rowTable.put(element_name, tableRow);

            // 3. Ячейка первой колонки
            TextView ceil = new TextView(_context);
            ceil.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.MATCH_PARENT, 1.0f));

            SetTextSize(ceil);
            ceil.setText(element_name);
            ceil.setGravity(Gravity.CENTER);
            final int firstCellColor = 0xFFF0F0F0;
            ceil.setBackgroundColor(firstCellColor);

            tableRow.addView(ceil, 0);

            // 4. Ячейка второй колонки
            ceil = new TextView(_context);
            ceil.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.MATCH_PARENT, 1.0f));
            ceil.setGravity(Gravity.CENTER);
            SetTextSize(ceil);
            ceil.setText(measureResult);
            if (isSerial) {
                // Serial cells are coloured green when both the average difference and the
                // wrong-measures percentage are below their green limits, yellow when both are
                // below the yellow limits, and red otherwise.
                double measureAvgDiff = elementRecord.getMeasureAvgDiff();
                double wrongMeasuresPercent = elementRecord.getWrongMeasuresPercent();

                if (isMeasureAvgDiffBySKO) {
                    // In SKO mode the difference becomes the relative SKO, for example SKO 0.5 at
                    // percent 10 gives 5%, and it is compared with the range's limits. If no range
                    // is found, the record's own difference is compared with whatever limits were
                    // last set.
                    RangeRecord rangeRecord = _model.getSkoRange(elementRecord.getPercent());
                    if (rangeRecord != null) {
                        if (elementRecord.getPercent() > 1.0e-9)
                            measureAvgDiff = 100. * elementRecord.getSko() / elementRecord.getPercent();
                        measureAvgDiffGreen = rangeRecord.GreenValue;
                        measureAvgDiffYellow = rangeRecord.YellowValue;
                    }
                }


                // With limits 10/20 for both checks: a difference of 8 with 5% wrong is green, 15
                // with 5% is yellow, and 8 with 25% is red, because both conditions must hold.
                if (measureAvgDiff < measureAvgDiffGreen && wrongMeasuresPercent < wrongMeasuresPercentGreen) {
                    // Parity picks one of two shades so that adjacent rows alternate.
                    if (row_idx % 2 == 0)
                        ceil.setBackgroundColor(0xFF9CDE8D);
                    else
                        ceil.setBackgroundColor(0xFF92FC79);
                } else if (measureAvgDiff < measureAvgDiffYellow && wrongMeasuresPercent < wrongMeasuresPercentYellow) {
                    if (row_idx % 2 == 0)
                        ceil.setBackgroundColor(0xFFDDFF94);
                    else
                        ceil.setBackgroundColor(0xFFFFF494);
                } else {
                    if (row_idx % 2 == 0)
                        ceil.setBackgroundColor(0xFFFCC5A1);
                    else
                        ceil.setBackgroundColor(0xFFFC9DA1);

                }
            } else {
                // Non-serial cells get a light background only on even rows, and odd rows keep the
                // default.
                if (row_idx % 2 == 0)
                    ceil.setBackgroundColor(0xFFF7F7F7);
            }

            // This runs after the threshold colouring, so a flagged element always ends up in red
            // shades.
            if (measureFlags == 1) {
                if (row_idx % 2 == 0)
                    ceil.setBackgroundColor(0xFFFCC5A1);
                else
                    ceil.setBackgroundColor(0xFFFC9DA1);

            }

            tableRow.addView(ceil, 1);
            // The pre-increment places the first element row at index 1, and row_idx then also
            // counts the rows shown for parity.
            _tableLayout.addView(tableRow, ++row_idx);
        }
    }

    /**
     * Maps "Header" and element symbols to their rows. It is filled by addMeasureColumn, extended
     * and padded by addMaterialColumn, and cleared on every rebuild.
     */
    Map<String, TableRow> _rowTable = new HashMap<String, TableRow>();

    /**
     * position is the child index each row gets for its material cell, and also the number of
     * leading columns a new material-only row receives.
     */
    private void addMaterialColumn(int position)
    {
        if (_model == null)
            return;

        MeasureRecord lastMeasureRecord = getMeasureRecord();
        if (lastMeasureRecord == null)
            return;

        MaterialRecord materialRecord = null;
        List<MaterialRecord> materialRecordList = lastMeasureRecord.getMaterials();
        // Only the first material of the measurement is shown.
        if (!materialRecordList.isEmpty())
            materialRecord = materialRecordList.get(0);

        // With neither a material nor a listener no column is added. A listener alone still shows
        // the header with its select button.
        if (materialRecord == null && _clickListener == null)
            return;

        TableRow tableRow = null;
        if (_rowTable.containsKey("Header"))
            tableRow = _rowTable.get("Header");

        // Without the header row, meaning no measurement was drawn, nothing is added.
        if (tableRow == null)
            return;

        LayoutInflater vi = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // It is inflated without a parent, so its row layout params are set explicitly below.
        View materialHeaderView = vi.inflate(R.layout.element_table_material_header, null);
        materialHeaderView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.MATCH_PARENT, 1.0f));

        tableRow.addView(materialHeaderView, position);

        TextView materialNameTextView = (TextView)materialHeaderView.findViewById(R.id.txtMaterialName);
        if (materialRecord != null) {
            SetTextSize(materialNameTextView);
            materialNameTextView.setText(materialRecord.getMark());
        }

        materialNameTextView.setGravity(Gravity.CENTER);
        final int headerColor = 0xFFB0B0B0;

        materialNameTextView.setBackgroundColor(headerColor);

        ImageButton select_button = (ImageButton)materialHeaderView.findViewById(R.id.btnSelectMaterial);
        // The select button is hidden when there is no listener, and otherwise its clicks are
        // forwarded to the listener read at click time.
        if (_clickListener == null)

            select_button.setVisibility(View.GONE);
        else
            select_button.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        _clickListener.onItemClick(v);
                    }
                }
            );


        if (materialRecord != null) {
            int row_idx = 0;
            for (MaterialElementRecord element : materialRecord.getElements()) {
                String element_name = element.ElementSymbol;

                tableRow = null;
                // An element present only in the material gets a new row at the end of the table:
                // its name, then "---" in columns 1 to position-1. It is registered so the padding
                // loop sees it.
                if (!_rowTable.containsKey(element_name)) {
                    tableRow = new TableRow(_context);
                    tableRow.setLayoutParams(new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                            TableRow.LayoutParams.MATCH_PARENT));

                    // 1. Ячейка первой колонки
                    TextView ceil = new TextView(_context);
                    ceil.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                            TableRow.LayoutParams.MATCH_PARENT, 1.0f));
                    ceil.setGravity(Gravity.CENTER);
                    final int firstCellColor = 0xFFF0F0F0;
                    ceil.setBackgroundColor(firstCellColor);
                    SetTextSize(ceil);
                    ceil.setText(element_name);

                    tableRow.addView(ceil);
                    for (int i = 1; i < position; i++) {
                        ceil = new TextView(_context);
                        ceil.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                                TableRow.LayoutParams.MATCH_PARENT, 1.0f));
                        SetTextSize(ceil);
                        ceil.setText("---");
                        ceil.setGravity(Gravity.CENTER);
                        tableRow.addView(ceil, i);
                    }

                    _tableLayout.addView(tableRow);
                    _rowTable.put(element_name, tableRow);
                } else
                    tableRow = _rowTable.get(element_name);

                String material_element_text;
                // Ranges are written as follows: min below 1e-6 gives "≤max" (0–0.5 → "≤0.50"),
                // max above 99.999999 gives "≥min" (18–100 → "≥18.00"), and anything else gives
                // "min-max" (1.5–2.5 → "1.50-2.50").
                if (element.MinConcentration < 1.0e-6)
                    material_element_text = String.format("≤%.2f", element.MaxConcentration);
                else if (element.MaxConcentration > 99.999999)
                    material_element_text = String.format("≥%.2f", element.MinConcentration);
                else
                    material_element_text = String.format("%.2f-%.2f", element.MinConcentration, element.MaxConcentration);

                // Ячейка колонки материала
                TextView ceil = new TextView(_context);
                ceil.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.MATCH_PARENT, 1.0f));
                ceil.setGravity(Gravity.CENTER);
                SetTextSize(ceil);
                ceil.setText(material_element_text);

                // Цвет ячейки элемента: от красного (50%) до зеленого (100%)
                if (element.EqualPercent > 90.) {
                    // Thresholds are >90 for green and >50 for yellow, so 75 is yellow. Here
                    // row_idx counts material elements, not table rows.
                    if (row_idx % 2 == 0)
                        ceil.setBackgroundColor(0xFF9CDE8D);
                    else
                        ceil.setBackgroundColor(0xFF92FC79);
                } else if (element.EqualPercent > 50.) {
                    if (row_idx % 2 == 0)
                        ceil.setBackgroundColor(0xFFDDFF94);
                    else
                        ceil.setBackgroundColor(0xFFFFF494);
                } else {
                    if (row_idx % 2 == 0)
                        ceil.setBackgroundColor(0xFFFCC5A1);
                    else
                        ceil.setBackgroundColor(0xFFFC9DA1);
                }

                // Bit 0 of the flags, or a not-analysed element, overrides the colour with white.
                if ((element.Flags & 1) == 1
                        || element.IsNotAnalized)
                    ceil.setBackgroundColor(0xFFFFFFFF);


                // Both existing measure rows and new rows already hold exactly position cells, so
                // this appends the material cell at the end.
                tableRow.addView(ceil, position);

                row_idx++;
            }
        }

        // Pads every indexed row, including elements absent from the material and all rows when
        // there is no material, with empty cells up to position+1 children so that columns line
        // up.
        for (TableRow row : _rowTable.values()) {

            while (row.getChildCount() <= position) {
                TextView ceil = new TextView(_context);
                ceil.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.MATCH_PARENT, 1.0f));
                SetTextSize(ceil);
                ceil.setText("");

                row.addView(ceil);
            }

        }

    }

    /**
     * Receives clicks on the material select button, with the button as the view.
     */
    public interface ControlClickListener {
        void onItemClick(View view);
    }

    public void setClickListener(ControlClickListener itemClickListener) {
        this._clickListener = itemClickListener;
    }

    ControlClickListener _clickListener = null;

    public void post(Runnable runnable)
    {
        // This and the methods below need activate to have set the table first.
        _tableLayout.post(runnable);
    }

    public void draw(Canvas canvas)
    {
        _tableLayout.draw(canvas);
    }

    public int getWidth()
    {
       return   _tableLayout.getWidth();
    }

    public int getHeight()
    {
        return   _tableLayout.getHeight();
    }

    TableLayout _tableLayout = null;


}
