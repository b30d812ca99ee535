package util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ParagraphStyle;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that justifies its text (两端对齐): every line but the last of a paragraph is
 * stretched to the full width by spacing its characters evenly. Text with styling or images
 * (for example from Html.fromHtml with tags) is drawn as a normal TextView would.
 */
public class AlignTextView extends TextView {

	public AlignTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (layout == null || hasStyles(layout.getText())) {
			super.onDraw(canvas);
			return;
		}
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		int left = getCompoundPaddingLeft();
		int top = getExtendedPaddingTop();
		int width = getWidth() - left - getCompoundPaddingRight();
		String s = layout.getText().toString();
		for (int line = 0; line < layout.getLineCount(); line++) {
			int start = layout.getLineStart(line);
			int end = layout.getLineEnd(line);
			boolean paragraphEnd = line == layout.getLineCount() - 1 || s.charAt(end - 1) == '\n';
			while (end > start && Character.isWhitespace(s.charAt(end - 1))) {
				end--;
			}
			String lineText = s.substring(start, end);
			float y = top + layout.getLineBaseline(line);
			int count = lineText.codePointCount(0, lineText.length());
			if (paragraphEnd || count < 2) {
				canvas.drawText(lineText, left, y, paint);
				continue;
			}
			float gap = (width - paint.measureText(lineText)) / (count - 1);
			float x = left;
			for (int i = 0; i < lineText.length();) {
				int next = lineText.offsetByCodePoints(i, 1);
				String ch = lineText.substring(i, next);
				canvas.drawText(ch, x, y, paint);
				x += paint.measureText(ch) + gap;
				i = next;
			}
		}
	}

	private static boolean hasStyles(CharSequence text) {
		if (!(text instanceof Spanned)) {
			return false;
		}
		Spanned spanned = (Spanned) text;
		return spanned.getSpans(0, spanned.length(), CharacterStyle.class).length > 0
				|| spanned.getSpans(0, spanned.length(), ParagraphStyle.class).length > 0;
	}
}
