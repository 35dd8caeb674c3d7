// Stand-in for the Hyphenate (Easemob) IM SDK: the error its calls report.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
}
