package com.hp.soap;

import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * this class selects from a set of canidate
 * methods the one method that is the most specific match
 * for the argument values given.
 * If no match exists throw a NoSuchMethod exception.
 */
public class Resolver {

	private static final int SHORT = 0;
	private static final int INTEGER = 1;
	private static final int LONG = 2;
	private static final int FLOAT = 3;
	private static final int DOUBLE = 4;
	private static final int BYTE = 5;
	private static final int CHARACTER = 6;
	private static final int BOOLEAN = 7;

	private static final String ShortSt = "java.lang.Short".intern();
	private static final String IntegerSt = "java.lang.Integer".intern();
	private static final String LongSt = "java.lang.Long".intern();
	private static final String FloatSt = "java.lang.Float".intern();
	private static final String DoubleSt = "java.lang.Double".intern();
	private static final String ByteSt = "java.lang.Byte".intern();
	private static final String CharacterSt = "java.lang.Character".intern();
	private static final String BooleanSt = "java.lang.Boolean".intern();

	// conversion table indexed as [from][to]
	private static boolean[][] conversionMatrix = null;

	static {
		// Rows are the "from" type and columns the "to" type, indexed by the constants above; the
		// result must match the table in the isCompatible comment.
		conversionMatrix = new boolean[8][8];

		// Numeric types SHORT through DOUBLE widen to themselves and every later numeric index,
		// e.g. INTEGER (1) reaches LONG, FLOAT and DOUBLE but not SHORT.
		for (int ic = 0; ic <= 4; ic += 1) {
			conversionMatrix[ic][BYTE] = false;
			conversionMatrix[ic][CHARACTER] = false;
			for (int jc = SHORT + ic; jc <= DOUBLE; jc += 1)
				conversionMatrix[ic][jc] = true;
		}

		// Clears the lower triangle so a wider numeric type never converts to a narrower one, e.g.
		// LONG to INTEGER is false.
		for (int ic = INTEGER; ic < DOUBLE + 1; ic += 1) {
			for (int jc = SHORT; jc < ic; jc += 1)
				conversionMatrix[ic][jc] = false;
		}

		// BYTE converts to every numeric type and to itself, but not to CHARACTER.
		for (int ic = SHORT; ic < CHARACTER; ic += 1)
			conversionMatrix[BYTE][ic] = true;
		conversionMatrix[BYTE][CHARACTER] = false;

		// CHARACTER widens to INTEGER through DOUBLE; SHORT and BYTE are cleared below.
		for (int ic = INTEGER; ic <= DOUBLE; ic += 1)
			conversionMatrix[CHARACTER][ic] = true;

		for (int ic = SHORT; ic < BOOLEAN; ic += 1)
			conversionMatrix[BOOLEAN][ic] = false;

		// BOOLEAN is isolated: no numeric type converts to it and it converts to nothing else.
		conversionMatrix[BOOLEAN][BOOLEAN] = true; // a boolean only
		// converts to a boolean.
		conversionMatrix[CHARACTER][SHORT] = false;
		conversionMatrix[CHARACTER][CHARACTER] = true;
		conversionMatrix[CHARACTER][BYTE] = false;

	}

	/**
	 * Get a subset of CanidateMethod objects that meet the
	 * the method signature.
	 * Throws exceptions. Returns null if none found
	 */
	private CanidateMethod[] getAssignableCanidateMethods(
		CanidateMethod[] pCanidates,
		int pNumCanidates,
		Class[] pArgs)
		throws InstantiationException, IllegalAccessException {
		// Sized for the worst case where every candidate fits; trimmed to the exact count below.
		CanidateMethod lAssignmentCanidates[] = new CanidateMethod[pNumCanidates];
		int i, j = 0;
		CanidateMethod[] lReturnArray = null;

		for (i = 0; i < pNumCanidates; i += 1) {
			if (isAssignable(pCanidates[i], pArgs)) {
				lAssignmentCanidates[j++] = pCanidates[i];
			}
		}

		if (j > 0) {
			lReturnArray = new CanidateMethod[j];

			for (i = 0; i < j; i++) {
				lReturnArray[i] = lAssignmentCanidates[i];
			}
		}

		// Null, not an empty array, when no candidate fits; the caller relies on that.
		return lReturnArray;
	}

	/**
	 * Maps a primitive or wrapper class to its index in the conversion table.
	 */
	private static int getEnumType(Class pArg) throws IllegalArgumentException {
		// Interned so the wrapper names can be compared with == against the interned constants.
		String pArgName = pArg.getName().intern();

		// The isAssignableFrom test matches only the primitive itself, so each check covers both
		// the primitive and its wrapper.
		if (pArg.isAssignableFrom(int.class) || (pArgName == IntegerSt))
			return INTEGER;
		if (pArg.isAssignableFrom(long.class) || (pArgName == LongSt))
			return LONG;
		if (pArg.isAssignableFrom(float.class) || (pArgName == FloatSt))
			return FLOAT;
		if (pArg.isAssignableFrom(double.class) || (pArgName == DoubleSt))
			return DOUBLE;
		if (pArg.isAssignableFrom(byte.class) || (pArgName == ByteSt))
			return BYTE;
		if (pArg.isAssignableFrom(short.class) || (pArgName == ShortSt))
			return SHORT;
		if (pArg.isAssignableFrom(char.class) || (pArgName == CharacterSt))
			return CHARACTER;
		if (pArg.isAssignableFrom(boolean.class) || (pArgName == BooleanSt))
			return BOOLEAN;

		// Callers must pass only primitives or their wrappers; any other type fails here.
		throw new IllegalArgumentException("getEnumType: Not an Enumerated type:" + pArg.getName());
	}

	/**
	 * Returns the Method object that corresponds to the class name given
	 * the class, method name and the arguments to the method.
	 * Throws a NoSuchMethodException if not method matches the request args.
	 */
	public Method getMethod(Class pClass, String pMethodName, Class[] pArgs) throws NoSuchMethodException {
		CanidateMethod[] lCanidates = null;
		CanidateMethod[] lPreFind;
		Method lMethodsFound[] = null;
		Method lBestMatch = null;
		int lNumCanidates = 0;
		int i = -1;
		boolean lDone = false;

		try {
			if (pArgs == null) {
				// With null args only an exact no-argument lookup is tried, and it throws
				// NoSuchMethodException when absent.
				lBestMatch = pClass.getMethod(pMethodName, pArgs);
			} else {
				lMethodsFound = pClass.getMethods();
				if (lMethodsFound == null) {
					throw new NullPointerException(
						"UIServerImpl.getMethod(...): No methods exist for " + pClass.getName() + ".");
				}

				int lNumMethodsFound = Array.getLength(lMethodsFound);
				int lNumArgs = Array.getLength(pArgs);

				lCanidates = new CanidateMethod[lNumMethodsFound];
				lNumCanidates = 0;
				lBestMatch = null;

				Class[] lParmTypes = null;

				// scan the methods from the last one to the first
				i = lNumMethodsFound - 1;
				// Scans from last to first and stops at the first method whose parameter types
				// match the argument types exactly by name.
				while ((i >= 0) && (!lDone)) {
					if (lMethodsFound[i].getName().equals(pMethodName)) {
						lParmTypes = lMethodsFound[i].getParameterTypes();

						// Only methods with the same name and arity become candidates; overloads
						// with other arity are never considered.
						if (((lParmTypes != null) ? lParmTypes.length : 0) == lNumArgs) {
							lCanidates[lNumCanidates] = new CanidateMethod();
							lCanidates[lNumCanidates].itsReference = lMethodsFound[i];
							lNumCanidates += 1;

							if (isExactMatch(lParmTypes, pArgs)) {
								lBestMatch = lCanidates[lNumCanidates - 1].itsReference;
								lDone = true;
							}
						}
					}

					i--;

				} // end while


			if (lNumCanidates <= 0) {
				throw new NoSuchMethodException(
					"UIServerImpl.UISendData.getMethods: No method found with the same name or number of arguments.");

			}
			lPreFind = lCanidates;

			if (!lDone) {
				lDone = false;

				// take the first canidate with a primitive parameter compatible with its argument
				int it;
				// Fallback rule: the first candidate that accepts every argument and has any
				// primitive parameter whose argument is a compatible primitive or wrapper wins
				// outright, ahead of specificity ranking.
				for (it = 0; (it < lNumCanidates) && (!lDone); ++it) {

					lParmTypes = lCanidates[it].itsReference.getParameterTypes();
					for (int ij = 0; ij < lParmTypes.length; ++ij) {
						if (pArgs[ij] != null && ((lParmTypes[ij].isPrimitive() && isWrapperClass(pArgs[ij]))
							|| (lParmTypes[ij].isPrimitive() && pArgs[ij].isPrimitive())))
							if (isCompatible(pArgs[ij], lParmTypes[ij]) && isAssignable(lCanidates[it], pArgs)) {
								lDone = true;
							}
					}

				}
				if (lDone) {
					// The loop increments it once more after setting lDone, so it - 1 is the
					// winning candidate.
					lBestMatch = lPreFind[it - 1].itsReference;
				} else {

					// Only reached when neither an exact nor a primitive-compatible match was
					// found.
					lBestMatch = getMostSpecificMethod(lCanidates, lNumCanidates, pArgs);
				}
			}
			}

		} catch (SecurityException e) {
			throw new NoSuchMethodException(e.toString());
		} catch (IllegalAccessException e) {
			throw new NoSuchMethodException(e.toString());
		} catch (InstantiationException e) {
			throw new NoSuchMethodException("UIServerImpl::getMethod " + e.toString());
		}

		return lBestMatch;
	}

	/**
	 * Picks among the canidates with the fewest assignments the one with the
	 * lowest conversion priority. Throws if the choice is ambiguous.
	 */
	private Method getMostSpecificMethod(CanidateMethod[] pCanidates, Class[] pArgs)
		throws IllegalAccessException, InstantiationException, NoSuchMethodException {
		int ic;
		CanidateMethod lMSCanidates[] = new CanidateMethod[pCanidates.length];
		Method lFoundMethod = null;
		Method lResult = null;
		int lFewestAssignments = Integer.MAX_VALUE;
		int lNumFewAssignments = 0;
		int lFewestPriority = Integer.MAX_VALUE;
		boolean lAmbiguous = false;
		boolean lFoundMatch = false;

		for (ic = 0; ic < pCanidates.length; ++ic) {
			// Keeps only the candidates sharing the smallest itsAssignments count, restarting the
			// list whenever a smaller count appears.
			if (pCanidates[ic].itsAssignments < lFewestAssignments) {
				lNumFewAssignments = 0;
				lMSCanidates[lNumFewAssignments++] = pCanidates[ic];
				lFewestAssignments = pCanidates[ic].itsAssignments;
			} else if (pCanidates[ic].itsAssignments == lFewestAssignments) {
				lMSCanidates[lNumFewAssignments++] = pCanidates[ic];
			}
		}
		if (lNumFewAssignments > 1) {
			lFewestPriority = Integer.MAX_VALUE;
			lFoundMatch = false;
			lAmbiguous = false;
			for (ic = 0; ic < lNumFewAssignments; ++ic) {
				Class lParmTypes[] = lMSCanidates[ic].itsReference.getParameterTypes();

				// Sum the conversion priorities of the primitive and wrapper parameters.

				for (int jc = 0; jc < lParmTypes.length; ++jc) {
					if (lParmTypes[jc].isPrimitive() || (isWrapperClass(lParmTypes[jc]))) {
						// itsPriority starts at Integer.MAX_VALUE as an "unset" marker, so it is
						// zeroed before the first sum is added.
						if (lMSCanidates[ic].itsPriority == Integer.MAX_VALUE) {
							lMSCanidates[ic].itsPriority = 0;
						}
						// Lower totals mean closer conversions; e.g. an int argument to a long
						// parameter adds 2 - 1 = 1, while int to int adds 0.
						lMSCanidates[ic].itsPriority += this.getPriority(pArgs[jc], lParmTypes[jc]);
					}

				}

				// End of priority calculation
				if (lMSCanidates[ic].itsPriority < lFewestPriority) {
					lFewestPriority = lMSCanidates[ic].itsPriority;
					lResult = lMSCanidates[ic].itsReference;
					lFoundMatch = true;
					lAmbiguous = false;
				} else if (lMSCanidates[ic].itsPriority == lFewestPriority) {
					// The two methods have equal total weight to each other.
					lAmbiguous = true;
				}
			}
		} else { // This one and only method must be the one to use.
			lFoundMatch = true;
			lResult = lMSCanidates[0].itsReference;
		}

		if (lFoundMatch && !lAmbiguous) {
			lFoundMethod = lResult;
		} else {
			// Ties at the lowest total are reported as ambiguous rather than picked arbitrarily.
			throw new NoSuchMethodException(" UIServer.getMostSpecificCanidate(...): Ambiguous method signature.");
		}

		return lFoundMethod;
	}

	/**
	 * Calls the getMostSpecificMethod which takes the set of CanidateMethod
	 * objects as well. These canidates rank each other against who is
	 * most specific.
	 * This routine is called when the original set of candidates is scanned
	 * and no exact match is found for the arguments.
	 */
	private Method getMostSpecificMethod(CanidateMethod[] pCanidates, int pNumCanidates, Class[] pArgs)
		throws IllegalAccessException, InstantiationException, NoSuchMethodException {
		CanidateMethod lMSCanidates[] = null;
		Method lResult = null;
		int ic;
		int kc;

		lMSCanidates = getAssignableCanidateMethods(pCanidates, pNumCanidates, pArgs);

		if (lMSCanidates == null)
			throw new NoSuchMethodException("Couldn't find any assignable canidate methods");

		// if greater than one assignable must boil down to one canidate
		// other wise there are multiple methods that satisfy our args.
		if (lMSCanidates.length > 1) {

			// count for each canidate how many other canidates it accepts the parameters of
			for (ic = 0; ic < lMSCanidates.length; ++ic) {
				for (kc = 0; kc < lMSCanidates.length; ++kc) {
					// A candidate scores once for each other candidate whose parameter types it
					// accepts; a more general method therefore scores higher.
					if (kc != ic && isAssignable(lMSCanidates[ic], lMSCanidates[kc]))
						lMSCanidates[ic].itsAssignments += 1;
				}
			}

			// Done making judgement calls on specificity

			return getMostSpecificMethod(lMSCanidates, pArgs);
		}
		// OK this one and only method must be the one to use.
		lResult = lMSCanidates[0].itsReference;

		return lResult;
	}

	/**
	 * returns the conversion distance between the two types.
	 */
	private int getPriority(Class pArg, Class pCanidateParameter) {
		// A null argument contributes zero priority to every candidate.
		int lResult = 0;

		if (pArg != null) {

			int lEnumType = getEnumType(pArg);
			switch (lEnumType) {
				case BYTE :
					// A byte argument costs nothing to reach byte; otherwise it costs the target
					// index plus one, e.g. byte to int is 1 + 1 = 2.
					if (getEnumType(pCanidateParameter) == BYTE) {
						lResult = 0;
					} else
						lResult = getEnumType(pCanidateParameter) + 1;
					break;
				case CHARACTER :
					// A char argument costs the target index directly, e.g. char to long is 2.
					lResult = getEnumType(pCanidateParameter);
					break;
				case BOOLEAN :
					lResult = 0;
					break;
				default :
					// Numeric arguments cost the index distance, e.g. short to double is 4 - 0 =
					// 4.
					lResult = getEnumType(pCanidateParameter) - lEnumType;
					break;
			}
		}

		return lResult;
	}

	/**
	 * returns if the method is assignable with the arguments given in
	 * pArgs.
	 */
	private boolean isAssignable(CanidateMethod pMethod, Class[] pArgs)
		throws IllegalAccessException, InstantiationException {
		boolean lDone;
		boolean lResult;
		int jc;
		Class lParmTypes[] = pMethod.itsReference.getParameterTypes();

		lDone = false;
		for (jc = 0; (jc < lParmTypes.length) && !lDone; ++jc) {
			// A null argument fits any reference parameter but no primitive one.
			if (pArgs[jc] != null) {
				lDone = isNonNullArgNotAssignable(lParmTypes[jc], pArgs[jc]);
			} else if (lParmTypes[jc].isPrimitive()) { // a null argument
				// cannot be assigned
				// to a primitive
				// since its type,
				// for instance a short
				// or a float, is
				// unknown.
				lDone = true;
			}
		}

		lResult = !lDone ? true : false;

		return lResult;
	}

	/**
	 * returns whether the parameter types of pOther are assignable to
	 * the parameters of pCurrent.
	 */
	private boolean isAssignable(CanidateMethod pCurrent, CanidateMethod pOther)
		throws IllegalAccessException, InstantiationException {
		Class[] lArgTypes = pOther.itsReference.getParameterTypes();
		return isAssignable(pCurrent, lArgTypes);
	}

	/**
	 * Determine if an argument is convertible from one type to another. Both
	 * types must be primitives or wrapper classes.
	 * The following table, indexed as t[from][to], is followed. The top of
	 * the table shows the convert to type, the side the convert from type.
	 *
	 * |short int long float dbl byte chr bool
	 * -------------------------------------------------------------------------
	 * short |true true true true true false false false
	 * int |false true true true true false false false
	 * long |false false true true true false false false
	 * float |false false false true true false false false
	 * dbl |false false false false true false false false
	 * byte |true true true true true true false false
	 * chr |false true true true true false true false
	 * bool |false false false false false false false true
	 */
	private static boolean isCompatible(Class pArgument, Class pParameter)
		throws InstantiationException, IllegalAccessException {

		int lArgEnum = 0;
		int lParmEnum = 0;

		lArgEnum = getEnumType(pArgument);
		lParmEnum = getEnumType(pParameter);

		return conversionMatrix[lArgEnum][lParmEnum];
	}

	/**
	 * compare arrays of parameters and arguments for exact matches.
	 */
	private boolean isExactMatch(Class[] pParmTypes, Class[] pArgs) {
		boolean lResult = true;

		for (int i = 0; (i < pParmTypes.length) && lResult; i++) {
			if (pArgs[i] != null) {

				// Compared by class name, so a wrapper argument never exactly matches a primitive
				// parameter.
				if (!pParmTypes[i].getName().equals(pArgs[i].getName())) {
					lResult = false;
				}
			} else
				lResult = false; // a null argument is never an exact match
		}

		return lResult;
	}

	/**
	 * returns true if an argument of type pArgType cannot be passed
	 * as a parameter of type pParamType.
	 */
	private boolean isNonNullArgNotAssignable(Class pParamType, Class pArgType)
		throws IllegalAccessException, InstantiationException {
		boolean lResult = false;

		// Reference assignability is tried first; primitive conversion is only checked when that
		// fails.
		if (!pParamType.isAssignableFrom(pArgType)) {

			if (!pParamType.isPrimitive())
				lResult = true;
			else if (!isWrapperClass(pArgType)) {
				// A non-wrapper argument can never fill a primitive parameter.
				lResult = true;
			} else if (!isCompatible(pArgType, pParamType)) { // Gotta check primitive
				// to primitive
				// conversion
				lResult = true;
			}
		}

		return lResult;
	}

	private static boolean isWrapperClass(Class pArg) throws InstantiationException, IllegalAccessException {
		String lArgName = pArg.getName().intern();

		// Relies on interned names so == compares string identity against the constants.
		if (lArgName == ShortSt)
			return true;
		else if (lArgName == IntegerSt)
			return true;
		else if (lArgName == LongSt)
			return true;
		else if (lArgName == FloatSt)
			return true;
		else if (lArgName == DoubleSt)
			return true;
		else if (lArgName == ByteSt)
			return true;
		else if (lArgName == CharacterSt)
			return true;
		else if (lArgName == BooleanSt)
			return true;
		else
			return false;

	}

	private class CanidateMethod {
		public Method itsReference = null;
		/**
		 * Integer.MAX_VALUE means the priority has not been computed yet.
		 */
		public int itsPriority = Integer.MAX_VALUE;
		/**
		 * Starts at -1 and is only incremented during the specificity count.
		 */
		public int itsAssignments = -1;

		CanidateMethod() {
		}

		CanidateMethod(Method pMethod) {
			itsReference = pMethod;
		}

	}
}
