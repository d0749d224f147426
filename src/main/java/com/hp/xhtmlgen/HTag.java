package com.hp.xhtmlgen;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Represents an X/HTML tag.
 *
 * This class and the other com.hp.xhtmlgen classes implement a
 * lightweight DOM. In particular, if you represent a document using
 * this API, it will occupy less memory than the equivalent data in a
 * real DOM. The key here is that all this <code>HFoo</code> stuff is
 * "write once".
 *
 * <p>A word about programming style: each of these HTML classes has
 * methods for setting each attribute of the HTML element represented.
 * Multiple calls to set the same attribute are possible, but will
 * produce duplicate attributes. In addition, you can add any additional
 * attributes you like, with the caveat that you may create illegal HTML.
 */

public abstract class HTag
{
    /**
     * Represents that this tag is an empty tag (meaning that it will
     * be closed using the XHTML <code>&lt;foo /&gt;</code> syntax.
     */
    public static final boolean EMPTY = true;

    /**
     * Represents that this tag is an non-empty tag (meaning that
     * children may be nested within it).
     */
    public static final boolean CHILDREN = false;

    /**
     * Name of this tag. A <code>String</code> containing the name of
     * the tag.
     */
    private String name_;

    /**
     * Is the <code>HTag</code> supposed to have no children?
     */
    private boolean empty_;

    /**
     * Place a newline before the &lt;foo&gt;?
     */
    private boolean nlBefore_;

    /**
     * Place a newline inside the &lt;foo&gt; and &lt;/foo&gt; tags?
     */
    private boolean nlInside_;

    /**
     * Place a newline after the &lt;/foo&gt;?
     */
    private boolean nlAfter_;

    /**
     * Attributes of this tag. Usually only one single space followed by
     * the attributes names and values, each formatted as follows:
     * a single space, the attribute name, an = sign, a quoted string
     * value, and a closing quote. E.g.:<br><br>
     *
     * " foo=\"bar\" baz=\"duck\""
     */
    private String attrs_;

    /**
     * Each tag's children HTML elements. A <code>Vector</code>
     * containing this tag's children <code>HTag</code>s.
     */
    private Vector children_;

    /**
     * The master constructor for all HTML objects; sets various fields.
     *
     * @param name the name of this tag
     * @param empty is this tag empty?
     * @param nlBefore should a newline preceed this tag?
     * @param nlInside should a newline follow this opening tag?
     * @param nlAfter should a newline follow this closing tag?
     */
    protected HTag(String name, boolean empty,
		   boolean nlBefore, boolean nlInside, boolean nlAfter)
    {
	// Attributes start out empty so the += appends below work.
	attrs_ = "";
	if (name == null)
	{
	    throw new NullPointerException();
	}
	name_ = name;
	empty_ = empty;
	nlBefore_ = nlBefore;
	nlInside_ = nlInside;
	nlAfter_  = nlAfter;
    }

    /**
     * Adds a child <code>HTag</code> to this tag's list of children.
     * Each <code>HTag</code> child may have a list of children,
     * nested deeply.
     *
     * @param h the HTML element to add
     */
    public HTag add(HTag h)
    {
	addChild(h);
	return this;
    }

    /**
     * Adds a child <code>String</code> to this tag's list of children.
     *
     * @param s the text to add
     * @return this
     */
    public HTag add(String s)
    {
	addChild(s);
	return this;
    }

    /**
     * Ensures that this element is allowed to have the specified
     * <code>Object</code>, by checking it against the DTD, and adds it.
     *
     * @param h the HTag or String
     */
    private void addChild(Object h)
    {
	// Null children are rejected before the DTD check, so that check never sees a null class.
	if (h == null)
	{
	    throw new NullPointerException();
	}
	Class parent = getClass();
	Class child = h.getClass();

	// Empty tags such as hr refuse all children, whether tags or text.
	if (empty_)
	{
	    throw new IllegalStateException(parent.getName() + " cannot have children");
	}

	// The check uses the runtime classes, so a String child needs a String.class entry for the
	// parent.
	if (!(DTD.isAllowed(parent, child)))
	{
	    throw new IllegalStateException(parent.getName() +
                                            " cannot have children of class " +
                                            child);
	}
	else
	{
	    if (children_ == null)
	    {
		// The list is created on the first child only, so childless tags keep children_ null.
		children_ = new Vector(1);
	    }
	    children_.addElement(h);
	}

    }
    
    /**
     * Add the specified int attribute to this tag.
     *
     * @param name attribute name
     * @param value attribute value
     * @return this
     */
    public HTag addAttr(String name, int value)
    {
	if (name == null)
	{
	    throw new NullPointerException();
	}
	// Int values need no escaping; repeated names are appended again rather than replaced.
	attrs_ += " " + name + "=\"" + value + "\"";
	return this;
    }

    /**
     * Add the specified String attribute to this tag.
     *
     * @param name attribute name
     * @param value attribute value
     * @return this
     */
    public HTag addAttr(String name, String value)
    {
	if ((name == null) || (value == null))
	{
	    throw new NullPointerException();
	}
	// The value is escaped so quotes and ampersands cannot break the quoted attribute.
	attrs_ += " " + name + "=\"" + escape(value) + "\"";
	return this;
    }

    /**
     * Replaces the XML special characters in the given text with
     * character entity references.
     *
     * @param s the text to convert
     * @return the text with XML special characters replaced
     */
    private static String escape(String s)
    {
	// The 16 spare chars leave room for a few entities before the buffer must grow.
	StringBuffer sb = new StringBuffer(s.length() + 16);
	for (int i = 0; i < s.length(); i++)
	{
	    char c = s.charAt(i);
	    switch (c)
	    {
	    case '&': sb.append("&amp;"); break;
	    case '<': sb.append("&lt;"); break;
	    case '>': sb.append("&gt;"); break;
	    case '"': sb.append("&quot;"); break;
	    case '\'': sb.append("&#39;"); break;
	    default: sb.append(c);
	    }
	}
	return sb.toString();
    }

    /**
     * Add the specified boolean attribute to this tag.
     *
     * @param name attribute name
     * @return this
     */
    public HTag addBooleanAttr(String name)
    {
	if (name == null)
	{
	    throw new NullPointerException();
	}
	// Writes the XHTML boolean form, e.g. noshade gives noshade="noshade".
	attrs_ += " " + name + "=\"" + name + "\"";
	return this;
    }

    /**
     * A <code>String</code> representation of this tag; basically just
     * calls <code>toStringBuffer()</code>.
     *
     * @return a text representation of this tag
     */
    public String toString()
    {
	StringBuffer sb = new StringBuffer(256);
	toStringBuffer(sb);
	return sb.toString();
    }

    /**
     * Is the last char in the <code>StringBuffer</code> not a newline?
     *
     * @return true if the last char in the passed in
     * <code>StringBuffer</code> is not a newline
     */
    private boolean lastNotNewline(StringBuffer sb)
    {
	// An empty buffer counts as ending in a newline, so output never starts with a blank line.
	int len = sb.length();
	if (len > 0 && sb.charAt(len-1) != '\n')
	{
	    return true;
	}
	return false;
    }

    /**
     * Conditionally attach a newline before the opening &lt;foo&gt;.
     *
     * @param sb the <code>StringBuffer</code> to write to
     */
    private void nlBefore(StringBuffer sb)
    {
	if (nlBefore_ && lastNotNewline(sb))
	{
	    sb.append('\n');
	}
    }

    /**
     * Conditionally attach a newline inside the &lt;foo&gt; and
     * &lt;/foo&gt; tags.
     *
     * @param sb the <code>StringBuffer</code> to write to
     */
    private void nlInside(StringBuffer sb)
    {
	if (nlInside_ && lastNotNewline(sb))
	{
	    sb.append('\n');
	}
    }

    /**
     * Conditionally attach a newline after the &lt;/foo&gt;.
     *
     * @param sb the <code>StringBuffer</code> to write to
     */
    private void nlAfter(StringBuffer sb)
    {
	if (nlAfter_ && lastNotNewline(sb))
	{
	    sb.append('\n');
	}
    }

    /**
     * Writes a text representation of this tag, and all its
     * children if appropriate, to the given buffer.
     *
     * @param sb the <code>StringBuffer</code> to write to
     */
    public void toStringBuffer(StringBuffer sb)
    {
        // Each newline is added only if the buffer doesn't already end in one, so nested tags
        // never produce blank lines.
        nlBefore(sb);
        sb.append('<').append(name_).append(attrs_);
        if (empty_)
        {
            sb.append(" />");
        }
        else
        {
            sb.append('>');
            nlInside(sb);
            if (children_ != null)
            {
                int len = children_.size();
		for (int i = 0; i < len; i++)
		{
		    Object h = children_.elementAt(i);
		    if (h instanceof String)
		    {
			// Text children are escaped when written; they were stored unescaped.
			sb.append(escape((String)h));
		    }
		    else
		    {
			((HTag)h).toStringBuffer(sb);
		    }
                }
            }
            // The second nlInside puts the closing tag on its own line after block children.
            nlInside(sb);
            sb.append("</").append(name_).append('>');
        }
        nlAfter(sb);
    }

    /**
     * Create an <code>HTag</code> with specified child.
     *
     * @see #HTag(java.lang.String,boolean,boolean,boolean,boolean)
     *
     * @param name the name of this tag
     * @param empty is this tag empty?
     * @param nlBefore should a newline preceed this tag?
     * @param nlInside should a newline follow this opening tag?
     * @param nlAfter should a newline follow this closing tag?
     * @param child a child HTML element to add
     */
    protected HTag(String name, boolean empty,
		   boolean nlBefore, boolean nlInside, boolean nlAfter,
		   HTag child)
    {
	this(name, empty, nlBefore, nlInside, nlAfter);
	// A null child is skipped, so subclasses can pass null to mean no child.
	if (child != null)
	{
	    add(child);
	}
    }

    /**
     * Create an <code>HTag</code> with specified text (which is added
     * as a child of this tag).
     *
     * @see #HTag(java.lang.String,boolean,boolean,boolean,boolean)
     *
     * @param name the name of this tag
     * @param empty is this tag empty?
     * @param nlBefore should a newline preceed this tag?
     * @param nlInside should a newline follow this opening tag?
     * @param nlAfter should a newline follow this closing tag?
     * @param s the text to add
     */
    protected HTag(String name, boolean empty,
		   boolean nlBefore, boolean nlInside, boolean nlAfter,
		   String s)
    {
	this(name, empty, nlBefore, nlInside, nlAfter);
	if (s != null)
	{
	    add(s);
	}
    }

    /**
     * Returns the children of this tag, or null if none were added.
     */
    Vector getChildren()
    {
	return children_;
    }

    /**
     * Returns this <code>HTag</code>'s children as an
     * <code>Enumeration</code>.
     *
     * @return this <code>HTag</code>'s children
     */
    public Enumeration listChildren()
    {
	// Returns an empty enumeration rather than null when there are no children.
	if (children_ == null)
	{
	    return new Vector().elements();
	}
	return children_.elements();
    }

}
