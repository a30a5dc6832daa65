/*
 * Dialog showing the live detail title and the total member count, formatted from the
 * totalMemberCount argument.
 */
package cc.evrotra.xiaozhibo.push;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import cc.evrotra.xiaozhibo.R;

/**
 * 直播详情：观看总人数
 */
public class DetailDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.live_detail_title)
                .setMessage(getString(R.string.live_detail_members, getArguments().getString("totalMemberCount")))
                .setPositiveButton(R.string.live_ok, null)
                .create();
    }
}
