/*
 * Static helpers for building unique names, timestamp strings, the app's external work directory
 * path and plain stream file copies. The two getUniqName overloads differ: one checks candidates
 * against the names returned by the project data provider, with a two-digit suffix starting at
 * _01; the other checks part names in a supplied list, trying the bare prefix before _1, _2 and so
 * on. Both copy methods use a 1 KB buffer and print exceptions instead of throwing them.
 */
package ru.syvenia.lismobile2.Logic;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import ru.syvenia.lismobile2.Helpers.CommonHelper;
import ru.syvenia.lismobile2.model.PartRecord;

public class CommonFunctions {

	public static boolean isLogEnabled() {
		return true;
	}

	public static String getUniqName(String preName) {
		boolean found = false;
		int loopCount = 0;
		// The name list is read once before the loop. The loop ends only on a free name. Example:
		// with Scan_01 and Scan_02 taken, "Scan" yields Scan_03.
		List<String> names = CommonHelper.MakeDBProjectDataProvider().getNames();
		while (true) {
			String name = preName + "_" + String.format("%02d", loopCount + 1);
			found = false;
			for(String partName: names){
				if(partName.equals(name)){
					found = true;
					break;
				}
			}
			
			if (found) {
				loopCount = loopCount + 1;
			} else {
				return name;
			}
		}
	}

	public static String getTimeStampString() {
		// The resolution is one second, so two calls within the same second give equal strings.
		// getTimeStampStringUniqName therefore passes the result through getUniqName.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String currentTimeStamp = sdf.format(new Date());
		return currentTimeStamp;
	}

	public static String getTimeStampStringUniqName(List<PartRecord> partsList) {
		return getUniqName(getTimeStampString(), partsList);
	}

	public static String getUniqName(String preName, List<PartRecord> partsList) {
		boolean found = false;
		int id = 0;
		while (true) {
			String name;
			// Example: with parts "A" and "A_1", this tries A, then A_1, then A_2 and returns A_2.
			// There is no zero padding here.
			if (id > 0)
				name = preName + String.format("_%d", id);
			else
				name = preName;

			found = false;
			for (PartRecord part : partsList) {
				if (part.getPartName().equals(name)) {
					found = true;
					break;
				}
			}

			if (!found)
				return name;
			id = id + 1;
		}
	}

	public static String getWorkDirectory(Application application) {
		// A null application yields an empty string rather than a path.
		if(application == null){
			return "";
		}
		return application.getExternalFilesDir(null).getPath();
	}

	public static void copyFile(Context context, String sourcePath, String destinationPath)
	{
		// Both streams are closed by try-with-resources. Any failure, such as a missing source, is
		// printed and swallowed, so the caller gets no signal.
		try (FileInputStream f = new FileInputStream(sourcePath);
			OutputStream out = new FileOutputStream(destinationPath))
		{
			byte[] buf = new byte[1024];
			int len;
			while((len = f.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.flush();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void copyFile(File file, FileOutputStream out) {
		// Only the input stream is closed. The caller still owns out, which is flushed but left
		// open.
		try (FileInputStream f = new FileInputStream(file)) {
			byte[] buf = new byte[1024];
			int len;
			while((len = f.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.flush();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

}
