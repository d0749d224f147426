/*
 * Defines the errno values carried by UDDIException and turns an errno into the errCode string
 * sent with it. Because the alias groups reuse the protocol numbers, only the shared number is
 * left once an exception is built, and the alias name cannot be recovered from it.
 */
package com.hp.uddi.api;

/**
 * UDDI error numbers. The data provider's own names share the spec number that goes on the wire.
 */
public class UDDIError
{

	public static final int EX_success = 0;
	public static final int EX_nameTooLong = 10020;
	public static final int EX_tooManyOptions = 10030;
	public static final int EX_unrecognizedVersion = 10040;
	public static final int EX_unsupported = 10050;
	public static final int EX_authTokenRequired = 10120;
	public static final int EX_operatorMismatch = 10130;
	public static final int EX_userMismatch = 10140;
	public static final int EX_invalidKeyPassed = 10210;
	public static final int EX_invalidURLPassed = 10220;
	public static final int EX_keyRetired = 10310;
	public static final int EX_fatalError = 10500;
	public static final int EX_invalidCategory = 20000;

	/**
	 * All three equal EX_fatalError, so UDDIException marks them as server-side errors with the
	 * errCode E_fatalError.
	 */
	public static final int EX_SQL_SERVER_FATAL_ERROR = EX_fatalError;
	public static final int EX_DPI_FATAL_ERROR_NO_MEMORY = EX_fatalError;
	public static final int EX_NESTED_HOSTING_REDIRECTOR = EX_fatalError;

	/**
	 * Each of these equals EX_invalidKeyPassed, so it yields E_invalidKeyPassed, and UDDIException
	 * marks it as a client-side error.
	 */
	public static final int EX_BLANK_BINDING_KEY = EX_invalidKeyPassed;
	public static final int EX_BLANK_BUSINESS_KEY = EX_invalidKeyPassed;
	public static final int EX_BLANK_SERVICE_KEY = EX_invalidKeyPassed;
	public static final int EX_BUSINESS_KEY_LIST_IS_BAD = EX_invalidKeyPassed;
	public static final int EX_BUSINESS_SERVICES_KEY_LIST_IS_BAD = EX_invalidKeyPassed;
	public static final int EX_BUSINESS_BINDING_KEY_LIST_IS_BAD = EX_invalidKeyPassed;
	public static final int EX_TMODEL_KEY_LIST_IS_BAD = EX_invalidKeyPassed;
	public static final int EX_EMPTY_BUSINESS_KEY_LIST = EX_invalidKeyPassed;
	public static final int EX_EMPTY_SERVICE_KEY_LIST = EX_invalidKeyPassed;
	public static final int EX_EMPTY_BINDING_KEY_LIST = EX_invalidKeyPassed;
	public static final int EX_GET_BINDING_DETAIL_BLANK_BINDING_KEY = EX_invalidKeyPassed;
	public static final int EX_GET_SERVICE_DETAIL_BLANK_SERVICE_KEY = EX_invalidKeyPassed;

	/**
	 * The errCode written next to an errno; an unknown number counts as a fatal error.
	 */
	public static String getErrorCodeAsString(int errno)
	{
		// An alias cannot get its own case, because its value duplicates a label below and
		// duplicate case labels do not compile. Each alias is handled by the case for its number.
		switch (errno) {
			case EX_success: return "E_success";
			case EX_nameTooLong: return "E_nameTooLong";
			case EX_tooManyOptions: return "E_tooManyOptions";
			case EX_unrecognizedVersion: return "E_unrecognizedVersion";
			case EX_unsupported: return "E_unsupported";
			case EX_authTokenRequired: return "E_authTokenRequired";
			case EX_operatorMismatch: return "E_operatorMismatch";
			case EX_userMismatch: return "E_userMismatch";
			case EX_invalidKeyPassed: return "E_invalidKeyPassed";
			case EX_invalidURLPassed: return "E_invalidURLPassed";
			case EX_keyRetired: return "E_keyRetired";
			case EX_invalidCategory: return "E_invalidCategory";
			// EX_fatalError has no case of its own and lands here, as does any unlisted number.
			// For example, 12345 gives E_fatalError.
			default: return "E_fatalError";
		}
	}
}
