package ru.syvenia.lismobile2.Helpers;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.syvenia.lismobile2.Adapter.FileChannelController;
import ru.syvenia.lismobile2.Data.DBProjectDataProvider;
import ru.syvenia.lismobile2.LisM;
import ru.syvenia.lismobile2.PartListActivity;
import ru.syvenia.lismobile2.model.MeasureRecord;
import ru.syvenia.lismobile2.model.PartRecord;
import ru.syvenia.lismobile2.model.ProjectRecord;

/**
 * Static helpers for code that has no Context at hand: toasts from any thread, strings, the date
 * format of the time fields, and the project data calls. LisM calls init once the controller is
 * set up; until then Toast does nothing.
 */
public class CommonHelper
{
    private static Application _application = null;

    public static void init(Application application)
    {
        _application = application;
    }

    /**
     * Callers run on background threads, so the toast is posted to the main looper.
     */
    public static void Toast(String text)
    {
        if (_application == null)
            return;

        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                android.widget.Toast.makeText(_application, text, android.widget.Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static String getString(int resId)
    {
        if (_application == null)
            return "";
        return _application.getString(resId);
    }

    /**
     * The configured serial number as shown on the menus; an empty one shows as "--//--".
     */
    public static String GetDeviceSerialNumberForUI(String serialNumber)
    {
        if (serialNumber == null || serialNumber.trim().isEmpty())
            return "--//--";
        return serialNumber.trim();
    }

    /**
     * True when the phone's Wi-Fi access point is on. isWifiApEnabled is hidden WifiManager API,
     * so it is called through reflection; false when it can't be read.
     */
    public static boolean CheckHotSpotEnabled()
    {
        if (_application == null)
            return false;
        try
        {
            WifiManager manager = (WifiManager) _application.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            Method method = manager.getClass().getMethod("isWifiApEnabled");
            return (Boolean) method.invoke(manager);
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * The pattern that the date pickers and the text watchers build, e.g. "31/12/2024 23:59:00".
     */
    public static SimpleDateFormat GetSimpleDateFormat()
    {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
    }

    public static Date ParseDate(String text) throws ParseException
    {
        return GetSimpleDateFormat().parse(text);
    }

    public static ProjectRecord GetCurrentProject()
    {
        if (_application == null)
            return null;
        return ((LisM) _application).getController().getModel().getCurrentProject();
    }

    public static DBProjectDataProvider MakeDBProjectDataProvider()
    {
        DBProjectDataProvider provider = new DBProjectDataProvider();
        provider.setApplication(_application);
        return provider;
    }

    /**
     * Never null: an empty list when the project has no parts or the database is missing.
     */
    public static List<PartRecord> GetPartsRecords(long projectID)
    {
        List<PartRecord> parts = MakeDBProjectDataProvider().getParts(projectID);
        if (parts == null)
            return new ArrayList<>();
        return parts;
    }

    public static List<PartRecord> GetPartsRecordsByLabel(long projectID, String label)
    {
        return MakeDBProjectDataProvider().getPartsByLabel(projectID, label);
    }

    public static PartRecord getPart(Long partID)
    {
        return PartListActivity.getPart(_application, partID);
    }

    /**
     * The part with its media and its linked measures (their measure IDs).
     */
    public static PartRecord getPartFullInfo(Application application, long partID)
    {
        return PartListActivity.getPart(application, partID);
    }

    /**
     * The part's last linked measure, or -1 when the part is missing or has none.
     */
    public static long GetMeasureID(long partID)
    {
        PartRecord part = getPart(partID);
        if (part == null || part.getMeasureRecords().isEmpty())
            return -1;
        List<MeasureRecord> measures = part.getMeasureRecords();
        return measures.get(measures.size() - 1).getMeasureID();
    }

    /**
     * The archive measure with its elements. When the part's link names a grade library and a
     * grade found there, that grade is scored against the measure and attached to it.
     */
    public static MeasureRecord getMeasureRecord(long partID, long measureID)
    {
        return PartListActivity.getMeasureRecord(_application, partID, measureID);
    }

    /**
     * Saves the part and sets its new ID on it (-1 when the insert failed).
     */
    public static void AddPart(PartRecord part)
    {
        part.setID(MakeDBProjectDataProvider().addPart(part));
    }

    /**
     * Links the measure to its part. The record's ID is left as it is: the import reads it as the
     * archive measure ID for every part that shares the label.
     */
    public static void AddMeasure(MeasureRecord measure)
    {
        MakeDBProjectDataProvider().addMeasure(measure);
    }

    public static void RemoveMeasure(long partID, long measureID)
    {
        MakeDBProjectDataProvider().removeMeasure(partID, measureID);
    }

    /**
     * Copies assetsDir + assetsFile to destPath, a file of another name, creating its folder. The
     * asset goes through the cache folder, as FileChannelController copies under the asset's name.
     */
    public static void CopyFromAssetsTo(String destPath, String assetsDir, String assetsFile)
    {
        if (_application == null)
            return;

        String cacheDir = _application.getCacheDir().getPath() + "/";
        FileChannelController controller = ((LisM) _application).getController().getFileController();
        controller.copyFromAssets(cacheDir, assetsDir, assetsFile);

        File copy = new File(cacheDir + assetsFile);
        if (!copy.exists())
            return;
        try
        {
            FileChannelController.copyFile(copy, new File(destPath));
        }
        catch (IOException e)
        {
            // A half-written file would pass for the template next time.
            new File(destPath).delete();
            e.printStackTrace();
        }
        copy.delete();
    }
}
