/*
 * Reads a semicolon-separated text file into RangeRecord objects, one per valid line.
 */
package ru.syvenia.lismobile2.Logic;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ru.syvenia.lismobile2.model.RangeRecord;

public class Readers {

	public static List<RangeRecord> readRangeRecords(String fileName) {
		List<RangeRecord> rangesList = new ArrayList<RangeRecord>();
		File rangesFile = new File(fileName);

		try (BufferedReader bufReader = new BufferedReader(new FileReader(
					rangesFile))) {
			String line = "";
			while ((line = bufReader.readLine()) != null) {
				// Blank lines and lines starting with # are skipped.
				String str = line.trim();
				if (str.isEmpty())
					continue;
				if (str.startsWith("#"))
					continue;

				// Decimal commas become dots. Example: "a;b;0,5;1,0;10;20" gives min 0.5, max 1.0,
				// green 10, yellow 20.
				str = str.replaceAll(",", ".");
				String[] fields = str.split(";");
				// The first two fields are ignored. A line with fewer than six fields, or with an
				// unparsable number, is skipped.
				if (fields != null && fields.length >= 6) {
					RangeRecord range = new RangeRecord();

					try {
						range.MinPercent = Double.parseDouble(fields[2]);
						range.MaxPercent = Double.parseDouble(fields[3]);

						range.GreenValue = Double.parseDouble(fields[4]);
						range.YellowValue = Double.parseDouble(fields[5]);

						rangesList.add(range);
					} catch (Exception ex) {
						continue;
					}
				}

			}
		} catch (IOException e) {
		}

		// On an I/O error, including a missing file, the records read so far are returned,
		// possibly none.
		return rangesList;
	}

}
