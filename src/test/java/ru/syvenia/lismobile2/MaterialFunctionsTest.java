package ru.syvenia.lismobile2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.syvenia.lismobile2.Logic.CommonFunctions;
import ru.syvenia.lismobile2.Logic.MaterialFunctions;
import ru.syvenia.lismobile2.model.ElementRecord;
import ru.syvenia.lismobile2.model.MaterialElementRecord;
import ru.syvenia.lismobile2.model.MaterialRecord;
import ru.syvenia.lismobile2.model.MeasureRecord;

import static org.junit.Assert.assertEquals;

/** The grade matching that the live screen, the history and the grade choice rest on (jobs 9, 14, 15). */
@RunWith(RobolectricTestRunner.class)
public class MaterialFunctionsTest
{
    /** "Fe 70 0.1" is an element at 70 % with an SKO of 0.1. */
    static MeasureRecord measure(boolean serial, String... elements)
    {
        MeasureRecord measure = new MeasureRecord();
        measure.setIsSerial(serial);
        for (String element : elements)
        {
            String[] e = element.split(" ");
            measure.addElementRecord(new ElementRecord(e[0], Double.parseDouble(e[1]), e.length > 2 ? Double.parseDouble(e[2]) : 0));
        }
        return measure;
    }

    /** "Cr 17 19" is a range of 17..19 %, "W 0 1 1" one with flag 1 (not analysed). */
    static MaterialRecord grade(String name, String... elements)
    {
        MaterialRecord grade = new MaterialRecord();
        grade.setMark(name);
        for (String element : elements)
        {
            String[] e = element.split(" ");
            MaterialElementRecord record = new MaterialElementRecord();
            record.ElementSymbol = e[0];
            record.MinConcentration = Double.parseDouble(e[1]);
            record.MaxConcentration = Double.parseDouble(e[2]);
            record.Flags = e.length > 3 ? Integer.parseInt(e[3]) : 0;
            grade.addElement(record);
        }
        return grade;
    }

    static double score(MeasureRecord measure, MaterialRecord grade)
    {
        return MaterialFunctions.findMaterials(measure, null, Arrays.asList(grade), true).get(0).getEqualPercent();
    }

    static List<String> marks(List<MaterialRecord> grades)
    {
        List<String> marks = new ArrayList<>();
        for (MaterialRecord grade : grades) marks.add(grade.getMark());
        return marks;
    }

    @Test
    public void aMeasureFindsItsGradeFirstAmongTheLibrarysGradesOfItsBaseElement()
    {
        String library = CommonFunctions.getWorkDirectory(RuntimeEnvironment.getApplication()) + "/Materials.db";
        MeasureRecord steel316L = measure(false, "Fe 68", "Cr 17", "Ni 12", "Mo 2.5", "Mn 1.2", "Si 0.5", "C 0.02");

        // 304 fits too (Mo is a small impurity, Ni lies in the widened range) but holds fewer two-bound
        // elements; 1.4571 lacks its Ti, 430 and 42CrMo4 are far off, the rest are not iron based.
        assertEquals(Arrays.asList("316L", "304"), marks(MaterialFunctions.findMaterials(steel316L, library, null, true)));
        // The grade choice lists every grade of the library, best first.
        List<MaterialRecord> all = MaterialFunctions.findMaterials(steel316L, library, null, false);
        assertEquals(8, all.size());
        assertEquals(Arrays.asList("316L", "304"), marks(all.subList(0, 2)));
        assertEquals(0, all.get(7).getEqualPercent(), 0);

        // Grades handed in skip both filters, but no more than MaxMaterialsCount (3) come back.
        List<MaterialRecord> handed = Arrays.asList(grade("A", "Cu 0 100"), grade("B", "Fe 60 80"), grade("C", "Fe 60 80", "Ni 1 2"), grade("D", "Fe 60 80", "Cr 17 18"));
        List<MaterialRecord> found = MaterialFunctions.findMaterials(measure(false, "Fe 70", "Cr 17.5"), null, handed, true);
        assertEquals(3, found.size());
        assertEquals("D", found.get(0).getMark());
    }

    @Test
    public void eachElementCountsInsideItsRangeItsWidenedRangeOrAgainstTheGrade()
    {
        MaterialRecord grade = grade("G", "Fe 60 80", "Cr 17 19", "Mn 0 2");
        assertEquals(100, score(measure(false, "Fe 70", "Cr 18", "Mn 1"), grade), 0);
        assertEquals(100, grade.getElements().get(1).EqualPercent, 0);
        // 20 % of the value widens the range: Cr 22 is yellow and still counts.
        assertEquals(100, score(measure(false, "Fe 70", "Cr 22"), grade), 0);
        assertEquals(80, grade.getElements().get(1).EqualPercent, 0);
        // Just past the widened range one of two two-bound elements fits; far past it the grade is out.
        assertEquals(50, score(measure(false, "Fe 70", "Cr 24"), grade), 0);
        assertEquals(0, score(measure(false, "Fe 70", "Cr 30"), grade), 0);
        // A missing element with a lower bound puts the grade out; Mn (lower bound 0) may be missing.
        assertEquals(0, score(measure(false, "Fe 70", "Mn 1"), grade), 0);
        // Measured elements that the grade lacks or does not analyse are impurities, 5 % at most.
        assertEquals(100, score(measure(false, "Fe 70", "Cr 18", "W 3", "Co 2"), grade), 0);
        assertEquals(0, score(measure(false, "Fe 70", "Cr 18", "W 3", "Co 2.5"), grade), 0);
        assertEquals(0, score(measure(false, "Fe 70", "Cr 18", "W 6"), grade("H", "Fe 60 80", "Cr 17 19", "W 0 10 1")), 0);
        // A serial measure widens the inner range by its SKO.
        assertEquals(100, score(measure(false, "Fe 70", "Cr 19.5 0.6"), grade), 0);
        assertEquals(80, grade.getElements().get(1).EqualPercent, 0);
        score(measure(true, "Fe 70", "Cr 19.5 0.6"), grade);
        assertEquals(100, grade.getElements().get(1).EqualPercent, 0);
    }

    @Test
    public void ofGradesThatFitAlikeTheNearerOneComesFirst()
    {
        // Cr 24 lies past both widened ranges, less far past A's; Cr 18 is the center of C's range, not of E's.
        List<MaterialRecord> grades = Arrays.asList(grade("A", "Fe 60 80", "Cr 17 19"), grade("B", "Fe 60 80", "Cr 17 18.9"));
        assertEquals(Arrays.asList("A", "B"), marks(MaterialFunctions.findMaterials(measure(false, "Fe 70", "Cr 24"), null, grades, true)));
        grades = Arrays.asList(grade("C", "Fe 60 80", "Cr 17 19"), grade("E", "Fe 60 80", "Cr 16 19"));
        assertEquals(Arrays.asList("C", "E"), marks(MaterialFunctions.findMaterials(measure(false, "Fe 70", "Cr 18"), null, grades, true)));
    }
}
