/*
 * Serializable root holding one parsed timeline and a name.
 */
package com.mibevex.wario.flash.xfl;

import java.io.Serializable;

public class Xfl implements Serializable {
    private static final long serialVersionUID = 1L;
    public DOMTimeline timelines;
    public String name;
}
