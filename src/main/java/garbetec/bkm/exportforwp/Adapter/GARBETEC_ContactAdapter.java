package garbetec.bkm.exportforwp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import garbetec.bkm.exportforwp.Model.GARBETEC_GetSetContact;
import garbetec.bkm.exportforwp.R;

/**
 * List adapter of GARBETEC_ViewContact: a row shows a contact's name and number.
 */
public class GARBETEC_ContactAdapter extends BaseAdapter {
    private ArrayList<GARBETEC_GetSetContact> contacts;
    private Context mContext;

    public GARBETEC_ContactAdapter(ArrayList<GARBETEC_GetSetContact> contacts, Context mContext) {
        this.contacts = contacts;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.garbetec_row_contact, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_contact_name)).setText(contacts.get(position).getName());
        ((TextView) convertView.findViewById(R.id.tv_contact_number)).setText(contacts.get(position).getNumber());
        return convertView;
    }
}
