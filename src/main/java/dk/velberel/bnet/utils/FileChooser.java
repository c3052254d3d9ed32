/*
 * A ListView inside a full-screen Dialog lists the entries of mCurrentPath; refresh rebuilds that
 * list whenever the folder or the extension filter changes. The click handler maps a tapped name
 * back to a File through getChosenFile: a folder or ".." calls refresh again, a file closes the
 * dialog and then reaches the listener. The constructor already lists the external storage root,
 * so setExtension and setFileListener can be called before showDialog.
 */
package dk.velberel.bnet.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Dialog that browses the device storage and hands the picked file to a listener. Folders open on
 * a tap, ".." goes one folder up, and only files with one of the set extensions are listed (all
 * files when no extension is set).
 */
public class FileChooser {

    /**
     * Shown first when the folder has a parent; getChosenFile turns it into that parent.
     */
    private static final String PARENT_DIR = "..";

    private final Context mContext;
    private final ListView mList;
    private final Dialog mDialog;
    private File mCurrentPath;
    /**
     * Null or empty means every file is listed.
     */
    private ArrayList<String> mExtensions;
    private FileSelectedListener mFileListener;

    public interface FileSelectedListener {
        void fileSelected(File file);
    }

    public FileChooser(Context context) {
        mContext = context;
        mDialog = new Dialog(context);
        mList = new ListView(context);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int which, long id) {
                String fileChosen = (String) mList.getItemAtPosition(which);
                File chosenFile = getChosenFile(fileChosen);
                if (chosenFile.isDirectory()) {
                    refresh(chosenFile);
                } else {
                    // The dialog is dismissed before the listener runs; without a listener a file
                    // tap just closes it.
                    mDialog.dismiss();
                    if (mFileListener != null) {
                        mFileListener.fileSelected(chosenFile);
                    }
                }
            }
        });
        mDialog.setContentView(mList);
        // A dialog may have no window; then the default size stays.
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        refresh(Environment.getExternalStorageDirectory());
    }

    /**
     * Extensions without the dot, e.g. "pdf". Matching ignores case.
     */
    public void setExtension(ArrayList<String> extensions) {
        mExtensions = extensions;
        // Relists the shown folder so the new filter applies at once.
        refresh(mCurrentPath);
    }

    /**
     * Returns this, so e.g. new FileChooser(context).setFileListener(listener).showDialog() works
     * in one expression.
     */
    public FileChooser setFileListener(FileSelectedListener fileListener) {
        mFileListener = fileListener;
        return this;
    }

    public void showDialog() {
        mDialog.show();
    }

    /**
     * Lists the folders of path first, then its matching files, each group sorted by name.
     */
    private void refresh(File path) {
        mCurrentPath = path;
        List<String> entries = new ArrayList<>();
        // The storage root's parent may be null, and then no ".." entry is offered.
        if (path.getParentFile() != null) {
            entries.add(PARENT_DIR);
        }
        // listFiles gives null for a folder it cannot read; both null arrays are skipped, so such
        // a folder may show only "..".
        File[] dirs = path.listFiles(file -> file.isDirectory() && file.canRead());
        File[] files = path.listFiles(file -> !file.isDirectory() && file.canRead() && hasAllowedExtension(file));
        if (dirs != null) {
            String[] names = new String[dirs.length];
            for (int i = 0; i < dirs.length; i++) names[i] = dirs[i].getName();
            // Case is ignored, so "b" sorts after "A" rather than after every capital letter.
            Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
            entries.addAll(Arrays.asList(names));
        }
        if (files != null) {
            String[] names = new String[files.length];
            for (int i = 0; i < files.length; i++) names[i] = files[i].getName();
            Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
            entries.addAll(Arrays.asList(names));
        }
        mDialog.setTitle(path.getPath());
        mList.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, entries));
    }

    private boolean hasAllowedExtension(File file) {
        if (mExtensions == null || mExtensions.isEmpty()) return true;
        // Example: extension "PDF" and file "Report.Pdf" both lowercase to give ".pdf" and
        // "report.pdf", which matches; Locale.ROOT keeps this independent of the device language.
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String extension : mExtensions) {
            if (name.endsWith("." + extension.toLowerCase(Locale.ROOT))) return true;
        }
        return false;
    }

    private File getChosenFile(String fileChosen) {
        if (PARENT_DIR.equals(fileChosen)) {
            return mCurrentPath.getParentFile();
        }
        return new File(mCurrentPath, fileChosen);
    }
}
