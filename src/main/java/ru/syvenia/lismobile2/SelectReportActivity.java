/*
 * Shows the current project's reports in a list and lets the user open, delete or export each one.
 * A background task loads the reports for the project held by the application's controller, then
 * builds the RecyclerView adapter on the UI thread; the adapter reports clicks back through the
 * listener interface. Export takes two steps: onSaveAsClick stores the source path in _source_path
 * and starts a document picker, then onActivityResult copies that file to the chosen location. The
 * path is kept in the saved instance state so the second step still has it after the screen is
 * recreated.
 */
package ru.syvenia.lismobile2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import ru.syvenia.lismobile2.Data.DBProjectDataProvider;
import ru.syvenia.lismobile2.Logic.CommonFunctions;
import ru.syvenia.lismobile2.Views.ReportListItemAdapter;
import ru.syvenia.lismobile2.model.Model;
import ru.syvenia.lismobile2.model.ProjectRecord;
import ru.syvenia.lismobile2.model.ReportRecord;

public class SelectReportActivity extends AppCompatActivity implements ReportListItemAdapter.ItemClickListener
{

    ReportListItemAdapter _adapter;
    List<ReportRecord> _reports;
    SelectReportActivity _context;
    /**
     * Path of the report awaiting export; null until a save-as is started, and read when the
     * picker result arrives.
     */
    String _source_path=null;
    /**
     * Request code that ties the picker result back to the export in onActivityResult.
     */
    int SAVE_AS_REQUEST=1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_report);

        _context = this;
        // A save-as picker that was open when the screen was recreated still needs its source.
        if(savedInstanceState!=null)
            _source_path = savedInstanceState.getString("source_path");

        // Loading runs off the UI thread; until it finishes, _adapter and _reports stay null.
        new UpdateListTask().execute();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("source_path", _source_path);
    }


    @Override
    public void onItemClick(View view, int position)
    {
        openFile(_adapter.getItem(position).getPath());
    }


    @Override
    public void onItemLongClick(View view, int position)
    {
        ReportRecord record = _adapter.getItem(position);
        if(record==null)
            return;

        // only the long-clicked record goes into edit mode
        for(ReportRecord r: _reports)
        {
            // Compared by reference, so a record counts as the clicked one only if it is the same
            // object the adapter returned.
            if(r!=record)
                r.setIsInEditMode(false);
            else
                r.setIsInEditMode(true);
        }
        if (_adapter != null)
            synchronized (_adapter)
            {
                // Redraws every row, so the row that was in edit mode before is cleared as well.
                _adapter.notifyDataSetChanged();
            }
    }


    @Override
    public void onRemoveClick(View view, int position)
    {
        ReportRecord record = _adapter.getItem(position);
        if(record==null)
            return;

        // Removes by position from _reports, the list the adapter was built from, then deletes the
        // file; a failed delete is ignored, so the row disappears even if the file stays on disk.
        _reports.remove(position);
        String path = record.getPath();
        if(path!=null && !path.isEmpty())
            try{(new File(path)).delete();}
            catch (Exception ex){}
        if (_adapter != null)
            synchronized (_adapter)
            {
                _adapter.notifyDataSetChanged();
            }
    }


    @Override
    public void onSaveAsClick(View view, int position)
    {
        ReportRecord record = _adapter.getItem(position);
        if(record==null)
            return;

        String path = record.getPath();
        if(path==null || path.isEmpty())
            return;

        // The suggested name is the part after the last slash: "/data/reports/r1.docx" gives
        // "r1.docx"; with no slash, k is -1 and the whole path is used.
        int k = path.lastIndexOf("/");
        String name = path.substring(k+1);

        Intent saveAsIntent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        saveAsIntent.addCategory(Intent.CATEGORY_OPENABLE);
        String fileExt = MimeTypeMap.getFileExtensionFromUrl(path);
        saveAsIntent.setType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt));
        saveAsIntent.putExtra(Intent.EXTRA_TITLE, name);
        // Stored before starting the picker because the result only carries the target URI, not
        // the source.
        _source_path = path;
        startActivityForResult(saveAsIntent,SAVE_AS_REQUEST);


        if (_adapter != null)
            synchronized (_adapter)
            {
                _adapter.notifyDataSetChanged();
            }
    }



    public void onBtnMainMenuClick(View view)
    {
        Intent intent = new Intent(this, MainMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
        startActivity(intent);
    }

    public void openFile(String path)
    {
        if(path==null || path.isEmpty())
            return;
        try
        {
            File file = new File(path);
            if(!file.exists())
                return;

            // The authority must match the app's declared FileProvider, or getUriForFile throws
            // and the catch below only logs it, so nothing opens.
            Uri uri = FileProvider.getUriForFile(SelectReportActivity.this,"ru.syvenia.lismobile2", file);

            Intent openIntent = new Intent(Intent.ACTION_VIEW);
            // The type comes from the extension, so a Word report goes to a Word viewer.
            openIntent.setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path)));
            // The viewer can read the file only through this grant, since the URI points into this
            // app's own storage.
            openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(openIntent);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches reports on a background thread, then hands view setup to the UI thread, because
     * views may only be touched there.
     */
    class UpdateListTask extends AsyncTask<String, Void, Void>
    {
        @Override
        protected Void doInBackground(String... voids)
        {
            _reports = getReports();
            // If the project or any object leading to it is missing, no adapter is created and the
            // list stays empty.
            if (_reports == null)
                return null;
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    RecyclerView rv= (RecyclerView) findViewById(R.id.rcv_report_list);
                    rv.setLayoutManager(new LinearLayoutManager(_context));
                    _adapter = new ReportListItemAdapter(_context, _reports);
                    _adapter.setClickListener(_context);
                    rv.setAdapter(_adapter);
                }


            });
            return null;
        }
    }

    /**
     * Walks application, controller, model and current project, returning null at the first
     * missing link; otherwise asks a data provider for the reports of that project's ID.
     */
    private List<ReportRecord> getReports()
    {

        LisM app = (LisM) getApplication();
        if(app==null)
            return null;

        MainController mc = app.getController();
        if(mc==null)
            return null;

        Model model = mc.getModel();
        if(model==null)
            return null;

        ProjectRecord project = model.getCurrentProject();
        if( project==null)
            return null;

        long project_id = project.getID();
        DBProjectDataProvider dp = new DBProjectDataProvider();

        dp.setApplication(getApplication());
        return dp.getReports(project_id);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData)
    {
        super.onActivityResult(requestCode, resultCode, resultData);
        // A cancelled picker or any other request code leaves everything unchanged.
        if(requestCode == SAVE_AS_REQUEST && resultCode == Activity.RESULT_OK)
        {
            if(resultData != null && resultData.getData()!=null)
            {
                try
                {
                    // Writes the stored source file into the document the user created; an
                    // IOException is logged and its message shown in a toast.
                    FileOutputStream ostream = (FileOutputStream) getContentResolver().openOutputStream(resultData.getData());
                    File src = new File(_source_path);
                    CommonFunctions.copyFile(src, ostream);
                    ostream.close();
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                    Toast.makeText(SelectReportActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
