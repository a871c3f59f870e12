/*
 * Shows a full-screen translucent dialog with a delete button and a view-original button. Each
 * button logs its tap through EventLogger and then calls the matching method on the listener the
 * caller registered. Neither button dismisses the dialog; only a tap that reaches the root view
 * does.
 */
package com.brinedor.photoedit;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brinedor.photoable.scan.R;

import unnamed.EventLogger;

public class CropPhotoDeleteDialogFragment extends DialogFragment {

    public interface OnDeleteActionListener{
        public void onDelete();
        public void onViewOriginal();
    }

    /**
     * This is a plain field, so a fragment the system recreates starts without a listener until
     * one is set again.
     */
    private OnDeleteActionListener listener;

    public void setOnDeleteActionListener(OnDeleteActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This has to run in onCreate, before the dialog is built, or the translucent no-title
        // theme is not applied to it.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog exists by this point, so its window can take the custom enter and exit
        // animations.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the DialogFragment adds the returned view itself.
        View v = inflater.inflate(R.layout.dialog_showdeletecontainer, container, false);

        Button deleeButton = v.findViewById(R.id.delee_button);
        deleeButton.setClickable(true);
        deleeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventLogger.logEvent("CropPhotoDeleteDialogFragment" , "deletebutton");
                // With no listener set, a tap is only logged and has no other effect.
                if (listener != null) {
                    listener.onDelete();
                }
            }
        });

        Button viewOrigButton = v.findViewById(R.id.vieworiginbutton);
        viewOrigButton.setClickable(true);
        viewOrigButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventLogger.logEvent("CropPhotoDeleteDialogFragment" , "vieworiginbutton");
                if (listener != null) {
                    listener.onViewOriginal();
                }
            }
        });

        // Tapping outside the buttons closes the dialog
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
