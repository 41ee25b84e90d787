// Stands in for the pay SDK's "leave the payment?" dialog, which is not in this tree: asks whether to leave
// the payment screen; yes finishes it.
package com.xiaomi.hy.dj.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

public class PayDialog {
    private static final String TAG = "PayDialog";

    public static void show(FragmentManager manager, String message) {
        LeaveDialog dialog = new LeaveDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        dialog.setArguments(args);
        dialog.show(manager, TAG);
    }

    public static class LeaveDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String message = getArguments().getString("message");
            return new AlertDialog.Builder(getActivity())
                    .setMessage(message == null ? "Leave the payment?" : message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }
    }
}
