package ok.ok.app.view.internal;

/**
 * Told when a SlideButton is switched; b is its new state.
 */
public interface OnToggleStateChangeListener {
	void onToggleStateChange(boolean b);
}
