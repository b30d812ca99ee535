package util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Arithmetic for the workflow forms' calculated fields.
 */
public class ReportUtil {

	/**
	 * Evaluates an expression of decimal numbers with + - * / (also × ÷), parentheses (also full
	 * width) and unary minus, e.g. "3*4" gives "12" and "(1+2)/4" gives "0.75". Results keep up to
	 * 10 decimals without trailing zeros. Returns "" for anything else (empty or bad input,
	 * division by zero); it never throws.
	 */
	public static String computeString(String expression) {
		if (expression == null) {
			return "";
		}
		try {
			Parser parser = new Parser(expression);
			BigDecimal value = parser.sum();
			parser.skipSpaces();
			if (parser.pos != parser.text.length()) {
				return "";
			}
			value = value.setScale(10, RoundingMode.HALF_UP).stripTrailingZeros();
			return value.signum() == 0 ? "0" : value.toPlainString();
		} catch (RuntimeException e) {
			return "";
		} catch (StackOverflowError e) {
			return "";
		}
	}

	private static class Parser {
		final String text;
		int pos;

		Parser(String text) {
			this.text = text.replace('×', '*').replace('÷', '/').replace('（', '(').replace('）', ')')
					.replace('＋', '+').replace('－', '-');
		}

		BigDecimal sum() {
			BigDecimal value = product();
			while (true) {
				char c = peek();
				if (c == '+') {
					pos++;
					value = value.add(product());
				} else if (c == '-') {
					pos++;
					value = value.subtract(product());
				} else {
					return value;
				}
			}
		}

		BigDecimal product() {
			BigDecimal value = factor();
			while (true) {
				char c = peek();
				if (c == '*') {
					pos++;
					value = value.multiply(factor());
				} else if (c == '/') {
					pos++;
					value = value.divide(factor(), 20, RoundingMode.HALF_UP);
				} else {
					return value;
				}
			}
		}

		BigDecimal factor() {
			char c = peek();
			if (c == '-') {
				pos++;
				return factor().negate();
			}
			if (c == '+') {
				pos++;
				return factor();
			}
			if (c == '(') {
				pos++;
				BigDecimal value = sum();
				if (peek() != ')') {
					throw new IllegalArgumentException("missing )");
				}
				pos++;
				return value;
			}
			int start = pos;
			while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
				pos++;
			}
			return new BigDecimal(text.substring(start, pos));
		}

		char peek() {
			skipSpaces();
			return pos < text.length() ? text.charAt(pos) : '\0';
		}

		void skipSpaces() {
			while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
				pos++;
			}
		}
	}
}
