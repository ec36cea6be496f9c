package common;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable span drawn in its own text colour, without underline.
 */
public abstract class ColoredClickableSpan extends ClickableSpan {

    public final int textColor;
    public final int highlightColor;

    public ColoredClickableSpan(int textColor, int highlightColor) {
        this.textColor = textColor;
        this.highlightColor = highlightColor;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(textColor);
        ds.setUnderlineText(false);
    }
}
