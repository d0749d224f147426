package com.hp.xhtmlgen.servlet;

import com.hp.soap.client.SoapClient;
import com.hp.soap.serialization.Serializer;
import com.hp.soap.xml.XMLUtil;
import com.hp.xhtmlgen.HAddress;
import com.hp.xhtmlgen.HAnchor;
import com.hp.xhtmlgen.HBlockQuote;
import com.hp.xhtmlgen.HBody;
import com.hp.xhtmlgen.HBreak;
import com.hp.xhtmlgen.HDefDefinition;
import com.hp.xhtmlgen.HDefList;
import com.hp.xhtmlgen.HDefTerm;
import com.hp.xhtmlgen.HDel;
import com.hp.xhtmlgen.HDiv;
import com.hp.xhtmlgen.HFont;
import com.hp.xhtmlgen.HForm;
import com.hp.xhtmlgen.HHead;
import com.hp.xhtmlgen.HHeader;
import com.hp.xhtmlgen.HHref;
import com.hp.xhtmlgen.HImg;
import com.hp.xhtmlgen.HInput;
import com.hp.xhtmlgen.HIns;
import com.hp.xhtmlgen.HList;
import com.hp.xhtmlgen.HListItem;
import com.hp.xhtmlgen.HPara;
import com.hp.xhtmlgen.HPhrase;
import com.hp.xhtmlgen.HPre;
import com.hp.xhtmlgen.HQuote;
import com.hp.xhtmlgen.HRuler;
import com.hp.xhtmlgen.HSpan;
import com.hp.xhtmlgen.HTML;
import com.hp.xhtmlgen.HTable;
import com.hp.xhtmlgen.HTableCell;
import com.hp.xhtmlgen.HTableRow;
import com.hp.xhtmlgen.HTag;
import com.hp.xhtmlgen.HTextArea;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Element;

/*------------------------------------------------------------------------------
 A simple demonstration of the HP Soap Client classes hosted in a servlet.

 The endpoint URL of a service is the base endpoint URL followed by the
 service name. The base URL is taken from the "targetURL" initialization
 parameter or, if that is absent, built from the local host name and the
 path to SaISAPI.dll, for example:

   http://localhost/scripts/SaISAPI.dll/HPWS.class/SOAP/service/rpc/

 The "target" request parameter selects the service to call; the targets
 "test" and "system" render an HTML test page instead, the latter also
 listing the system properties. Without a target a form for entering the
 call is shown.

------------------------------------------------------------------------------*/
public class SoapClientServlet extends HttpServlet
{
  //--------------------------------------------------------------------------
  // G E N E R A L

  private static final boolean DEBUG = true;      // internal testing flag

  private static final String TITLE = "HP Soap Client Servlet";

  //--------------------------------------------------------------------------
  // M E T H O D C O N S T A N T S

  // the defaults describe a call to the "add" method of the "MathService"...

  private static final int MAX_ARGS = 8;          // max # of hard-coded args

  private static final int INPUT_SIZE = 80;       // width of the text inputs

  // these parameter names comprise the interface for controlling the
  // operation of an instance of this servlet.

  private static final String TARGET          = "target";
  private static final String PROXY           = "proxy";
  private static final String METHOD_NS       = "method.namespace";
  private static final String METHOD_NAME     = "method.name";
  private static final String RETURN_TYPE     = "return.type";
  private static final String ARG_NAME        = "arg";
  private static final String DEFAULT_TARGET  = "MathService";
  private static final String DEFAULT_PROXY   = "";
  private static final String DEFAULT_METHOD_NS     = "http://tempuri.org/";
  private static final String DEFAULT_METHOD_NAME   = "add";
  private static final String DEFAULT_RETURN_TYPE   = "int";

  // path of the Soap RPC endpoint on the host
  private static final String ENDPOINT_URL_PATH =
   "/scripts/SaISAPI.dll/HPWS.class/SOAP/service/rpc/";

  // specifies the appearance of the Hewlett-Packard invent logo...

  private static final int HP_LOGO_HEIGHT  = 61;
  private static final String HP_LOGO_URL =
   "http://www.hp.com/country/img/hm_logo.gif";
  private static final int HP_LOGO_WIDTH   = 74;

  private static final String SYSTEM_PROPERTIES_TARGET = "system";
  private static final String TEST_TARGET = "test";

  /*--------------------------------------------------------------------------*
  // S T A T I C   V A R I A B L E S

  // base URL of the Soap RPC endpoint, to which the service name is appended...
  --------------------------------------------------------------------------*/
  private static String mEndpointURL;

  // URL of the HTTP proxy for the calls, from the servlet's configuration...
  private static String mProxyURL;

  /*--------------------------------------------------------------------------*
  // M E T H O D   S E R V I C E S

  // Handles HTTP GET requests for this servlet.
  --------------------------------------------------------------------------*/
  public void doGet(
   HttpServletRequest request, HttpServletResponse response)
   throws    ServletException,
             IOException
  {
    doPost(request, response);
  }

  /*--------------------------------------------------------------------------*
  // Handles HTTP POST requests for this servlet.
  --------------------------------------------------------------------------*/
  public void doPost(
   HttpServletRequest request, HttpServletResponse response)
   throws    ServletException,
             IOException
  {
    response.setContentType("text/html");             // returns an HTML page
    PrintWriter os = response.getWriter();            // text output stream

    try
    {
      // does the user want a simple welcome page, test page, or a service
      // call?...

      String target = request.getParameter(TARGET);

      if (target == null)                             // simple welcome page?...
      {
        HTML html = makeWelcome(request, response);   // yup...
        os.print(html);
      }
      else if (target.equals(TEST_TARGET) ||
               target.equals(SYSTEM_PROPERTIES_TARGET))
      {
        HTML html = makeHTMLTest(request, response);
        htmlParameters(target, request, html);
        os.print(html);
      }
      else                                          // service call...
      {
        doClientCall(request, response);
      }
    }
    catch (Exception e)
    {
      HTML html = makeHTML("HP Soap Client Servlet: Error");
      CharArrayWriter stackOut = new CharArrayWriter();
      e.printStackTrace(new PrintWriter(stackOut));
      html.getBody().add(new HPre(escapeHTML(stackOut.toString())));
      htmlParameters(
       TEST_TARGET, request, html);
      os.print(html);
    }
  }

  /*--------------------------------------------------------------------------*
  // Creates a formatted HTML result with a leading logo and header text...
  --------------------------------------------------------------------------*/
  public static HTML makeHTML(String title) throws IOException
  {
    HTML html = new HTML(new HHead(title), new HBody());

    HHeader hdr = new HHeader(1, null);

    HImg img = new HImg(HP_LOGO_URL, HP_LOGO_WIDTH, HP_LOGO_HEIGHT,
     "[Hewlett Packard invent]");
    img.setAlign("center");
    hdr.add(img);
    hdr.add(title);
    hdr.setAlign("center");
    html.getBody().add(hdr);
    return html;
  }

  /*--------------------------------------------------------------------------*
  // Builds a page using each of the HTML tag classes, as a quick check of
  // the HTML library.
  --------------------------------------------------------------------------*/
  private HTML makeHTMLTest(
   HttpServletRequest request, HttpServletResponse response)
   throws     ServletException,
              IOException
  {
    HTML html = makeHTML("HP Soap Client Servlet HTML Test");
    HTag body = html.getBody();
    body.add(new HAddress("address"));
    body.add(new HPara().add(new HAnchor("anchor").add("anchor")));
    body.add(new HBlockQuote().add(new HPara("blockquote")));
    body.add(new HPara().add(new HBreak()).add("break"));

    HTag dltag = new HDefList();
    dltag.add(new HDefTerm("def term"));
    dltag.add(new HDefDefinition("def definition"));
    body.add(dltag);

    body.add(new HPara().add(new HDel("del")).add(new HIns("ins")));
    body.add(new HDiv("div").setAlign("center"));
    body.add(new HPara().add(new HFont("i", "italic")));
    body.add(new HHeader(6, "h6"));
    body.add(new HPara().add(new HHref("#anchor").add("href")));
    body.add(
     new HImg(HP_LOGO_URL, HP_LOGO_WIDTH, HP_LOGO_HEIGHT,
      "[Hewlett Packard invent]"));
    HTag ultag = new HList("ul");
    ultag.add(new HListItem("list item 1"));
    ultag.add(new HListItem("list item 2"));
    body.add(ultag);
    body.add(new HPara().add(new HPhrase("cite", "cite")));
    body.add(new HPre("preformatted"));
    body.add(new HPara().add(new HQuote("quote")));
    body.add(new HPara().add(new HQuote("quote/cite").setCite("#anchor")));
    body.add(new HPara().add(new HRuler()));
    body.add(new HPara().add("leading").add(new HSpan("span")).add("trailing"));
    return html;
  }

  /*--------------------------------------------------------------------------*
  // Renders a simple UI accessing this facility...
  --------------------------------------------------------------------------*/
  private HTML makeWelcome(
   HttpServletRequest request, HttpServletResponse response)
   throws     ServletException,
              IOException
  {
    HTML html = makeHTML("HP Soap Client Servlet");
    HTag body = html.getBody();

    HTag formtag = new HForm("soapclient");           // <FORM>...</FORM>
    HTag tbltag = new HTable();                       // <TABLE>...</TABLE>
    HTag trtag = new HTableRow();                     // <TR>

    trtag.add(
     new HTableCell().add(new HFont("b", "Endpoint URL: ")));
    trtag.add(
     new HTableCell(mEndpointURL));

    tbltag.add(trtag);

    trtag = new HTableRow();                          // <TR>
    trtag.add(
     new HTableCell().add(new HFont("b", "Service: ")));  // <TD>
    trtag.add(
     new HTableCell().add(
      new HInput("text", TARGET, DEFAULT_TARGET).setSize(INPUT_SIZE)));

    tbltag.add(trtag);

    trtag = new HTableRow();                          // <TR>
    trtag.add(
     new HTableCell().add(new HFont("b", "Method Namespace: ")));  // <TD>
    trtag.add(
     new HTableCell().add(
      new HInput("text", METHOD_NS, DEFAULT_METHOD_NS).setSize(INPUT_SIZE)));
    tbltag.add(trtag);

    trtag = new HTableRow();                          // <TR>
    trtag.add(new HTableCell().add(new HFont("b", "Method Name: ")));
    trtag.add(new HTableCell().add(
     new HInput("text", METHOD_NAME, DEFAULT_METHOD_NAME).setSize(INPUT_SIZE)));
    tbltag.add(trtag);

    trtag = new HTableRow();                          // <TR>
    trtag.add(
     new HTableCell().add(new HFont("b", "Return Schema Type: ")));
    trtag.add(new HTableCell().add(
     new HInput("text", RETURN_TYPE, DEFAULT_RETURN_TYPE).setSize(INPUT_SIZE)));
    tbltag.add(trtag);

    trtag = new HTableRow();                          // <TR>
    HTag tdtag = new HTableCell().setColspan(2);      // <TD COLSPAN="2">...

    tdtag.add(new HInput("submit", null, "Send"));
    tdtag.add(new HInput("reset", null, null));
    trtag.add(tdtag);

    tbltag.add(trtag);

    formtag.add(tbltag);

    tbltag = new HTable();

    trtag = new HTableRow();
    trtag.add(new HTableCell('h').add("&nbsp;"));

    HTableCell tdtag2 = new HTableCell('h');
    tdtag2.setColspan(2);
    tdtag2.setAlign("left");
    tdtag2.add("--- Arguments ---");

    trtag.add(tdtag2);

    tbltag.add(trtag);

    trtag = new HTableRow();                          // <TR>
    trtag.add(new HTableCell('h').setAlign("left").add("Name"));
    tdtag = new HTableCell('h').setAlign("left"); // <TD align="left">...
    tdtag.add(new HHref("#types", "Schema Type"));
    trtag.add(tdtag);
    trtag.add(new HTableCell('h').setAlign("left").add("Value"));

    tbltag.add(trtag);

    for (int i = 0; i < MAX_ARGS; i ++)
    {
      String aname = new StringBuffer(ARG_NAME).append(i).toString();
      trtag = new HTableRow();                        // <TR>
      trtag.add(new HTableCell().add(
       new HInput("text", new StringBuffer().append(aname).append(".name").toString(), aname).setSize(8)));
      trtag.add(new HTableCell().add(
       new HInput(
        "text", new StringBuffer().append(aname).append(".type").toString(), null).setSize(8)));

      trtag.add(new HTableCell().add(new HTextArea(64, 2,
       new StringBuffer().append(aname).append(".value").toString(), "")));

      tbltag.add(trtag);
    }

    formtag.add(tbltag);
    body.add(formtag);
    body.add(new HRuler());
    body.add(
     new HHeader(2).add(new HAnchor("types", "Supported Schema Types")));

    HTag dtag = new HDefList();
    dtag.add(new HDefTerm("string"));
    dtag.add(new HDefDefinition("UTF-8 string"));
    dtag.add(new HDefTerm("boolean"));
    dtag.add(new HDefDefinition("true, false, 1, 0"));
    dtag.add(new HDefTerm("byte"));
    dtag.add(new HDefDefinition("8-bit signed integer: -128..127"));
    dtag.add(new HDefTerm("short"));
    dtag.add(new HDefDefinition("16-bit signed integer: -32768..32767"));
    dtag.add(new HDefTerm("int"));
    dtag.add(new HDefDefinition("32-bit signed integer: -2147483648..2147483647"));
    dtag.add(new HDefTerm("long"));
    dtag.add(new HDefDefinition("64-bit signed integer: -9223372036854775808..9223372036854775807"));
    dtag.add(new HDefTerm("float"));
    dtag.add(new HDefDefinition("IEEE single-precision 32-bit floating point"));
    dtag.add(new HDefTerm("double"));
    dtag.add(new HDefDefinition("IEEE double-precision 64-bit floating point"));
    dtag.add(new HDefTerm("decimal"));
    dtag.add(new HDefDefinition("arbitrary precision decimal numbers"));
    dtag.add(new HDefTerm("dateTime"));
    dtag.add(
     new HDefDefinition(
      "ISO8601-format time string: " +
      "<u>CCYY</u>-<u>MM</u>-<u>DD</u>T<u>hh</u>:<u>mm</u>:<u>ss</u>"));
    dtag.add(new HDefTerm("base64Binary"));
    dtag.add(new HDefDefinition("RFC2045 Base64-encoded arbitrary binary data"));

    body.add(dtag);

    return html;
  }

  /*--------------------------------------------------------------------------*
  // Calls a Soap method using the HP Soap Client classes, appending the
  // service name to the configured endpoint URL, and writes the result...
  --------------------------------------------------------------------------*/
  private void doClientCall(
   HttpServletRequest request, HttpServletResponse response)
   throws     Exception
  {
    URL endpoint = new URL(new StringBuffer(mEndpointURL).
     append(request.getParameter(TARGET)).toString());

    String proxy = mProxyURL;

    SoapClient client;
    if (proxy == null || proxy.length() == 0)
    {
      client = new SoapClient(endpoint);
    }
    else
    {
      URL url = new URL(proxy);
      client = new SoapClient(endpoint, url);
    }

    client.setSocketTimeout(5000);

    String methodName = request.getParameter(METHOD_NAME);

    String methodNS = request.getParameter(METHOD_NS);

    String returnType =
     XMLUtil.stripPrefix(request.getParameter(RETURN_TYPE));

    Class returnClass = Serializer.getPrimitiveClass(returnType);
    if (returnClass == null)
    {
      returnClass = Void.TYPE;
    }

    Vector vparams = new Vector(MAX_ARGS);
    for (int i = 0; i < MAX_ARGS; i ++)
    {
      String arg = new StringBuffer(ARG_NAME).append(i).toString();

      String argType =
       XMLUtil.stripPrefix(
        request.getParameter(new StringBuffer(arg).append(".type").toString()).trim());

      if (argType.length() != 0)
      {
        Class argClass = Serializer.getPrimitiveClass(argType);
        if (argClass == null)
        {
          argClass = Void.TYPE;
        }

        String argName =
         request.getParameter(new StringBuffer(arg).append(".name").toString()).trim();

        if (argName.length() != 0)
        {
          Element node = XMLUtil.makeArgumentNode(
           argName,
           argType,
           request.getParameter(new StringBuffer(arg).append(".value").toString()));

          node.setAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");

          Object obj = Serializer.deserialize(null, argClass, node);

          Object[] oa = new Object[3];
          oa[0] = argClass;
          oa[1] = argName;
          oa[2] = obj;
          vparams.addElement(oa);
        }
      }
    }

    int csize = vparams.size();

    String[] names = new String[csize];
    Class[] classes = new Class[csize];
    Object[] values = new Object[csize];
    for (int i = 0; i < csize; i ++)
    {
      Object[] oa = (Object[])vparams.elementAt(i);
      classes[i] = (Class)oa[0];
      names[i] = (String)oa[1];
      values[i] = oa[2];
    }

    Object rval = client.invokeMethod(
     returnClass, methodNS, methodName, classes, names, values);

    PrintWriter os = response.getWriter();   // text output stream
    if (rval != null && rval != Void.TYPE)   // not a null return?...
    {
      // encode the return as text or simple HTML text component...

      if (rval instanceof String)
      {
        os.print(escapeHTML((String)rval));
      }
      else
      {
        HTML html = makeHTML("HP Soap Client Servlet");
        html.getBody().add(new HPara(escapeHTML(String.valueOf(rval))));
        os.print(html);
      }
    }
    else                                    // null results...
    {
      os.print(makeHTML("HP Soap Client Servlet"));
    }
  }

  /*--------------------------------------------------------------------------*
  // Adds the query string, request parameters and request attributes (and,
  // for the "system" target, the system properties) to the specified HTML
  // document.
  --------------------------------------------------------------------------*/

  public static void htmlParameters(
   String target, HttpServletRequest request, HTML html) throws IOException
  {
    HTag body = html.getBody();
    HTag tag;

    body.add(new HRuler(100));
    body.add(new HHeader(2, "Query"));
    body.add(new HBreak());
    body.add(new HFont("tt", escapeHTML(request.getQueryString())));
    body.add("\n");

    body.add(new HRuler(50));
    body.add(new HHeader(2, "Request Parameters"));
    Enumeration e =
     request.getParameterNames();
    while (e.hasMoreElements())
    {
      String name = (String)e.nextElement();
      String value =
        request.getParameter(name);
      body.add(new HBreak());
      tag = new HFont("b", escapeHTML(name));
      body.add(tag);

      tag = new HFont("tt", new StringBuffer("='").append(escapeHTML(String.valueOf(value))).append("'").toString());
      body.add(tag);
      body.add("\n");
    }
    body.add(new HRuler(50));
    body.add(new HHeader(2, "Request Attributes"));
    e =
    request.getAttributeNames();
    while (e.hasMoreElements())
    {
      String name = (String)e.nextElement();
      Object value = request.getAttribute(name);
      body.add(new HBreak());
      tag = new HFont("b", escapeHTML(name));
      body.add(tag);
      tag = new HFont("tt", new StringBuffer("='").append(escapeHTML(String.valueOf(value))).append("'").toString());
      body.add(tag);
      body.add("\n");
    }

    if (target.equals(SYSTEM_PROPERTIES_TARGET))
    {
      body.add(new HRuler(50));
      body.add(new HHeader(2, "System Properties"));

      Properties props = System.getProperties();
      e = props.propertyNames();
      while (e.hasMoreElements())
      {
        String name = (String)e.nextElement();
        String value = props.getProperty(name);

        body.add(new HBreak());
        tag = new HFont("b", escapeHTML(name));
        body.add(tag);
        tag = new HFont("tt", new StringBuffer("='").append(escapeHTML(String.valueOf(value))).append("'").toString());
        body.add(tag);
        body.add("\n");
      }
    }
    body.add(new HRuler(100));
  }

  /*--------------------------------------------------------------------------*
  // Encodes plain text for inclusion in an HTML document.
  --------------------------------------------------------------------------*/
  private static String escapeHTML(String s)
  {
    if (s == null)
    {
      return null;
    }
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i ++)
    {
      char c = s.charAt(i);
      switch (c)
      {
        case '&':  sb.append("&amp;");  break;
        case '<':  sb.append("&lt;");   break;
        case '>':  sb.append("&gt;");   break;
        case '"':  sb.append("&quot;"); break;
        case '\'': sb.append("&#39;");  break;
        default:   sb.append(c);
      }
    }
    return sb.toString();
  }

  /*--------------------------------------------------------------------------*
  // Initializes the servlet...
  --------------------------------------------------------------------------*/
  public void init(ServletConfig config)
  {
    mProxyURL = config.getInitParameter(PROXY);      // none: a direct connection

    String url = config.getInitParameter("targetURL");
    if (url != null)                                  // has been specified?...
    {
      mEndpointURL = url;
    }
    else                                              // assume local host...
    {
      String host;
      try
      {
        host = InetAddress.getByName(InetAddress.getLocalHost().getHostAddress()).getHostName();
      }
      catch (UnknownHostException e)
      {
        host = "localhost";
      }
      mEndpointURL = new StringBuffer("http://").append(host).append(ENDPOINT_URL_PATH).toString();
    }
  }
}
