package copy;

import com.callalin.interfaces.copy.CopyListener;

/**
 * A CopyListener that ignores every event; subclasses override what they need, mostly
 * onProgress.
 */
public class ProgressCallback implements CopyListener {

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(double progress) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(int errorCode, String msg) {
    }
}
