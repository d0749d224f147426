/*
 * Builds a SQL query string piece by piece: callers add SELECT columns and FROM tables, push WHERE
 * conditions onto a stack, fold the top two with and() or or(), and add ORDER BY pairs; toString()
 * then assembles the text in clause order. Conditions still separate on the stack are ANDed
 * together when the WHERE clause is built, which leaves the stack holding one combined token. LIKE
 * tests take their leading and trailing % from the current match state and wrap both sides in
 * UPPER() unless case-sensitive mode is on. A query set through setIntersect is appended after
 * INTERSECT, rendered recursively.
 */
package com.hp.uddi.dpi.mssql;

import java.util.Stack;
import java.util.Vector;

public class SQLQuery
{
    /**
     * The itemToMatch must match the first part of the item in
     * the DB, but can be any (or no) characters following
     */
    public static final String LEFT_SIDE_MATCH_STATE = "leftSideMatch";

    /**
     * The itemToMatch can occur anywhere within the target string.
     */
    public static final String CENTER_SIDE_MATCH_STATE = "centerMatch";

    /**
     * The itemToMatch must match the last part of the item in the DB,
     * or can match 0 to n characters beforehand
     */
    public static final String RIGHT_SIDE_MATCH_STATE = "rightSideMatch";

    /**
     * Explicit query to get back exact string match for
     * either "%" or "_"
     */
    public static final String EXACT_NAME_MATCH_STATE = "exactNameMatch";

    /**
     * The direction in which to sort the result, unless the user
     * has explicityly specified one ("ASC","DESC")
     */
    private static final String DEFAULT_SORT_DIRECTION = "ASC";

    /**
     * Wildcard text put before and after each LIKE pattern; set only through setMatchState.
     */
    private String leftMatchParticle =  null;
    private String rightMatchParticle = null;

    private boolean caseSensitive;

    /**
     * Stays null until the first add call, and toString emits no clause while it is null.
     */
    private Vector select = null;
    private Vector from  = null;
    /**
     * Holds finished condition strings; and() and or() replace the top two entries with one
     * parenthesised entry.
     */
    private Stack where = new Stack();
    private Vector orderBy = null;

    private String doubleQuoteEscValue = "[\"]";
    private String leftBracketEscValue = "[[]";
    private String rightBracketEscValue = "[]]";
    private String underScoreEscValue = "[_]";
    private String percentEscValue = "[%]";
    private String singleQuoteEscValue = "''";
    private String caretEscValue = "[^]";

    /**
     * Rendered after this query's own text with an INTERSECT between them.
     */
    private SQLQuery intersect = null;
    /**
     * Once true it cannot be reset, and while true addExistsTest adds nothing.
     */
    private boolean internalFlag = false;

    /**
     * Defaults to case-insensitive matching and a left-side match, so a search for abc becomes the
     * pattern abc%.
     */
    public SQLQuery() {
        super();
        setCaseSensitive(false);
        setMatchState(LEFT_SIDE_MATCH_STATE);
    }

    public void setIntersect(SQLQuery sql) {
        // Only the first query given is kept; later calls are ignored.
        if (intersect == null) intersect = sql;
    }

    public SQLQuery getSubQuery() {
        return this.intersect;
    }

    public void setFlag(boolean val) {
        if(val) internalFlag = true;
    }
    /**
     * A state string matching none of the four constants leaves both particles as they were.
     */
    public void setMatchState(String state) {
        if (state.equals(LEFT_SIDE_MATCH_STATE)) {
            rightMatchParticle = "%" ;
            leftMatchParticle = "" ;
        }
        else if (state.equals(CENTER_SIDE_MATCH_STATE)) {
            rightMatchParticle = "%" ;
            leftMatchParticle = "%" ;
        }
        else if (state.equals(RIGHT_SIDE_MATCH_STATE)) {
            rightMatchParticle = "" ;
            leftMatchParticle = "%" ;
        }
        else if (state.equals(EXACT_NAME_MATCH_STATE)) {
            rightMatchParticle = "" ;
            leftMatchParticle = "" ;
        }
    }

    public void setCaseSensitive(boolean cs) {
        caseSensitive = cs;
    }

    private boolean isCaseSensitive() {
        return caseSensitive;
    }

    public void addSelect(String columnName) {
        if (null == select) {
            select = new Vector();
        }
        select.add(columnName);
    }


    public void addFrom(String tableName) {
        if (null == from) {
            from = new Vector();
        }
        from.add(tableName);
    }


    public void pushWhere(String token) {
        where.push(token);
    }

    public void and() {
        operate(" AND ");
    }

    public void or() {
        operate(" OR ");
    }


    /**
     * Pops the right operand before the left, so the entry pushed earlier stays on the left of the
     * operator.
     */
    private void operate(String operator) {

        String result = null;
        String rightToken = null;
        String leftToken = null;

        if(where.empty()) return;

        rightToken = (String)where.pop();

        // With a single entry there is nothing to combine, so it is pushed back unchanged.
        if (where.empty()) {
            where.push(rightToken);
            return;
        }
        leftToken = (String)where.pop();
        // For a stack holding A then B, and() leaves one entry " (A AND B) ".
        result =  new StringBuffer().append(" (").append(leftToken)
        .append(operator).append(rightToken).append(") ").toString();

        where.push(result);
    }


    /**
     * Case-sensitive, column name with search abc in left match gives " name LIKE 'abc%' ";
     * otherwise it gives "UPPER(name) LIKE UPPER('abc%' )".
     */
    public String addLikeTest(String columnName, String searchString) {
        String result = null;

        if (isCaseSensitive()) {
            result = new StringBuffer().append(" ").append(columnName).append(" LIKE ").append("'")
            .append(leftMatchParticle).append(filter(searchString)).append(rightMatchParticle).append("' ").toString();
        }
        else {
            // Upper-casing both the column and the quoted pattern makes the comparison ignore
            // case.
            result =  new StringBuffer().append(upper(columnName)).append(" LIKE ")
            .append(upper(new StringBuffer().append("'")
            .append(leftMatchParticle)
            .append(filter(searchString))
            .append(rightMatchParticle)
            .append("' ")
            .toString()))
            .toString();
        }
        pushWhere(result);
        return result;
    }


    /**
     * As addLikeTest, with a '?' marker; returns the pattern to bind to it.
     */
    public String addLikeParam(String columnName, String searchString) {
        if (isCaseSensitive()) {
            pushWhere(" " + columnName + " LIKE ? ");
        }
        else {
            // The marker itself goes inside UPPER(), so the bound pattern is upper-cased by the
            // database rather than here.
            pushWhere(upper(columnName) + " LIKE " + upper("?"));
        }
        // The returned pattern is not passed through filter; the caller binds it to the marker as
        // given.
        return leftMatchParticle + searchString + rightMatchParticle;
    }


    public String addEqualColumnTest(String column1, String column2) {
        return addEqualTest( column1,  column2);
    }

    /**
     * Shared by the column and string forms; the right side is inserted as given, so callers must
     * quote literals themselves.
     */
    private String addEqualTest(String column1, String column2) {
        String result = null;

        result = new StringBuffer().append(" ").append(column1).append(" = ")
        .append(column2).append(" ").toString();

        pushWhere(result);
        return result;
    }


    public String addEqualStringTest(String columnName, String compare) {
        String result = addEqualTest(columnName,
        new StringBuffer().append("'").append(filter(compare)).append("'").toString());

        return result;
    }


    /**
     * A null test is built separately because = compared against NULL does not match null rows in
     * SQL.
     */
    public String addEqualNullTest(String columnName) {
        String result = new StringBuffer().append(" ").append(columnName).append(" IS NULL ").toString();
        pushWhere(result);
        return result;
    }

    private String filter(String filter) {
        replace("\"", doubleQuoteEscValue,filter);
        replace("[", leftBracketEscValue,filter);
        replace("]", rightBracketEscValue,filter);
        replace("_", underScoreEscValue,filter);
        replace("%", percentEscValue,filter);
        // Doubling each single quote keeps the value inside the quoted literal; O'Neil becomes
        // O''Neil.
        filter = replace("'", singleQuoteEscValue,filter);
        replace("^", caretEscValue,filter);
        return filter;
    }

    /**
     * The subquery is rendered at this moment, so later changes to it do not reach this condition.
     */
    public String addInTest(String columnName, SQLQuery subQuery) {
        String result = null;

        result = new StringBuffer().append(columnName).append(" IN (").append(subQuery.toString()).append(")").toString();
        pushWhere(result);
        return result;
    }

    public String addExistsTest(SQLQuery subQuery) {
        String result = null;

        // Returns null without pushing when the flag is set, so callers must allow a null result.
        if (!internalFlag) {
            result = new StringBuffer().append("  EXISTS  ( ").append(subQuery.toString()).append(")").toString();
            pushWhere(result);
        }
        return result;
    }

    /**
     * Adds a name to sort on with the desired sort direction
     */
    public void addOrderBy(String orderParticle, String sortDirection) {
        if (null == orderBy) {
            orderBy = new Vector();
        }

        // Each entry is a two-element array of name then direction, read back in this order by
        // orderByToSQL.
        String[] pair = new String[2] ;
        pair[0] = orderParticle;
        pair[1] = sortDirection;
        orderBy.add(pair);
    }

    /**
     * Adds a name to sort on using the DEFAULT sort direction
     */
    public void addOrderBy(String orderParticle) {
        addOrderBy(orderParticle, DEFAULT_SORT_DIRECTION) ;
    }

    /**
     * Clauses come out as SELECT, FROM, WHERE, ORDER BY, then any INTERSECT query, each with its
     * own leading space.
     */
    public String toString() {
        StringBuffer query = new StringBuffer();

        query.append(vectorToSQL(select,"SELECT"));
        query.append(vectorToSQL(from,"FROM"));
        // Building the WHERE text folds the stack down to one entry, so a later and() or or()
        // wraps the whole condition.
        query.append(buildWhere());

        query.append(orderByToSQL(orderBy,"ORDER BY"));

        if (intersect != null) {
            query.append(" INTERSECT ");
            query.append(this.intersect.toString());
        }
        return query.toString();
    }


    private String buildWhere() {
        StringBuffer result = new StringBuffer();

        if (where.empty()) return "";

        result.append(" WHERE ");

        // Folding works from the top: A, B, C becomes A, (B AND C) and then one entry (A AND (B
        // AND C)).
        while (where.size()>1) {
            and();
        }
        result.append((String)where.peek());
        return  result.toString();
    }


    //
    //  Order By Particle1 Sort1, Particle2 Sort2, ...
    //
    private String orderByToSQL(Vector vect,String header) {

        StringBuffer result = new StringBuffer();
        String[] pair = null;

        if (vect != null){
            // Yields " ORDER BY name ASC, date DESC" for two pairs; the comma goes after every
            // entry but the last.
            result.append(new StringBuffer().append(" ").append(header).append(" ").toString());
            for (int i=0;i<vect.size();i++) {
                pair = (String[])vect.get(i);

                result.append( new StringBuffer().append(pair[0]).append(" ").append(pair[1]).toString());

                if (i<vect.size()-1) {
                    result.append(", ");
                }
            }
        }
        else {
            return "";
        }
        return result.toString();
    }

    private String vectorToSQL(Vector vect, String header) {
        StringBuffer result = new StringBuffer();

        if (vect != null){
            // For columns a and b with header SELECT this gives " SELECT a, b".
            result.append(new StringBuffer().append(" ").append(header).append(" ").toString());
            for (int i=0;i<vect.size();i++) {
                result.append(vect.get(i));
                if (i<vect.size()-1) {
                    result.append(", ");
                }
            }
        }
        else {
            return "";
        }
        return result.toString();
    }

    private String upper(String particle) {
        return new StringBuffer().append("UPPER(").append(particle).append(")").toString();
    }

    private String replace(String replace,   // string to find
    String replacement, // string to replace with
    String in) {
        StringBuffer buffer = new StringBuffer();

        int prevIndex = 0;
        // Scans left to right and resumes after each match, so matches never overlap; with no
        // match the input comes back unchanged.
        int nextIndex = in.indexOf(replace);

        while (nextIndex != -1) {
            buffer.append(in.substring(prevIndex, nextIndex));
            buffer.append(replacement);
            prevIndex = nextIndex + replace.length();
            nextIndex = in.indexOf(replace, prevIndex);
        }
        buffer.append(in.substring(prevIndex));
        return buffer.toString();
    }
}
