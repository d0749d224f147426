/*
 * Static debugging helpers: assertions that throw a RuntimeException carrying the given comment,
 * and messages written to standard error.
 */
package com.hp.soap;

/**
 * Debugging helpers for this SOAP project.
 */
class Debug {

    static final boolean debugOn = false;
    static public void assert_(boolean cond) {
	    assert__2(cond, "");
    }
    static public void assert__2(boolean cond, String comment) {
        if (!cond)
            throw new RuntimeException(comment);
    }
    static public void devError(String message) {
       out(message);
    }
    static public void out(String msg) {
	// The prefix is the current thread's class, not its name, e.g. "class java.lang.Thread: msg".
	System.err.println
	(Thread.currentThread().getClass()+": "+ msg);
    }
}
