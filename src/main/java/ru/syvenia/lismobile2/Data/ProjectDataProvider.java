/*
 * Base class for project, part, measure, media and report storage. Every instance method is a
 * placeholder that returns -1 for adds and null for lookups, including the methods that return
 * lists, so callers must null-check every result. The one working member is the static
 * getImageFileName, which needs only an Application and no instance state.
 */
package ru.syvenia.lismobile2.Data;

import android.app.Application;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import ru.syvenia.lismobile2.model.MeasureRecord;
import ru.syvenia.lismobile2.model.MediaRecord;
import ru.syvenia.lismobile2.model.PartRecord;
import ru.syvenia.lismobile2.model.ProjectRecord;
import ru.syvenia.lismobile2.model.ReportRecord;

public class ProjectDataProvider {
    protected Application _application = null;

    /** Builds a time-stamped file name for saving an image */
    public static String getImageFileName(Application application){
        // Points into a Pictures subfolder of the external files directory; this method builds the
        // path but does not create the folder.
        String workDirPath = application.getExternalFilesDir(null).getPath()+"/Pictures/";
        // The stamp has one-second resolution, so two calls within the same second produce the
        // same file name.
        String time_stamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Create a media file name
        return workDirPath + "JPEG_" + time_stamp + "" +
                ".jpg";
    }

    /**
     * Stores the application for subclasses; none of the placeholder methods here read it.
     */
    public void setApplication(Application application){ _application = application;  };

    public long addProject(ProjectRecord project) {
        return -1;
    }

    public List<ProjectRecord> getProjects() {
        return null;
    }

    public List<PartRecord> getParts(long projectId){
        return null;
    }

    public long addPart(PartRecord part) {
        return -1;
    }

    public long addMeasure(MeasureRecord measureRecord) {
        return -1;
    }


    public List<PartRecord> getPartsByLabel(long projectId, String partLabel) {
        return null;
    }

    public long addMedia(MediaRecord mediaRecord) {
        return -1;
    }

    public MediaRecord getMedia(long id) {
        return null;
    }

    public PartRecord getPart(long selectedPartId) {
        return null;
    }

    public List<ReportRecord> getReports(long projectId) {
        return null;
    }
}
