/*
 * Lists the projects stored by DBProjectDataProvider in a RecyclerView and lets the user open,
 * add, remove or mark one for editing. UpdateListTask loads the list on a background thread, then
 * on the UI thread builds a new adapter over _projects with this activity as its click listener.
 * RemoveProjectTask and AddProjectTask change the database and then run UpdateListTask again.
 * Opening a project stores it as the controller model's current project, checks the reports and
 * media folders, and starts MainMenuActivity with its id and name. _projects and _adapter are null
 * until the first load finishes.
 */
package ru.syvenia.lismobile2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.syvenia.lismobile2.Data.DBProjectDataProvider;
import ru.syvenia.lismobile2.Logic.CommonFunctions;
import ru.syvenia.lismobile2.Views.ProjectListItemAdapter;
import ru.syvenia.lismobile2.model.ProjectRecord;

public class ProjectListActivity extends AppCompatActivity implements ProjectListItemAdapter.ItemClickListener {
    ProjectListActivity _context;

    /**
     * Replaced by a new instance on every list reload, so the instance in use is the one built by
     * the most recent UpdateListTask.
     */
    ProjectListItemAdapter _adapter;
    List<ProjectRecord> _projects;

    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_list);
        _context = this;
        // Starts the first background load; the string argument is not read by the task.
        new UpdateListTask().execute("");
    }

    @Override
    public void onItemClick(View view,  int position) {
        // getItem may return null; openProject then returns without doing anything.
        ProjectRecord project = _adapter.getItem(position);
        openProject(project);
    }
    @Override
    public void onItemLongClick(View view,  int position) {
        ProjectRecord project = _adapter.getItem(position);
        if (project == null)
            return;

        // Comparison is by reference, so only the exact object the adapter returned enters edit
        // mode, and every other record leaves it.
        for (ProjectRecord p : _projects){
            if (p == project){
                p.setIsInEditMode(true);
            }
            else
                p.setIsInEditMode(false);
        }

        if (_adapter != null) {
            synchronized(_adapter){
                // Redraws every row so that the edit-mode change shows on all items at once.
                _adapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public void onRemoveProjectClick(View view,  int position) {
        ProjectRecord project = _adapter.getItem(position);
        if (project == null)
            return;
        // The record is removed from the local list first; the task then deletes it from the
        // database by id and reloads the whole list.
        _projects.remove(project);
        new RemoveProjectTask().execute(project.getID());
        return;
    }
    public void onBtnHomeClick(View v) {
        Intent intent = new Intent(this, StartMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    private void openProject(ProjectRecord project) {
        if (project == null)
            return;
        // If there is no application or controller, the project is not opened and nothing changes.
        LisM app= (LisM) getApplication();
        if (app == null)
            return;
        MainController cnt = app.getController();
        if (cnt == null)
            return;
        // The current project and its folders are set before MainMenuActivity starts, so the new
        // screen finds them ready.
        cnt.getModel().setCurrentProject(project);
        cnt.checkReportsFolder();
        cnt.checkMediaFolder();
        Intent intent = new Intent(_context, MainMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The long id is narrowed to int for the extra, so the receiving screen must read "id" as
        // an int.
        intent.putExtra("id", (int) project.getID());
        intent.putExtra("name", project.getProjectName());

        startActivity(intent);
    }
    class RemoveProjectTask extends AsyncTask<Long, Void, Void> {
        @Override
        protected Void doInBackground(Long... params) {
            long id = params[0];
            // A negative id deletes nothing and skips the reload.
            if (id < 0)
                return null;
            DBProjectDataProvider dataProvider = new DBProjectDataProvider();
            dataProvider.setApplication(getApplication());
            dataProvider.removeProject(id);
            // AsyncTask.execute must be called on the UI thread, so the reload is posted there
            // from this background thread.
            runOnUiThread(() -> new UpdateListTask().execute(""));
            return null;
        }
    }

    class AddProjectTask extends AsyncTask<ProjectRecord, Void, Void> {
        @Override
        protected Void doInBackground(ProjectRecord... params) {
            ProjectRecord newProject = params[0];
            DBProjectDataProvider dataProvider = new DBProjectDataProvider();
            dataProvider.setApplication(getApplication());
            long id = dataProvider.addProject(newProject);
            // A negative id from addProject means the insert failed; the project is then not added
            // to the list or opened.
            if (id < 0)
                return null;
            newProject.setID(id);
            _projects.add(newProject);
            // The new project is opened right after it is saved, with the id just assigned.
            openProject(newProject);
            runOnUiThread(() -> new UpdateListTask().execute(""));
            return null;
        }
    }


    class UpdateListTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            // The database query runs here on the background thread; only the view updates go to
            // the UI thread.
            _projects = getProjectList();
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    // Выполняем обновление информации на активности
                    RecyclerView recyclerView = findViewById(R.id.rcv_project_list);

                    recyclerView.setLayoutManager(new LinearLayoutManager(_context));

                    // The adapter wraps the same list object that the click handlers search and
                    // change.
                    _adapter = new ProjectListItemAdapter(_context, _projects);
                    _adapter.setClickListener(_context);

                    // setting adapter to the recyclers
                    recyclerView.setAdapter(_adapter);
                }
            });
            return null;
        }
    }

    public void onBtnAddProjectClick(View v)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.enter_project_name);

        // Set up the input
        View dialogView = getLayoutInflater().inflate( R.layout.add_new_material_dialog_layout, null );

        builder.setView( dialogView );
        final EditText userInput = dialogView.findViewById( R.id.txtNewMaterialName );
        // The field is pre-filled with a name generated from the project caption string, which the
        // user can edit.
        userInput.setText(CommonFunctions.getUniqName(getString(R.string.str_project_caption)));

        View ib = dialogView.findViewById(R.id.btnCleartxtNewMaterialName);
        // The clear button only empties the text field; the dialog stays open.
        ib.setOnClickListener(view -> userInput.getText().clear());
        // Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ProjectRecord newProject = new ProjectRecord();
                newProject.setProjectName(userInput.getText().toString());
                // The text is used as typed; this handler does not check it for emptiness.
                new AddProjectTask().execute(newProject);
            }
        });
        // Cancel only closes the dialog; no project is created.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.create().show();
        return;
    }

    private List<ProjectRecord> getProjectList() {
        LisM app= (LisM) getApplication();
        // Returns null when the application is not a LisM, leaving the list unset.
        if (app == null)
            return null;

        DBProjectDataProvider dataProvider = new DBProjectDataProvider();
        dataProvider.setApplication(getApplication());
        return dataProvider.getProjects();
    }
}
