/*
 * Abstract base that hands an app state and a change listener straight to AppStateStore, giving
 * subclasses one shared logger tagged with this class's simple name.
 */
package camera;

public abstract class BaseCameraView extends AppStateStore {
    protected final static logging.Logger logger = logging.Logger.create(BaseCameraView.class.getSimpleName());

    public BaseCameraView(com.otaliastudios.cameraview.a_2.a_3 appState, AppStateStore.Listener onValueChangedListener) {
        super(appState, onValueChangedListener);
    }
}
