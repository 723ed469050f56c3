/*
 * The caller fills the three public fields before showing the dialog; the title comes from
 * m_productName, and m_action gets the user's choice.
 */
package com.zenvitec.ns.ui;

import android.app.Dialog;
import android.os.Bundle;

import com.zenvitec.noteanytime.R;
import com.zenvitec.ns.INsCollaboAction;
import com.zenvitec.ui.dialog.UiDialog;

/**
 * Asks before a service product is bought: shows its name; Done goes on, Cancel gives up.
 */
public class NsCollaboServiceSimulationDialog extends UiDialog {
    public String m_productId;
    public String m_productName;
    public INsCollaboAction m_action;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mTitleId = R.string.InAppPurchase_Buy;
        mDone = true;
        mCancel = true;
        Dialog dlg = super.onCreateDialog(savedInstanceState);
        dlg.setTitle(m_productName);
        return dlg;
    }

    @Override
    protected void onClickDone() {
        // false means go on with the purchase and Cancel passes true, so m_action must be set
        // before either button is clicked.
        m_action.action(false);
    }

    @Override
    protected void onClickCancel() {
        m_action.action(true);
    }
}
