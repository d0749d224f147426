package com.hp.soap.util;

/**
 * Reflection helpers.
 */
public class Reflect {

	/**
	 * Invoke the named public method on the target. Null types and arguments stand for a method
	 * with no parameters.
	 */
	public static Object invoke(Object target, String method, Class[] types, Object[] args)
		throws ReflectException {
		try {
			// getMethod finds only public methods, inherited ones included, and needs exactly
			// matching parameter types.
			return target.getClass().getMethod(method, types).invoke(target, args);
		} catch (java.lang.reflect.InvocationTargetException e) {
			// The called method's own exception is unwrapped before it is passed on.
			throw new ReflectException(e.getTargetException());
		} catch (Exception e) {
			throw new ReflectException(e);
		}
	}
}
