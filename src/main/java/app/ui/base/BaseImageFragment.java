package app.ui.base;

/**
 * Base of the dialogs that take a photo or pick one from the gallery (AddPictureFragment).
 * <p>
 * The subclass starts the camera (request code 200) or the gallery picker (300) from its
 * activity; MainActivity.onActivityResult posts the result on the EventBus as an
 * {@link IntentHolder}, which the subclass receives in its own onEvent(IntentHolder) while it is
 * registered. Analytics (trackEvent) and the lifecycle binding (bindToLifecycle) come from
 * {@link TrackedFragment}.
 */
public class BaseImageFragment extends TrackedFragment {
}
