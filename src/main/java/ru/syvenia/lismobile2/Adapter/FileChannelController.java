/*
 * Moves data files between app storage and a remote device over SFTP or FTP, running each long
 * transfer in an AsyncTask and reporting progress to registered listeners. updateFiles pulls the
 * synchronized files into a Downloads folder unless every hash the device reported is already in
 * the local hash database. uploadFiles records each sent file's MD5 in a shared modify table, and
 * commitFiles later compares that table with current hashes so that only edited files go back. The
 * FTP path fetches a named or newest archive, extracts it, and copies Materials databases into the
 * external files directory. setApplication and setConnectionParameters must be called first, since
 * the transfers read _application and the connection fields.
 */
package ru.syvenia.lismobile2.Adapter;

import android.app.Application;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

import ru.syvenia.lismobile2.Data.DBFilesDataProvider;
import ru.syvenia.lismobile2.Logic.CommonFunctions;
import ru.syvenia.lismobile2.model.FileHashDescriptor;

/**
 * One instance holds the connection settings, listeners and modify table that all of its tasks
 * share, so a task reads whatever setConnectionParameters last stored.
 */
public class FileChannelController {

    /**
     * Runs updateFilesProc off the UI thread; params[0] is the remote work directory, and an empty
     * string keeps the SFTP login directory.
     */
    public class UpdateFilesTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            String devWd = params[0];
            updateFilesProc(devWd);
            return null;
        }
    }

    /**
     * Runs commitFilesProc in the background; params[0] is the remote directory that changed files
     * are put into.
     */
    public class CommitFilesTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            String devWd = params[0];
            commitFilesProc(devWd);
            return null;
        }
    }

    /**
     * Reads five parameters in order: host, user, password, channel type and remote directory.
     * downloadFile passes a sixth, the local file name, which this task does not read.
     */
    public class DownloadFileTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            String ip = params[0];
            String userName = params[1];
            String pass = params[2];
            String channelName = params[3];
            String remoteDir = params[4];

            downloadFileProc(ip, userName, pass, channelName, remoteDir);

            return null;
        }
    }

    /**
     * Needs all six parameters, the last being the file to fetch, or an empty string to pick the
     * newest remote file.
     */
    public class DownloadFileFTPTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            String ip = params[0];
            String userName = params[1];
            String pass = params[2];
            String channelName = params[3];
            String remoteDir = params[4];
            String localFileName = params[5];
            downloadFileFTPProc(ip, userName, pass, channelName, remoteDir, localFileName);
            return null;
        }
    }

    /**
     * Callbacks run on the task's worker thread, not the UI thread; onFileUpdated gets a
     * zero-based index and the total count.
     */
    public interface FileChannelListener {
        void onChannelConnected();
        void onFileUpdated(int index, int count, String fileName);
        void onFileUpdateFinished();
        void onFileUpdateError();
        void onFileListDownloaded(int count);
    }

    private String _hostIP = "";
    private int _portNumber;
    private String _userName = "";
    private String _pass = "";
    private String _remoteWorkDir = "";
    private InetAddress _interfaceAddress;

    private List<FileChannelListener> _listeners = new ArrayList<FileChannelListener>();
    /**
     * Maps a bare file name to the uppercase MD5 hex it had when uploaded or snapshotted.
     * commitFilesProc sends a file only if its name is here and its hash has changed, and
     * updateFilesProc clears the map when it ends.
     */
    private Map<String, String> _fileModifyTable = new HashMap<String, String>();
    /**
     * File name to hash as reported by the device; null means nothing is known, so every
     * synchronized file is downloaded.
     */
    private Map<String, String> _deviceFileHashTable = null;
    Application _application;
    UpdateFilesTask _updateTask;
    CommitFilesTask _commitTask;
    DownloadFileTask _downloadTask;

    public void addListener(FileChannelListener listener)
    {
        _listeners.add(listener);
    }

    public void removeListener(FileChannelListener listener)
    {
        _listeners.remove(listener);
    }

    /**
     * The hash table must be set before the task starts because the task reads the field.
     * THREAD_POOL_EXECUTOR lets this run alongside other tasks, whereas commitFiles uses the
     * serial default executor.
     */
    public void updateFiles(String deviceWD, Map<String, String> deviceFileHashTable)
    {
        _deviceFileHashTable = deviceFileHashTable;
        _updateTask = new UpdateFilesTask();
        _updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, deviceWD);
    }

    public void commitFiles(String deviceWD)
    {
        _commitTask = new CommitFilesTask();
        _commitTask.execute(deviceWD);
    }

    /**
     * Creates the external files directory if it is missing; any failure is ignored, and later
     * file writes then fail on their own.
     */
    private void checkWorkDirectoryExists(){
        try {
            String downloadDir = _application.getExternalFilesDir(null).getPath() + "/";
            File dir = new File(downloadDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception E) {
        }
    }

    /**
     * Pulls every synchronized file from the device into Downloads, skipping files whose hash the
     * database already knows. It sends onFileUpdateFinished on success or error otherwise, and
     * leaves the modify table empty.
     */
    private void updateFilesProc(String devWD)
    {
        DBFilesDataProvider dataProvider = new DBFilesDataProvider();
        dataProvider.setApplication(_application);

        _remoteWorkDir = devWD;
        Channel channel = null;
        Session session = null;
        String downloadDir = _application.getExternalFilesDir(null).getPath() + "/Downloads/";
        boolean success = false;
        checkWorkDirectoryExists();

        // Only direct children are removed, and File.delete does nothing to a non-empty
        // subdirectory, so nested content survives.
        File dir = new File(downloadDir);
        if (dir.exists()) {
            String[] children = dir.list();
            // 1. Удаляем от прошлой синхронизации
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
        } else {
            dir.mkdirs();
        }

        // Download is skipped only when every device file hash is already known
        boolean allHashesKnown = false;
        // An empty or null table leaves the flag false, so a download happens. Example: {a: h1, b:
        // h2} with h1 known and h2 unknown gives false at b; both known gives true.
        if (_deviceFileHashTable != null) {
            for (String str : _deviceFileHashTable.values()) {
                FileHashDescriptor desc = dataProvider.getFileDescriptorByHash(str);
                if (desc == null) {
                    allHashesKnown = false;
                    break;
                }
                allHashesKnown = true;
            }
        }

        if(!allHashesKnown) {
            try {
                JSch ch = new JSch();
                session = ch.getSession(_userName, _hostIP);

                Properties config = new Properties();
                // The value comes from the app's known_hosts, so a host with a stored key is
                // checked strictly.
                config.put("StrictHostKeyChecking", strictHostKeyChecking(ch, _hostIP));

                session.setConfig(config);
                session.setPassword(_pass);
                session.connect();

                channel = session.openChannel("sftp");
                channel.connect();
                if (!_listeners.isEmpty()) {
                    for (int i = 0; i < _listeners.size(); ++i) {
                        _listeners.get(i).onChannelConnected();
                    }
                }

                ChannelSftp sftp = (ChannelSftp) channel;

                if (!"".equals(_remoteWorkDir)) {
                    sftp.cd(_remoteWorkDir);
                }

                Vector<ChannelSftp.LsEntry> list = sftp.ls(".");

                // The first pass only counts, so that listeners learn the total before any
                // per-file progress arrives.
                int synchLen = 0;
                for (int j = 0; j < list.size(); j++) {
                    ChannelSftp.LsEntry lEntry = list.get(j);
                    String fName = lEntry.getFilename();

                    if (isSynchronizedFile(fName)) {
                        synchLen++;
                    }
                }
                if (!_listeners.isEmpty()) {
                    for (int i = 0; i < _listeners.size(); ++i) {
                        _listeners.get(i).onFileListDownloaded(synchLen);
                    }
                }

                int ci = 0;
                for (int j = 0; j < list.size(); j++) {
                    ChannelSftp.LsEntry lEntry = list.get(j);
                    String fName = lEntry.getFilename();
                    String filePath = downloadDir + fName;
                    boolean isSyncFile = isSynchronizedFile(fName);
                    if (isSyncFile) {
                        if (!_listeners.isEmpty()) {
                            for (int i = 0; i < _listeners.size(); ++i) {
                                // Progress is reported before the skip decision, so files that are
                                // not downloaded still advance the count; ci counts synchronized
                                // files only.
                                _listeners.get(i).onFileUpdated(ci, synchLen, fName);
                            }
                        }
                        // A file is fetched when there is no table, when its name is missing from
                        // it, or when its reported hash is unknown locally. The containment check
                        // keeps a remote name such as one holding ".." from writing outside
                        // Downloads.
                        if ((_deviceFileHashTable == null ||
                                !_deviceFileHashTable.containsKey(fName) ||
                                dataProvider.getFileDescriptorByHash(_deviceFileHashTable.get(fName)) == null) &&
                                isInsideDirectory(dir, new File(filePath))) {
                            sftp.get(fName, filePath);
                        }
                        ci++;
                    }
                }
                // Reached only if the whole loop completes; one failed get aborts the remaining
                // files and reports an error.
                success = true;

            } catch (Exception ex) {
                ex.printStackTrace();

            } finally {
                if (session != null) {
                    session.disconnect();
                }
                if (channel != null) {
                    channel.disconnect();
                }
            }
        }

        // After a download the table is empty, so a commit does nothing until
        // updateFileModifyTable takes a new snapshot.
        _fileModifyTable.clear();

        if (!_listeners.isEmpty()) {
            for (int i = 0; i < _listeners.size(); ++i) {
                // Skipping the download because every hash was known counts as finished, not as an
                // error.
                if(success || allHashesKnown) {
                    _listeners.get(i).onFileUpdateFinished();
                } else {
                    _listeners.get(i).onFileUpdateError();
                }
            }
        }
    }

    /**
     * Each entry is a full local path; the remote name is its base name inside remoteDir. A
     * connection failure is swallowed, and so is a failure on a single file, which leaves that
     * file out of the table.
     */
    public void uploadFiles(String remoteDir, List<String> files)
    {
        Channel channel = null;
        Session session = null;
        try {
            JSch ch = new JSch();
            session = ch.getSession(_userName, _hostIP);

            Properties config = new Properties();
            config.put("StrictHostKeyChecking", strictHostKeyChecking(ch, _hostIP));

            session.setConfig(config);
            session.setPassword(_pass);
            session.connect();

            channel = session.openChannel("sftp");
            channel.connect();
            ChannelSftp sftp = (ChannelSftp) channel;

            if(!"".equals(remoteDir)) {
                sftp.cd(remoteDir);
            }

            for (String fName : files) {
                try {
                    File file = new File(fName);
                    String onlyFileName = file.getName();
                    // The hash is taken before the put, so the table holds the content as read at
                    // that moment.
                    String crc = fileToMD5(fName);
                    sftp.put(fName, onlyFileName);
                    // only a file that reached the device counts as sent, the others go with the next check
                    _fileModifyTable.put(onlyFileName, crc);

                } catch (Exception e) {
                }
            }

        } catch (Exception e){

        } finally {
            if (session != null) {
                session.disconnect();
            }
            if (channel != null) {
                channel.disconnect();
            }
        }
    }

    /**
     * Uploads synchronized files in the work directory whose name is in the modify table and whose
     * current MD5 differs from the recorded one. Files absent from the table are never sent, and
     * an empty table returns at once.
     */
    private void commitFilesProc(String devWD) {
        if(_fileModifyTable.isEmpty()) {
            return;
        }

        String localDirName = CommonFunctions.getWorkDirectory(_application);
        List<String> filesToUpload = new ArrayList<String>();
        try {
            File dir = new File(localDirName);
            // listFiles returns null when the path is not a directory; the loop then throws into
            // the outer catch and nothing is uploaded.
            File[] files = dir.listFiles();

            for(File file : files) {
                try {
                    String fileName = file.getName();

                    if (isSynchronizedFile(fileName)) {
                        String filePathLoc = file.getAbsolutePath();

                        if (_fileModifyTable.containsKey(fileName)) {

                            String originalCrc = _fileModifyTable.get(fileName);
                            String currentCrc = fileToMD5(file.getAbsolutePath());
                            // If fileToMD5 returned null, this throws and the inner catch skips
                            // the file.
                            if (!currentCrc.equals(originalCrc)) {
                                filesToUpload.add(filePathLoc);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            if (!filesToUpload.isEmpty()) {
                uploadFiles(devWD, filesToUpload);
            }
        } catch(Exception e) {
        }
    }

    /**
     * Replaces the table with the current hash of each synchronized file in the work directory,
     * giving the baseline commitFilesProc compares against. A file that cannot be hashed is stored
     * with null, so any later readable hash differs from it and that file is uploaded.
     */
    public void updateFileModifyTable() {
        String localDirName = CommonFunctions.getWorkDirectory(_application);
        _fileModifyTable.clear();

        try {
            File dir = new File(localDirName);
            File[] files = dir.listFiles();

            for(File file : files) {
                try {
                    String fileName = file.getName();
                    if (isSynchronizedFile(fileName)) {
                        String crc = fileToMD5(file.getAbsolutePath());
                        _fileModifyTable.put(fileName, crc);
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uses the host, user, port and password written in the method rather than the configured
     * fields. It changes to remoteDir and puts one fixed local path to a fixed remote path.
     */
    public void uploadFile(String remoteDir) {
        try {

            JSch ch = new JSch();
            String user = "username";
            String host = "sftp.host.example";
            int port = 22;
            Session session = ch.getSession(user, host, port);

            Properties config = new Properties();
            config.put("StrictHostKeyChecking", strictHostKeyChecking(ch, host));

            session.setConfig(config);
            String password = "PASSWORD";
            session.setPassword(password);

            session.connect();

            Channel channel = session.openChannel("sftp");
            channel.connect();
            ChannelSftp sftp = (ChannelSftp)channel;

            sftp.cd(remoteDir);
            sftp.put("/storage/0/myfile.txt", "/var/www/remote/myfile.txt");


            Boolean isArchive = true;

            channel.disconnect();
            session.disconnect();

        } catch (JSchException ex){
            System.out.println(ex.getMessage().toString());
            ex.printStackTrace();

        } catch (SftpException ex) {
            System.out.println(ex.getMessage().toString());
            ex.printStackTrace();

        }

    }

    /**
     * Runs DownloadFileTask on the serial executor; the task ignores localFileName.
     */
    public void downloadFile(String ip, String userName, String pass,
                             String channelName, String remoteDir, String localFileName) {

        _downloadTask = new DownloadFileTask();
        _downloadTask.execute(ip, userName, pass, channelName, remoteDir, localFileName);

    }

    /**
     * Runs the FTP download on the serial executor; an empty localFileName selects the newest file
     * in remoteDir.
     */
    public void downloadFileFTP(String ip, String userName, String pass,
                                String channelName, String remoteDir, String localFileName) {

        DownloadFileFTPTask downloadFTPTask = new DownloadFileFTPTask();
        downloadFTPTask.execute(ip, userName, pass, channelName, remoteDir, localFileName);

    }

    /**
     * Connects on port 22 and opens a channel of the given type, then casts it to ChannelSftp, so
     * channelName must be "sftp". Another type throws ClassCastException, which neither catch
     * handles. It changes to remoteDir, lists it and disconnects.
     */
    private void downloadFileProc(String ip, String userName, String pass,
                                  String channelName, String remoteDir) {
        try {

            String downloadDir = _application.getExternalFilesDir(null).getPath() + "/";
            File dir = new File(downloadDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            JSch ch = new JSch();
            Session session = ch.getSession(userName, ip, 22);

            Properties config = new Properties();
            config.put("StrictHostKeyChecking", strictHostKeyChecking(ch, ip));

            session.setConfig(config);
            session.setPassword(pass);

            session.connect();

            Channel channel = session.openChannel(channelName);
            channel.connect();
            ChannelSftp sftp = (ChannelSftp) channel;

            sftp.cd(remoteDir);
            Vector list = sftp.ls(".");

            Boolean isArchive = true;
            if (isArchive) {

            }

            channel.disconnect();
            session.disconnect();

        } catch (JSchException ex) {
            System.out.println(ex.getMessage().toString());
            ex.printStackTrace();

        } catch (SftpException ex) {
            System.out.println(ex.getMessage().toString());
            ex.printStackTrace();

        }
    }

    /**
     * Empties a directory tree depth-first but leaves the top directory itself; a missing path
     * returns without doing anything.
     */
    private void removeRecursively(String arg) {
        int i;
        File dir = new File(arg);
        if (!dir.exists()) {
            return;
        }
        String[] children = dir.list();

        for (i = 0; i < children.length; i++) {
            File childFile = new File(dir, children[i]);
            if (childFile.isDirectory()) {
                removeRecursively(childFile.getAbsolutePath());
            }
            childFile.delete();
        }
    }
    /**
     * Fetches one archive over FTP into downloads, extracts it there, copies each Materials*.db
     * from its Dumps folder into the external files root, and reports progress and completion.
     */
    private void downloadFileFTPProc(String ip, String userName, String pass,
                                     String channelName, String remoteDir, String localFileName){

        checkWorkDirectoryExists();
        FTPClient ftpClient = null;
        String SDCardPath = _application.getExternalFilesDir(null).getPath();
        // Everything under the external files directory is removed, including databases copied
        // there by earlier runs and Downloads from updateFilesProc.
        removeRecursively(SDCardPath); // удалим все что может оставаться от предыдущих синхронизаций
        String targetDir = SDCardPath + "/downloads/";
        File dir = new File(targetDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        try {
            // A 5000 ms connect timeout.
            int timeout = 5 * 1000;
            ftpClient = new FTPClient();
            ftpClient.setConnectTimeout(timeout);

            ftpClient.connect(ip, 21);
            ftpClient.login(userName, pass);
            // Binary type keeps the archive bytes unchanged; passive mode makes the client open
            // the data connection.
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            ftpClient.enterLocalPassiveMode();

            ftpClient.changeWorkingDirectory(remoteDir);
            // Picks the file with the latest timestamp. Example: a at 100 ms and b at 200 ms
            // selects b; because the test is strict, a tie keeps the earlier entry. An empty
            // listing leaves the name empty and nothing is fetched.
            if("".equals(localFileName)){
                long last = 0;
                FTPFile[] ff = ftpClient.listFiles();
                for (int j = 0; j < ff.length; j++) {
                    long timestamp = ff[j].getTimestamp().getTimeInMillis();
                    if(timestamp > last) {
                        last = timestamp;
                        localFileName = ff[j].getName();
                    }
                }
            }

            if (!"".equals(localFileName)) {
                String filePath = targetDir + localFileName;
                // Rejects a name that resolves outside the target folder before any stream is
                // opened.
                if (!isInsideDirectory(dir, new File(filePath))) {
                    throw new IOException("Invalid file name: " + localFileName);
                }
                OutputStream outputStream = null;
                try {
                    outputStream = new BufferedOutputStream(new FileOutputStream(filePath));
                    ftpClient.retrieveFile(localFileName, outputStream);
                } finally {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            }

        } catch (IOException ex) {

        } finally {
            if (ftpClient != null) {
                try {
                    ftpClient.logout();
                    ftpClient.disconnect();
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        // надо распаковать скачанный файл
        String zipFileName = targetDir + localFileName;
        // With an empty name the path is the folder itself, which isInsideDirectory rejects, so no
        // extraction is attempted. This step also runs after a failed download, and unzip then
        // reports its own exception.
        if (isInsideDirectory(dir, new File(zipFileName))) {
            // The archive password is passed as a fixed string and extraction goes into the same
            // downloads folder.
            unzip(zipFileName, "lisdmp1", targetDir);
        }

        // перенести из папки Dumps в папку с добавлением на устройстве
        String dumpDir = targetDir + "Dumps/";
        File dirDumps = new File(dumpDir);
        // Without a Dumps folder the method returns before onFileUpdateFinished, so listeners get
        // neither finished nor error.
        if (!dirDumps.exists()) {
            return;
        }
        String[] children = dirDumps.list();
        File dirOnDevice = new File(SDCardPath);
        // Index i and children.length span the whole Dumps listing, so non-matching entries leave
        // gaps in the reported progress. A failed copy is ignored and still reported.
        for (int i = 0; i < children.length; i++) {
            if (children[i].startsWith("Materials") && children[i].endsWith(".db")) {
                File source = new File(dirDumps, children[i]);
                File destination = new File(dirOnDevice, children[i]);
                try {
                    copyFile(source, destination);
                } catch (Exception e) {
                }

                if (!_listeners.isEmpty()) {
                    for (int k = 0; k < _listeners.size(); ++k) {
                        _listeners.get(k).onFileUpdated(i, children.length, children[i]);
                    }
                }
            }
        }

        if (!_listeners.isEmpty()) {
            for (int i = 0; i < _listeners.size(); ++i) {
                _listeners.get(i).onFileUpdateFinished();

            }
        }
    }

    /**
     * Recreates src under dstDir with its own name and recurses into directories. A directory with
     * no files produces nothing, because only copyFile creates parent folders; errors are printed
     * and stop the copy.
     */
    public static void copyFileOrDirectory(String srcDir, String dstDir) {

        try {
            File src = new File(srcDir);
            File dst = new File(dstDir, src.getName());

            if (src.isDirectory()) {

                String files[] = src.list();
                int filesLength = files.length;
                for (int i = 0; i < filesLength; i++) {
                    String src1 = (new File(src, files[i]).getPath());
                    String dst1 = dst.getPath();
                    copyFileOrDirectory(src1, dst1);

                }
            } else {
                copyFile(src, dst);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Creates missing parent folders and overwrites the destination from position 0 with the
     * source's full size in one transferFrom call. Both channels are closed even if the transfer
     * throws.
     */
    public static void copyFile(File sourceFile, File destFile)
            throws IOException {
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;

        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
        }
        finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    /**
     * Streams the file in 1 KB blocks and returns its MD5 as 32 uppercase hex characters, or null
     * on any failure, such as a missing file. Callers compare the result with equals.
     */
    static public String fileToMD5(String filePath) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int numRead = 0;
            // The last read returns -1; the numRead > 0 check keeps that value and any zero-length
            // read out of the digest.
            while (numRead != -1) {
                numRead = inputStream.read(buffer);
                if(numRead > 0) {
                    digest.update(buffer, 0, numRead);
                }
            }
            byte [] md5Bytes = digest.digest();
            return convertHashToString(md5Bytes);
        } catch (Exception e) {
            return null;
        } finally {
            if (inputStream != null) {
                try { inputStream.close(); } catch (Exception e) { }
            }
        }
    }

    static private String convertHashToString(byte[] md5Bytes) {
        String returnVal = "";
        for (int i = 0; i < md5Bytes.length; i++) {
            // Adding 0x100 forces three hex digits, and substring drops the first, so each byte
            // gives exactly two. Example: 0x0A becomes 10 + 256 = 266, which is "10a", leaving
            // "0a".
            returnVal += Integer.toString(( md5Bytes[i] & 0xff) + 0x100, 16).substring(1);
        }
        return returnVal.toUpperCase();
    }

    /**
     * Opens the archive with the given password and checks each entry name before extracting, so
     * one entry that would land outside destination aborts the whole extraction. Every error is
     * printed and swallowed.
     */
    public void unzip(String pathToFile, String pass, String destination){
        try {
            ZipFile zipFile = new ZipFile(pathToFile, pass.toCharArray());
            zipFile.isEncrypted();
            zipFile.isValidZipFile();
            File destDir = new File(destination);
            for (FileHeader header : zipFile.getFileHeaders()) {
                if (!isInsideDirectory(destDir, new File(destDir, header.getFileName()))) {
                    throw new IOException("Invalid zip entry: " + header.getFileName());
                }
            }
            zipFile.extractAll(destination);
        } catch (Exception ex){
            System.out.println(ex.getMessage().toString());
            ex.printStackTrace();

        }
    }

    /**
     * The device's host key is kept in the app's known_hosts: the first connection to a host
     * stores it, and each later one must show the same key.
     */
    private String strictHostKeyChecking(JSch ch, String host) throws JSchException {
        // createNewFile gives setKnownHosts an existing file; an IOException here is ignored.
        File knownHosts = new File(_application.getFilesDir(), "known_hosts");
        try {
            knownHosts.createNewFile();
        } catch (IOException e) {
        }
        ch.setKnownHosts(knownHosts.getPath());
        // getHostKey with a null type returns keys of all types for the host. None stored gives
        // "no", so JSch accepts the key and records it; otherwise "yes" makes a different key fail
        // the connection.
        return ch.getHostKeyRepository().getHostKey(host, null).length == 0 ? "no" : "yes";
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. The trailing
     * separator stops "/x/dl" from matching "/x/dlx", and the directory itself fails because its
     * path lacks that separator. For example, dir /x/dl with file /x/dl/../e resolves to /x/e and
     * returns false; an IOException also returns false.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Any name containing "journal" is excluded first. Then && binds tighter than ||:
     * Materials*.db or one of three exact names passes. Matching is case-sensitive, so
     * "materials.db" fails.
     */
    static public boolean isSynchronizedFile(String fName) {
        if(fName == null || fName.isEmpty()) {
            return false;
        }
        if (fName.contains("journal")) {
            return false;
        }
        return fName.endsWith(".db") && fName.startsWith("Materials") ||
                fName.equals("Measures.db") ||
                fName.equals("settingsMobile.txt") ||
                fName.equals("SkoRanges.txt");
    }

    /**
     * Accepts only Materials*.db, but the exclusions use contains, so "Materials_Measures.db" is
     * rejected through the "Measures.db" test.
     */
    static public boolean isUploadedFile(String fName) {
        if(fName == null || fName.isEmpty()) {
            return false;
        }
        if (fName.contains("journal")) {
            return false;
        }
        if (fName.contains("Measures.db")) {
            return false;
        }
        if (fName.contains("settings.txt")) {
            return false;
        }
        if (fName.contains("settingsUser.txt")) {
            return false;
        }
        if (fName.contains("settingsMobile.txt")) {
            return false;
        }
        return fName.endsWith(".db") && fName.startsWith("Materials");
    }

    /**
     * Runs updateFileHashTableProc on the serial executor.
     */
    public void updateFileHashTable() {
        UpdateFileHashTableTask oper = new UpdateFileHashTableTask();
        oper.execute();
    }

    private class UpdateFileHashTableTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            updateFileHashTableProc();

            return null;
        }

    }

    /**
     * Stores the name and MD5 of each synchronized file in the work directory through the data
     * provider. These are the descriptors that getFileDescriptorByHash finds in updateFilesProc
     * and compareFolders. An empty work directory path returns, and each per-file failure is
     * skipped.
     */
    public void updateFileHashTableProc()
    {
        String path = CommonFunctions.getWorkDirectory(_application);
        if(path.isEmpty()) {
            return;
        }

        DBFilesDataProvider dataProvider = new DBFilesDataProvider();
        dataProvider.setApplication(_application);
        dataProvider.checkDB();

        try {
            File dir = new File(path);
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; ++i) {
                try {
                    String fileName = files[i].getName();
                    boolean isSyncFile = isSynchronizedFile(fileName);
                    if (isSyncFile) {
                        String crc = fileToMD5(files[i].getAbsolutePath());
                        FileHashDescriptor fileDesc = new FileHashDescriptor();
                        fileDesc.setFileName(fileName);
                        fileDesc.setFileHash(crc);
                        dataProvider.setFileDescriptor(fileDesc);
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Sorts the synchronized files in devWD into the caller's lists; any null list returns before
     * anything is added. Files that are not Materials databases always go to upload. A Materials
     * database with no stored descriptor is uploaded; one whose hash changed goes to copy if that
     * hash is unknown, or to move if another file holds it; an unchanged one is skipped. Upload
     * and copy get bare names, while move gets a path in the work directory.
     */
    public void compareFolders(
            String devWD,
            List<String> filesToUpload,
            List<String> filesToMove,
            List<String> filesToCopy) {
        if(filesToUpload == null) {
            return;
        }
        if(filesToMove == null) {
            return;
        }
        if(filesToCopy == null) {
            return;
        }
        DBFilesDataProvider dataProvider = new DBFilesDataProvider();
        dataProvider.setApplication(_application);

        String localDirName = CommonFunctions.getWorkDirectory(_application);
        try {
            File dir = new File(devWD);
            File[] files = dir.listFiles();

            for(int i = 0; i < files.length; i++) {
                try {
                    String fileName = files[i].getName();
                    boolean isSyncFile = isSynchronizedFile(fileName);
                    if (isSyncFile) {
                        if(!isUploadedFile(fileName))
                        {
                            filesToUpload.add(fileName);
                        } else {
                            String currentCrc = fileToMD5(files[i].getAbsolutePath());
                            FileHashDescriptor originalDesc = dataProvider.getFileDescriptor(fileName);
                            if (originalDesc == null) {
                                filesToUpload.add(fileName);
                            } else if (!originalDesc.getFileHash().equals(currentCrc)) {
                                FileHashDescriptor desc = dataProvider.getFileDescriptorByHash(currentCrc);
                                if (desc == null) {
                                    filesToCopy.add(fileName);
                                } else {
                                    // это означает что файл был либо переименован, либо перенесен.
                                    filesToMove.add(localDirName + "/" + fileName);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies an asset from the asset root into the work directory under the same name.
     */
    public void copyFromAssets(String fileName)
    {
        String destDir = CommonFunctions.getWorkDirectory(_application) + "/";
        copyFromAssets(destDir, "", fileName);
    }
    /**
     * The asset path is subDir plus fName with no separator added, so a non-empty subDir needs its
     * trailing slash. An existing destination file is overwritten, and failures are logged under
     * the tag "init".
     */
    public void copyFromAssets(String destDir, String subDir, String fName) {
        try {

            AssetManager assetManager = _application.getAssets();

            InputStream in = assetManager.open(subDir + fName);
            String newFileName = destDir + fName;
            OutputStream out = new FileOutputStream(newFileName);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }

            out.flush();
            out.close();
            in.close();
            in = null;
            out = null;

        } catch (Exception e) {
            Log.e("init", e.getMessage());
        }
    }

    /**
     * Returns available() of a freshly opened asset stream, or 0 if the asset cannot be opened.
     */
    public long lengthAsset(String fileName) {

        long fileSize = 0;
        try {

            AssetManager assetManager = _application.getAssets();
            InputStream in = assetManager.open(fileName);
            fileSize = in.available();
            in.close();
            in = null;

        } catch (Exception e) {
        }

        return fileSize;
    }

    /**
     * Returns null if listing fails; an empty path lists the asset root.
     */
    public String[] GetFilesFromAssets(String inPath) {
        String[] files = null;
        try {

            AssetManager assetManager = _application.getAssets();
            files = assetManager.list(inPath);

        } catch (IOException e) {
            return null;
        }
        return files;
    }

    public void setApplication(Application applicationValue){
        _application = applicationValue;
    }

    /**
     * Must run before updateFiles, uploadFiles or commitFiles, which read host, user and password
     * from these fields.
     */
    public void setConnectionParameters(String devIP, int portNumber, String userName, String pass, InetAddress interfaceAddress){
        _hostIP = devIP;
        _portNumber = portNumber;
        _userName = userName;
        _pass = pass;
        _interfaceAddress = interfaceAddress;
    }
}
