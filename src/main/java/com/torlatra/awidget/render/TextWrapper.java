/*
 * Static helpers that split labels into short lines by character count, trim text to a pixel
 * width, and draw a stack of lines centred in a box. `wrapLines` feeds `TextBitmap`, while
 * `drawLines` draws directly for `LinkDrawer`, truncating each line through `truncateText`.
 */
package com.torlatra.awidget.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.settings.TextPaintHelper;
import com.torlatra.awidget.utils.StringArrayUtils;

import java.util.ArrayList;

public class TextWrapper {
	/**
	 * A character limit rather than pixels: 11 for bold and 9 otherwise, used as the `allowed`
	 * count in `wrapLines`.
	 */
	public static int iconSizeFor(boolean bold) {
		return bold ? 11 : 9;
	}

	/**
	 * Keeps at most 14 characters, then the longest prefix narrower than 80% of the box. Example:
	 * `boxWidth` 100 gives a limit of 80 pixels. If even one character is too wide, the result is
	 * empty; on an exception the failure is reported with code 23 and the full text is returned.
	 */
	public static String truncateText(Paint paint, String content, int boxWidth) {
		try {
			double limit = boxWidth * 80 / 100.0;
			String candidate;
			if (content.length() <= 14) {
				candidate = content;
			} else {
				candidate = content.substring(0, 14);
			}
			
			for (int k = candidate.length(); k > 0; --k) {
				// Measuring `content` is equivalent to measuring `candidate` here, because `k`
				// never exceeds the candidate's length and the candidate is a prefix of the
				// content.
				if (paint.measureText(content, 0, k) < limit) {
					return candidate.substring(0, k);
				}
			}
			return "";
		} catch (Exception e) {
			Kernel.reportException(e, 23);
		}
		
		return content;
	}
	
	public static void drawLines(Canvas canvas, Rect box, String[] lines, int textSize, int boxWidth, boolean truncate, int level, int mode, boolean glossFree) {
		Paint textPaint = TextPaintHelper.createTextPaint(mode, textSize, level);
		textPaint.setTextSize(textSize);
		int inter = 2;
		int lineHeight = (textSize + inter);
		int totalHeight = lineHeight * lines.length - inter;
		// Example: `textSize` 24 with 2 lines gives `lineHeight` 26, total 50 and offset 37, so
		// the baselines sit 11 above and 15 below the box centre.
		int offset = (totalHeight / 2) + (totalHeight / 4);
		
		for (int k = 0; k < lines.length; ++k) {
			String value;
			if (truncate) {
				value = truncateText(textPaint, lines[k], boxWidth);
			}
			else {
				value = lines[k];
			}
			// Mode 2 uses outlined text and every other mode uses shadowed text; each line is
			// drawn at the box's horizontal centre.
			if (mode == 2) {			
				TextPaintHelper.drawOutlinedText(canvas, value, box.left + box.width() / 2, box.top + (box.height() / 2) + lineHeight * (k + 1) - offset, glossFree, textPaint);
			} else {
				TextPaintHelper.drawShadowedText(canvas, value, box.left + box.width() / 2, box.top + (box.height() / 2) + lineHeight * (k + 1) - offset, glossFree, textPaint);
			}
		}
	}

	public static String[] wrapText(String line) {
		String[] words = splitWords(line);
		words = fixAtSign(words);
		return words;
	}
	
	public static String[] wrapLines(String line, int allowed) {
		String[] words = line.trim().split("\\s");
		if (words.length == 0) {
			String[] result = new String[1];
			result[0] = "";
			return result;
		}
		// A single word containing '@' becomes two or more words here and so goes through the
		// multi-word path.
		words = fixAtSign(words);
		if (words.length >= 2) {
			String[] result = new String[2];
			result[0] = words[0];
			result[1] = "";
			int idx = 0;
			// Greedy fill: words join the current line while length + 1 + word stays below
			// `allowed`. Once the second line is occupied, the first word that does not fit stops
			// the loop and the rest are dropped. Example with `allowed` 11: "New York Times Daily"
			// gives "New York" and "Times".
			for (int k = 1; k < words.length; ++k) {
				if (result[idx].length() + words[k].length() + 1 < allowed)
					result[idx] = result[idx] + " " + words[k];
				else {
					if (idx == 0)
						result[++idx] = words[k];
					else if (idx == 1 && result[idx].length() == 0)
						result[idx] = words[k];
					else
						break;
				}
			}
			return result;
		} else {
			String[] result = new String[2];
			result[0] = words[0];
			result[1] = "";
			// A single word longer than `allowed` is cut after `allowed - 1` characters. Example
			// with 9: "Calculator" becomes "Calculat" and "or".
			if (result[0].length() > allowed && result[1].length() == 0) {
				result[1] = result[0].substring(allowed - 1, result[0].length());
				result[0] = result[0].substring(0, allowed - 1);
			}
			return result;
		}
	}
	
	public static String[] fixAtSign(String[] words) {
		// Only a lone word is split. The '@' is kept at the end of the first part, so "ab@cd"
		// becomes "ab@" and "cd"; extra '@' signs yield more parts.
		if ((words.length == 1) && (words[0].indexOf('@') >= 0)) {
			String[] parts = words[0].trim().split("@");
			if (parts.length >= 2) {
				parts[0] = parts[0] + "@";
				return parts;
			}
		}
		return words;
	}

	public static String[] splitWords(String line) {
		String[] words = line.split("\\s+");
		// Only lines of three or more words are regrouped, merging neighbours while a segment
		// stays under 8 characters. Example: "a b c dddd" becomes "a b c" and "dddd".
		if (words.length >= 3) {
			ArrayList<String> segments = new ArrayList<String>();
			String current = "";
			for (int k = 0; k < words.length; ++k) {
				if (current.length() == 0)
					current = words[k];
				else if (current.length() + 1 + words[k].length() < 8)
					current = current + " " + words[k];
				else {
					segments.add(current);
					current = words[k];
				}
			}
			if (current.length() != 0)
				segments.add(current);
			words = StringArrayUtils.toStringArray(segments);
		}
		return words;
	}

}
