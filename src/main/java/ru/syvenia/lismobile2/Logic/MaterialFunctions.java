/*
 * Matches a measurement's element percentages against material grades and ranks the grades.
 * findMaterials gathers candidates, either preselected or loaded from the grade library, and can
 * drop those whose main element differs from the measured one. It scores each candidate with
 * computeEqualPercent, sorts with MaterialSortCompare, reverses the list to best-first and trims
 * it to a configured count. computeEqualPercent writes counts, percents and mean diffs into the
 * MaterialRecord, and per-element EqualPercent and flags into each MaterialElementRecord, so the
 * records are changed in place. Thresholds come from ConfigBus with defaults.
 */
package ru.syvenia.lismobile2.Logic;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.syvenia.lismobile2.Buses.ConfigBus;
import ru.syvenia.lismobile2.Data.DBMaterialDataProvider;
import ru.syvenia.lismobile2.model.ElementRecord;
import ru.syvenia.lismobile2.model.MaterialElementRecord;
import ru.syvenia.lismobile2.model.MaterialRecord;
import ru.syvenia.lismobile2.model.MeasureRecord;

public class MaterialFunctions {

	/**
	 * Sorts ascending by two-border percent, then two-border found count, then perfect-hit
	 * percent, then descending by mean diff, then by mean diff from center (a smaller diff is the
	 * better match), then ascending by one-border percent. Values within the tolerance count as
	 * equal. Perfect-hit uses a coarser tolerance of 0.01.
	 */
	static class MaterialSortCompare implements Comparator<MaterialRecord> {

		@Override
		public int compare(MaterialRecord lhs, MaterialRecord rhs) {
			if (Math.abs(lhs.getTwoBorderElementsEqualPercent() - rhs.getTwoBorderElementsEqualPercent()) < 0.000001) {
				if (lhs.getTwoBorderElementsFound() == rhs.getTwoBorderElementsFound()) {
					if (Math.abs(lhs.getPerfectHitElementsEqualPercent() - rhs.getPerfectHitElementsEqualPercent()) < 0.01) {
						if (Math.abs(lhs.getMeanDiff() - rhs.getMeanDiff()) < 0.000001) {
							if (Math.abs(lhs.getMeanDiffFromCenter() - rhs.getMeanDiffFromCenter()) < 0.000001) {
								return Double.compare(lhs.getOneBorderElementsEqualPercent(), rhs.getOneBorderElementsEqualPercent());
							} else {
								return Double.compare(rhs.getMeanDiffFromCenter(), lhs.getMeanDiffFromCenter());
							}
						} else {
							return Double.compare(rhs.getMeanDiff(), lhs.getMeanDiff());
						}
					} else {
						return Double.compare(lhs.getPerfectHitElementsEqualPercent(), rhs.getPerfectHitElementsEqualPercent());
					}
				} else {
					return Double.compare(lhs.getTwoBorderElementsFound(), rhs.getTwoBorderElementsFound());
				}
			}
			// A difference beyond the tolerance gives a plain ascending order. After the reverse
			// in findMaterials, the highest two-border percent comes first.
			return Double.compare(lhs.getTwoBorderElementsEqualPercent(), rhs.getTwoBorderElementsEqualPercent());
		}

	}

	// Logging is disabled.
	static void addMaterialLog(FileWriter writer, String message) {
	}

	public static List<MaterialRecord> getMaterials(String gradeLibraryPath) {
		return new DBMaterialDataProvider().getMaterialsWithElements(gradeLibraryPath);
	}

	/**
	 * Scores either the preselected materials or all materials of the grade library. Preselected
	 * materials skip both the main-element filter and the minimum-percent filter. The result is
	 * best-first.
	 */
	public static List<MaterialRecord> findMaterials(MeasureRecord measure, String gradeLibraryPath, List<MaterialRecord> preSelectedMaterials,
			boolean skipIfNotAnalized) {
		// An empty preselection counts as none and falls back to the whole grade library.
		boolean usePreselectedMaterial = preSelectedMaterials != null && !preSelectedMaterials.isEmpty();
		ArrayList<MaterialRecord> outMaterials = new ArrayList<MaterialRecord>();
		if (measure == null)
			return outMaterials;

		List<ElementRecord> analisedElements = measure.getElements();
		if (analisedElements.size() == 0)
			return outMaterials;
		
		// detectedSymbol is the measured element with the highest percent. Because the test is a
		// strict >, the first element wins a tie. Example: Fe 70, Cr 18 gives Fe.
		double max = -1_000_000;
		String detectedSymbol = "";
		for (ElementRecord el : analisedElements) {
			double v = el.getPercent();
			if (v > max) {
				detectedSymbol = el.getElementSymbol();
				max = v;
			}
		}
		
		// The default minimum match is 40 percent.
		double minEqualPercent = ConfigBus.getInstance().getDoubleValue("MaterialsMinEqualPercent", 40.0);

		List<MaterialRecord> materials = new ArrayList<MaterialRecord>();
		// computeEqualPercent writes its scores into each record, so preselected records are changed
		// in place.
		if (!usePreselectedMaterial) {
			materials = getMaterials(gradeLibraryPath);
		} else {
			materials.addAll(preSelectedMaterials);
		}
		
		// A null result from the library yields an empty list.
		if(materials == null)
			return outMaterials;
		
		for (MaterialRecord record : materials) {
			String materialSymbol = "";
			// The material's main element is the one with the highest MaxConcentration, with the
			// first winning a tie. A material with no elements keeps an empty symbol.
			double maxMaterialPercent = -1_000_000;
			for (MaterialElementRecord mer : record.getElements()) {
				String sym = mer.ElementSymbol;
				if (mer.MaxConcentration > maxMaterialPercent) {
					maxMaterialPercent = mer.MaxConcentration;
					materialSymbol = sym;
				}
			}

			// The main-element filter applies only to library materials, and only when
			// skipIfNotAnalized is set.
			if (!usePreselectedMaterial && skipIfNotAnalized && !detectedSymbol.equals(materialSymbol)) {
				continue;
			}

			computeEqualPercent(measure, record, null);

			// The minimum-percent filter has the same conditions. Example: a score of 35 against
			// the default 40 is dropped only in that mode.
			if(record.getEqualPercent() >= minEqualPercent || usePreselectedMaterial || !skipIfNotAnalized)
			{
				outMaterials.add(record);
			}
		}

		if (outMaterials.size() > 1) {
			// MaterialSortCompare orders worst-to-best, so reversing the list puts the best match
			// at index 0.
			Collections.sort(outMaterials, new MaterialSortCompare());
			Collections.reverse(outMaterials);
		}
		
		// The list is trimmed only when skipIfNotAnalized is set. The default keeps 3.
		int maxCount = ConfigBus.getInstance().getIntValue("MaxMaterialsCount", 3);
		if (skipIfNotAnalized && outMaterials.size() > maxCount) {
			outMaterials.subList(maxCount, outMaterials.size()).clear();
		}

		for (MaterialRecord m : outMaterials) {
			String msg = String.format("%s: %3.4f", m.getMark(), m.getEqualPercent());
			// addMaterialLog has an empty body, so this loop only formats strings.
			addMaterialLog(null, msg);
		}

		return outMaterials;
	}

	/**
	 * A null measure, null measured elements or a null material return before anything is written.
	 * A null or empty material element list returns after equal percent has been reset to 0,
	 * leaving the other scores unchanged.
	 */
	public static void computeEqualPercent(MeasureRecord measureRecord, MaterialRecord materialRecord, FileWriter writer) {
		if (measureRecord == null) {
			return;
		}

		List<ElementRecord> analisedElements = measureRecord.getElements();
		if (analisedElements == null) {
			return;
		}

		if (materialRecord == null) {
			return;
		}

		addMaterialLog(writer, materialRecord.getMark());
		materialRecord.setEqualPercent(0.0);

		int exactElementsFound, exactElementsTotal, boundElementsFound, boundElementsTotal, hitElementsFound;

		// The impurity limit defaults to 5 percent. The border extension defaults to 20, which is
		// turned into the fraction 0.2.
		double maxImpurityPercent = ConfigBus.getInstance().getDoubleValue("MaterialsMaxImpurityPercent", 5.0);
		double borderSKOExtend = ConfigBus.getInstance().getDoubleValue("MaterialsBorderExtendSKO", 20.00);
		borderSKOExtend /= 100.0;

		List<MaterialElementRecord> materialElements = materialRecord.getElements();
		if (materialElements == null) {
			return;
		}

		if (materialRecord.getElementsCount() == 0) {
			return;
		}

		double impurityPercent;
		impurityPercent = 0;
		// Impurity is the sum of measured percents whose symbol is absent from the material, or
		// whose first matching entry has flag bit 1 set. Example: unlisted Cu 3 and Zn 4 give 7,
		// which exceeds the default 5 and resets the score at the end.
		for (ElementRecord er : analisedElements) {
			boolean found = false;
			for (MaterialElementRecord e : materialElements) {
				if (!e.ElementSymbol.equals(er.getElementSymbol())) {
					continue;
				}
				if ((e.Flags & 1) == 1) // "1" - means not analize!
				{
					break;
				}
				found = true;
				break;
			}

			if (!found) {
				impurityPercent += er.getPercent();
			}
		}

		List<Double> cellsDiff = new ArrayList<Double>();
		List<Double> cellsDiffFromCenter = new ArrayList<Double>();

		// Bound elements have a near-zero minimum and so only an upper limit. Exact elements have
		// both a lower and an upper bound.
		boundElementsTotal = 0; // границы внешние
		boundElementsFound = 0;
		hitElementsFound = 0; // попал в внутр интервал
		exactElementsFound = 0; // точно совпало
		exactElementsTotal = 0;

		boolean outOfRange = false;

		for (MaterialElementRecord mer : materialElements) {
			String elementSymbol = mer.ElementSymbol;
			if (elementSymbol == null) {
				continue;
			}

			addMaterialLog(writer, String.format("Element: %s, min: %3.2f, max: %3.2f", elementSymbol, mer.MinConcentration, mer.MaxConcentration));

			// Entries with flag bit 1 are left out of every total, score 0 and are marked not
			// analysed. They are also marked optional when their minimum is zero.
			if ((mer.Flags & 1) == 1) {
				mer.EqualPercent = 0;
				mer.IsNotAnalized = true;
				if (mer.MinConcentration < 0.0000000001) {
					mer.IsOptional = true;
				}
				continue;
			}

			if (mer.MinConcentration < 0.0000000001) {
				boundElementsTotal++;
			} else {
				exactElementsTotal++;
			}

			boolean found = false;
			// Only the first measured entry with this symbol is used, because the loop breaks
			// after scoring it.
			for (ElementRecord ser : analisedElements) {
				double value = ser.getPercent();
				if (!elementSymbol.equals(ser.getElementSymbol()))
					continue;

				addMaterialLog(writer, String.format("Value: %3.2f", value));

				found = true;

				// A perfect hit needs a value above 0.01 that lies inside the nominal min..max.
				if(value > 0.01 && value >= mer.MinConcentration && value <= mer.MaxConcentration) {
					hitElementsFound++;
				}

				double innerUp = 0;
				double innerDown = 0;
				double extendedUp = 0;
				double extendedDown = 0;
				double sko = ser.getSko();

				// skoBorder is a share of the measured value. Example: value 13 with 0.2 gives
				// 2.6.
				double skoBorder = value * borderSKOExtend;

				double extendIntervalUp = 0;
				double extendIntervalDown = 0;

				boolean serialProduction = measureRecord.getIsSerial();
				// For serial production, the extended range widens by the larger of sko and
				// skoBorder, and the inner range by sko. Otherwise the inner range is the nominal
				// one.
				if (serialProduction) {
					if (sko > skoBorder) {
						extendedUp = mer.MaxConcentration + sko;
						extendedDown = mer.MinConcentration - sko;
						extendIntervalUp = mer.MaxConcentration + sko;
						extendIntervalDown = mer.MinConcentration - sko;
					} else {
						extendedUp = mer.MaxConcentration + skoBorder;
						extendedDown = mer.MinConcentration - skoBorder;
						extendIntervalUp = mer.MaxConcentration + sko;
						extendIntervalDown = mer.MinConcentration - sko;
					}
				} else {
					extendedUp = mer.MaxConcentration + skoBorder;
					extendedDown = mer.MinConcentration - skoBorder;
					extendIntervalUp = mer.MaxConcentration;
					extendIntervalDown = mer.MinConcentration;
				}
				innerUp = extendIntervalUp;
				innerDown = extendIntervalDown;

				// The distance from the center is scaled by the range width. Example: min 8, max
				// 12, value 13 gives |10-13|/4 = 0.75. A zero-width range keeps the raw distance.
				double interimCenter = (mer.MinConcentration + mer.MaxConcentration) / 2.0;

				double interimDiff = Math.abs(mer.MaxConcentration - mer.MinConcentration);
				double diffFromCenter = Math.abs(interimCenter - value);

				if (interimDiff > 0.000001)
					diffFromCenter /= interimDiff;

				// Only two-sided ranges with a maximum below 99.9 feed the mean distance from
				// center.
				if (mer.MinConcentration > 1E-10 && mer.MaxConcentration < 99.9) {
					cellsDiffFromCenter.add(diffFromCenter);
				}

				boolean belongsToExtendedInterval = false;
				if (extendedDown <= value && extendedUp >= value) {
					if (mer.MinConcentration < 1E-10) {
						boundElementsFound++;
					} else {
						exactElementsFound++;
					}
					belongsToExtendedInterval = true;
				}

				if (!belongsToExtendedInterval) // не попал в коридор, нужно проверить диапазон
				{
					// This is the relative distance to the nearer extended bound, and a bound at
					// or below 0.000001 keeps 1. Example: range 5.4..14.6 and value 20 give down
					// 2.70 and up 0.37, so diff is 0.37. With center 10 the allowed error is 0.1,
					// so the element is out of range.
					double down = 1;
					double up = 1;

					if (extendedDown > 0.000001) {
						down = Math.abs(extendedDown - value);
						down = down / extendedDown;
					}
					
					if (extendedUp > 0.000001) {
						up = Math.abs(extendedUp - value);
						up = up / extendedUp;
					}

					double diff = down;

					// On a tie, or if down is NaN, up is taken.
					if (!(diff < up)) {
						diff = up;
					}

					cellsDiff.add(diff);

					double maxErrorForElement = StaticSettings.getWBBorderPercentForConcentration(interimCenter) / 100.0;

					if (maxErrorForElement < diff) {
						outOfRange = true;
					}

					if ((mer.Flags & 1) == 1) {
						if (mer.MinConcentration < 0.0000000001) // нижняя граница 0
						{
							boundElementsFound++;
						} else {
							exactElementsFound++;
						}
					}

				}

				// Example, not serial: min 8, max 12, value 13, so skoBorder is 2.6. The inner
				// range is 8..12 and the extended range is 5.4..14.6, so the element scores 80.
				if (innerDown <= value && innerUp >= value) {
					mer.EqualPercent = 100;
					addMaterialLog(writer, "In range GREEN");
				} else if (extendedDown <= value && extendedUp >= value) {
					mer.EqualPercent = 80;
					addMaterialLog(writer, "In range YELLOW");
				} else {
					mer.EqualPercent = 0;
					addMaterialLog(writer, "NOT IN RANGE");
				}

				break;
			}

			// A missing element with a zero minimum is optional and counts as found with 100. A
			// missing required element forces out-of-range.
			if (!found) {
				if (mer.MinConcentration < 0.0000000001) {
					boundElementsFound++;
					mer.EqualPercent = 100;
					mer.IsOptional = true;
				} else {
					outOfRange = true;
				}
			}
		}

		double perc1, perc2, equalPercent;
		perc1 = 100;

		// The equal percent is the lower of the bound and exact percents, and a class with no
		// members does not limit it. Example: bound 3/4 = 75 and exact 5/5 = 100 give 75. A setter
		// is skipped when its class is empty, so the earlier stored value stays.
		if (boundElementsTotal > 0) {
			perc1 = (double) boundElementsFound / boundElementsTotal;
			perc1 *= 100;
			materialRecord.setOneBorderElementsEqualPercent(perc1);
			if (perc1 >= 100) {
				perc1 = 100;
			}
		}

		equalPercent = perc1;
		if (exactElementsTotal > 0) {
			perc2 = (double) exactElementsFound / exactElementsTotal;
			perc2 *= 100;
			materialRecord.setTwoBorderElementsEqualPercent(perc2);

			if (perc2 < equalPercent) {
				equalPercent = perc2;
			}
		}

		if(boundElementsTotal + exactElementsTotal > 0) {
			// The perfect-hit percent is taken over all analysed elements. Example: 4 hits out of
			// 5 gives 80.
			materialRecord.setPerfectHitElementsEqualPercent((double)hitElementsFound / (boundElementsTotal + exactElementsTotal) * 100.0);
		}

		materialRecord.setEqualPercent(equalPercent);

		materialRecord.setOneBorderElementsFound(boundElementsFound);
		materialRecord.setTwoBorderElementsFound(exactElementsFound);
		materialRecord.setOneBorderElementsTotal(boundElementsTotal);
		materialRecord.setTwoBorderElementsTotal(exactElementsTotal);
		materialRecord.setPerfectHitElementsFound(hitElementsFound);

		// Summing d/count gives the average relative miss of the elements outside the extended
		// range. If none missed, the mean diff is 0.
		if (!cellsDiff.isEmpty()) {
			double sum = 0;
			int count = cellsDiff.size();
			for (Double d : cellsDiff) {
				sum += d / count;
			}

			materialRecord.setMeanDiff(sum);
		} else {
			materialRecord.setMeanDiff(0);
		}

		// With no contributing elements, the earlier mean-from-center value stays.
		if (!cellsDiffFromCenter.isEmpty()) {
			double sum = 0;
			int count = cellsDiffFromCenter.size();
			for (Double d : cellsDiffFromCenter) {
				sum += d / count;
			}

			materialRecord.setMeanDiffFromCenter(sum);
		}

		addMaterialLog(writer, String.format("Impurity percent: %3.2f", impurityPercent));
		// On a reset the found and total counts are kept, but every percent becomes 0 and the mean
		// diff becomes 100. This makes the material rank low when sorted.
		if (impurityPercent > maxImpurityPercent || outOfRange) {
			addMaterialLog(writer, "RESET EQUAL PERCENT");
			equalPercent = 0;
			materialRecord.setEqualPercent(equalPercent);

			materialRecord.setMeanDiff(100);
			materialRecord.setTwoBorderElementsEqualPercent(0);
			materialRecord.setOneBorderElementsEqualPercent(0);
			materialRecord.setPerfectHitElementsEqualPercent(0);
		}


		addMaterialLog(writer, String.format("Equal percent: %3.2f", materialRecord.getEqualPercent()));
	}

}
