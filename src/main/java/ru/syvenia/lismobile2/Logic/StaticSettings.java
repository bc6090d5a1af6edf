/*
 * Maps a concentration to an allowed relative error percent, where lower concentrations allow
 * larger errors.
 */
package ru.syvenia.lismobile2.Logic;

public class StaticSettings {

	public static double getWBBorderPercentForConcentration(double concentration) {
		if (concentration < 0.1)
			return 90;
		if (concentration < 0.2)
			return 60;
		if (concentration < 0.5)
			return 60;
		if (concentration < 2.0)
			return 50;
		return 10;
	}

}
