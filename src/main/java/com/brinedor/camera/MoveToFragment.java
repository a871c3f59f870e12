/*
 * Builds a list page, fills it with albums from AlbumManager when its callback arrives, and turns
 * a row tap into a single-choice pick. On a tap, the adapter records the position, the listener
 * receives that album's id, and the fragment pops itself off the back stack.
 */
package com.brinedor.camera;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brinedor.photoable.scan.R;

import java.util.List;

import unnamed.AlbumInfo;
import unnamed.AlbumManager;

/**
 * Lists the albums; picking one reports its id and closes the page.
 */
public class MoveToFragment extends Fragment {

    public interface OnMoveToListener {
        void onMoveTo(long newAlbumId);
    }

    private OnMoveToListener listener;

    public static MoveToFragment newInstance() {
        return new MoveToFragment();
    }

    public void setOnMoveToListener(OnMoveToListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_move_to, container, false);
        final ListView listView = (ListView) view.findViewById(R.id.move_to_list);
        AlbumManager.getInstance().loadAlbums(new AlbumManager.Callback<List<AlbumInfo>>() {
            @Override
            public void onResult(boolean success, String msg, List<AlbumInfo> albums) {
                // With no activity attached when the results come in, the list is left without an
                // adapter, since the adapter needs the activity as its context.
                if (getActivity() != null) {
                    listView.setAdapter(new SelectListViewAdapter(getActivity(), albums));
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                SelectListViewAdapter adapter = (SelectListViewAdapter) parent.getAdapter();
                // Checking the row first makes getCheckedAlbumId return the tapped row's album id
                // rather than -1.
                adapter.setCheckedPosition(position);
                if (listener != null) {
                    listener.onMoveTo(adapter.getCheckedAlbumId());
                }
                // getFragmentManager gives null once the fragment is detached, hence the guard
                // before popping.
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                }
            }
        });
        return view;
    }
}
