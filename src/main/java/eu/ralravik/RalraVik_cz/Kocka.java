/*
 * Writes Android log messages, with the tag taken from the class of the calling code. Every log
 * overload ends in show, which maps Type to a Log level, and getTag finds the caller by walking
 * the current stack past Kocka's own frames. getStack lists the run of in-package frames above
 * Kocka for the stack-printing overload.
 */
package eu.ralravik.RalraVik_cz;

import android.util.Log;

public class Kocka {
	public static enum Type {
		INFO,
		WARNING,
		ERROR,
		DEBUG,
		LS_INFO,
	}
    public static enum Context {
        CURRENT,
        PREVIOUS
    }

	/**
	 * LS_INFO logs at info level with a suffixed tag. The throwable is used only for ERROR, where
	 * its message is appended after a colon.
	 */
	protected static void show(String tag, String msg, Type type, Throwable e) {

		switch (type) {
			case LS_INFO :
				Log.i(tag + " - LS_INFO", msg);
				break;
				
			case INFO :
				Log.i(tag, msg);
				break;

			case WARNING :
				Log.w(tag, msg);
				break;

			case ERROR :
				Log.e(tag, e != null ? (msg + ": " + e.getMessage()) : msg);
				break;

			case DEBUG :
				Log.d(tag, msg);
				break;
		}
	}

	/**
	 * Starts at index 2 and stops at the first frame whose class is outside Kocka's package, so
	 * only the unbroken run of in-package frames is listed. Kocka's own frames are skipped, and
	 * unused slots stay null, which callers skip.
	 */
	protected static String[] getStack() {
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		String[] callStack = new String[stack.length];
		int index = 0;

		String packName = Kocka.class.getPackage().getName();

		for(int i = 2; i < stack.length; i++) {
			if(stack[i].getClassName().length() < packName.length() || !stack[i].getClassName().substring(0, packName.length()).equals(packName)) {
				break;
			}

			if(!stack[i].getClassName().equals(Kocka.class.getName())) {
				callStack[index++] = stack[i].getClassName() + "." + stack[i].getMethodName() + "(" + stack[i].getLineNumber() + ")";
			}
		}

		return callStack;
	}

	/**
	 * Counts frames up to the first non-Kocka frame after the Kocka frames, then adds levels. For
	 * example, if that caller is at index 5, levels 0 returns stack[5] and PREVIOUS (1) returns
	 * stack[6]. If the result is past the end, it falls back to stack[1].
	 */
	protected static String getTag(int levels) {
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		boolean inTrace = false;

		for(StackTraceElement element : stack) {		
			boolean currentClass = element.getClassName().equals(Kocka.class.getName());
			inTrace = inTrace || currentClass;
			if(inTrace && !currentClass) {
				break;
			}

			levels++;
		}

		return stack.length > levels ? stack[levels].getClassName() : stack[1].getClassName();
	}

	public static void log(String message, int levelOfContext) {
		log(message, Type.DEBUG, levelOfContext);
	}

	public static void log(String message, Kocka.Context context) {
		log(message, Type.DEBUG, context);
	}

	public static void log(String message, Type level, int levelOfContext) {
		show(getTag(levelOfContext), message, level, null);
	}

	public static void log(String message, Type level, Kocka.Context context) {
        log(message, level, getTag(context.ordinal()));
	}



	public static void log(String message, Type level) {
		log(message, level, Kocka.Context.CURRENT);
	}

	/**
	 * Logs the message at debug level, then, when asked, prints the caller's in-package stack
	 * frames at info level under the caller's tag.
	 */
	public static void log(String message, boolean printStack) {
		log(message);

        String tag = getTag(Kocka.Context.CURRENT.ordinal());

        if(printStack) {
            Log.i(tag, "StackTrace: ");
            for(String m : getStack()) if(m != null) {
                Log.i(tag, m);
            }
            Log.i(tag, "--------------------------------------------");
        }
	}

	public static void log(String message) {
		log(message, Type.DEBUG, 0);
	}

	public static void log(String message, Type level, String tag) {
	    show(tag, message, level, null);
	}

	public static void log(String message, Throwable e, int levelOfContext) {
		show(getTag(levelOfContext), message, Type.ERROR, e);
	}
	public static void log(String message, Throwable e, Kocka.Context context) {
		log(message, e, context.ordinal());
	}

	public static void log(String message, Throwable e, String tag) {
		show(tag, message, Type.ERROR, e);
	}

	public static void log(String message, Throwable e) {
		log(message, e, Kocka.Context.CURRENT);
	}
    
}
