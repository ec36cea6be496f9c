package common;

import android.text.method.LinkMovementMethod;

/**
 * Lets the clickable spans of a dialog's text be tapped.
 */
public final class ClickableLinkMethod extends LinkMovementMethod {
}
