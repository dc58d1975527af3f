/*
 * Base fragment that clears its busy flag on every start and reports its default tag to the
 * hosting BaseActivity through onUrlOpened. Subclasses can notify an attached Listener when they
 * finish.
 */
package app.ui.base;

import app.ui.PageFragment;

import com.solterix.rds.library.activity.BaseActivity;

public class ResumableFragment extends PageFragment {
    protected Listener listener;
    protected boolean busy = false;

    @Override
    public void onStart() {
        super.onStart();
        busy = false;
        // instanceof is false for null, so the cast runs only when the host is a BaseActivity.
        if (getContext() != null && getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).onUrlOpened(getDefaultTag());
        }
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onComplete(ResumableFragment fragment);
    }
}
