package com.zenvitec.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;

import com.zenvitec.noteanytime.R;

/**
 * The app's dialogs: a subclass sets the content layout, the title and the buttons to show in its
 * onCreateDialog before calling this one. Close dismisses; Done and Cancel call onClickDone and
 * onClickCancel, then dismiss.
 */
public class UiDialog extends DialogFragment {
    protected int mViewId;
    protected int mTitleId;
    protected boolean mDone;
    protected boolean mCancel;
    protected boolean mBack;
    protected boolean mClose;

    private boolean mModal;
    private boolean mHideParentDialog = true;
    private boolean mCentering;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (mTitleId != 0) builder.setTitle(mTitleId);
        if (mViewId != 0) builder.setView(mViewId);
        if (mDone) {
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onClickDone();
                }
            });
        }
        if (mCancel) {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onClickCancel();
                }
            });
        }
        if (mClose) builder.setNeutralButton(R.string.Dialog_Close, null);
        AlertDialog dlg = builder.create();
        // Builds the content now, so that subclasses can find its views.
        dlg.create();
        return dlg;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(!mModal);
        if (mCentering) getDialog().getWindow().setGravity(Gravity.CENTER);
    }

    protected void onClickDone() {
    }

    protected void onClickCancel() {
    }

    public void setModal(boolean modal) {
        mModal = modal;
    }

    /**
     * Whether the dialog that opened this one is to be hidden while it shows.
     */
    public void setHideParentDialog(boolean hide) {
        mHideParentDialog = hide;
    }

    public void setCentering(boolean centering) {
        mCentering = centering;
    }
}
