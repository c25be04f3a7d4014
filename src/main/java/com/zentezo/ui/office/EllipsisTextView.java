package com.zentezo.ui.office;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A title text (map bubbles) that keeps to its lines, one unless the layout or setMaxLines says
 * otherwise: a text too long for them is cut and ends in the ellipsis given by setEllipsisText.
 */
public class EllipsisTextView extends TextView {

	private static final String DEFAULT_ELLIPSIS = "\u2026";

	/** The text as set, before any cut. */
	private CharSequence fullText;
	private String ellipsis;
	private boolean needsFit;
	private boolean fitting;

	public EllipsisTextView(Context context) {
		super(context);
		init();
	}

	public EllipsisTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EllipsisTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		ellipsis = DEFAULT_ELLIPSIS;
		// With no line limit from the layout, getMaxLines is Integer.MAX_VALUE (or -1 for a
		// height limit in pixels).
		int maxLines = getMaxLines();
		if (maxLines < 1 || maxLines == Integer.MAX_VALUE) {
			setMaxLines(1);
		}
		// Until the view knows its width, the platform's own ellipsis stands in.
		setEllipsize(TextUtils.TruncateAt.END);
	}

	/** The text that ends a cut title, e.g. "...". */
	public void setEllipsisText(String ellipsis) {
		this.ellipsis = ellipsis != null ? ellipsis : "";
		refit();
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// The constructor of TextView sets a text before this class's fields are ready.
		if (!fitting) {
			fullText = text;
			needsFit = true;
		}
		super.setText(text, type);
	}

	@Override
	public void setMaxLines(int maxLines) {
		super.setMaxLines(maxLines);
		refit();
	}

	private void refit() {
		needsFit = true;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		needsFit = true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (needsFit) {
			fit();
		}
	}

	/** Shows as much of the text as its lines hold, followed by the ellipsis when cut. */
	private void fit() {
		int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		if (width <= 0 || fullText == null || ellipsis == null) {
			return;
		}
		needsFit = false;
		int maxLines = getMaxLines();
		if (maxLines < 1) {
			maxLines = 1;
		}
		CharSequence shown = fullText;
		if (lineCount(fullText, width) > maxLines) {
			Layout layout = newLayout(fullText, width);
			int end = layout.getLineEnd(maxLines - 1);
			String text = fullText.toString();
			String cut = text.substring(0, end).trim() + ellipsis;
			while (end > 0 && lineCount(cut, width) > maxLines) {
				end--;
				cut = text.substring(0, end).trim() + ellipsis;
			}
			shown = cut;
		}
		if (!TextUtils.equals(shown, getText())) {
			fitting = true;
			try {
				setText(shown);
			} finally {
				fitting = false;
			}
		}
	}

	private int lineCount(CharSequence text, int width) {
		return newLayout(text, width).getLineCount();
	}

	private Layout newLayout(CharSequence text, int width) {
		return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
	}
}
