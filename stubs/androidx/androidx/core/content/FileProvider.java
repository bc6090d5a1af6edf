// Stand-in for androidx.core.content.FileProvider (the AAR is not on this build's class path): shares files under the <external-files-path> roots named by the provider's meta-data as content:// URIs.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileProvider extends ContentProvider
{
    private static final String META_DATA_PATHS = "android.support.FILE_PROVIDER_PATHS";

    public static Uri getUriForFile(Context context, String authority, File file)
    {
        String path = canonical(file).getPath();
        // Takes the first root in xml order that contains the file, unlike AndroidX, which picks
        // the most specific (longest) matching root.
        for (Map.Entry<String, File> root : readRoots(context, authority).entrySet())
        {
            String rootPath = root.getValue().getPath();
            if (path.equals(rootPath) || path.startsWith(rootPath + "/"))
            {
                String relative = path.substring(Math.min(path.length(), rootPath.length() + 1));
                return new Uri.Builder().scheme("content").authority(authority)
                        .encodedPath(Uri.encode(root.getKey()) + "/" + Uri.encode(relative, "/")).build();
            }
        }
        throw new IllegalArgumentException("Failed to find configured root that contains " + path);
    }

    /** Root name -> canonical folder, from the <external-files-path> entries of the paths xml. */
    private static Map<String, File> readRoots(Context context, String authority)
    {
        PackageManager pm = context.getPackageManager();
        ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null)
            throw new IllegalArgumentException("No provider for authority " + authority);
        Map<String, File> roots = new LinkedHashMap<>();
        XmlResourceParser parser = info.loadXmlMetaData(pm, META_DATA_PATHS);
        if (parser == null)
            throw new IllegalArgumentException("Missing " + META_DATA_PATHS + " meta-data");
        try
        {
            File base = context.getExternalFilesDir(null);
            int type;
            while ((type = parser.next()) != XmlResourceParser.END_DOCUMENT)
            {
                // Only <external-files-path> tags count here; AndroidX also honours files-path,
                // cache-path, external-path and its other root tags.
                if (type == XmlResourceParser.START_TAG && "external-files-path".equals(parser.getName()) && base != null)
                {
                    String name = parser.getAttributeValue(null, "name");
                    String path = parser.getAttributeValue(null, "path");
                    roots.put(name, canonical(path == null ? base : new File(base, path)));
                }
            }
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("Failed to parse " + META_DATA_PATHS, e);
        }
        finally
        {
            parser.close();
        }
        return roots;
    }

    private static File canonical(File file)
    {
        try
        {
            return file.getCanonicalFile();
        }
        catch (IOException e)
        {
            return file.getAbsoluteFile();
        }
    }

    private File fileForUri(Uri uri) throws FileNotFoundException
    {
        List<String> segments = uri.getPathSegments();
        File root = segments.isEmpty() ? null : readRoots(getContext(), uri.getAuthority()).get(segments.get(0));
        // An unknown root gives FileNotFoundException here, so query returns null; AndroidX throws
        // IllegalArgumentException.
        if (root == null)
            throw new FileNotFoundException("Unknown root in " + uri);
        File file = canonical(new File(root, String.join("/", segments.subList(1, segments.size()))));
        if (!file.equals(root) && !file.getPath().startsWith(root.getPath() + "/"))
            throw new SecurityException("Outside of the configured root: " + uri);
        return file;
    }

    @Override
    public boolean onCreate()
    {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
    {
        return ParcelFileDescriptor.open(fileForUri(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri)
    {
        String name = uri.getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        File file;
        try
        {
            file = fileForUri(uri);
        }
        catch (FileNotFoundException e)
        {
            return null;
        }
        String[] columns = projection != null ? projection : new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        Object[] row = new Object[columns.length];
        // Unknown projection columns stay in the cursor as nulls, whereas AndroidX drops them.
        for (int i = 0; i < columns.length; i++)
        {
            if (OpenableColumns.DISPLAY_NAME.equals(columns[i]))
                row[i] = file.getName();
            else if (OpenableColumns.SIZE.equals(columns[i]))
                row[i] = file.length();
        }
        MatrixCursor cursor = new MatrixCursor(columns, 1);
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        // AndroidX's FileProvider deletes the file and returns 1 or 0; this stub refuses.
        throw new UnsupportedOperationException("No external deletes");
    }
}
