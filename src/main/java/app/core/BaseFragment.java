/*
 * Fragment base that shows a non-cancelable loading dialog on request, tracks whether it is
 * resumed, and dismisses the dialog when the fragment stops.
 */
package app.core;

import androidx.fragment.app.Fragment;

import com.free.base.R;

import app.core.dialog.LoadingDialog;

public class BaseFragment extends Fragment {
    public LoadingDialog loadingDialog;
    public boolean resumed;

    public void showLoadingById(int resId) {
        showLoading(getString(resId));
    }

    public void showLoading(String msg) {
        // Each call builds a new dialog and overwrites the field; dismissLoading and
        // isLoadingShowing act only on the latest one.
        loadingDialog = new LoadingDialog(getActivity(), R.style.DarkDialog);
        loadingDialog.setMessage(msg);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (isLoadingShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public boolean isLoadingShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping closes the dialog so it does not stay on screen over a fragment that is no
        // longer visible.
        dismissLoading();
    }
}
