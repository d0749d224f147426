/*
 * Builds the root html element with a namespace attribute and exactly one head and one body child,
 * then renders the whole tree after an XML declaration and an XHTML Transitional DOCTYPE.
 */
package com.hp.xhtmlgen;

public class HTML extends HTag
{
    static
    {
	DTD.add(HTML.class, HHead.class);
	DTD.add(HTML.class, HBody.class);
    }

    /**
     * These are the same objects held as children, so content added to them through the getters
     * appears in the output.
     */
    private HHead head_;
    private HBody body_;

    public HTML(HHead head, HBody body)
    {
	super("html", HTag.CHILDREN, true, true, true);
        addAttr("xmlns", "http://www.w3.org/1999/xhtml");
	// The head is added before the body, which fixes their output order; a null argument throws
	// NullPointerException in addChild.
	add(head);
	add(body);
	head_ = head;
	body_ = body;
    }

    public HTML(String title)
    {
	this(new HHead(title), new HBody());
    }

    public HHead getHead()
    {
	return head_;
    }

    public HBody getBody()
    {
	return body_;
    }

    public void toStringBuffer(StringBuffer sb)
    {
	sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
	sb.append("<!DOCTYPE html\n");
	sb.append("    PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\"\n");
	sb.append("    \"DTD/xhtml1-transitional.dtd\">\n");
	// The DOCTYPE ends in a newline, so lastNotNewline suppresses the html tag's own leading
	// newline.
	super.toStringBuffer(sb);
    }

}
