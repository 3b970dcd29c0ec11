/*
 * Shows a list of contacts, one row per contact with its name and number, and reuses a row the
 * list hands back instead of inflating a new one.
 */
package garbetec.bkm.exportforwp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import garbetec.bkm.exportforwp.Model.GARBETEC_GetSetContact;
import garbetec.bkm.exportforwp.R;

/**
 * List adapter of GARBETEC_ViewContact: a row shows a contact's name and number.
 */
public class GARBETEC_ContactAdapter extends ArrayAdapter<GARBETEC_GetSetContact> {

    /**
     * getView inflates the row layout given here, and rows follow the list's order.
     */
    public GARBETEC_ContactAdapter(ArrayList<GARBETEC_GetSetContact> contacts, Context mContext) {
        super(mContext, R.layout.garbetec_row_contact, contacts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no recycled row to reuse. A reused row has both of its
        // texts overwritten below, so no earlier contact shows through.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.garbetec_row_contact, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_contact_name)).setText(getItem(position).getName());
        ((TextView) convertView.findViewById(R.id.tv_contact_number)).setText(getItem(position).getNumber());
        return convertView;
    }
}
