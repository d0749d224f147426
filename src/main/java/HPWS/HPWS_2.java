/*
 * Extends the servlet invoker setup by also setting the HTML directory to an empty string.
 */
package HPWS;

import SaApi.servlet.SaServletInvokerApp;

public class HPWS_2 extends SaServletInvokerApp
{
  public boolean setUpApplication()
  {
    boolean result = super.setUpApplication();
    SaSetHtmlDir("");
    
    return result;
  }
}
