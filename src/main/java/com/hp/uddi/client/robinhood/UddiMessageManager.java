package com.hp.uddi.client.robinhood;

import java.lang.reflect.Array;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;
import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Turns a UDDI XML message into SQL INSERT text. The two stacks track the walk: nameStack holds
 * the element names from the root down to the current node, and keyStack holds the key that child
 * rows take as their parentKey.
 */
public class UddiMessageManager
{
    static private final boolean DEBUG = false;


    // keyStack.  
    // If there is a new table coming in.  note the hierarchy and push the parent entityKey on the stack.
    // as parse is descending, pop the parent key.
    // Instead of using a Stack object, I create a UMMStack object so I can override methods.  
    private Stack keyStack = new UMMStack(this);

    // nameStack.
    // holds names of the XML nodes
    private Stack nameStack = new UMMStack(this);

    /**
     * Key that the next "generateKey" column will use. It is pushed as a parent key and then
     * replaced in pushKeyStack.
     */
    private String   genKey;
    private XmlReader xmlr;


    /************************************************************************************************
     *
     * Constructors
     */
    public UddiMessageManager(String xmlMessage)
        throws Exception
    {
        // genKey is set before the reader is built, so a key exists even if no parent table comes
        // first.
        genKey = generateKey();
        xmlr = new XmlReader(xmlMessage);
    }


    public UddiMessageManager(Element elt)
        throws Exception
    {
        genKey = generateKey();
        xmlr = new XmlReader(elt);
    }



    /***************************************************************************************************
     *
     * attempting to protect the Stack.
     */
    private static class UMMStack extends java.util.Stack
    {

        private final UddiMessageManager owner;

        private UMMStack(UddiMessageManager owner)
        {
            this.owner = owner;
        }

        /**
         * Returns null on an empty stack where Stack would throw EmptyStackException. Callers test
         * for null instead of catching.
         */
        public Object peek()
        {
            return (super.empty()) ? null: super.peek();
        }

        /**
         * Same as peek: popping an empty stack returns null and leaves it empty.
         */
        public Object pop()
        {
            return (super.empty()) ? null: super.pop();
        }

    }


    /****************************************************************************************************
     *
     * Builds the INSERT statement list for database construction using data contained within a UD XML message.
     * Also user should see UDDI database mappings at UBRMap.java.
     * returns a list of INSERT statements seperated by "\n"
     */
    public String toSqlInsert(XmlReader xmlReader)
    {
        String result = "";
        String primaryKey = "";
        // Only keyStack is cleared here; nameStack relies on buildInsertList popping every name it
        // pushes.
        keyStack.removeAllElements();
        Node node = xmlReader.getRootNode();

        long start = System.currentTimeMillis();

        // Each statement begins with "\n" and ends with ");\n". Any statement may be missing if
        // its subtree failed to parse.
        result = buildInsertList(xmlReader, node);

        long change = System.currentTimeMillis() - start;

        return result;
    }


    public String toSqlInsert()
    {
        return toSqlInsert(xmlr);
    }


    public HashSet enumerateAttributeByName(String attribute)
    {
        return xmlr.enumerateAttributeByName(attribute);
    }


    /*****************************************************************************************************
     *
     * As nodes are encountered in the enumeration, execute an INSERT query
     * to put their data into the database.
     * Expected document object.
     * @param xmlReader: a single XML document.  assumes node parameter belongs to it.
     * @param node
     */
    String buildInsertList(XmlReader xmlReader, Node node)
    {
        String result = new String();
        HashSet nodeSet = null;
        boolean pushedName = false;
        boolean pushedKey = false;

        try
        {
            boolean isParent = isParentTable(node);
            // A leaf that is not a parent table adds nothing here. Its row, if mapped, was already
            // built by its parent.
            if(node.hasChildNodes() || isParent)
            {   
                nodeSet = xmlReader.enumerateChildNodesByParentNode(node);
                nameStack.push(node.getNodeName());
                pushedName = true;
                if(isParent)
                {   
                    // if it's a parent table --> push to stack.
                    pushKeyStack(node);
                    // pushedKey and pushedName are cleared right after the normal pops. That way
                    // the finally block only pops when an exception cut the walk short, and the
                    // stacks stay balanced either way.
                    pushedKey = true;
                    result = generateInsertFromNodeTree(xmlReader, nodeSet);
                    //  we're in the parent node, parse it's alittle more, but
                    // remember to handle uddi nodes with children on closed branches.
                    pushedKey = false;
                    keyStack.pop();
                }
                else
                {
                    result = generateInsertFromNodeTree(xmlReader, nodeSet);
                    if(!keyStack.empty() && DEBUG){System.out.println("keyStack: " +  (String) keyStack.peek() + ":" + node.getNodeName());}
                }
                // What happens when we go up the stack like attached contacts --> add to phone/address/desc?
                // could it be null?  a logical check will be neccesary.
                pushedName = false;
                nameStack.pop();
            }
        }
        catch(Exception e)
        {
            // A ParseException from any descendant ends up here. Everything this subtree built is
            // lost and "" is returned for it.
            System.out.println("buildInsertList: " + e.toString());
            e.printStackTrace();
        }
        finally
        {
            if(pushedKey)
            {
                keyStack.pop();
            }
            if(pushedName)
            {
                nameStack.pop();
            }
        }

        return result;
    }


    /**
     * Extracted out of buildInsertList for readability.  
     * nodeSet: children nodes from XML tree.
     * returns a String representing a C.O.R.P. insert statement.
     */
    private String generateInsertFromNodeTree(XmlReader xmlReader, HashSet nodeSet)
    throws ParseException
    {
        StringBuffer result = new StringBuffer();
        Node currentNode = null;
        // nodeSet is a HashSet, so siblings, and their INSERTs, do not come out in document order.
        Iterator i = nodeSet.iterator();

        while(i.hasNext())
        {
            currentNode = (Node) i.next();
            // if the node is mapped for SQL construction, build the INSERT statement...
            if(UBRMap.DATABASEMAP.containsKey(currentNode.getNodeName()))
            {
                // The row is built before descending. Its "generateKey" column therefore uses the
                // current genKey, and pushKeyStack then pushes that same value for the children's
                // parentKey.
                result.append(buildInsertFromNode(currentNode,
                        (String[]) UBRMap.DATABASEMAP.get(currentNode.getNodeName())));
            }
            // visit the children.
            result.append(buildInsertList(xmlReader, currentNode));
        }
        return result.toString();
    }



    /*************************************************************************************************
     *
     * based on a node that has already been selected for mapping
     * 
     * returns true if we know this is a parent node
     */
    private boolean isParentTable(Node node)
    {
        boolean result = false;
        String nodeName = node.getNodeName();

        if(UBRMap.DATABASEMAP.containsKey(nodeName))
        {
            // some of these datatypes are keyedreferencegroups --> names are not uddi key suffixed.
            if(!isUDDIKeyedModule(nodeName))
            {
                String[] map = (String[]) UBRMap.DATABASEMAP.get(node.getNodeName());
                // In a map, [0] is the element name, [1] the table name, and [2] onward the
                // columns.
                for(int i = 2; i < Array.getLength(map); i++)
                {
                    if(0 == map[i].compareTo("generateKey"))
                    {
                        result = true;
                    }
                }
                return result;
            }
            else
            {
                // since from our perspective we can't trust the db to generate key values for us,
                // lets assume that if name nodetypes are uddikey-based, then they are
                // are parent nodes, as they presumably do not have the same access from the db.
                result = true;
            }
        }
        return result;
    }


    private boolean isUDDIKeyedModule(String name)
    {
        boolean result = false;
        if(0 == name.compareTo(UBRMap.BUSINESS_ENTITY_ARGUMENTS[0])     ||
                0 == name.compareTo(UBRMap.BUSINESS_SERVICE_ARGUMENTS[0])   ||
                0 == name.compareTo(UBRMap.BINDING_TEMPLATE_ARGUMENTS[0])   ||
                0 == name.compareTo(UBRMap.TMODEL_ARGUMENTS[0])
           )
            result = true;

        return result;
    }


    /*************************************************************************************************
     *
     * top management of the keyStack.
     */
    private void pushKeyStack(Node node)
    throws ParseException
    {
        String key = "";
        if(null == node)
        {
            return;
        }
        String nodeName = node.getNodeName();

        if(nodeName == null)
        {
            return;
        }

        // Keyed entities use their own key, read from the attribute named in the first column
        // slot, map[2].
        if(isUDDIKeyedModule(nodeName))
        {
            String[] map = (String[]) UBRMap.DATABASEMAP.get(nodeName);
            key = XmlReader.attributeByNameFromNode(map[2], node);
        }
        // assume that if the uddi flag is not proper then this is a genned key
        else
        {
            // The current key is pushed and a fresh one is made, so each generated parent gets a
            // distinct key. For example, a parent pushed with key K leaves genKey as a new value
            // for the next row.
            key = genKey;
            generateKey();
        }
        keyStack.push(key);
    }


    /**************************************************************************************************
     *
     * generates a key value based on current time and random double.
     * assumed to be unique when using id's through ubr.
     */
    private String generateKey()
    {
        genKey = Long.toString(System.currentTimeMillis()) + Double.toString(Math.random());
        return genKey;
    }


    /**************************************************************************************************
     *
     * buildInsertFromNode
     */
    private String buildInsertFromNode(Node node, String[] map)
    throws ParseException
    {
        String result = "";
        String key = "";
        // Starts from the node's attributes. Text of a child element named in the map overrides an
        // attribute of the same name.
        Hashtable table = XmlReader.mapAttributesFromNode(node);
        Hashtable argSet = XmlReader.buildChildListFromMap(node, map);;
        for(int j = 2; j < Array.getLength(map); j++)
        {
            Node argument = (Node) argSet.get(map[j]);
            if(null != argument)
            {
                String argData = XmlReader.textFromChildNode(node,argument.getNodeName());
                if(null != argData)
                {
                    table.put(map[j], argData);
                }
            }
        }
        // pick up on any child text
        if(XmlReader.isChildText(node))
        {
            String nodeText = XmlReader.textFromNode(node);
            // The node's own text is stored under its element name, so a column with that name
            // picks it up.
            table.put(node.getNodeName(),nodeText);
        }
        result = buildInsert(table, map);
        return result;
    }


    /**************************************************************************************************
     *
     ** gets the table name for keyedReference lists.
     * 
     * @param tableType type of table.
     * @param map the mapping to use for drawing out the table name
     * @return the name of the table that we are trying to access
     */
    private String getTableNameFromMap(String tableType, Hashtable map)
    {
        String result = null;
        Stack temp = new Stack();
        String parent = "";
        
        // ------- this bit of code is in case we have an overview document --------------------------------
        parent = (String)nameStack.peek();
        // Under an overviewDoc, the key is the grandparent name plus "overviewDoc", e.g.
        // "tModelInstanceInfo" + "overviewDoc".
        if(0 == parent.compareTo("overviewDoc"))
        {
            temp.push((String)nameStack.pop());
            parent = (String)nameStack.peek();
            result = (String) map.get(parent + "overviewDoc");
            nameStack.push((String) temp.pop());
        }

        // check to see if current stack node is in the map.
        if (null == result)
        {
            parent = (String)nameStack.peek();
            result = (String) map.get(parent);
        }
        
        // ---------- this part of the code will veer ahead of the stack -----------
        // we need to check to see if this is already some sort of enumerable?
        if(null == result)
        {
            // Falls back to the name one level further up.
            temp.push((String)nameStack.pop());

            parent = (String)nameStack.peek();
            result = (String) map.get(parent);
        
            nameStack.push((String) temp.pop());
        }
        
        // familial lookup has failed.
        if(null == result)
        {
            // No match gives a name containing "*badtablename*", so the statement is still built
            // and the failure shows in the SQL text.
            result = parent + "*badtablename*" + tableType;
        }

        return result;
    }

    /**************************************************************************************************
     *
     * buildInsert
     */
    private String buildInsert(Hashtable attributeList, String[] map)
    throws ParseException
    {
        int mapLength = Array.getLength(map);
        String tableName = map[1];
        // assume that we're not doing anything fancy --> let's assume we going 
        // with the default table name:
        if(0 == "keyedReferenceTableName".compareTo(tableName))
        {
            // category references
            if(0 == ((String) nameStack.peek()).compareTo("categoryBag")) 
            {
                tableName = this.getTableNameFromMap(map[0], UBRMap.CATEGORYMAP);
            }
            else
            {
                tableName = this.getTableNameFromMap(map[0], UBRMap.IDENTIFIERMAP);
            }
        }
        else
        if(0 == "overviewDocTableName".compareTo(tableName))
        {
            tableName = this.getTableNameFromMap(map[0], UBRMap.OVERVIEWMAP);
        }
        else
        if(0 == "descriptionTable".compareTo(tableName))
        {
            tableName = this.getTableNameFromMap(map[0], UBRMap.DESCRIPTIONMAP);
        }


        String result = "\nINSERT INTO " + tableName + " VALUES(";


        // construct statement using value in map.
        // assume that anything in attributeList has correct repository.
        for(int i = 2; i < mapLength; i++)
        {
            // ensure that the mapping defines this attribute
            if(0 == "parentKey".compareTo(map[i]))
            {
                String key = (String)keyStack.peek();
                // With no parent key, only a message is printed and no value is written for this
                // column, though the separating comma still is.
                if(null == key)
                {
                    System.out.println("Error: keyStack is empty!!!\n");
                }
                else
                {
                    result += "'" + replace("'","''",key) + "'";
                }
            }
            // last key will be the genKey attribute
            else
            {
                if(0 == "generateKey".compareTo(map[i]))
                {
                    result += "'" + genKey + "'";
                }
                else
                if(0 == "creationDate".compareTo(map[i]))
                {
                    // vars to be used in Datecalendering.
                    java.util.Date genDate;

                    // checking to see if the proper attribute exists in hash:
                    if (null != attributeList.get(map[i]) && 0 != "null".compareTo((String) attributeList.get(map[i])))
                    {
                        // The expected input looks like "20031218T090000Z" followed by a zone.
                        // Anything else throws ParseException, which drops this whole subtree in
                        // buildInsertList.
                        SimpleDateFormat formatter= new java.text.SimpleDateFormat("yyyyMMdd'T'kkmmss'Z'z");
                        genDate = formatter.parse((String) attributeList.get(map[i]));
                    }
                    // the creationDate exists, parse it to format for DB insert.
                    // if the user hasn't provided a date, generate one.
                    else
                    {
                        genDate = new java.util.Date();
                    }

                    DateFormat defaultDate = new SimpleDateFormat("M/d/yy HH:mm");
                    String temp = defaultDate.format(genDate);
                    // Splitting "M/d/yy HH:mm" on '/' and ' ' gives month, day, two-digit year and
                    // time. For example, "1/3/04 09:05" becomes "2004-01-03 09:05:00.000000000"
                    // after zero-padding and joining "20" to the year.
                    StringTokenizer dateFormateTokenizer = new java.util.StringTokenizer(temp,"/ ");
                    String month = dateFormateTokenizer.nextToken();
                    if(1 == month.length()) { month = "0"+month; }
                    String date  = dateFormateTokenizer.nextToken();
                    if(1 == date.length()) { date = "0"+date; }
                    String year  = dateFormateTokenizer.nextToken();

                    String time  = dateFormateTokenizer.nextToken();
                    String requiredFormat = "20"+ year +"-"+ month +"-"+ date +" "+ time +":00.000000000"; // "2003-12-18 09:00:00.00000000"
                    requiredFormat = "'" + requiredFormat + "'";

                    result += "" + requiredFormat + "";
                } 
                else
                if(null != attributeList.get(map[i]) && 0 != "null".compareTo((String) attributeList.get(map[i])))
                {
                    // Single quotes are doubled so the value stays one SQL string literal.
                    String filterApostrophe= replace("'","''",attributeList.get(map[i]).toString());
                    result += "'" + filterApostrophe + "'";
                }
                else
                if(0 == map[i].compareTo("tModelKey") &&
                    0 == map[0].compareTo("keyedReference"))
                {
                    // A keyedReference with no tModelKey gets SQL null, not an empty string.
                    result += "null";
                }
                else
                if(map[i].equals("isHidden"))
                {
                    // we need special processing for isHidden, as it is an int datatype, NOT a String,
                    // meaning that the DB will assume any random string to be an insertable value.
                    result += "'0'";
                }
                else
                {
                    result += "''";
                }
            }
            if(i < mapLength-1)
            {
                result += ",";
            }
        }
        result += ");\n";
        return result;
    }

    private String replace(String replace,String replacement, String in)
    {
        StringBuffer buffer = new StringBuffer();
        int prevIndex=0;
        for (int nextIndex = in.indexOf(replace); nextIndex != -1; nextIndex = in.indexOf(replace,prevIndex))
        {
            buffer.append(in.substring(prevIndex, nextIndex));
            buffer.append(replacement);
            prevIndex = nextIndex + replace.length();
        }
        buffer.append(in.substring(prevIndex));
        return buffer.toString();
    }

}
