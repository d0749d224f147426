package com.hp.soap;

import com.hp.soap.servlet.InternalRouter;

/**
 * This class is the application that is loaded into a servlet container.
 */
public class Servlet extends InternalRouter {
}
