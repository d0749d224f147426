package com.hp.soap.sourcegen;

import com.hp.soap.type.TypeBase;

/**
 * An <CODE>Argument</CODE> contains a java type and a name.
 */
class Argument {

    /** Java type of the argument. */
    private TypeBase mType;

    /** Name of the argument. */
    private String mName;

    /* Prefix prepended to the name by getName(). */
    private String mPrefix = "";

    /**
     * Leaves the prefix empty, so getName() returns the bare name.
     */
    Argument(TypeBase type, String name) {
        mType = type;
        mName = name;
    }

    /**
     * The prefix is kept apart from the name; only getName() joins them, while equals() and
     * toString() use the bare name.
     */
    public Argument(TypeBase type, String prefix, String name) {
        mType = type;
        mPrefix = prefix;
        mName = name;
    }

    /**
     * Constructs an array of Argument objects, given arrays of names and types.
     */
    static Argument[] createArgumentArray(String[] names, TypeBase[] types) {
        // The result has one entry per name; types must be at least as long as names, and a
        // shorter types array throws ArrayIndexOutOfBoundsException.
        Argument[] args = new Argument[names.length];
        for (int i = 0; i < names.length; i++) {
            args[i] = new Argument(types[i], names[i]);
        }
        return args;
    }

    public boolean equals(Object obj) {
        if (obj instanceof Argument) {
            Argument arg = (Argument) obj;

            // The prefix is not compared, so arguments differing only in prefix are equal;
            // hashCode is not overridden to match.
            if (mType.equals(arg.mType) && mName.equals(arg.mName)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public String getName() {
        return mPrefix + mName;
    }

    public TypeBase getType() {
        return mType;
    }

    public String toString() {
        return "[Argument " + mName + " " + mType + "]";
    }

}
