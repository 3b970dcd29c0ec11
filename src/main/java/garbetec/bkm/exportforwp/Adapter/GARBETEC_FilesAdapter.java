package garbetec.bkm.exportforwp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import garbetec.bkm.exportforwp.R;

/**
 * List adapter of GARBETEC_ExportedFilles: a row shows a file's name with a tick box, and the
 * ticked files are the ones to send.
 */
public class GARBETEC_FilesAdapter extends ArrayAdapter<File> {
    private ArrayList<String> filesToAttach = new ArrayList<>();

    public GARBETEC_FilesAdapter(Context mContext, List<File> files) {
        super(mContext, R.layout.garbetec_row_file, files);
    }

    /**
     * The paths of the ticked files, in the order they were ticked.
     */
    public List<String> getFilesToAttach() {
        return filesToAttach;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.garbetec_row_file, parent, false);
        }
        CheckBox checkBox = (CheckBox) convertView;
        final String path = getItem(position).getAbsolutePath();
        // A recycled row keeps its old listener, so it is cleared before the tick is restored.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setText(getItem(position).getName());
        checkBox.setChecked(filesToAttach.contains(path));
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                filesToAttach.add(path);
            } else {
                filesToAttach.remove(path);
            }
        });
        return convertView;
    }
}
