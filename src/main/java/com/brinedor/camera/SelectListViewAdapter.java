/*
 * Wraps the given album list as passed, without copying it, and keeps one checked position. The
 * list view asks it for rows, and the owner reads the chosen album through getCheckedAlbumId.
 */
package com.brinedor.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.brinedor.photoable.scan.R;

import java.util.List;

import unnamed.AlbumInfo;

/**
 * Single-choice list of albums by name.
 */
public class SelectListViewAdapter extends BaseAdapter {

    private Context context;
    private List<AlbumInfo> albums;
    /**
     * -1 means no row is checked. Any other value is a list index, and it is only range-checked
     * when read.
     */
    private int checkedPosition = -1;

    public SelectListViewAdapter(Context context, List<AlbumInfo> albums) {
        this.context = context;
        this.albums = albums;
    }

    public void setCheckedPosition(int position) {
        checkedPosition = position;
        // Redraws the visible rows so the old radio mark clears and the new one shows.
        notifyDataSetChanged();
    }

    /**
     * -1 when nothing is checked.
     */
    public long getCheckedAlbumId() {
        // The range check also covers a list that shrank after a row was checked.
        if (checkedPosition < 0 || checkedPosition >= getCount()) {
            return -1;
        }
        return albums.get(checkedPosition).getId();
    }

    @Override
    public int getCount() {
        return albums == null ? 0 : albums.size();
    }

    @Override
    public AlbumInfo getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, not album ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        String name = getItem(position).getAlbumName();
        // A null or empty album name shows the unnamed_album string instead.
        view.setText(name == null || name.length() == 0 ? context.getString(R.string.unnamed_album) : name);
        view.setChecked(position == checkedPosition);
        return view;
    }
}
